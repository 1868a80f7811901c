/*
 * Success brings the user and a new-user flag; failure brings a code and message.
 */
package com.jalvaza.sdk.manager.callback;

import com.jalvaza.sdk.bean.user.UserInfo;

/**
 * 账号密码登录结果
 */
public interface LoginCallback {
    /**
     * @param isNewUser 本机存储的账号列表中此前没有该账号
     */
    void onLoginSuccess(boolean isNewUser, UserInfo userInfo);

    void onLoginFailed(int code, String msg);
}
