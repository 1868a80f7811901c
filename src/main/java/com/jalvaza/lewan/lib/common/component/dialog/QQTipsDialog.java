/*
 * A dimmed, cancelable tip dialog whose content is four fifths of the screen width; its OK button
 * only dismisses it.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.jalvaza.lewan.lib.R;

public class QQTipsDialog extends Dialog {
	private int dialogWidth = 0;

	public QQTipsDialog(Context context) {
		super(context, R.style.Transparent_Dialog);

		// 手动实现模态
		WindowManager.LayoutParams p = getWindow().getAttributes();
		// The dim amount of 0.5 takes effect only together with FLAG_DIM_BEHIND, added below;
		// together they half-darken the screen behind the dialog.
		p.dimAmount = 0.5f;
		getWindow().setAttributes(p);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// The context must be an Activity, or this cast throws. On a display 1080 pixels wide the
		// width is 1080 * 4 / 5 = 864, and integer division drops any fraction.
		dialogWidth = ((Activity) context).getWindowManager()
				.getDefaultDisplay().getWidth() * 4 / 5;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(dialogWidth,
				LinearLayout.LayoutParams.WRAP_CONTENT);

		View v = LayoutInflater.from(context).inflate(
				R.layout.dialog_qq_confirm, null);
		setContentView(v, layoutParams);
		setCancelable(true);
		setCanceledOnTouchOutside(true);

		findViewById(R.id.dialog_qq_ok).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						dismiss();
					}
				});
	}
}
