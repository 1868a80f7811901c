/*
 * Sends a birthday edit through ApiClient from year, month and day in args 0 to 2.
 */
package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class IntTripleRequest extends BaseRequest<BaseResponse> {

  @Override
  protected void doExecute(Object... args) throws Exception {
    // Each must be a non-null Integer; a null fails unboxing with NullPointerException.
    int year = (Integer) args[0];
    int month = (Integer) args[1];
    int day = (Integer) args[2];
    ApiClient.getInstance().editBirthday(year, month, day, this);
  }
}
