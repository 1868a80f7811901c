/*
 * destroy has an empty default, so implementers need only write onLoginExpired.
 */
package com.jalvaza.sdk.manager.callback;

/**
 * 宿主登记给账号服务的登录状态处理：登录过期时通知；解除登记时 destroy
 */
public interface LoginPresenter {
    void onLoginExpired();

    default void destroy() {
    }
}
