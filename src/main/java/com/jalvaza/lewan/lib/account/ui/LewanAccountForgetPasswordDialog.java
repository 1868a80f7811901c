/*
 * Shows a dialog where the user resets a forgotten password using a phone number, an SMS code and
 * a new password. The code button checks the number, starts a 60-second countdown that disables
 * the button, and requests a reset-password code. The submit button checks all three fields and
 * sends them. Both requests report through the LoadCallback methods, which tell them apart by task
 * id. A successful reset writes the new password and phone onto the returned user, saves it
 * locally and in shared preferences, broadcasts login success and closes the dialog.
 */
package com.jalvaza.lewan.lib.account.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.account.dao.SmsCodeType;
import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.account.logical.AccountManager;
import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.component.dialog.LeWanAccountDialog;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterThreeArgRequest;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterTwoStringRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.common.util.PhoneUtils;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 忘记密码界面
 * 
 */
public class LewanAccountForgetPasswordDialog extends LeWanAccountDialog
		implements View.OnClickListener, LoadCallback {

	/** 获取短信验证码按钮 */
	private TextView smsCodeButton;
	/** 手机号输入框 */
	private EditText phoneEdit;
	/** 短信验证码输入框 */
	private EditText smsCodeEdit;
	/** 重置密码http请求 */
	private RegisterThreeArgRequest resetPasswordApi;
	/** 短信验证请求 */
	private RegisterTwoStringRequest smsCodeApi;
	/** 短信验证的定时器 */
	private Timer countDownTimer;
	/** 短信验证倒计时 */
	private TimerTask countDownTask = null;
	/** 短信验证倒计时剩余秒数 */
	private int countDown = SMS_WAIT_SECONDS;
	/** 短信验证码等待时间 */
	private static final int SMS_WAIT_SECONDS = 60;
	/** 新密码输入框 */
	private EditText newPasswordEdit;
	/** 上下文对象 */
	private Activity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	public LewanAccountForgetPasswordDialog(Activity activity) {
		// 调用父类构造
		super(activity);
		// The activity is kept for every toast, string, colour lookup and UI-thread post below.
		this.activity = activity;
		initViews();
	}

	/**
	 * 初始化布局
	 */
	private void initViews() {
		View view = LayoutInflater.from(activity).inflate(
				R.layout.lewan_forget_password_layout, null);
		newPasswordEdit = (EditText) view.findViewById(R.id.et_new_password);
		smsCodeEdit = (EditText) view.findViewById(R.id.et_sms_code);
		smsCodeButton = (TextView) view.findViewById(R.id.tv_get_sms_code);
		// This button and the submit button share this dialog as their click listener, and onClick
		// tells them apart by view id.
		smsCodeButton.setOnClickListener(this);
		phoneEdit = (EditText) view.findViewById(R.id.et_phone);
		view.findViewById(R.id.tv_reset_password).setOnClickListener(this);
		setContent(view);
		// Both requests report to this dialog, so onSuccessLoad compares task ids to tell their
		// results apart.
		smsCodeApi = new RegisterTwoStringRequest();
		smsCodeApi.setListener(this);
		resetPasswordApi = new RegisterThreeArgRequest();
		resetPasswordApi.setListener(this);
	}

	/**
	 * 处理获取短信验证码
	 */
	private void requestSmsCode() {
		String phone = phoneEdit.getText().toString();
		// Either failed check returns before the countdown starts, so the button stays clickable.
		if (TextUtils.isEmpty(phone)) {
			ToastUtil2.showToast(activity.getApplicationContext(),
					R.string.input_phone_empty_tip);
			return;
		}

		if (!PhoneUtils.isValidPhoneNumber(phone)) {
			ToastUtil2.showToast(activity.getApplicationContext(),
					R.string.input_phone_right_tip);
			return;
		}

		// The countdown runs before the request is sent, so the button is disabled while the
		// request is in flight.
		startCountDown();
		smsCodeApi.execute(SmsCodeType.RESET_PASSWORD, phone);
	}

	/**
	 * 开始短信验证码倒计时
	 */
	private void startCountDown() {
		countDownTimer = new Timer();

		// Cancelling the earlier task keeps a repeated request from running two tasks on the same
		// counter.
		if (countDownTask != null) {
			countDownTask.cancel();
		}

		countDownTask = new TimerTask() {
			@Override
			public void run() {
				// Each tick is posted to the UI thread, because views and countDown are touched
				// only there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						smsCodeButton.setText(activity.getString(
								R.string.wo_pay_get_sms_code_again, countDown));
						smsCodeButton.setTextColor(activity.getResources()
								.getColor(R.color.color_676767));
						// Starting from 60, the label shows 60 down to 0 one second apart. The
						// tick that shows 0 resets everything through stopCountDown.
						if (countDown != 0) {
							countDown--;
						} else {
							stopCountDown();
						}
					}
				});
			}
		};

		// A zero delay shows the full 60 at once, and each later tick follows 1000 ms after the
		// one before.
		countDownTimer.schedule(countDownTask, 0, 1000);

		smsCodeButton.setClickable(false);
	}

	/**
	 * 停止倒计时，恢复获取验证码按钮
	 */
	private void stopCountDown() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
		}
		// Restoring 60 lets the next request count from the full value; the button text turns
		// white again.
		countDown = SMS_WAIT_SECONDS;
		smsCodeButton.setClickable(true);
		smsCodeButton.setText(R.string.forget_password_get_sms_code);
		smsCodeButton.setTextColor(activity.getResources().getColor(R.color.white));
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		// 重置密码
		if (viewId == R.id.tv_reset_password) {
			String phone = phoneEdit.getText().toString();
			String password = newPasswordEdit.getText().toString();
			String smsCode = smsCodeEdit.getText().toString();
			// Checks run in order: empty phone, malformed phone, empty password, password length,
			// empty code. The first check that fails shows its toast and stops.
			if (TextUtils.isEmpty(phone)) {
				ToastUtil2.showToast(activity.getApplicationContext(),
						R.string.input_phone_empty_tip);
				return;
			}
			if (!PhoneUtils.isValidPhoneNumber(phone)) {
				ToastUtil2.showToast(activity.getApplicationContext(),
						R.string.input_phone_right_tip);
				return;
			}
			if (TextUtils.isEmpty(password)) {
				ToastUtil2.showToast(activity.getApplicationContext(),
						R.string.input_password_empty_tip);
				return;
			}
			// The length must be 6 to 20 inclusive: 5 or 21 characters are rejected, while 6 and
			// 20 pass.
			if (password.length() < 6 || password.length() > 20) {
				ToastUtil2.showToast(activity.getApplicationContext(),
						R.string.input_password_length_tip);
				return;
			}
			if (TextUtils.isEmpty(smsCode)) {
				ToastUtil2.showToast(activity.getApplicationContext(),
						R.string.input_sms_code_empty_tip);
				return;
			}
			// The arguments are sent in the order phone, SMS code, new password.
			resetPasswordApi.execute(phone, smsCode, password);
		// 获取验证码按钮
		} else if (viewId == R.id.tv_get_sms_code) {
			requestSmsCode();
		}
	}

	@Override
	public void onPreLoad(int taskId) {
		showLoadingDialog(taskId);
	}

	@Override
	public void onSuccessLoad(int taskId, Object result) {
		dismissLoadingDialog();
		// An id that matches neither request only hides the loading dialog.
		if (taskId == smsCodeApi.getTaskId()) {
			ToastUtil2.showToast(activity.getApplicationContext(),
					R.string.register_sended_sms_code);
		} else if (taskId == resetPasswordApi.getTaskId()) {
			ToastUtil2.showToast(activity.getApplicationContext(),
					R.string.reset_password_reset_success);
			// The cast is unchecked, so the reset request must deliver a RegisterResponse.
			RegisterResponse response = (RegisterResponse) result;
			UserInfo user = response.getData();
			AccountManager.getInstance().setUserInfo(user);
			// The new password and phone are read from the fields after the reset succeeds and
			// written onto the user. setUserInfo is then called again with the changed user.
			user.setPassword(newPasswordEdit.getText().toString());
			user.setLastAccountName(phoneEdit.getText().toString());
			AccountManager.getInstance().setUserInfo(user);
			// After the local save, the user's short uid is also written to the sdk_pre
			// preferences under key_user_uid.
			AccountManager.getInstance().saveUserInfoToLocal(user);
			// 设置保存当前登录的用户UID
			SharedPrefsUtil.putValue(activity, "sdk_pre", "key_user_uid",
					user.getShort_uid());
			// 发出登录成功广播通知其他关心用户登录的模块
			BSApplication.mContext.sendBroadcast(new Intent(
					"com.jalvaza.lewan.account.loginsuccess"));
			// The login broadcast goes out through the application's context, not the activity,
			// and the dialog closes last.
			cancel();
		}
	}

	@Override
	public void onFailLoad(int taskId, int errorCode, String msg) {
		// 错误消息提示
		ToastUtil2.showToast(activity.getApplicationContext(), msg);
		dismissLoadingDialog();
	}

	@Override
	public void onExceptionLoad(int taskId, Exception err) {
		// 异常消息提示
		ToastUtil2.showToast(activity.getApplicationContext(),
				err.getMessage() != null ? err.getMessage() : err.toString());
		// Resetting the countdown turns the code button back on so the user can ask for a new
		// code.
		stopCountDown();
		dismissLoadingDialog();
	}

	@Override
	public Handler getHandler() {
		return null;
	}

}
