/*
 * All output goes to android.util.Log under the SdkConfig tag, unless a caller passes its own tag;
 * d and e are short aliases for debug and error.
 */
package com.jalvaza.sdk.utils;

import android.util.Log;

import com.jalvaza.sdk.config.SdkConfig;

/**
 * SDK 日志：log/error/e 总是输出，debug/d 只在 LewanSDK.setDebug(true) 后输出
 */
public class LogUtils {

    private static final String TAG = SdkConfig.TAG_KEY;

    private static boolean isDebug() {
        // LewanSDK.setDebug 写入的就是这个开关
        return SdkConfig.debugEnabled;
    }

    public static void log(String msg) {
        // String.valueOf turns a null message into the text null before it is logged.
        Log.i(TAG, String.valueOf(msg));
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        // The switch is read on every call, so changing debug takes effect at once.
        if (isDebug()) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void d(String msg) {
        debug(TAG, msg);
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        error(TAG, msg);
    }
}
