/*
 * Registers an account by phone number, SMS code and password. The get-code button validates the
 * phone, starts a 60-second countdown that disables the button, and then sends the SMS request.
 * The login button first requires the agreement checkbox; it and Done on the password field both
 * lead to attemptRegister, which validates all three fields before sending the register request.
 * Both requests report through the same LoadCallback methods, told apart by task id, and any
 * failure resets the countdown button. After a successful registration the user is saved locally,
 * unread message counts may be fetched, and the activity is finished after a login-success
 * broadcast.
 */
package com.jalvaza.lewan.lib.account.ui;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.SmsCodeType;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.common.component.BaseFragment;
import com.jalvaza.lewan.lib.common.http.api.ApiEndpoints;
import com.jalvaza.lewan.lib.common.http.api.ResponseCallback;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterThreeStringAltRequest;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterTwoStringRequest;
import com.jalvaza.lewan.lib.common.http.response.NewsStatusResponse;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.common.util.DeviceInfo;
import com.jalvaza.lewan.lib.common.util.PhoneUtils;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.TextUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;
import com.jalvaza.lewan.lib.entity.NewsStatusEntity;
import com.jalvaza.lewan.lib.news.NewsStatusManager;
import com.jalvaza.lewan.lib.resource.HepaiHelper;

import java.util.Timer;
import java.util.TimerTask;

public class RegisterPhoneFragment extends BaseFragment implements LoadCallback {
    private EditText phoneEdit;
    private EditText smsCodeEdit;
    private EditText passwordEdit;
    private TextView getSmsCodeView;
    private CheckBox agreementCheckBox;
    /**
     * Timer and its current task drive the resend countdown; the task runs on the timer's
     * background thread and posts each UI update to the main thread.
     */
    private Timer countdownTimer;
    private TimerTask countdownTask = null;
    /**
     * Counts down from COUNTDOWN_SECONDS and is put back to 60 when a countdown ends or
     * resetSmsCodeButton runs, so the next countdown starts full.
     */
    private int remainingSeconds = COUNTDOWN_SECONDS;
    private final static int COUNTDOWN_SECONDS = 60;
    private RegisterTwoStringRequest smsRequest;
    private RegisterThreeStringAltRequest registerRequest;

    @Override
    public int getLayoutId() {
        return R.layout.lewan_phone_register_layout;
    }

