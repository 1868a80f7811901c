package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 检查订阅
 */
public class RegisterTwoArgRequest extends BaseRequest<RegisterResponse> {

  /**
   * @param args 0:username 1: password
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // username comes first and password second. Both must be String or null, and a null is passed on
    // unchanged.
    String username = (String) args[0];
    String password = (String) args[1];
    ApiClient.getInstance().login(username, password, this);
  }
}
