/*
 * Dialog fragment whose subclass supplies and wires up the content view, while this class handles
 * style, dim and size. The calls run in order: onCreate sets a frameless transparent style,
 * onCreateView builds the view, reapplies the dim and calls setupView, and onActivityCreated sizes
 * the window and reapplies the gravity. Flags set in setupView are therefore seen when the window
 * is sized.
 */
package com.jalvaza.lewan.lib.common.component.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.jalvaza.lewan.lib.R;

public abstract class CustomViewDialogFragment extends BaseDialogFragment {

	// 设置dialog的宽度方向是否占满屏幕
	private boolean useScreenWidth;

	//设置dialog的高度方向是否占满屏幕
	private boolean useScreenHeight;

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		// 去掉dialog的边框
		setStyle(STYLE_NO_FRAME, R.style.Transparent_Dialog2);
		// The style has to be in place before onCreateDialog builds the dialog, which happens
		// after onCreate.
		super.onCreate(savedInstanceState);
	}

	@Override
	@NonNull
	public final Dialog onCreateDialog(Bundle savedInstanceState) {
		// Declared final so that subclasses cannot replace the dialog built with the style from
		// onCreate.
		return super.onCreateDialog(savedInstanceState);
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		final View contentView = createContentView(inflater, container, savedInstanceState);

		// The dialog already exists here, so the dim reaches the window, and as a side effect
		// outside-touch cancelling is turned on before setupView can turn it off.
		setDimAmount(dimAmount);

		setupView(contentView);
		return contentView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		Dialog dialog = getDialog();
		if(dialog != null && dialog.getWindow() != null) {
			Window window = getDialog().getWindow();
			if(useScreenWidth) {
				// 4.2 / 5 is 84% of the display, so a 1080 px wide screen gives (int) 907.2 = 907;
				// this overrides any value passed to setWidth.
				this.width = (int) (window.getWindowManager().getDefaultDisplay().getWidth() * 4.2 / 5);
			}

			if(useScreenHeight) {
				this.height = (int) (window.getWindowManager().getDefaultDisplay().getHeight() * 4.2 / 5);
			}
			
			window.setLayout(width, height);
		}
		// Reapplies the stored gravity now that the window exists, which is 0 if setGravity was
		// never called.
		setGravity(gravity);
	}

	public void setUseScreenWidth(boolean useScreenWidth) {
		this.useScreenWidth = useScreenWidth;
	}

	public void setUseScreenHeight(boolean useScreenHeight) {
		this.useScreenHeight = useScreenHeight;
	}


	protected abstract View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

	protected abstract void setupView(View contentView);
}
