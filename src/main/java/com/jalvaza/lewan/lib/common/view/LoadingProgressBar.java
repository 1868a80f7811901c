/*
 * Wraps an indeterminate ProgressBar that fills the whole frame and spins a custom animation
 * drawable instead of the platform default.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.jalvaza.lewan.lib.R;

public class LoadingProgressBar extends FrameLayout {
	private ProgressBar mBar;

	public LoadingProgressBar(Context context) {
		super(context);
		init(context);
	}

	public LoadingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * Both constructors come here, so the bar exists whether the view is built in code or
	 * inflated.
	 */
	private void init(Context context) {
		mBar = new ProgressBar(context);
		mBar.setIndeterminateDrawable(context.getResources().getDrawable(
				R.drawable.sina_progress_animation));
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		mBar.setLayoutParams(params);
		addView(mBar);
	}
}
