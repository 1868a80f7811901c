/*
 * Registered through ILewanSDK.setRealNameAuthenticationCallback; on successful verification it
 * receives the user info.
 */
package com.jalvaza.sdk.publics.callback;

import com.jalvaza.sdk.publics.bean.UserInfoBean;

/**
 * 实名认证成功回调
 */
public interface IRealNameAuthenticationCallback {
    void onRealNameAuthenticationSucess(UserInfoBean userInfoBean);
}
