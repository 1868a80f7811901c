package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

/**
 * 我的游戏/消费信息
 */
public class TwoArgRequest extends BaseRequest<BaseResponse> {
  /**
   * @param args 0:   type 1: recordId
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Args are type then recordId. Order matters, because both are strings and nothing checks
    // which is which.
    String type = String.valueOf(args[0]);
    String recordId = String.valueOf(args[1]);
    ApiClient.getInstance().deleteMyCard(type, recordId, this);

  }
}
