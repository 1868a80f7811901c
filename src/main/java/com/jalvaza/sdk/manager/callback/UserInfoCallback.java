/*
 * Delivers the registered user on success, or a code and message on failure.
 */
package com.jalvaza.sdk.manager.callback;

import com.jalvaza.sdk.bean.user.UserInfo;

/**
 * 注册接口返回的用户信息
 */
public interface UserInfoCallback {
    void onUserInfoReceived(UserInfo userInfo);

    void onFail(int code, String message);
}
