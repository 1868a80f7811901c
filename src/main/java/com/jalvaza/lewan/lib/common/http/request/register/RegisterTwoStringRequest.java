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
   * @param args 0:游戏id 1:游戏状态（0拒绝，1通过)
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    String id = (String) args[0];
    // status must be a String such as "1". Passing the int 1 throws ClassCastException.
    String status = (String) args[1];
    ApiClient.getInstance().requestSmsCode(id, status, this);
  }
}
