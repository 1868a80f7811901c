package com.jalvaza.lewan.lib.common.http.request.register;

import com.jalvaza.lewan.lib.common.http.api2.ApiClient;
import com.jalvaza.lewan.lib.common.http.request.BaseRequest;
import com.jalvaza.lewan.lib.common.http.response.BaseResponse;

/**
 * 发表评论
 */
public class RegisterStringRequest extends BaseRequest<BaseResponse> {

    /**
     * @param args 0:nickname
     */
    @Override
    protected void doExecute(Object... args) throws Exception {
        // nickname must be a String or null. A null is passed on as is, not as "null".
        String nickname = (String) args[0];
        ApiClient.getInstance().editNickname(nickname, this);
    }
}
