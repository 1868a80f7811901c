/*
 * A horizontal, determinate ProgressBar fixed to a 0–100 range. reset zeroes both the primary and
 * the secondary progress.
 */
package com.jalvaza.lewan.lib.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条（礼包领取进度，0 到 100）。列表行复用时先 reset 清零。
 */
public class CustomProgressBar extends ProgressBar {

    public CustomProgressBar(Context context) {
        this(context, null);
    }

    public CustomProgressBar(Context context, AttributeSet attrs) {
        // The horizontal style is passed as the default style attribute, and attributes from XML
        // are still applied over it.
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setMax(100);
        setIndeterminate(false);
    }

    /**
     * 进度清零。
     */
    public void reset() {
        // Secondary progress is cleared too, so nothing from a reused row remains.
        setProgress(0);
        setSecondaryProgress(0);
    }
}
