/*
 * Keeps at most one progress dialog for the whole process in a static field. Each show first
 * dismisses the previous dialog, and isShowing and both dismiss methods act on that single
 * instance.
 */
package com.pelnefen.game.base.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;

/**
 * 全局唯一的加载框
 */
public class DialogUtil {

    private static ProgressDialog dialog;

    private DialogUtil() {
    }

    public static boolean isShowing() {
        return dialog != null && dialog.isShowing();
    }

    public static void showDialog(Context context, String msg) {
        showDialog(context, msg, true);
    }

    public static void showDialog(Context context, String msg, boolean cancelable) {
        // No dialog is built for a finishing activity, and the previous dialog, if any, is left as
        // it is.
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        // Replaces rather than stacks: the old dialog is closed before the new one takes the
        // field.
        dismissDialog();
        dialog = new ProgressDialog(context);
        dialog.setMessage(msg);
        dialog.setCancelable(cancelable);
        // Touching outside never cancels it; only back can, and only when it is cancelable.
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * 关闭加载框（context 所在的 Activity 已结束时只丢掉引用）
     */
    public static void dismissDialog(Context context) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            dialog = null;
            return;
        }
        dismissDialog();
    }

    public static void dismissDialog() {
        if (dialog != null) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            // The reference is cleared even when the dialog wasn't showing, so the next isShowing
            // reports false.
            dialog = null;
        }
    }
}
