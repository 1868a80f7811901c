/*
 * Declares a View subclass with the two standard constructors and no drawing, measuring or touch
 * handling of its own.
 */
package com.jalvaza.lewan.lib.common.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 滚轮选择器视图，OnWheelChangedListener / OnWheelScrollListener 回调时传入的就是它。
 */
public class WheelView extends View {

    public WheelView(Context context) {
        super(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
