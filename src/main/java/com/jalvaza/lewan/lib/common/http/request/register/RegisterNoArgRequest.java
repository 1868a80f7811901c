/*
 * Asks ApiClient for a random username; no args are read, so execute may be called with none.
 */
package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 用户游戏排序,当前登录用户
 */
public class RegisterNoArgRequest extends BaseRequest<RegisterResponse> {

  @Override
  protected void doExecute(Object... args) throws Exception {
    ApiClient.getInstance().loadRandomUsername(this);
  }
}
