/*
 * Loads user info through ApiClient; no args are read, so execute may be called with none.
 */
package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 未读消息是否为空,用于判断通知栏是否有红点
 */
public class RegisterRefreshRequest extends BaseRequest<RegisterResponse> {

  @Override
  protected void doExecute(Object... args) throws Exception {
    ApiClient.getInstance().loadUserInfo(this);
  }
}
