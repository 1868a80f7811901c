package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 修改密码
 */
public class RegisterThreeStringRequest extends BaseRequest<RegisterResponse> {

    /**
     * @param args 0:new_password 1: current_password 2: token
     */
    @Override
    protected void doExecute(Object... args) throws Exception {
        // Order is new password, then current password, then token. All three are cast, so each
        // must be a String or null.
        String newPsw = (String) args[0];
        String currentPsw = (String) args[1];
        String token = (String) args[2];
        ApiClient.getInstance().bindMobile(newPsw, currentPsw, token, this);
    }
}
