/*
 * Reply type shared by the account calls. It adds the user's info in data to the common status
 * fields.
 */
package com.jalvaza.lewan.lib.common.http.response;

import com.jalvaza.lewan.lib.account.dao.UserInfo;

/**
 * 注册、登录、找回密码、绑定手机、用户信息等账号接口的返回：data 为用户信息。
 */
public class RegisterResponse extends BaseResponse {
    private UserInfo data;

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
