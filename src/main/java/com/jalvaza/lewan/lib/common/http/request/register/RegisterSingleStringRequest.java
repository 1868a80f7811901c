package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

public class RegisterSingleStringRequest extends BaseRequest<RegisterResponse> {

  /**
   * @param args 0:page
   */
  @Override
  protected void doExecute(Object... args) throws Exception {
    // page must be a String or null. Other types throw ClassCastException, which is reported to the
    // listener.
    String page = (String) args[0];
    ApiClient.getInstance().loadRechargeRecords(page, this);
  }
}
