package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 主帖管理
 */
public class RegisterThreeArgRequest extends BaseRequest<RegisterResponse> {

  /**
   * @param args 0:phone 1:smsCode 2.newPassword
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // Args are phone, smsCode and newPassword, all as String. A missing third arg throws
    // ArrayIndexOutOfBoundsException, which is reported to the listener.
    String phone = (String) args[0];
    String smsCode = (String) args[1];
    String newPassword = (String) args[2];
    ApiClient.getInstance().resetPassword(phone, smsCode, newPassword, this);
  }
}
