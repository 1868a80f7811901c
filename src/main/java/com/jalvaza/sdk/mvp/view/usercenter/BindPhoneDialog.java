/*
 * Binds a phone number to the current account or unbinds it, in three modes chosen by the openType
 * argument. The send-code button posts to the SMS code endpoint and, when the server accepts,
 * turns itself into a 60 second countdown. The submit button posts the number and code to the bind
 * or unbind endpoint. A successful submit updates the mobile on the UserInfo passed through
 * newInstance and hands it to the listener. It then saves that user to UserConfigStore and
 * AccountManager2 and removes the dialog through DialogManager. openType is read from the
 * arguments in initWindowParam and then used by initViews and getTitleBarLayout.
 */
package com.jalvaza.sdk.mvp.view.usercenter;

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
import com.jalvaza.sdk.bean.InitialInfo;
import com.jalvaza.sdk.bean.user.UserInfo;
import com.jalvaza.sdk.config.SdkConfig;
import com.jalvaza.sdk.dialog.BaseDialogNewView;
import com.jalvaza.sdk.manager.AccountManager2;
import com.jalvaza.sdk.manager.HttpClient;
import com.jalvaza.sdk.manager.SdkInitializer;
import com.jalvaza.sdk.manager.UserConfigStore;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

public class BindPhoneDialog extends BaseDialogNewView<BasePresenter> {
    /**
     * Taken from the "userInfo" argument in initViews; while it is null, sending a code is refused
     * with a toast.
     */
    private UserInfo userInfo;
    /**
     * Doubles as the countdown display: while disabled, its text shows the seconds left.
     */
    private TextView sendCodeButton;
    private OnBindSuccessListener listener;
    /**
     * Handle of the running countdown, kept so a new countdown, a send error or dismissal can stop
     * it.
     */
    private Disposable countDownDisposable;


    /**
     * Passing values as arguments lets them survive fragment re-creation. openType should be one
     * of the TYPE_ constants; any other value leaves the title, submit URL and SMS type unset.
     */
    public static BindPhoneDialog newInstance(UserInfo user,int openType) {
        BindPhoneDialog dialog = new BindPhoneDialog();
        Bundle bundle = new Bundle();
        bundle.putParcelable("userInfo", user);
        bundle.putInt("openType", openType);
        dialog.setArguments(bundle);
        return dialog;
    }


    /**
     * Called only after the server accepts the submit, with the user already holding the new
     * mobile.
     */
    public interface OnBindSuccessListener {
        void onBindSuccess(UserInfo user);
    }

