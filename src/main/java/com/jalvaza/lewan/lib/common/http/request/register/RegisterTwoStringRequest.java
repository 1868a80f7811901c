package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 游戏状态,用于以往游戏/最喜欢游戏通过&/拒绝,当前登录用户
 */
public class RegisterTwoStringRequest extends
    BaseRequest<RegisterResponse> {

  /**
   * @param args 0:smsType 1:phone
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    String smsType = (String) args[0];
    // phone must be a String. Passing a number throws ClassCastException.
    String phone = (String) args[1];
    ApiClient.getInstance().requestSmsCode(smsType, phone, this);
  }
}
