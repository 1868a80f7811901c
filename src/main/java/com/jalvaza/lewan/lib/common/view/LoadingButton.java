/*
 * Combines a progress bar and a button into one download-control widget whose look is driven by a
 * LoadingState. setCurrState maps each state to button text, background and enabled flag, runs a
 * frame animation for the linking and file-check states and stops it when moving to other states;
 * an unchanged state does nothing. setCurrProgress moves the bar and, only while loading, rewrites
 * the button text with the percentage. Click listeners set on the widget go to the inner button.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.SpeedFormatter;

public class LoadingButton extends LinearLayout {
	private static final String TAG = LoadingButton.class.getName();
	private ProgressBar mPbLoading;
	private Button mBtnControl;
	/**
	 * Starts as null so the first setCurrState call, the IDLE one from initLayout, differs and
	 * applies its look.
	 */
	private LoadingState mCurrState = null;
	private AnimationDrawable mLinkingAnimationDrawable;
	/**
	 * Kept so that entering the loading state can show the last known percentage.
	 */
	private float mCurrProgress = 0.0f;

	public enum LoadingState {
		STATUS_INVALID, // 无效状态
		STATUS_IDLE, // 初始状态, 未下载
		STATUS_LINKING, // 链接中
		STATUS_LOADING, // 下载中
		STATUS_LOAD_PAUSE, // 暂停中
		STATUS_LOAD_COMPLETE, // 下载完毕未安装
		STATUS_INSTALLED, // 已安装
		STATUS_INSTALLING, // 安装中
		STATUS_WAIT, // 等待
		STATUS_FILE_CHECK, // 文件校验
		STATUS_UPDATE // 更新
	}

	public void setCurrState(LoadingState newState) {
		// newState must not be null, since name() is called on it before any check.
		LogUtil.e(TAG, newState.name());
		// Any new state other than LINKING stops and drops the frame animation; repeating the
		// current state keeps it running.
		if (mLinkingAnimationDrawable != null
				&& newState != LoadingState.STATUS_LINKING
				&& newState != this.mCurrState) {
			mLinkingAnimationDrawable.stop();
			mLinkingAnimationDrawable = null;
		}
		// A repeated state leaves the text untouched; percentage updates during loading come from
		// setCurrProgress instead.
		if (this.mCurrState != newState) {
			if (newState == LoadingState.STATUS_UPDATE) {
				// Update and idle both clear the progress so a later download starts its bar from
				// zero.
				mCurrProgress = 0.0f;
				mPbLoading.setProgress(0);
				hideLoadingProgress();
				mBtnControl.setText(R.string.str_game_update);
				mBtnControl.setEnabled(true);
				mBtnControl
						.setBackgroundResource(R.drawable.blue_bg_selector);
			} else if (newState == LoadingState.STATUS_IDLE) { // 初始状态
				mCurrProgress = 0.0f;
				mPbLoading.setProgress(0);
				hideLoadingProgress();
				mBtnControl.setText(R.string.str_game_download);
				mBtnControl.setEnabled(true);
				mBtnControl
						.setBackgroundResource(R.drawable.blue_bg_selector);
			} else if (newState == LoadingState.STATUS_LINKING) {// 链接中
				// Text is cleared so only the animated background shows while the link is made.
				mBtnControl.setText("");
				mBtnControl
						.setBackgroundResource(R.drawable.lewan_download_pre_loading_progress);
				// The cast relies on that background resource being a frame animation; the
				// reference is kept so a later state change can stop it.
				mLinkingAnimationDrawable = (AnimationDrawable) mBtnControl.getBackground();
				mLinkingAnimationDrawable.start();
				mBtnControl.setEnabled(false);
			} else if (newState == LoadingState.STATUS_LOADING) {// 下载中
				showLoadingProgress();
				// The percentage is truncated here, so 42.7 shows as "42%", while setCurrProgress
				// shows one decimal.
				String str = getContext().getString(
						R.string.down_downloading)
						+ " "
						+ (int) mCurrProgress + "%";
				mBtnControl.setText(str);
				mBtnControl.setBackgroundResource(R.drawable.down_btn_selector_2);
				mBtnControl.setEnabled(true);
			} else if (newState == LoadingState.STATUS_LOAD_PAUSE) { // 下载暂停
				// Pause, wait, installing, linking and file-check leave the progress bar's
				// visibility as it was.
				mBtnControl.setEnabled(true);
				mBtnControl.setText(R.string.down_continue);
				mBtnControl
						.setBackgroundResource(R.drawable.down_btn_selector_2);

			} else if (newState == LoadingState.STATUS_LOAD_COMPLETE) { // 下载完成
				mBtnControl.setEnabled(true);
				hideLoadingProgress();
				mBtnControl.setText(R.string.str_game_install);
				mBtnControl
						.setBackgroundResource(R.drawable.orange_bg_selector);
			} else if (newState == LoadingState.STATUS_INSTALLED) {
				mBtnControl.setEnabled(true);
				hideLoadingProgress();
				mBtnControl.setText(R.string.down_dakai);
				mBtnControl
						.setBackgroundResource(R.drawable.blue_bg_selector);
			} else if (newState == LoadingState.STATUS_INVALID) { // 暂无可下载
				mBtnControl.setEnabled(false);
				hideLoadingProgress();
				mBtnControl.setText(R.string.app_status_undownload);
				mBtnControl.setBackgroundResource(R.drawable.down_btn_pressed);
			} else if (newState == LoadingState.STATUS_WAIT) {
				mBtnControl.setText(R.string.down_ready);
				mBtnControl.setBackgroundResource(R.drawable.down_btn_selector_2);
				mBtnControl.setEnabled(false);
			} else if (newState == LoadingState.STATUS_INSTALLING) {
				mBtnControl.setText(R.string.str_game_detail_installing);
				mBtnControl.setBackgroundResource(R.drawable.down_btn_selector_2);
				mBtnControl.setEnabled(false);
			} else if (newState == LoadingState.STATUS_FILE_CHECK) {
				mBtnControl.setText(R.string.down_copy_long);
				mBtnControl
						.setBackgroundResource(R.drawable.lewan_download_pre_loading_progress);
				mLinkingAnimationDrawable = (AnimationDrawable) mBtnControl.getBackground();
				mLinkingAnimationDrawable.start();
				mBtnControl.setEnabled(false);
			}
			// Stored last, so the branches above compare against the previous state.
			this.mCurrState = newState;
		}
	}

	public LoadingState getCurrState() {
		return mCurrState;
	}

	public LoadingButton(Context context) {
		super(context);
		initLayout(context);
	}

	public LoadingButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		initLayout(context);
	}

	private void initLayout(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		View rlRoot = inflater.inflate(
				R.layout.loading_button, this, true);
		mPbLoading = (ProgressBar) rlRoot.findViewById(R.id.pb_loading);
		mBtnControl = (Button) rlRoot.findViewById(R.id.btn_control);
		// The inner views must exist before this call, since every state branch touches
		// mBtnControl.
		setCurrState(LoadingState.STATUS_IDLE);
	}

	private void hideLoadingProgress() {
		// INVISIBLE rather than GONE keeps the bar's layout space, so the button does not shift.
		if (mPbLoading.getVisibility() == View.VISIBLE) {
			mPbLoading.setVisibility(View.INVISIBLE);
		}
	}

	private void showLoadingProgress() {
		if (mPbLoading.getVisibility() != View.VISIBLE) {
			mPbLoading.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void setOnClickListener(OnClickListener l) {
		mBtnControl.setOnClickListener(l);
	}

	public void setCurrProgress(float progress) {
		this.mCurrProgress = progress;
		// The bar takes the truncated integer, while the text keeps one decimal.
		mPbLoading.setProgress((int) mCurrProgress);
		// Outside the loading state only the bar moves, so a paused button keeps its continue
		// text.
		if (mCurrState == LoadingState.STATUS_LOADING) {
			showLoadingProgress();
			String str = getContext().getString(
					R.string.down_downloading)
					+ " "
					+ SpeedFormatter.formatWith(
							SpeedFormatter.oneDecimalFormat, progress) + "%";
			mBtnControl.setText(str);
			mBtnControl.setBackgroundResource(R.drawable.down_btn_selector_2);
		}
	}

	public Button getBtnControl() {
		return mBtnControl;
	}

}
