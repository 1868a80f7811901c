/*
 * Sends a gender edit through ApiClient with the Integer in arg 0; a String such as "1" throws
 * ClassCastException instead.
 */
package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

public class IntRequest extends BaseRequest<BaseResponse> {

  @Override
  protected void doExecute(Object... args) throws Exception {
    // gender must be a non-null Integer. Unboxing null throws NullPointerException.
    int gender = (Integer) args[0];
    ApiClient.getInstance().editGender(gender, this);
  }
}
