/*
 * A focusable popup that dismisses on outside touches and, when shown, drops down under an anchor
 * view with the anchor's width.
 */
package com.jalvaza.lewan.lib.common.view;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 贴在某个控件下方的下拉弹窗，点外面关闭。
 */
public class CustomPopupWindow extends PopupWindow {

    public CustomPopupWindow(View contentView, int width) {
        // Passing true makes the popup focusable. A width of zero or less falls back to
        // WRAP_CONTENT.
        super(contentView, width > 0 ? width : ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        setOutsideTouchable(true);
        // Outside-touch dismissal needs a background on older platform versions, and a transparent
        // one adds it without changing how the popup looks.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    /**
     * 显示在 anchor 正下方；已显示时不重复显示。
     */
    public void showView(View anchor) {
        // Repeated calls while the popup is open are ignored.
        if (isShowing()) {
            return;
        }
        // The anchor must not be null. An anchor that has not been laid out yet (width 0) keeps
        // the width from the constructor.
        if (anchor.getWidth() > 0) {
            setWidth(anchor.getWidth());
        }
        showAsDropDown(anchor);
    }
}
