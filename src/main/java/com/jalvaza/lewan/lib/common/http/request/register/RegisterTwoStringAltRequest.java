package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 获取验证码
 */
public class RegisterTwoStringAltRequest extends
    BaseRequest<RegisterResponse> {

  /**
   * @param args 0:username 1:password
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // The username must be passed as a String. A Long or Integer throws ClassCastException
    // before any call.
    String username = (String) args[0];
    String password = (String) args[1];
    ApiClient.getInstance().registerAccount(username, password, this);
  }
}
