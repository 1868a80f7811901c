/*
 * Reports an app download for a resource id and package name through ApiClient.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

/**
 * 点赞或踩
 */
public class TwoArgActionRequest extends BaseRequest<BaseResponse> {
  /**
   * @param args 0:  resourceId 1:  packageName
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    String resourceId = String.valueOf(args[0]);
    String packageName = String.valueOf(args[1]);
    ApiClient.getInstance().reportAppDown(resourceId, packageName, this);
  }

    /**
     * Builds a request with no listener, so a failure in doExecute is only printed, not reported.
     */
    public static void start(String resourceId, String packageName) {
        new TwoArgActionRequest().execute(resourceId, packageName);
    }
}
