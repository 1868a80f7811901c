package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterSingleStringRequest extends BaseRequest<RegisterResponse> {

  /**
   * @param args 0:注册游戏列表Url
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // url must be a String or null. Other types throw ClassCastException, which is reported to the
    // listener.
    String url = (String) args[0];
    ApiClient.getInstance().loadRechargeRecords(url, this);
  }
}
