/*
 * Runs the bind-phone check from an Activity and notifies the listener on a successful bind.
 */
package com.jalvaza.sdk.manager.service;

import android.app.Activity;

import com.jalvaza.sdk.mvp.view.usercenter.BindPhoneDialog;

/**
 * 登录后提示绑定手机
 */
public interface IBindPhoneChecker {
    void checkBindPhone(Activity activity, BindPhoneDialog.OnBindSuccessListener listener);

    void release();
}
