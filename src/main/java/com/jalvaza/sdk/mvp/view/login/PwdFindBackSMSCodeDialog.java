/*
 * Dialog for recovering a password by SMS. The user enters a phone number and requests a code,
 * then submits the phone and code to the server; on success it opens the reset-password step and
 * removes itself. The get-code click sends the request through the presenter and starts a
 * 60-second RxJava countdown at once. The countdown's Disposable is kept in a field that
 * simpleMethod and onDismiss also use: simpleMethod undoes the countdown when the presenter
 * reports SMS_CODE_FAIL, and onDismiss stops it when the dialog closes. The forget-account link
 * opens the find-account dialog instead.
 */
package com.jalvaza.sdk.mvp.view.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.sdk.bean.CodeBean;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.mvp.presenter.BasePresenter;
import com.jalvaza.sdk.mvp.view.BaseDialogParams;
import com.jalvaza.sdk.mvp.view.manager.DialogManager;
import com.alibaba.fastjson.JSON;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import com.jalvaza.sdk.thirdcore.okgo.callback.StringCallback;
import com.jalvaza.sdk.thirdcore.okgo.model.HttpParams;
import okhttp3.Call;
import okhttp3.Response;
import com.jalvaza.sdk.utils.ResourceUtil;
import com.jalvaza.sdk.utils.SpUtil;
import com.jalvaza.sdk.utils.ToastUtil;
import com.jalvaza.sdk.widget.title.TitleBarLayout;

import java.util.concurrent.TimeUnit;

/**
 * @Description: 通过短信验证码找回密码页面
 */
public class PwdFindBackSMSCodeDialog extends BaseDialogNewView<BasePresenter> {

    /**
     * Used by the countdown and by the failure reset, so it must be assigned in initViews before
     * either of them runs.
     */
    private TextView smsCodeButton;
    /**
     * Subscription of the running countdown. It is null until the first get-code click and stays
     * set afterwards, whether or not it has been disposed.
     */
    private Disposable disposable;

    public static PwdFindBackSMSCodeDialog newInstance() {
        return new PwdFindBackSMSCodeDialog();
    }

