/*
 * Shows toasts from text or a string resource id. Every public entry forwards to one of two
 * private toast methods with a fixed duration. The resource-id form resolves the string and then
 * goes through the text form, which drops null contexts and empty text and moves the toast onto
 * the main thread when needed.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 全局 Toast。各个入口只是名称不同：文字或字符串资源 id，短时或长时显示。
 * 从后台线程调用时转到主线程显示；空文字不显示。
 */
public final class ToastUtil2 {

    /**
     * Bound to the main looper when the class loads, so posts from any thread run on the UI
     * thread.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private ToastUtil2() {
    }

    private static void toast(final Context context, final CharSequence text, final int duration) {
        // Null or empty text, and a null context, are dropped silently, so callers need no checks
        // of their own.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        // The application context is used when available, so a toast posted for later does not
        // hold on to the passed context (for example an activity).
        final Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // On the main thread the toast is shown at once. Any other thread posts it to MAIN,
        // because Toast must be created on a looper thread.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(app, text, duration).show();
        } else {
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(app, text, duration).show();
                }
            });
        }
    }

    private static void toast(Context context, int resId, int duration) {
        // Resource id 0 is treated as "no message". The string is read on the calling thread, and
        // an empty string is then dropped by the text form.
        if (context == null || resId == 0) {
            return;
        }
        toast(context, context.getString(resId), duration);
    }

    /**
     * Each public entry below only picks text or a resource id and a duration. Of them, only the
     * two showLong overloads and showUnzipResult use LENGTH_LONG.
     */
    public static void show(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void show(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showToast(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showToastRes(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShort(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showShortToast(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showLong(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_LONG);
    }

    public static void showLong(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_LONG);
    }

    public static void showMessage(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessage(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showMessageText(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showMessageToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showTextToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showTip(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showWarning(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(Context context, String msg) {
        toast(context, msg, Toast.LENGTH_SHORT);
    }

    public static void showErrorToast(Context context, int resId) {
        toast(context, resId, Toast.LENGTH_SHORT);
    }

    /**
     * 解压结果：广播里带的是提示文字的字符串资源 id。
     */
    public static void showUnzipResult(Context context, int resId) {
        // Long duration, unlike most of the other entries.
        toast(context, resId, Toast.LENGTH_LONG);
    }
}
