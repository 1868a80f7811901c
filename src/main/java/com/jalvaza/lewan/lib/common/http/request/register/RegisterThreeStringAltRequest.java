package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 二次登录，有密码
 */
public class RegisterThreeStringAltRequest extends BaseRequest<RegisterResponse> {

    /**
     * @param args 0:phone 1: smsCode 2: password
     */
    @Override
    protected void doExecute(Object... args) throws Exception {
        // All three args are cast, not stringified. smsCode must be a String, so a numeric code
        // throws ClassCastException.
        String phone = (String) args[0];
        String smsCode = (String) args[1];
        String password=(String) args[2];
        ApiClient.getInstance().registerByMobile(phone, smsCode,password, this);
    }
}
