/*
 * Dialog with a dimmed background and four-fifths screen width, holding a title row and a content
 * slot that callers fill with their own view. A close icon cancels the dialog. A separate loading
 * dialog, built once in the constructor, can be shown and hidden, and cancelling it cancels the
 * network requests tagged with the id given to showLoadingDialog.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.util.DialogHelper;
import com.jalvaza.lewan.lib.common.http.api2.RequestManager;

public class LeWanAccountDialog extends Dialog {
	private TextView titleView;
	private LinearLayout contentLayout;
	private ImageView closeButton ;
	private int dialogWidth = 0 ;
	private Context context ;
	private Dialog loadingDialog;
	private AnimationDrawable loadingAnimation ;

	public LeWanAccountDialog(Activity activity) {
		super(activity, R.style.Transparent_Dialog);
		context = activity; 
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		getWindow().setAttributes(lp);
		// FLAG_DIM_BEHIND is what makes the 0.5 dim amount take effect.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		// Multiplied before dividing, so a 1080 px display gives 1080 * 4 / 5 = 864.
		dialogWidth = activity.getWindowManager().getDefaultDisplay().getWidth() * 4 / 5;
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(dialogWidth,LinearLayout.LayoutParams.WRAP_CONTENT);
		View view = LayoutInflater.from(activity).inflate(R.layout.lewan_account_dialog_layout, null);
		setContentView(view,params);
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		
		titleView = (TextView) findViewById(R.id.dialog_title);
		contentLayout = (LinearLayout) findViewById(R.id.dialog_content_lay);
		closeButton = (ImageView) findViewById(R.id.iv_dialog_close) ;
		closeButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				// cancel() rather than dismiss(), so any cancel listener set on this dialog runs.
				cancel() ;
			}
		});
		loadingDialog = DialogHelper.createLoadingDialog(context);
		
	}

	@Override
	public void setTitle(int resid) {
		// Any id of 0 or below counts as no title, and the whole title row is hidden.
		if (resid <= 0) {
			setTitleVisible(false);
		} else {
			setTitleVisible(true);
			titleView.setText(resid);
		}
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
		// Toggles the whole title container, not only the text view.
		findViewById(R.id.dialog_title_lay).setVisibility(isVisable ? View.VISIBLE : View.GONE);
	}
	public void setContent(View contentView){
		// A null view is ignored and the current content stays; otherwise the old children are
		// removed first, so only one custom view is shown at a time.
		if (contentView !=null) {
			contentLayout.removeAllViews();
			contentLayout.addView(contentView);
			contentLayout.setVisibility(View.VISIBLE);
		}
		
	}
	public int getDialogWidth() {
		return dialogWidth ;
	}
	public void showLoadingDialog(final int requestId) {
        // Only a hidden loading dialog is shown and given a new cancel listener, so if
        // showLoadingDialog(5) and then showLoadingDialog(7) are called while it is open,
        // cancelling still cancels request 5.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
            loadingDialog.setCancelable(true);
            loadingDialog.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    RequestManager.getInstance().cancelRequests(requestId);
                }
            });
        }
    }

    public void dismissLoadingDialog() {
        // Safe to call when nothing is showing, because it only dismisses a visible dialog.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }
	
}
