package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

/**
 * 我的游戏/消费信息
 */
public class TwoArgRequest extends BaseRequest<BaseResponse> {
  /**
   * @param args 0:   userId 1: platform
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Args are userId then platform. Order matters, because both are strings and nothing checks
    // which is which.
    String userId = String.valueOf(args[0]);
    String platform = String.valueOf(args[1]);
    ApiClient.getInstance().deleteMyCard(userId, platform, this);

  }
}
