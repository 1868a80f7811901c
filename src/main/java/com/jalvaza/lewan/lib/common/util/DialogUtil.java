/*
 * Names the dialog click callback as a subtype of DialogHelper.ClickListener and adds no methods.
 */
package com.jalvaza.lewan.lib.common.util;

/**
 * 对话框按钮的点击回调。与 DialogHelper.ClickListener 是同一回调，因此可直接交给 LeWanDialog 的按钮设置方法。
 */
public final class DialogUtil {

    private DialogUtil() {
    }

    public interface OnDialogClickListener extends DialogHelper.ClickListener {
    }
}
