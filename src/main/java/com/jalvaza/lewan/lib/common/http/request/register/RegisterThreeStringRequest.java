package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 修改密码
 */
public class RegisterThreeStringRequest extends BaseRequest<RegisterResponse> {

    /**
     * @param args 0:phone 1: smsCode 2: email
     */
    @Override
    protected void doExecute(Object... args) throws Exception {
        // Order is phone, then smsCode, then email. All three are cast, so each
        // must be a String or null.
        String phone = (String) args[0];
        String smsCode = (String) args[1];
        String email = (String) args[2];
        ApiClient.getInstance().bindMobile(phone, smsCode, email, this);
    }
}