    private void initViews(View rootView) {
        // The three-argument overload builds the title bar here; the one-argument override below
        // returns null.
        getTitleBarLayout(rootView, getStringResWithId("lewan_title_forget_password"), this);

        smsCodeButton = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_get_sms_code"));
        EditText phoneEdit = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "et_phone"));
        EditText smsCodeEdit = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "et_smsCode"));
        TextView submitButton = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_submit"));
        TextView forgetAccountView = rootView.findViewById(ResourceUtil.getResourceId(mActivity, "id", "tv_forget_account"));
        bindGetCodeClick(phoneEdit);
        bindSubmitClick(submitButton, phoneEdit, smsCodeEdit);
        forgetAccountView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the find-account step with an empty phone string; this dialog is not
                // removed, so it stays underneath.
                FindAccountWayAndResetPwdDialog.newInstance(FindAccountWayAndResetPwdDialog.TYPE_FIND_WAY, "").show(mActivity.getFragmentManager(), "FindAccountWayAndResetPwdDialog");
            }
        });
    }

    private void bindSubmitClick(TextView submitButton, EditText phoneEdit, EditText smsCodeEdit) {
        submitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Final because the success callback passes this same phone to the reset-password
                // dialog.
                final String phone = phoneEdit.getText().toString();
                String smsCode = smsCodeEdit.getText().toString();
                // The phone is checked before the code, so when both are empty only the phone hint
                // appears.
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(mActivity, ResourceUtil.getResourceId(mActivity, "string", "lewan_forget_password_edit_hint"));
                    return;
                }
                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showToast(mActivity, ResourceUtil.getResourceId(mActivity, "string", "lewan_input_sms_code_empty_tip"));
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("mobile", phone);
                params.put("code", smsCode);
                // Posts mobile and code; success is judged from the code field of the JSON body,
                // not from the HTTP status.
                HttpClient.getInstance().post(getTag(), SdkConfig.getSearchPasswordCodeUrl(), params, new StringCallback() {
                    @Override
                    public void onSuccess(String response, Call httpCall, Response httpResponse) {
                        if (!TextUtils.isEmpty(response)) {
                            CodeBean result = JSON.parseObject(response, CodeBean.class);
                            // Code 0 counts as verified: the reset-password dialog gets the same
                            // phone, and then this dialog is removed through DialogManager.
                            if (result.getCode() == 0) {
                                FindAccountWayAndResetPwdDialog.newInstance(FindAccountWayAndResetPwdDialog.TYPE_RESET_PASSWORD, phone).show(mActivity.getFragmentManager(), "FindAccountWayAndResetPwdDialog");
                                DialogManager.getInstance().removeDialog(PwdFindBackSMSCodeDialog.this);
                            } else {
                                // Any non-zero code shows the server's message as it is.
                                ToastUtil.showToast(mActivity, result.getMessage());
                            }
                        } else {
                            // An empty body is treated as a failure with a fixed message, and
                            // fastjson is not called on it.
                            ToastUtil.showToast(mActivity, "服务器返回信息异常");
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception exception) {
                        super.onError(call, response, exception);
                        // Shows the exception text after the base callback has handled the error.
                        ToastUtil.showToast(mActivity, exception.getMessage());
                    }
                });
            }
        });
    }

    private void bindGetCodeClick(final EditText phoneEdit) {
        smsCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only emptiness is checked here; the number's format is not validated before the
                // request.
                String phone = phoneEdit.getText().toString();
                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(mActivity.getApplicationContext(), ResourceUtil.getResourceId(mActivity, "string", "lewan_input_phone_empty_tip"));
                    return;
                }
                HttpParams params = new HttpParams();
                params.put("type", "4");
                params.put("mobile", phone);
                mPresenter.getSmsCode(mActivity, params);
                // The countdown starts without waiting for the request result. A failure reported
                // later through simpleMethod stops it and restores the button.
                startCountdown(smsCodeButton, 60L);
            }
        });
    }

    @Override
    public void simpleMethod(int whichMethod, Object obj) {
        switch (whichMethod) {
            case BasePresenter.SMS_CODE_FAIL:
                // The reset runs only once a countdown has started, because disposable is null
                // before that. Disposing does not call onComplete, so the button's enabled state,
                // colour and label are restored here by hand, in the same way as onComplete does.
                if (disposable != null) {
                    if (disposable != null) {
                        disposable.dispose();
                    }
                    smsCodeButton.setEnabled(true);
                    smsCodeButton.setTextColor(getColorResWithId("lewan_color_249dec"));
                    smsCodeButton.setText(getStringResWithId("lewan_forget_password_get_sms_code"));
                }
                break;
        }
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.getResourceId(mActivity, "layout", "lewan_sdk_dialog_forget_password_phone_layout"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void fetchData() {

    }

    @Override
    protected BasePresenter createPresenter() {
        // Built with the activity and this dialog; getSmsCode in the get-code click runs on this
        // instance.
        return new BasePresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        // Fixed width and height come from dimension resources, and taps outside the dialog do not
        // cancel it.
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_300").setmCanceledOnTouchOutside(false);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the ticks, so onNext no longer updates the button or writes the stored seconds
        // after the dialog is gone.
        if (disposable != null)
            disposable.dispose();
    }

    @Override
    protected TitleBarLayout getTitleBarLayout(View view) {
        return null;
    }


    /**
     * 获取验证码倒计时：每秒更新一次按钮上的剩余秒数，倒计时期间按钮不可点击
     */
    private void startCountdown(final TextView button, Long seconds) {
        // Negative input is clamped to 0, which still gives one tick showing 0 before completion.
        final Long totalSeconds = seconds < 0 ? 0 : seconds;
        // interval emits its first tick at once (delay 0), and take(totalSeconds + 1) limits the
        // run to that many ticks; map turns tick index i into totalSeconds - i. For 60, indexes
        // 0..60 become 60..0, so the label reads 剩余60秒 immediately and 剩余0秒 last, about 60 seconds
        // later, and then onComplete fires.
        Observable.interval(0, 1, TimeUnit.SECONDS)
                .take(totalSeconds + 1L)
                .map(new Function<Long, Long>() {
                    @Override
                    public Long apply(@NonNull Long aLong) throws Exception {
                        return totalSeconds - aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer<Disposable>() {
                    @Override
                    public void accept(@NonNull Disposable disposable) throws Exception {
                        // Runs at subscription, before the first tick, so the button is disabled
                        // and greyed as soon as the click handler calls this method. This is what
                        // keeps a second countdown from starting while one is running.
                        button.setEnabled(false);
                        button.setTextColor(getColorResWithId("lewan_color_e6aaaaaa"));
                    }
                })
                .subscribe(new Observer<Long>() {
                    @Override
                    public void onSubscribe(@NonNull Disposable d) {
                        // Keeps the handle for simpleMethod and onDismiss; a new countdown
                        // overwrites the previous handle.
                        disposable = d;
                    }

                    @Override
                    public void onNext(@NonNull Long aLong) {
                        button.setText("剩余" + aLong + "秒");
                        // Each tick also stores the remaining seconds under key_sms_code_time, and
                        // the last value written is 0.
                        SpUtil.put(mActivity, "key_sms_code_time", aLong);
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {

                    }

                    @Override
                    public void onComplete() {
                        // Restores the same enabled state, colour and text as the SMS_CODE_FAIL
                        // branch. It uses the smsCodeButton field rather than the button
                        // parameter, and in every call shown here they are the same view.
                        mActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                smsCodeButton.setEnabled(true);
                                smsCodeButton.setTextColor(getColorResWithId("lewan_color_249dec"));
                                smsCodeButton.setText(getStringResWithId("lewan_forget_password_get_sms_code"));
                            }
                        });
                    }
                });
    }

}
