/*
 * Presenter for the account screens: it posts login credentials, fetches a random account, decides
 * whether real-name authentication should be shown, and hides or shows the soft keyboard. Both
 * network calls parse the reply as a CodeBean, then parse its data as a UserInfo, and report
 * through the view's simpleMethod with an integer code. Login uses 0 for a user and 1 for failure,
 * while the random-account fetch uses 2 and -1. The keyboard helpers use the Activity held by the
 * base class.
 */
package com.jalvaza.sdk.mvp.presenter.account;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseView;
import com.alibaba.fastjson.JSON;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Response;

public class AccountPresenter extends BasePresenter<BaseView> {


    public AccountPresenter(Activity context, BaseView baseView) {
        super(context, baseView);
    }

    /**
     * 登录
     */
    public void login(final String userName, final String password) {
        HttpParams httpParams = new HttpParams();
        httpParams.put("username", userName);
        httpParams.put("password", password);
        HttpClient.getInstance().post(AccountPresenter.class, SdkConfig.getLoginUrl(), httpParams, new StringCallback() {
            @Override
            public void onSuccess(final String s, okhttp3.Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean serviceResponse = JSON.parseObject(s, CodeBean.class);
                    if (serviceResponse.getCode() == 0) {
                        UserInfo userInfo = JSON.parseObject(serviceResponse.getData(), UserInfo.class);
                        // A null parse result sends no callback at all, so the view hears nothing
                        // on that path.
                        if (userInfo != null) {
                            baseView.simpleMethod(0, userInfo);
                        }
                    } else {
                        // A nonzero server code passes the server's message to the view as the
                        // failure text.
                        baseView.simpleMethod(1, serviceResponse.getMessage());
                    }
                } else {
                    baseView.simpleMethod(1, "服务器返回信息异常");
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                baseView.simpleMethod(1, e.getMessage());
            }
        });
    }



    /**
     * 请求随机账号
     */
    public void fetchRandomAccount() {
        // Uses GET with an empty parameter set, unlike login, which posts form parameters.
        HttpParams params = new HttpParams();
        HttpClient.getInstance().get(AccountPresenter.class, SdkConfig.getRandomUsernameUrl(), params, new StringCallback() {


            @Override
            public void onSuccess(String s, okhttp3.Call call, Response response) {
                if (!TextUtils.isEmpty(s)) {
                    CodeBean serviceResponse = JSON.parseObject(s, CodeBean.class);
                    if (serviceResponse.getCode() == 0) {
                        UserInfo userInfo = JSON.parseObject(serviceResponse.getData(), UserInfo.class);
                        if (userInfo != null) {
                            // Code 2 keeps this result apart from a login success (0) on a view
                            // that both calls share.
                            baseView.simpleMethod(2, userInfo);
                        }
                    } else {
                        baseView.simpleMethod(-1, serviceResponse.getMessage());
                    }
                } else {
                    baseView.simpleMethod(-1, "服务器返回信息异常");
                }

            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                super.onError(call, response, e);
                baseView.simpleMethod(-1, e.getMessage());
            }
        });
    }

    /**
     * 是否要显示实名
     */
    public boolean shouldShowAuthentication(UserInfo userInfo) {
        InitialInfo config = SdkInitializer.getInstance().getInitialInfo();
        // True only when the initial config is loaded, its is_popup equals 1 and the user's
        // has_authentication equals 0. For example, is_popup 1 with has_authentication 1 gives
        // false. userInfo must be non-null once the config passes the first two checks.
        return config != null && 1 == config.getIs_popup() && userInfo.getHas_authentication() == 0;
    }

    /**
     * 隐藏键盘
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard only when the input method is active and both a focused view and the
        // given view's window token exist, so a call on a detached view does nothing.
        if (inputMethodManager.isActive()) {
            if (mContext.getCurrentFocus() != null && view.getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
    }

    public void showKeyboard(EditText editText) {
        // Focus is requested first so that the soft input targets this field.
        editText.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }
}
