/*
 * Passed to ILewanSDK.startLogin; only onFail returns a value, and it receives a cause string.
 */
package com.jalvaza.sdk.publics.callback;

import com.jalvaza.sdk.publics.bean.UserInfoBean;

/**
 * 登录结果回调：成功时带回用户信息；onFail 返回 true 表示游戏方已处理该失败
 */
public interface LoginCallbackListener {
    void onSuccess(UserInfoBean userInfoBean);

    boolean onFail(String cause);

    void onCancel();
}
