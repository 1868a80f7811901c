/*
 * Contract for the account layer. It holds the login state (user info, token and uid) and covers
 * login through the SDK flow or by password, registration, and logout. Outcomes reach the host
 * through the listeners and callbacks set here, including the switch-account callback and a
 * registered LoginPresenter.
 */
package com.jalvaza.sdk.manager.interfaces;

import android.app.Activity;
import android.view.View;

import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.manager.callback.LoginCallback;
import com.jalvaza.sdk.manager.callback.LoginPresenter;
import com.jalvaza.sdk.manager.callback.ShareCallback;
import com.jalvaza.sdk.manager.callback.UserInfoCallback;
import com.jalvaza.sdk.publics.ISwitchAccountCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.publics.callback.LoginOutCallback;

/**
 * 账号服务：登录状态、登录/注销、账号信息
 */
public interface AccountService {

    boolean detachPresenter();

    void setPresenter(LoginPresenter presenter);

    void setLoginCallbackListener(LoginCallbackListener l);

    UserInfo getUserInfo();

    void setUserInfo(UserInfo userInfo);

    String getToken();

    void setToken(String token);

    void login(Activity activity, LoginCallbackListener loginCallbackListener);

    boolean isLoggedIn();

    String getUid();

    void setUid(String uid);

    LoginCallbackListener getLoginCallbackListener();

    void setLogoutCallback(LoginOutCallback cb);

    void logout();

    void release();

    void setSwitchAccountCallback(ISwitchAccountCallback cb);

    void loginByPassword(Activity activity, String username, String password, boolean savePassword, LoginCallback callback);

    void register(String username, String password, UserInfoCallback callback);

    /**
     * The password is passed separately from userInfo, and ShareCallback hands back the user with
     * it filled in.
     */
    void saveAccountScreenshot(Activity activity, View targetView, UserInfo userInfo, String password, ShareCallback shareCallback);

    /**
     * HttpClient 在此返回 true 时不把错误码 8、10 的应答交给调用方；账号服务不拦截。
     */
    default boolean shouldInterceptError() {
        return false;
    }
}
