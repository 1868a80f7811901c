/*
 * Shows short toasts through the application context, so callers may pass an activity or any other
 * context.
 */
package com.pelnefen.game.base.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    private ToastUtil() {
    }

    /**
     * 短时间提示
     */
    public static void showShort(Context context, String msg) {
        Toast.makeText(context.getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
    }
}
