/*
 * Refresh header that shows a 40 dp circular progress drawable, centered with 10 dp margins above
 * and below. onStateChanged resets the drawable to a still arrow while pulling and starts it
 * spinning once refreshing begins. onFinish stops it and returns 300 to the layout as the finish
 * animation time in milliseconds.
 */
package com.lib.base.smartrefreshhead;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.widget.CircularProgressDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.scwang.smartrefresh.layout.api.RefreshHeader;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.constant.RefreshState;
import com.scwang.smartrefresh.layout.internal.InternalAbstract;

/**
 * Material 风格的下拉刷新头：居中一个圆形进度圈，下拉时显示，刷新中转动，刷新结束时停止。
 */
public class CustomMaterialHeader extends InternalAbstract implements RefreshHeader {

    private final CircularProgressDrawable progressDrawable;

    public CustomMaterialHeader(Context context) {
        this(context, null);
    }

    public CustomMaterialHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomMaterialHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40, getResources().getDisplayMetrics());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getResources().getDisplayMetrics());

        progressDrawable = new CircularProgressDrawable(context);
        progressDrawable.setStyle(CircularProgressDrawable.DEFAULT);
        // CircularProgressDrawable cycles through its color scheme, so a single entry keeps the
        // arc one color.
        progressDrawable.setColorSchemeColors(Color.parseColor("#249DEC"));
        progressDrawable.setArrowEnabled(true);

        ImageView progressView = new ImageView(context);
        progressView.setImageDrawable(progressDrawable);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        lp.topMargin = padding;
        lp.bottomMargin = padding;
        addView(progressView, lp);
    }

    @Override
    public void onStateChanged(RefreshLayout refreshLayout, RefreshState oldState, RefreshState newState) {
        switch (newState) {
            case PullDownToRefresh:
                progressDrawable.stop();
                progressDrawable.setArrowEnabled(true);
                // Draws three quarters of the circle, replacing whatever arc length the spinning
                // animation left behind.
                progressDrawable.setStartEndTrim(0f, 0.75f);
                break;
            case Refreshing:
                progressDrawable.setArrowEnabled(false);
                progressDrawable.start();
                break;
            // Other states keep the current drawing unchanged.
            default:
                break;
        }
    }

    @Override
    public int onFinish(RefreshLayout refreshLayout, boolean success) {
        progressDrawable.stop();
        return 300;
    }
}
