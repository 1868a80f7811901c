/*
 * Holds the single in-process login session (uid, token and user profile) and the listeners told
 * about login and logout, and runs the password login, registration and account-screenshot flows
 * through the SDK's HTTP client. A successful login goes from the POST response through fastjson
 * parsing into setUserInfo, the locally stored user list, the shake float control, the caller's
 * LoginCallback, the registered LoginCallbackListener and finally a real-name check, in that
 * order. Logout and re-login both go through clearLoginState, which wipes the session fields and
 * closes SDK UI. Every caller reaches the same instance through getInstance, and the network
 * callbacks write straight into its fields.
 */
package com.jalvaza.sdk.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.manager.callback.LoginCallback;
import com.jalvaza.sdk.manager.callback.LoginPresenter;
import com.jalvaza.sdk.manager.callback.ShareCallback;
import com.jalvaza.sdk.manager.callback.UserInfoCallback;
import com.jalvaza.sdk.manager.interfaces.AccountService;
import com.jalvaza.sdk.manager.api.HttpRequestClient;
import com.jalvaza.sdk.dialog.LoginNewDialog;
import com.jalvaza.sdk.enums.CallingLocationEnum;
import com.jalvaza.sdk.mvp.presenter.account.AccountPresenter;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.jalvaza.sdk.mvp.view.login.UserAgreementTipsDialog;
import com.jalvaza.sdk.publics.ISwitchAccountCallback;
import com.jalvaza.sdk.publics.callback.LoginCallbackListener;
import com.jalvaza.sdk.publics.callback.LoginOutCallback;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.AppUtil;
import com.jalvaza.sdk.utils.DateTimeUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.StorageUtil;
import com.jalvaza.sdk.utils.screenshot.ScreenshotCallback;
import com.jalvaza.sdk.utils.screenshot.ViewScreenshotter;

import java.io.File;
import java.util.Date;
import java.util.List;

public class AccountManager2 implements AccountService {

    /**
     * uid and token are copied from userInfo by setUserInfo, but setUid and setToken can change
     * them on their own, so they can differ from the profile's values.
     */
    private String uid;
    private String token;
    private LoginCallbackListener loginCallbackListener;
    private UserInfo userInfo;
    /**
     * Fired only when clearLoginState runs with notify true, which in this class means only
     * through logout.
     */
    LoginOutCallback logoutCallback;

    /**
     * Owned here once set: detachPresenter destroys it, while release only drops the reference.
     */
    private LoginPresenter presenter;

    private AccountManager2() {

    }

    /**
     * Returns true only when a presenter was present and destroyed; the field is then nulled, so a
     * second call returns false.
     */
    @Override
    public boolean detachPresenter() {
        if (presenter != null) {
            presenter.destroy();
            presenter = null;
            return true;
        }
        return false;
    }

    @Override
    public void setPresenter(LoginPresenter presenter) {
        this.presenter = presenter;
    }

    public static AccountService getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Set by setSwitchAccountCallback and cleared by release.
     */
    ISwitchAccountCallback switchAccountCallback;

    @Override
    public void setLoginCallbackListener(LoginCallbackListener l) {
        loginCallbackListener = l;
    }

    @Override
    public UserInfo getUserInfo() {
        return userInfo;
    }

