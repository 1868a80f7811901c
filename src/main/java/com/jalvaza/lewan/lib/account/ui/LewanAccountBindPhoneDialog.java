/*
 * Shows a dialog where the user enters a phone number and an SMS code to bind that phone to the
 * account. A click on the code button checks the number, starts a 60-second countdown that
 * disables the button, and sends a code request. A click on the submit button checks both fields
 * and sends them. Both requests report back through the LoadCallback methods, which tell them
 * apart by task id. When a request fails or throws, those methods reset the countdown; when a
 * submit succeeds, they store the returned user, broadcast login success and close the dialog.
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
import com.jalvaza.lewan.lib.common.component.dialog.LeWanAccountDialog;
import com.jalvaza.lewan.lib.common.http.callback.LoadCallback;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterThreeStringRequest;
import com.jalvaza.lewan.lib.common.http.request.register.RegisterTwoStringRequest;
import com.jalvaza.lewan.lib.common.http.response.RegisterResponse;
import com.jalvaza.lewan.lib.common.util.PhoneUtils;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;

import java.util.Timer;
import java.util.TimerTask;

/**
 * @category 绑定手机号
 */
public class LewanAccountBindPhoneDialog extends LeWanAccountDialog implements
		View.OnClickListener, LoadCallback {

	/** 获取短信验证码按钮 **/
	private TextView smsCodeButton;
	/** 手机号输入框 **/
	private EditText phoneEdit;
	/** 短信验证码输入框 **/
	private EditText smsCodeEdit;
	/** 获取短信验证码http请求 **/
	private RegisterTwoStringRequest smsCodeApi;
	/** 提交手机号和短信验证码的http请求 **/
	private RegisterThreeStringRequest resetPasswordApi;
	/** 短信验证的定时器 **/
	private Timer countDownTimer;
	/** 短信验证倒计时 **/
	private TimerTask countDownTask = null;
	/** 短信验证倒计时剩余秒数 **/
	private int countDown = SMS_WAIT_SECONDS;
	/** 获取短信验证码最小时间间隔 **/
	private static final int SMS_WAIT_SECONDS = 60;
	/** 上下文对象 **/
	private Activity activity;

	/**
	 * 构造方法
	 * 
	 * @param activity
	 */
	public LewanAccountBindPhoneDialog(Activity activity) {
		super(activity);
		// The activity is kept because every toast, string, colour lookup and UI-thread post below
		// goes through it.
		this.activity = activity;
		initViews();
	}

	/**
	 * 初始化控件并绑定数据
	 */
	private void initViews() {
		View contentView = LayoutInflater.from(activity).inflate(
				R.layout.lewan_account_bind_phone_layout, null);
		smsCodeEdit = (EditText) contentView.findViewById(R.id.et_sms_code);
		smsCodeButton = ((TextView) contentView
				.findViewById(R.id.tv_get_sms_code));
		// Both buttons share this dialog as their click listener, and onClick tells them apart by
		// view id.
		smsCodeButton.setOnClickListener(this);
		phoneEdit = (EditText) contentView.findViewById(R.id.et_phone);
		contentView.findViewById(R.id.tv_reset_password).setOnClickListener(
				this);
		setContent(contentView);
		// Both requests report to this same dialog, so onSuccessLoad has to compare task ids to
		// know which one finished.
		smsCodeApi = new RegisterTwoStringRequest();
		// 设置网络请求回调监听
		smsCodeApi.setListener(this);
		resetPasswordApi = new RegisterThreeStringRequest();
		// 设置网络请求回调监听
		resetPasswordApi.setListener(this);
	}

	/**
	 * 请求短信验证码
	 */
	private void requestSmsCode() {
		String phone = phoneEdit.getText().toString();
		// An empty number and a malformed one get separate toasts. Either check returns before the
		// countdown starts, so the button stays clickable.
		if (TextUtils.isEmpty(phone)) {
			// 显示未输入手机号提示
			ToastUtil2.showToast(activity.getApplicationContext(),
					R.string.input_phone_empty_tip);
			return;
		}
		if (!PhoneUtils.isValidPhoneNumber(phone)) {
			// 显示手机号输入有误提示
			ToastUtil2.showToast(activity.getApplicationContext(),
					R.string.input_phone_right_tip);
			return;
		}
		// 开始倒计时
		startCountDown();
		// The countdown starts before the request is sent, so the button is already disabled while
		// the request runs; on failure, onFailLoad or onExceptionLoad turns it back on through
		// stopCountDown.
		smsCodeApi.execute(SmsCodeType.BINDING_MOBILE, phone);
	}

	/**
	 * 验证码定时器开始倒数
	 */
	private void startCountDown() {
		countDownTimer = new Timer();
		// Any earlier task is cancelled so that a repeated request does not leave two tasks
		// decrementing the same counter.
		if (countDownTask != null) {
			countDownTask.cancel();
		}
		countDownTask = new TimerTask() {
			@Override
			public void run() {
				// Views may only be touched on the UI thread, so each tick is posted there, and
				// countDown is also read and changed only there.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						smsCodeButton.setText(activity.getString(
								R.string.wo_pay_get_sms_code_again, countDown));
						smsCodeButton.setTextColor(activity.getResources()
								.getColor(R.color.color_676767));
						// Starting from 60, the label shows 60, 59 … 0 on ticks one second apart.
						// The tick that shows 0 calls stopCountDown, so the button comes back
						// about 60 seconds after the click.
						if (countDown != 0) {
							countDown--;
						} else {
							stopCountDown();
						}
					}
				});
			}
		};
		// A zero delay makes the first tick show the full 60 at once, and each later tick follows
		// 1000 ms after the one before.
		countDownTimer.schedule(countDownTask, 0, 1000);
		// 倒计时期间获取验证码按钮不可点击
		smsCodeButton.setClickable(false);
	}

	@Override
	public void onClick(View view) {
		int viewId = view.getId();
		// 重置密码点击事件
		if (viewId == R.id.tv_reset_password) {
			// Checks run in order: empty phone, malformed phone, empty code. The first check that
			// fails shows its toast and nothing is sent.
			String phone = phoneEdit.getText().toString();
			String code = smsCodeEdit.getText().toString();
			if (TextUtils.isEmpty(phone)) {
				// 显示手机号未填写提示
				ToastUtil2.showToast(activity.getApplicationContext(),
						R.string.input_phone_empty_tip);
				return;
			}
			if (!PhoneUtils.isValidPhoneNumber(phone)) {
				// 显示手机号输入有误提示
				ToastUtil2.showToast(activity.getApplicationContext(),
						R.string.input_phone_right_tip);
				return;
			}
			if (TextUtils.isEmpty(code)) {
				// 显示短信验证码未填写提示
				ToastUtil2.showToast(activity.getApplicationContext(),
						R.string.input_sms_code_empty_tip);
				return;
			}
			resetPasswordApi.execute(phone, code, null);
		// 请求获取短信验证码点击事件
		} else if (viewId == R.id.tv_get_sms_code) {
			requestSmsCode();
		}
	}

	@Override
	public void onPreLoad(int taskId) {
		// The task id of the request about to start is handed to the base dialog's loading
		// indicator.
		showLoadingDialog(taskId);
	}

	@Override
	public void onSuccessLoad(int taskId, Object result) {
		dismissLoadingDialog();
		// An id that matches neither request only hides the loading dialog.
		if (taskId == smsCodeApi.getTaskId()) {
			// 显示短信验证码发送成功提示信息
			ToastUtil2.showToast(activity.getApplicationContext(),
					R.string.register_sended_sms_code);
		} else if (taskId == resetPasswordApi.getTaskId()) {
			// 显示重置密码成功提示信息
			ToastUtil2.showToast(activity.getApplicationContext(),
					R.string.reset_password_reset_success);
			// The result is cast without a check, so the submit request must deliver a
			// RegisterResponse. The phone field is read again here, at success time.
			RegisterResponse response = (RegisterResponse) result;
			// 获取返回的用户信息
			UserInfo user = response.getData();
			// 设置当前用户信息
			AccountManager.getInstance().setUserInfo(user);
			// 记录之前一次登录的用户账号
			user.setLastAccountName(phoneEdit.getText().toString());
			// 将UserInfo对象保存到本地
			AccountManager.getInstance().saveUserInfoToLocal(user);
			// 发出登录成功广播通知其他关心用户登录的模块
			activity.sendBroadcast(new Intent(
					"com.jalvaza.lewan.account.loginsuccess"));
			// The dialog closes only after the user is saved and the broadcast has been sent.
			cancel();
		}
	}

	@Override
	public void onFailLoad(int taskId, int errorCode, String msg) {
		// 显示错误提示信息
		ToastUtil2.showToast(activity.getApplicationContext(), msg);
		// Resetting the countdown turns the code button back on so the user can retry at once.
		stopCountDown();
		dismissLoadingDialog();
	}

	@Override
	public void onExceptionLoad(int taskId, Exception err) {
		err.printStackTrace();
		// 显示异常提示信息
		String msg = err.getMessage();
		// When the exception has no message, toString is used instead, so the toast always gets
		// text.
		ToastUtil2.showToast(activity.getApplicationContext(),
				msg != null ? msg : err.toString());
		stopCountDown();
		dismissLoadingDialog();
	}

	/**
	 * 停止验证倒计时
	 */
	private void stopCountDown() {
		// 未请求过验证码时定时器尚未创建
		if (countDownTimer != null) {
			// The timer stays null until the first code request, hence the check; cancelling it
			// also stops its scheduled task.
			countDownTimer.cancel();
		}
		// Restoring 60 lets the next startCountDown count from the full value.
		countDown = SMS_WAIT_SECONDS;
		smsCodeButton.setClickable(true);
		smsCodeButton.setText(R.string.forget_password_get_sms_code);
		smsCodeButton.setTextColor(activity.getResources().getColor(
				R.color.black));
	}

	@Override
	public Handler getHandler() {
		return null;
	}

}
