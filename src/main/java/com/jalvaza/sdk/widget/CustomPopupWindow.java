/*
 * Wraps PopupWindow with fixed settings in its constructor: focusable through the last super
 * argument, a white background, and dismissal on outside touches.
 */
package com.jalvaza.sdk.widget;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.PopupWindow;

/**
 * 下拉弹出框：可获得焦点，点外部关闭
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height, true);
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setOutsideTouchable(true);
    }
}
