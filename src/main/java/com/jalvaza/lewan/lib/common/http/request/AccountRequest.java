/*
 * Casts args 0 and 1 to String and asks ApiClient to change that message's status.
 */
package com.jalvaza.lewan.lib.common.http.request;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

/**
 * 账户信息查询
 */
public class AccountRequest extends BaseRequest<BaseResponse> {

  /**
   * @param args 0:messageId 1:status
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Casts rather than stringifies, so a non-String arg throws ClassCastException.
    String messageId = (String) args[0];
    String status = (String) args[1];
    ApiClient.getInstance().changeMessageStatus(messageId, status, this);
  }
}
