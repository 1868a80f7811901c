package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

/**
 * 点赞或踩
 */
public class TwoArgActionRequest extends BaseRequest<BaseResponse> {
  /**
   * @param args 0:  评论id 1:  1或-1
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    String id = String.valueOf(args[0]);
    String method = String.valueOf(args[1]);
    ApiClient.getInstance().reportAppDown(id, method, this);
  }

    /**
     * No listener is set here, so the pre-load and failure callbacks are skipped and callers never
     * see the task id.
     */
    public static void start(String id, String method) {
        new TwoArgActionRequest().execute(id, method);
    }
}