    /**
     * Passing null ends the session as far as isLoggedIn is concerned, but leaves uid and token as
     * they were.
     */
    @Override
    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
        if (null != userInfo) {
            uid = userInfo.getUid();
            token = userInfo.getToken();
        }
    }

    @Override
    public String getToken() {
        return token;
    }

    /**
     * Changes only the token field; the token stored inside userInfo is not updated.
     */
    @Override
    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Replaces the stored listener, so a later successful loginByPassword reports to this one, and
     * closes any open SDK dialogs before showing a new one.
     */
    @Override
    public void login(Activity activity, LoginCallbackListener loginCallbackListener) {
        this.loginCallbackListener = loginCallbackListener;

        DialogManager.getInstance().dismissAll();

        // The agreement flag defaults to false, so on a fresh install the agreement tips dialog
        // appears instead of the login dialog.
        boolean isAgreeServicePolicy = SpUtil.get(activity, "key_is_agree_service_policy", false);

        if (isAgreeServicePolicy) {
            if (isLoggedIn()) {
                // An existing session is cleared with notify false, so re-opening login does not
                // fire the logout callback.
                clearLoginState(false);
            }
            new LoginNewDialog().show(activity.getFragmentManager(), "LoginNewDialog");
        } else {
            new UserAgreementTipsDialog().show(activity.getFragmentManager(), "UserAgreementTipsDialog");
        }

    }

    /**
     * Login state depends only on userInfo, not on uid or token.
     */
    @Override
    public boolean isLoggedIn() {
        return userInfo != null;
    }

    @Override
    public String getUid() {
        return uid;
    }

    @Override
    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public LoginCallbackListener getLoginCallbackListener() {
        return loginCallbackListener;
    }

    @Override
    public void setLogoutCallback(LoginOutCallback cb) {
        logoutCallback = cb;
    }

    @Override
    public void logout() {
        clearLoginState(true);
    }

    /**
     * Clears the session, hides and resets the shake float and dismisses all dialogs; the
     * real-name pending check is cancelled in both the notify and silent cases.
     */
    private void clearLoginState(boolean notify) {
        uid = null;
        token = null;
        userInfo = null;
        ShakeFloatManager.getInstance().hide();
        ShakeFloatManager.getInstance().reset();
        DialogManager.getInstance().dismissAll();
        if (logoutCallback != null && notify) {
            logoutCallback.onLoginOutSuccess();
        }
        RealNameManager.getInstance().cancelPendingCheck();
    }

    /**
     * Unlike logout, drops every listener and the presenter without destroying it, hides no UI and
     * never calls the logout callback.
     */
    @Override
    public void release() {
        loginCallbackListener = null;
        logoutCallback = null;
        switchAccountCallback = null;
        uid = null;
        token = null;
        userInfo = null;
        presenter = null;
    }

    @Override
    public void setSwitchAccountCallback(ISwitchAccountCallback cb) {
        switchAccountCallback = cb;
    }

    /**
     * Server code 0 with a parsable data object counts as success; a non-zero code passes the
     * server's code and message on; an empty body or a transport error reports -1. Only the
     * success path changes session state.
     */
    @Override
    public void loginByPassword(final Activity activity, String username, String password,
                                final boolean savePassword, final LoginCallback callback) {
        HttpParams params = new HttpParams();
        params.put("username", username);//用户名
        params.put("password", password);//密码
        HttpRequestClient requestClient = HttpClient.getInstance();
        String url = SdkConfig.getLoginUrl();
        com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback responseCallback = new com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean bean = JSON.parseObject(s, CodeBean.class);
                    if (bean.getCode() == 0) {
                        UserInfo uerInfo = JSON.parseObject(bean.getData(), UserInfo.class);
                        if (null != uerInfo) {
                            // uid and token are set here and then again, to the same values, by
                            // setUserInfo.
                            AccountManager2.this.uid = uerInfo.getUid();
                            AccountManager2.this.token = uerInfo.getToken();
                            AccountManager2.this.setUserInfo(uerInfo);
                            SpUtil.put(activity, "key_user_uid", uerInfo.getShort_uid());
                            // The password stays on the saved profile only when savePassword is
                            // true; otherwise an empty string is saved in its place.
                            if (savePassword) {
                                uerInfo.setPassword(password);
                            } else {
                                uerInfo.setPassword("");
                            }
                            uerInfo.setLastLoginTime(System.currentTimeMillis());
                            // Needs SdkInitializer.init to have succeeded first, since
                            // getInitialInfo is dereferenced here.
                            uerInfo.setLastLoginGameName(SdkInitializer.getInstance().getInitialInfo().getName());
                            // isNewUser is true only when no stored record has this short uid,
                            // e.g. the first login of this account on the device.
                            List<UserInfo> userInfoList = UserConfigStore.getInstance().filterByUid(uerInfo.getShort_uid());
                            boolean isNewUser = false;
                            if (userInfoList != null && userInfoList.size() > 0) {
                                UserInfo saveUser = userInfoList.get(0);
                                uerInfo.setHas_authentication(uerInfo.getHas_authentication());
                            } else {
                                isNewUser = true;
                            }
                            // Saved after the new-user check, so the check sees the list as it was
                            // before this login.
                            UserConfigStore.getInstance().saveUser(uerInfo);
                            ShakeFloatManager.getInstance().show(activity);
                            if (null != callback) {
                                callback.onLoginSuccess(isNewUser, uerInfo);
                            }
                            // Needs a LoginCallbackListener set earlier through login or
                            // setLoginCallbackListener, since the result is dereferenced without a
                            // check.
                            AccountManager2.getInstance().getLoginCallbackListener().onSuccess(AppUtil.convertUserInfo(uerInfo));
                            RealNameManager.getInstance().checkOnCallingLocation(activity, CallingLocationEnum.LoginPage);
                        } else {
                            if (null != callback) {
                                callback.onLoginFailed(bean.getCode(), "用户数据异常！");
                            }
                        }
                    } else {
                        if (null != callback) {
                            callback.onLoginFailed(bean.getCode(), bean.getMessage());
                        }
                    }
                } else {
                    if (null != callback) {
                        callback.onLoginFailed(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (null != callback) {
                    callback.onLoginFailed(-1, "服务器开小差啦!!!!");
                }
            }
        };
        requestClient.post(AccountPresenter.class, url, params, responseCallback);
    }

    /**
     * Only parses the returned profile and forwards it; registration does not change the session
     * fields or store the user.
     */
    @Override
    public void register(String username, String password, final UserInfoCallback callback) {
        HttpParams params = new HttpParams();
        params.put("username", username);
        params.put("password", password);
        HttpClient.getInstance().post(getClass(), SdkConfig.getRegisterUrl(), params, new com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback() {
            @Override
            public void onSuccess(String s, Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean bean = JSON.parseObject(s, CodeBean.class);
                    if (bean.getCode() == 0) {
                        UserInfo uerInfo = JSON.parseObject(bean.getData(), UserInfo.class);
                        if (null != callback) {
                            callback.onUserInfoReceived(uerInfo);
                        }
                    } else {
                        if (null != callback) {
                            callback.onFail(bean.getCode(), bean.getMessage());
                        }
                    }
                } else {
                    if (null != callback) {
                        callback.onFail(-1, "服务器开小差啦!!!!");
                    }
                }
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                if (null != callback) {
                    callback.onFail(-1, "服务器开小差啦!!!!");
                }
            }
        });
    }

    /**
     * Captures targetView to a file named from the game name plus the formatted current time. On
     * capture success the caller gets onRegisterSuccess, on failure onLoginSuccess, and both first
     * set the given password on userInfo. Without initial info no capture is made and
     * onLoginSuccess gets userInfo with its password unchanged.
     */
    @Override
    public void saveAccountScreenshot(Activity activity, View targetView, final UserInfo userInfo, final String password, final ShareCallback shareCallback) {
        InitialInfo initialInfo = SdkInitializer.getInstance().getInitialInfo();
        if (null != initialInfo) {
            String fileName = initialInfo.getName() + DateTimeUtil.formatDateTime(new Date());
            String path = StorageUtil.buildPath(fileName, "example_account", "img");
            ViewScreenshotter shotter = new ViewScreenshotter(targetView, path);
            shotter.capture(activity, new ScreenshotCallback() {
                @Override
                public void onSuccess(File file) {
                    userInfo.setPassword(password);
                    if (null != shareCallback) {
                        shareCallback.onRegisterSuccess(userInfo);
                    }
                }

                @Override
                public void onFail() {
                    userInfo.setPassword(password);
                    if (null != shareCallback) {
                        shareCallback.onLoginSuccess(userInfo);
                    }
                }
            });
        } else {
            if (null != shareCallback) {
                shareCallback.onLoginSuccess(userInfo);
            }
        }
    }

    /**
     * The instance is created when InstanceHolder is first used, i.e. on the first getInstance
     * call, and JVM class initialization makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private static AccountService instance = new AccountManager2();
    }
}
