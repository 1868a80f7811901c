/*
 * Base presenter that holds an Activity and a view of type V, detaches the view on request, and
 * sends the SMS verification-code request that subclasses share. Network results reach the view
 * through simpleMethod, with SMS_CODE_SUCCESS or SMS_CODE_FAIL plus a message. After detachView
 * sets the view to null, later callbacks from getSmsCode still show toasts but skip the view.
 */
package com.jalvaza.sdk.mvp.presenter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.mvp.view.BaseView;
import com.alibaba.fastjson.JSON;
import io.reactivex.disposables.CompositeDisposable;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Response;
import com.jalvaza.sdk.utils.ToastUtil;

public class BasePresenter<V extends BaseView> {

    /**
     * Result codes that getSmsCode passes as the first argument of simpleMethod; 0 means the
     * server accepted the request.
     */
    public static final int SMS_CODE_SUCCESS = 0;
    public static final int SMS_CODE_FAIL = 1;

    public V baseView;
    public Activity mContext;
    private CompositeDisposable compositeDisposable;

    public BasePresenter() {
    }

    public BasePresenter(Activity context, V baseView) {
        this.baseView = baseView;
        this.mContext=context;
    }


    /**
     * Clears the view reference so pending callbacks that check baseView for null stop calling
     * into it, then releases the disposable container if one exists.
     */
    public void detachView() {
        Log.e("BaseMvpPresenter.class", "恭喜你——接触观察者成功哟");
        baseView = null;
        removeDisposable();
    }

    public V getBaseView(){
        return baseView;
    }

    public void setBaseView(V v){
        this.baseView = v;
    }

    /**
     * clear disposes the current subscriptions, and dispose then makes the container refuse any
     * later additions.
     */
    public void removeDisposable() {
        if (compositeDisposable != null) {
            compositeDisposable.clear();
            compositeDisposable.dispose();
        }
    }

    /**
     * Posts params to the SMS code URL, tagging the request with the runtime class. The reply is
     * parsed as a CodeBean whose code 0 means the code was sent, and every outcome both shows a
     * toast and notifies the view if it is still attached.
     */
    public void getSmsCode(final Context context, HttpParams params){
        HttpClient.getInstance().post(getClass(), SdkConfig.getSmsCodeUrl(), params, new StringCallback() {
            @Override
            public void onSuccess(final String s, okhttp3.Call call, Response response) {

                if (!TextUtils.isEmpty(s)) {
                    CodeBean serviceResponse = JSON.parseObject(s, CodeBean.class);
                    if (serviceResponse.getCode() == 0) {
                        ToastUtil.showToast(context.getApplicationContext(), "验证码已发送");
                        if (baseView != null) baseView.simpleMethod(SMS_CODE_SUCCESS,serviceResponse.getMessage());
                    } else {
                        ToastUtil.showToast(context.getApplicationContext(), serviceResponse.getMessage());
                        if (baseView != null) baseView.simpleMethod(SMS_CODE_FAIL,"验证码发送失败:"+serviceResponse.getMessage());
                    }
                } else {
                    ToastUtil.showToast(context.getApplicationContext(), "验证码发送失败");
                    if (baseView != null) baseView.simpleMethod(SMS_CODE_FAIL,"验证码发送失败");
                }
            }

            @Override
            public void onError(okhttp3.Call call, Response response, Exception e) {
                // Lets the base callback run its own error handling before the toast and the
                // failure report.
                super.onError(call, response, e);
                ToastUtil.showToast(context.getApplicationContext(),"验证码发送失败:"+ e.getMessage());
                if (baseView != null) baseView.simpleMethod(SMS_CODE_FAIL,e.getMessage());
            }
        });
    }
}
