package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

/**
 * 首页 推荐游戏列表
 */
public class IntArgRequest extends
    BaseRequest<BaseResponse> {

  /**
   * @param args 0:resourceId 1: action int
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    String resourceId = String.valueOf(args[0]);
    // action must be an Integer. A String such as "2" throws ClassCastException, which is reported
    // to the listener.
    int action = (int) args[1];
    ApiClient.getInstance().changeFavoriteResource(resourceId, action, this);
  }

}
