/*
 * General confirm dialog built on dialog_common_confirm, with a title row, an optional second
 * title, text content or a custom view, and a set of buttons. Both constructors set the dialog up
 * the same way: 0.5 dim, four-fifths screen width, and closing on back or outside touch. Setting
 * text hides the custom-view layout, and setting a custom view hides the text. The button setters
 * choose between two dual-button rows by SDK level or a single button, hiding the other layouts,
 * and the background setters use the same SDK test to find the matching buttons.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.DialogHelper;

public class LeWanDialog extends Dialog {
	private TextView titleView;
	private TextView contentView;
	private TextView secondTitleView ;
	private LinearLayout contentLayout;
	private int dialogWidth = 0 ;
	public LeWanDialog(Activity activity) {
		super(activity, R.style.Transparent_Dialog);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
		// The 0.5 dim amount set above only takes effect with FLAG_DIM_BEHIND.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Integer arithmetic gives 720 * 4 / 5 = 576 on a 720 px display, and getDialogWidth
		// returns this value.
		dialogWidth = activity.getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(activity).inflate(R.layout.dialog_common_confirm, null);
		setContentView(view, params);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentView = (TextView) findViewById(R.id.dialog_content);
		secondTitleView = (TextView) findViewById(R.id.dialog_second_title);
		contentLayout = (LinearLayout) findViewById(R.id.dialog_content_lay);
	}
	
	
	/**
	 * context must be activity context
	 * @param context
	 */
	public LeWanDialog(Context context) {
		super(context, R.style.Transparent_Dialog);
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// The cast throws ClassCastException for a context that is not an Activity, which is why
		// the javadoc requires an activity context.
		dialogWidth = ((Activity)context).getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(context).inflate(R.layout.dialog_common_confirm, null);
		setContentView(view, params);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentView = (TextView) findViewById(R.id.dialog_content);
		secondTitleView = (TextView) findViewById(R.id.dialog_second_title);
		contentLayout = (LinearLayout) findViewById(R.id.dialog_content_lay);
	}

	@Override
	public void setTitle(int resid) {
		// An id of 0 or below hides the whole title row instead of setting text.
		if (resid <= 0) {
			setTitleVisible(false);
		} else {
			setTitleVisible(true);
			titleView.setText(resid);
		}
	}
	public void setSecondTitle(String secondTitleText){
		// Hidden until one of these setters runs; no method here hides it again.
		secondTitleView.setVisibility(View.VISIBLE);
		secondTitleView.setText(secondTitleText);
	}
	public void setSecondTitle(int resId){
		secondTitleView.setVisibility(View.VISIBLE);
		secondTitleView.setText(resId);
	}
	public void setTitleText(String titleText) {
		if (TextUtils.isEmpty(titleText)) {
			setTitleVisible(false);
		} else {
			setTitleVisible(true);
			titleView.setText(titleText);
		}
	}
	public void setTitleVisible(boolean isVisable){
		findViewById(R.id.dialog_title_lay).setVisibility(isVisable ? View.VISIBLE : View.GONE);
	}
	/**
	 * 设置文字
	 * @param resId
	 */
	public void setContentText(int resId){
		contentView.setText(resId);
		// This hides only the custom-view layout; the text view's own visibility is not touched,
		// so after setCustomView or addCustomView the text stays hidden.
		contentLayout.setVisibility(View.GONE);
	}
	public TextView getContentView() {
		return contentView ;
	}
	public void setContentText(String content){
		contentView.setText(content);
		contentLayout.setVisibility(View.GONE);
	}
	/**
	 * 同 setContentText(int)
	 */
	public void setContent(int resId){
		setContentText(resId);
	}
	/**
	 * 同 setContentText(int)
	 */
	public void setMessage(int resId){
		setContentText(resId);
	}
	/**
	 * 同四个参数的 setDualButtons：确定、取消两个按钮，点击后关闭
	 */
	public void setButtons(int okTextResid, DialogHelper.ClickListener okListener, int cancelTextResid, DialogHelper.ClickCallback cancelListener) {
		setDualButtons(okTextResid, okListener, cancelTextResid, cancelListener);
	}
	/**
	 * 自定义内容view
	 * @param customView
	 */
	public void setCustomView(View customView){
		// A null view is ignored; otherwise the layout's old children are replaced and the text
		// view is hidden.
		if (customView !=null) {
			contentLayout.removeAllViews();
			contentLayout.addView(customView);
			contentLayout.setVisibility(View.VISIBLE);
			contentView.setVisibility(View.GONE);
		}
	}
	
	public void hideButtons() {
		// With the constructor's settings, back or an outside touch is then the only way to close
		// the dialog.
		findViewById(R.id.common_btn_lay).setVisibility(View.GONE);
		findViewById(R.id.deal_btn_lay).setVisibility(View.GONE);
		findViewById(R.id.one_btn).setVisibility(View.GONE);
	}
	
	public void setDualButtons(int okTextResid, final DialogHelper.ClickListener ok, int cancelTextResid, final DialogHelper.ClickCallback cancel, final boolean dismissOnClick) {
		// Any id of 0 or below falls back to the default string, so 0 gives
		// R.string.dialog_btn_text_confirm.
		if (okTextResid <= 0) {
			okTextResid = R.string.dialog_btn_text_confirm;
		}
		if (cancelTextResid <= 0) {
			cancelTextResid = R.string.dialog_btn_text_cancel;
		}
		
		View.OnClickListener okListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The caller's callback runs before dismiss(), so it can still read the dialog's
				// views; a null callback just dismisses when dismissOnClick is true.
				if (ok != null) {
					ok.onClick(v);
				}
				if (dismissOnClick) {
					dismiss();
				}
			}
		};
		View.OnClickListener cancelListener = new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (cancel != null) {
					cancel.onClick(v);
				}
				if (dismissOnClick) {
					dismiss();
				}
			}
		};
		
		Button okBt;
		Button cancelBt;
		// API 14 and later use the deal_btn_lay row and older versions use common_btn_lay, and the
		// other row is hidden; the two background setters below use the same test, so they style
		// the buttons wired here.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			findViewById(R.id.common_btn_lay).setVisibility(View.GONE);
			findViewById(R.id.deal_btn_lay).setVisibility(View.VISIBLE);
			okBt = (Button) findViewById(R.id.dialog_deal_ok);
			cancelBt = (Button) findViewById(R.id.dialog_deal_cancel);
		}else{
			findViewById(R.id.deal_btn_lay).setVisibility(View.GONE);
			findViewById(R.id.common_btn_lay).setVisibility(View.VISIBLE);
			okBt = (Button) findViewById(R.id.dialog_ok);
			cancelBt = (Button) findViewById(R.id.dialog_cancel);
		}
		
		okBt.setText(okTextResid);
		okBt.setOnClickListener(okListener);
		
		cancelBt.setOnClickListener(cancelListener);
		cancelBt.setText(cancelTextResid);
	}
	/**
	 * 设置 取消 按钮的背景
	 * @param resId 背景资源id
	 */
	public void setCancelButtonBackground(int resId) {
		Button cancelBt = null;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			cancelBt = (Button) findViewById(R.id.dialog_deal_cancel);
		}else{
			cancelBt = (Button) findViewById(R.id.dialog_cancel);
		}
		cancelBt.setBackgroundResource(resId);
	}
	/**
	 * 设置 确认 按钮的背景
	 * @param resId 背景资源id
	 */
	public void setOkButtonBackground(int resId) {
		Button okBt = null;
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.ICE_CREAM_SANDWICH){
			okBt = (Button) findViewById(R.id.dialog_deal_ok);
		}else{
			okBt = (Button) findViewById(R.id.dialog_ok);
		}
		okBt.setBackgroundResource(resId);
	}
	
	/**
	 * 设置 确定 和 取消 两个按钮,点击后关闭对话框
	 * @param okTextResid 确定按钮的文字资源id
	 * @param okListener 确定按钮的监听器
	 * @param cancelTextResid 取消按钮的文字资源id
	 * @param cancelListener 取消按钮的监听器
	 */
	public void setDualButtons(int okTextResid,
			DialogHelper.ClickListener okListener, int cancelTextResid, DialogHelper.ClickCallback cancelListener) {
		// Unlike the five-argument form, this also hides the single button and always dismisses
		// after a click.
		findViewById(R.id.one_btn).setVisibility(View.GONE);
		setDualButtons(okTextResid, okListener, cancelTextResid, cancelListener, true);
	}
	
	/**
	 * 设置 单个按钮
	 * @param textResid 按钮文字资源id
	 * @param listener 点击监听器
	 */
	public void setSingleButton(int textResid, final DialogHelper.ClickListener listener) {
		// Hides both dual rows, so calling this after setDualButtons leaves only the single
		// button.
		findViewById(R.id.common_btn_lay).setVisibility(View.GONE);
		findViewById(R.id.deal_btn_lay).setVisibility(View.GONE);
		
		Button button = (Button) findViewById(R.id.one_btn);
		button.setVisibility(View.VISIBLE);
		button.setText(textResid > 0 ? textResid : R.string.dialog_btn_text_confirm);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				// Always dismisses after the listener runs, even when the listener is null.
				dismiss();
			}
		});
	}
	/**
	 * 设置 单个按钮
	 * @param textResid 按钮文字资源id
	 * @param listener 点击监听器
	 */
	public void setSingleCancelButton(int textResid, final DialogHelper.ClickCallback listener) {
		findViewById(R.id.common_btn_lay).setVisibility(View.GONE);
		findViewById(R.id.deal_btn_lay).setVisibility(View.GONE);
		
		Button button = (Button) findViewById(R.id.one_btn);
		button.setVisibility(View.VISIBLE);
		button.setText(textResid > 0 ? textResid : R.string.dialog_btn_text_cancel);
		button.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onClick(v);
				}
				dismiss();
			}
		});
		final int padLeft = button.getPaddingLeft();
		final int padRight = button.getPaddingRight();
		final int padTop = button.getPaddingTop();
		final int padBottom = button.getPaddingBottom();
		// Only the single cancel variant forces white text.
		button.setTextColor(Color.WHITE);
		button.setPadding(padLeft, padTop, padRight, padBottom);
	}
	public int getDialogWidth(){
		return dialogWidth;
	}
	
	public void addCustomView(View contentView ,RelativeLayout.LayoutParams lay){
		// A null params argument falls back to addView without params; earlier views in rl_content
		// are not removed, so repeated calls stack views.
		if (lay != null) {
			((RelativeLayout)findViewById(R.id.rl_content)).addView(contentView, lay) ;
		}else {
			((RelativeLayout)findViewById(R.id.rl_content)).addView(contentView) ;
		}
		this.contentView.setVisibility(View.GONE);
	}
}
