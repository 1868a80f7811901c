package com.jalvaza.sdk.manager.callback;

import com.jalvaza.sdk.bean.user.UserInfo;

/**
 * 注册后保存账号截图的结果；两种情况都带回已填好密码的用户信息
 */
public interface ShareCallback {
    /** 截图已保存 */
    void onRegisterSuccess(UserInfo userInfo);

    /** 截图未保存，按已注册的账号继续 */
    void onLoginSuccess(UserInfo userInfo);
}