    @Override
    public void initView2() {
        phoneEdit = (EditText) rootView.findViewById(R.id.et_phone);
        smsCodeEdit = (EditText) rootView.findViewById(R.id.et_sms_code);
        getSmsCodeView = (TextView) rootView.findViewById(R.id.tv_get_sms_code);
        passwordEdit = (EditText) rootView.findViewById(R.id.et_password);
        getSmsCodeView.setOnClickListener(this);
        rootView.findViewById(R.id.tv_login).setOnClickListener(this);
        agreementCheckBox = (CheckBox) rootView.findViewById(R.id.box_register_agreement);
        passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    attemptRegister();
                }
                return false;
            }
        });
        TextView tv = (TextView) rootView.findViewById(R.id.tv_register_agreement);
        // LinkMovementMethod is what lets the ClickableSpans below receive taps; without it the
        // link text would show but not react.
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        String str = getString(R.string.user_agreement);

        // The first span, for offsets 8 to 14 of the agreement text, opens the agreement screen
        // with title extra 2. The second call reuses builder for offsets 15 to the end with extra
        // 1, so both links end up in the single text set on tv.
        SpannableStringBuilder builder = TextUtil.buildSpannable(str, null, 8, 14, 0, getResources().getColor(R.color.color_249dec), Color.TRANSPARENT, 0, false, false, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RegistAgreementActivity.class);
                intent.putExtra("RegistAgreementActivityTitle", 2);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Overrides the default link look with a white background and no underline.
                ds.bgColor = getResources().getColor(R.color.color_ffffff);
                ds.setUnderlineText(false);
            }
        });
        TextUtil.buildSpannable(str, builder, 15, str.length(), 0, getResources().getColor(R.color.color_249dec), Color.TRANSPARENT, 0, false, false, new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), RegistAgreementActivity.class);
                intent.putExtra("RegistAgreementActivityTitle", 1);
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.bgColor = getResources().getColor(R.color.color_ffffff);
                ds.setUnderlineText(false);
            }
        });
        tv.setText(builder);
    }

    @Override
    public void initData2() {
        smsRequest = new RegisterTwoStringRequest();
        smsRequest.setListener(this);
        registerRequest = new RegisterThreeStringAltRequest();
        registerRequest.setListener(this);
    }

    /**
     * Checks stop at the first failure: empty phone, invalid phone, empty password, length outside
     * 6 to 20, then empty code. For example, a valid phone with an 8-character password and no
     * code shows only the code tip. Nothing is sent unless every check passes.
     */
    private void attemptRegister() {
        String phone = phoneEdit.getText().toString();
        String smsCode = smsCodeEdit.getText().toString();
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil2.show(getActivity(), R.string.input_phone_empty_tip);
        } else if (!PhoneUtils.isValidPhoneNumber(phone)) {
            ToastUtil2.show(getActivity(), R.string.input_phone_right_tip);
        } else if (TextUtils.isEmpty(password)) {
            ToastUtil2.show(getActivity(), R.string.input_password_empty_tip);
        } else if (password.length() < 6 || password.length() > 20) {
            ToastUtil2.show(getActivity(), R.string.input_password_length_tip);
        } else if (TextUtils.isEmpty(smsCode)) {
            ToastUtil2.show(getActivity(), R.string.input_sms_code_empty_tip);
        } else {
            registerRequest.execute(phone, smsCode, password);
        }
    }


    /**
     * Cancelling the timer stops further ticks before the count, clickable state and label are
     * restored.
     */
    private void resetSmsCodeButton() {
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        remainingSeconds = COUNTDOWN_SECONDS;
        getSmsCodeView.setClickable(true);
        getSmsCodeView.setText(R.string.forget_password_get_sms_code);
        getSmsCodeView.setTextColor(getActivity().getResources().getColor(R.color.black));
    }

    /**
     * The countdown starts before the request is sent, so the button is disabled at once; if the
     * request fails, onFailLoad or onExceptionLoad re-enables it.
     */
    private void requestSmsCode() {
        String phone = phoneEdit.getText().toString();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil2.show(getActivity(), R.string.input_phone_empty_tip);
            return;
        } else if (!PhoneUtils.isValidPhoneNumber(phone)) {
            ToastUtil2.show(getActivity(), R.string.input_phone_right_tip);
            return;
        }
        startCountdown();
        smsRequest.execute(SmsCodeType.REGISTER_ACCOUNT, phone);
    }

    @Override
    public void onViewClick(View v, int id) {
        if (id == R.id.tv_get_sms_code) {
            requestSmsCode();
        } else if (id == R.id.tv_login) {
            // The agreement is checked only on this path; Done on the password field calls
            // attemptRegister directly.
            if (agreementCheckBox.isChecked()) {
                attemptRegister();
            } else ToastUtil2.show(getActivity(), "请先阅读《用户协议》并且勾选同意");
        }
    }

    /**
     * Any earlier task is cancelled so only the new one ticks. With a delay of 0 and a period of
     * 1000 ms, the first tick shows 60 and decrements, and the tick at 60 seconds shows 0. That
     * tick takes the else branch and at once replaces the label, so the button stays disabled for
     * about 60 seconds across 61 ticks.
     */
    private void startCountdown() {
        countdownTimer = new Timer();
        if (countdownTask != null) {
            countdownTask.cancel();
        }
        countdownTask = new TimerTask() {
            public void run() {
                getActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        getSmsCodeView.setText(getString(R.string.wo_pay_get_sms_code_again, remainingSeconds));
                        getSmsCodeView.setTextColor(getResources().getColor(R.color.color_676767));
                        if (remainingSeconds != 0) {
                            remainingSeconds--;
                        } else {
                            // The final tick stops the timer, restores the count for the next
                            // request and makes the button usable again.
                            countdownTimer.cancel();
                            remainingSeconds = COUNTDOWN_SECONDS;
                            getSmsCodeView.setClickable(true);
                            getSmsCodeView.setText(R.string.forget_password_get_sms_code);
                            getSmsCodeView.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                });
            }
        };
        countdownTimer.schedule(countdownTask, 0, 1000);
        // Keeps the button from starting a second countdown until the final tick or a reset.
        getSmsCodeView.setClickable(false);
    }

    @Override
    public void onSuccessLoad(int taskId, final Object data) {
        // Both requests share these callbacks, so the task id selects which one finished. An SMS
        // success only confirms with a toast, and the countdown keeps running.
        if (taskId == smsRequest.getTaskId()) {
            ToastUtil2.show(getActivity(), R.string.register_sended_sms_code);
        } else if (taskId == registerRequest.getTaskId()) {
            RegisterResponse response = (RegisterResponse) data;
            // 成功
            ToastUtil2.show(getActivity(), response.getMessage());
            final UserInfo info = response.getData();
            // The short uid is stored in the "sdk_pre" preferences under "key_user_uid" before the
            // user is set on AccountManager.
            SharedPrefsUtil.putValue(getActivity(), "sdk_pre", "key_user_uid", info.getShort_uid());
            AccountManager.getInstance().setUserInfo(info);
            String password = passwordEdit.getText().toString();
            info.setPassword(password);
            // The mobile number, not the username, is saved as the last account name for this
            // registration path.
            info.setLastAccountName(info.getMobile());
            AccountManager.getInstance().saveUserInfoToLocal(info);
            // When either condition holds, finishing waits for syncNewsStatus; otherwise the
            // broadcast is sent and the activity finishes immediately.
            if (HepaiHelper.shouldShowHepai(getActivity()) || "1".equals(DeviceInfo.loginType)) {
                syncNewsStatus(info);
            } else {
                getActivity().sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
                getActivity().finish();
            }
        }
    }

    /**
     * Fetches unread counts using the uid and token. On success it stores the status in
     * NewsStatusManager and saves the sum of the five counts under the short uid, which serves as
     * both preference name and key: for example 2 system, 1 activity, 0 card, 3 comment and 0
     * praise saves 6. On failure it saves 0. Both paths broadcast and finish, so a failed fetch
     * never blocks completion of the registration.
     */
    private void syncNewsStatus(final UserInfo info) {
        ApiEndpoints.MessageApi.getNewsStatus(info.getShort_uid(), info.getToken(), new ResponseCallback<NewsStatusResponse>() {
            @Override
            public void onSuccess(NewsStatusResponse response) {
                NewsStatusEntity status = response.getData();
                int systemNum = status.getSystem_unread_num();
                int activityNum = status.getActivity_unread_num();
                int cardNum = status.getCard_unread_num();
                int commentNum = status.getComment_unread_num();
                int praiseNum = status.getPraise_unread_num();
                NewsStatusManager.getInstance().setStatus(status);
                SharedPrefsUtil.putValue(getActivity(), info.getShort_uid(), info.getShort_uid(), systemNum + activityNum + cardNum + commentNum + praiseNum);
                getActivity().sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
                getActivity().finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                SharedPrefsUtil.putValue(getActivity(), info.getShort_uid(), info.getShort_uid(), 0);
                getActivity().sendBroadcast(new Intent("com.jalvaza.lewan.account.loginsuccess"));
                getActivity().finish();
            }
        });
    }


    @Override
    public void onFailLoad(int taskId, int errorCode, String errorMsg) {
        ToastUtil2.show(getActivity(), errorMsg);
        // A failure of either request resets the button, so a failed registration also cancels a
        // running SMS countdown and re-enables the button.
        resetSmsCodeButton();
    }

    @Override
    public void onExceptionLoad(int taskId, Exception e) {
        // An exception without a message shows no toast, but the reset still runs.
        if (e != null && e.getMessage() != null) {
            ToastUtil2.show(getActivity(), e.getMessage());
        }
        resetSmsCodeButton();
    }

    @Override
    public void onPreLoad(int taskId) {
    }

    @Override
    public Handler getHandler() {
        return null;
    }

    @Override
    public void doAfterReConnectNewWork() {

    }

    @Override
    public void onDestroy() {
        // Cancelling the task and timer here keeps any pending tick from calling getActivity()
        // after the fragment is gone.
        if (countdownTask != null) {
            countdownTask.cancel();
            countdownTask = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
        }
        super.onDestroy();
    }
}
