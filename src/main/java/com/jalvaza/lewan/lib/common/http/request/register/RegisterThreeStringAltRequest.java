package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;

/**
 * 二次登录，有密码
 */
public class RegisterThreeStringAltRequest extends BaseRequest<RegisterResponse> {

    /**
     * @param args 0:token 1: game_id 2: type
     */
    @Override
    protected void doExecute(Object... args) throws Exception {
        // All three args are cast, not stringified. game_id must be a String, so a numeric id
        // throws ClassCastException.
        String token = (String) args[0];
        String game_id = (String) args[1];
        String type=(String) args[2];
        ApiClient.getInstance().registerByMobile(token, game_id,type, this);
    }
}