    public void setOnBindSuccessListener(OnBindSuccessListener listener) {
        this.listener = listener;

    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    /**
     * Bind and recharge-bind share text, endpoints and SMS type; they differ only in the close
     * icon chosen in getTitleBarLayout.
     */
    public static final int TYPE_BIND = 1;
    public static final int TYPE_UNBIND = 2;
    public static final int TYPE_RECHARGE_BIND = 3;
    private int openType;


    private void initViews(View rootView) {
        sendCodeButton = (TextView) findView(rootView, "tv_bntVerificate");
        TextView dialogTypeName = (TextView) findView(rootView, "tv_dialogTypeName");
        EditText bindPhoneNumber = (EditText) findView(rootView, "et_bindPhone");
        EditText bindSmsCode = (EditText) findView(rootView, "et_smsCode");
        TextView tvBindPhone = (TextView) findView(rootView, "tv_bindPhone");
        TitleBarLayout titleBarLayout = getTitleBarLayout(rootView);
        switch (openType) {
            case BindPhoneDialog.TYPE_BIND:
            case BindPhoneDialog.TYPE_RECHARGE_BIND:
                // Both bind modes use the bind title and tip; tvBindPhone keeps the label from the
                // layout.
                titleBarLayout.setTitle(getStringResWithId("lewan_recharge_bind_phone"));
                dialogTypeName.setText(getStringResWithId("lewan_bind_phone_tips"));
                break;
            case BindPhoneDialog.TYPE_UNBIND:
                titleBarLayout.setTitle(getStringResWithId("lewan_unbind_phone"));
                dialogTypeName.setText(getStringResWithId("lewan_unbind_phone_submit_tips"));
                tvBindPhone.setText(getStringResWithId("lewan_unbind_phone_submit"));
                // Prefills the number from the first stored user whose uid matches the one saved
                // in preferences, then locks the field so unbind targets the number on file. If no
                // user matches, the field stays editable.
                List<UserInfo> userInfos = UserConfigStore.getInstance()
                        .filterByUid(SpUtil.getString(mActivity,"key_user_uid"));
                if (userInfos!=null && userInfos.size()>0) {
                    bindPhoneNumber.setText(userInfos.get(0).getMobile());
                    bindPhoneNumber.setEnabled(false);
                }
                break;
            default:
                break;

        }
        // Read after the switch but before the listeners are attached; the listeners only read
        // userInfo when clicked.
        Bundle arguments = getArguments();
        if (arguments!=null) {
            userInfo = arguments.getParcelable("userInfo");
        }
        setupSendCodeListener(bindPhoneNumber, openType);
        setupSubmitListener(bindPhoneNumber, bindSmsCode, tvBindPhone, openType);
    }



    /**
     * The toast uses the application context. The button is re-enabled through runOnUiThread, so
     * the change lands on the UI thread whichever thread calls this.
     */
    private void showToastAndEnableButton(final TextView tvBindPhone, String msg) {
        ToastUtil.showToast(mActivity.getApplicationContext(), msg);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                tvBindPhone.setEnabled(true);
                tvBindPhone.setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_blue_button_shape"));
            }
        });
    }


    private void setupSubmitListener(final EditText bindPhoneNumber, final EditText bindSmsCode, final TextView tvBindPhone, final int type) {
        tvBindPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phoneNumber = bindPhoneNumber.getText().toString();
                final String smsCode = bindSmsCode.getText().toString();
                // Empty-field checks come first, so bad input sends no request and leaves the
                // button enabled.
                if (TextUtils.isEmpty(phoneNumber)) {
                    ToastUtil.showToast(mActivity,
                            ResourceUtil.getResId(mActivity, "string", "lewan_input_phone_empty_tip"));
                    return;
                }

                if (TextUtils.isEmpty(smsCode)) {
                    ToastUtil.showToast(mActivity,
                            ResourceUtil.getResId(mActivity, "string", "lewan_input_sms_code_empty_tip"));
                    return;
                }

                // Disables and greys the button before the request to block double submits; each
                // callback path below enables it again.
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tvBindPhone.setEnabled(false);
                        tvBindPhone
                                .setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));
                    }
                });

                HttpParams httpParams = new HttpParams();
                httpParams.put("mobile", phoneNumber);
                httpParams.put("code", smsCode);
                // Stays null for an openType outside the three constants.
                String url = null;
                switch (type) {
                    case TYPE_BIND:
                    case TYPE_RECHARGE_BIND:
                        url = SdkConfig.getBindUrl();
                        break;
                    case TYPE_UNBIND:
                        url = SdkConfig.getUnbindUrl();
                        break;
                    default:
                        break;
                }
                HttpClient.getInstance().post(getTag(), url, httpParams,
                        new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                if (!TextUtils.isEmpty(body)) {
                                    CodeBean codeBean = JSON.parseObject(body, CodeBean.class);
                                    // Code 0 means success; any other code shows the server's
                                    // message and re-enables the button.
                                    if (codeBean.getCode() == 0) {

                                        tvBindPhone.setEnabled(true);
                                        tvBindPhone
                                                .setBackgroundResource(ResourceUtil.getResId(mActivity,
                                                        "drawable", "lewan_blue_button_shape"));
                                        // The user record and the dialog are only touched when a
                                        // listener is set; with none, the dialog stays open after
                                        // success.
                                        if (listener != null) {
                                            if(userInfo != null) {
                                                // Bind stores the typed number. Unbind stores "", so
                                                // the saved record and AccountManager2 then hold no
                                                // phone.
                                                switch (type) {
                                                    case TYPE_BIND:
                                                    case TYPE_RECHARGE_BIND:
                                                        userInfo.setMobile(phoneNumber);
                                                        break;
                                                    case TYPE_UNBIND:
                                                        userInfo.setMobile("");
                                                }
                                                // The listener sees the updated user before it is
                                                // saved to UserConfigStore and set on
                                                // AccountManager2.
                                                listener.onBindSuccess(userInfo);
                                                UserConfigStore.getInstance().saveUser(userInfo);
                                                AccountManager2.getInstance().setUserInfo(userInfo);
                                            }
                                            // Removal happens whenever a listener is set, even if
                                            // userInfo is null.
                                            DialogManager.getInstance().remove(BindPhoneDialog.this);
                                        }
                                    } else {
                                        showToastAndEnableButton(tvBindPhone, codeBean.getMessage());
                                    }
                                } else {
                                    // An empty body counts as a failure.
                                    showToastAndEnableButton(tvBindPhone, "服务器返回信息异常");

                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                showToastAndEnableButton(tvBindPhone, e.getMessage());
                            }
                        });
            }
        });
    }

    @Override
    public View createView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(
                ResourceUtil.getResId(mActivity, "layout", "lewan_sdk_dialog_bind_phone"), null);
        initViews(rootView);
        return rootView;
    }

    @Override
    protected BasePresenter createPresenter() {
        return new BasePresenter(mActivity, this);
    }

    @Override
    protected BaseDialogParams initWindowParam() {
        Bundle arguments = this.getArguments();
        // Bundle.getInt gives 0 for a missing key, and 0 matches none of the TYPE_ constants. Only
        // when there are no arguments at all does openType fall back to TYPE_BIND.
        openType = arguments != null ? arguments.getInt("openType") : BindPhoneDialog.TYPE_BIND;
        return getExactSizeDialog("lewan_dp_310", "lewan_dp_285")
                .setmCanceledOnTouchOutside(false);
    }


    @Override
    protected TitleBarLayout getTitleBarLayout(View v) {
        // Called from initViews inside createView, once openType has been set.
        TitleBarLayout titleBarLayout = (TitleBarLayout) v.findViewById(ResourceUtil.getResId(mActivity, "id",
                "tbl_account_layout"));
        titleBarLayout.setTitleLayoutBackground(getColorResWithId("lewan_white"));
        titleBarLayout.setIsLeftBackView(false);
        titleBarLayout.setLeftImage(0);
        // Recharge-bind shows the close icon only when the init info's is_close_recharge value is
        // non-zero; with 0 the right image is set to 0. With no init info, the right image is left
        // as it was. Every other mode always gets the close icon.
        if (BindPhoneDialog.TYPE_RECHARGE_BIND == openType) {
            InitialInfo info = SdkInitializer.getInstance().getInitialInfo();
            if (info != null) {
                if (info.getIs_close_recharge() == 0) {
                    titleBarLayout.setRightImage(0);
                } else {
                    titleBarLayout.setRightImage(ResourceUtil.getResId(mActivity, "drawable", "lewan_sdk_bar_close"));
                }
            }
        } else {
            titleBarLayout.setRightImage(ResourceUtil.getResId(mActivity, "drawable", "lewan_sdk_bar_close"));
        }
        // Attached in every mode; tapping the right image removes the dialog through
        // DialogManager.
        titleBarLayout.setRightImageClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogManager.getInstance().remove(BindPhoneDialog.this);
            }
        });
        titleBarLayout.setRightImageIconSize(getDimenResWithId("lewan_dp_15"));
        titleBarLayout.setTitleSize(18);
        titleBarLayout.setTitleColor(getColorResWithId("lewan_color_249dec"));
        titleBarLayout.setRightTextColor(getColorResWithId("lewan_color_858585"));
        titleBarLayout.setRightTextSize(getDimenResWithId("lewan_dp_12"));
        titleBarLayout.setBottomLineStyle(true, getDimenResWithId("lewan_dp_2"), getColorResWithId("lewan_color_249dec"));
        return titleBarLayout;
    }

    private void showSendCodeError(String msg) {
        ToastUtil.showToast(mActivity.getApplicationContext(), "验证码发送失败:" + msg);
        // Stops any running countdown so it cannot overwrite the label restored below.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
        sendCodeButton.setEnabled(true);
        sendCodeButton.setText(ResourceUtil.getString(mActivity, "lewan_forget_password_get_sms_code"));
        sendCodeButton
                .setBackgroundResource(ResourceUtil.getResId(mActivity, "drawable", "lewan_blue_button_shape"));
    }

    private void setupSendCodeListener(final EditText phoneNumber, final int type) {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String phone = phoneNumber.getText().toString();
                // The short uid is sent as "uid", so both the user and its short uid must exist;
                // either gap shows the same toast.
                if (userInfo == null) {
                    ToastUtil.showToast(mActivity, "empty_uid");
                    return;
                }
                if (TextUtils.isEmpty(userInfo.getShort_uid())) {
                    ToastUtil.showToast(mActivity, "empty_uid");
                    return;
                }

                if (TextUtils.isEmpty(phone)) {
                    ToastUtil.showToast(mActivity,
                            ResourceUtil.getResId(mActivity, "string", "lewan_input_phone_empty_tip"));
                    return;
                }

                HttpParams httpParams = new HttpParams();
                // Bind modes send type "2" and unbind sends "3"; any other openType sends no type.
                switch (type) {
                    case TYPE_BIND:
                    case TYPE_RECHARGE_BIND:
                        httpParams.put("type", "2");
                        break;
                    case TYPE_UNBIND:
                        httpParams.put("type", "3");
                        break;
                    default:
                        break;
                }
                httpParams.put("mobile", phone);
                httpParams.put("uid", userInfo.getShort_uid());
                HttpClient.getInstance().post(getClass(), SdkConfig.getSmsCodeUrl(),
                        httpParams, new StringCallback() {
                            @Override
                            public void onSuccess(String body, Call call, Response response) {
                                if (!TextUtils.isEmpty(body)) {
                                    CodeBean codeBean = JSON.parseObject(body, CodeBean.class);
                                    if (codeBean.getCode() == 0) {
                                        // The countdown starts only after the server accepts, so a
                                        // failed send leaves the button usable.
                                        startCountDown(60L);
                                        ToastUtil.showToast(mActivity.getApplicationContext(), "验证码已发送");
                                    } else {
                                        showSendCodeError(codeBean.getMessage());
                                    }
                                } else {
                                    showSendCodeError("验证码发送失败");
                                }
                            }

                            @Override
                            public void onError(Call call, Response response, Exception e) {
                                super.onError(call, response, e);
                                showSendCodeError("验证码发送失败:" + e.getMessage());
                            }
                        });
            }
        });
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Stops the countdown so it does not keep changing the button after the dialog closes.
        if (countDownDisposable != null) {
            countDownDisposable.dispose();
        }
    }

    /**
     * Drives the send-code button as a countdown. For example, startCountDown(60) shows 60, 59 … 0
     * over 60 seconds and then restores the button.
     */
    private void startCountDown(final Long second) {
        // Negative input is clamped to 0. With 0, the chain emits a single 0 and completes, so the
        // button is restored almost at once.
        final Long total = second <= 0 ? 0 : second;
        // interval emits 0, 1, 2 … one second apart, starting immediately. take(total + 1) keeps
        // total + 1 ticks, so 60 gives 61 values.
        Observable.interval(0L, 1L, TimeUnit.SECONDS).take(total + 1) // 设置循环次数
                .map(new Function<Object, Object>() {
                    @Override
                    public Object apply(@NonNull Object aLong) throws Exception {
                        // Turns the tick index into seconds left: with total 60, ticks 0 … 60
                        // become 60 … 0.
                        return total - (Long) aLong;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Consumer() {
                    @Override
                    public void accept(Object disposable)
                            throws Exception {
                        // Runs at subscribe time, so the button is greyed before the first tick
                        // arrives.
                        BindPhoneDialog.this.sendCodeButton.setEnabled(false);
                        BindPhoneDialog.this.sendCodeButton.setBackgroundResource(ResourceUtil
                                .getResId(mActivity, "drawable", "lewan_blue_button_shape_unclick"));
                    }
                }).subscribe(new Observer() {
                        @Override
                        public void onSubscribe(Disposable disposable) {
                            // Disposes any earlier countdown before keeping the new handle, so
                            // only one countdown drives the button.
                            if (countDownDisposable != null) {
                                countDownDisposable.dispose();
                            }
                            countDownDisposable = disposable;
                        }

                        @Override
                        public void onNext(Object aLong) {
                            BindPhoneDialog.this.sendCodeButton
                                    .setText("剩余" + ((Long) aLong) + "秒");
                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onComplete() {
                            {
                                // After the last value (0), the button is enabled again and gets
                                // back its label and blue background.
                                BindPhoneDialog.this.sendCodeButton.setEnabled(true);
                                BindPhoneDialog.this.sendCodeButton.setText(ResourceUtil.getString(mActivity,
                                        "lewan_forget_password_get_sms_code"));
                                BindPhoneDialog.this.sendCodeButton.setBackgroundResource(ResourceUtil
                                        .getResId(mActivity, "drawable", "lewan_blue_button_shape"));
                            }
                        }
                    });

    }

    @Override
    public void fetchData() {

    }
}
