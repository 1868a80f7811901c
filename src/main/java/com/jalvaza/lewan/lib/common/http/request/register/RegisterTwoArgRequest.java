package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 检查订阅
 */
public class RegisterTwoArgRequest extends BaseRequest<RegisterResponse> {

  /**
   * @param args 0:token 1: gameId
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // token comes first and gameId second. Both must be String or null, and a null is passed on
    // unchanged.
    String token = (String) args[0];
    String gameId = (String) args[1];
    ApiClient.getInstance().login(token, gameId, this);
  }
}
