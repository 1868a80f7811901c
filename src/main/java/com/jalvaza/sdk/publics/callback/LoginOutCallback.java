/*
 * Registered through ILewanSDK.setLoginOutCallback; its success hook takes no arguments.
 */
package com.jalvaza.sdk.publics.callback;

/**
 * 注销成功回调
 */
public interface LoginOutCallback {
    void onLoginOutSuccess();
}
