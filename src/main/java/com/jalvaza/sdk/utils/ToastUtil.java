/*
 * Shows toasts through one shared Toast object and drops a repeat of the same text while it is
 * still inside its display window. markToast remembers the last text in oldContentStr and posts a
 * delayed message to ToastHandler, which clears it after 2000 ms for short toasts or 3500 ms for
 * long ones. Different text is set on the shared Toast and shown at once. Every public show method
 * passes its text on to markToast.
 */
package com.jalvaza.sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * 本类是Toast工具类,可以完成消息的提示 同时可以控制重复消息提示的时间
 */
public class ToastUtil {

    /**
     * Created from the first non-null context passed in and reused for every later message.
     */
    private static Toast mToast;

    /**
     * Created on first use with the no-argument Handler constructor, so it binds to the Looper of
     * the thread making that first call.
     */
    private static ToastHandler mHandler;

    /** Toast内容 */
    private static String oldContentStr;
    /** Toast短消息的显示时间 */
    private static final int SHORT_DELAY = 2000;
    /** Toast长消息的显示时间 */
    private static final int LONG_DELAY = 3500;

    /**
     * 显示Toast长消息,在下次消息提示时,如果相同文本的消息,不连续提示,间隔的时间为3500毫秒
     * @param context 上下文
     * @param markMsg 消息文本
     */
    public static void show_long(Context context, String markMsg) {
        markToast(context, markMsg, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast短消息,在下次消息提示时,如果相同文本的消息,不连续提示,间隔的时间则为2000毫秒
     * @param context 上下文
     * @param markMsg 消息文本
     */
    public static void show_short(Context context, String markMsg) {
        if (TextUtils.isEmpty(markMsg)) {
            return;
        }

        markToast(context, markMsg, Toast.LENGTH_SHORT);
    }

    /**
     * 显示Toast短消息,在下次消息提示时,如果相同资源ID的消息,不连续提示,间隔的时间则为2000毫秒
     * @param context 上下文
     * @param resID 资源ID
     */
    public static void show_short(Context context, int resID) {
        String contentStr = context.getString(resID);
        showToast(context, contentStr);
    }

    /**
     * 显示Toast长消息,在下次消息提示时,如果相同ReourceId的消息,不连续提示,间隔的时间为3500毫秒
     * @param context 上下文
     * @param resourceId 消息资源Id
     */
    public static void showLongToast(Context context, int resourceId) {
        String contentStr = context.getString(resourceId);
        markToast(context, contentStr, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast长消息,在下次消息提示时,如果相同文本的消息,不连续提示,间隔的时间为3500毫秒
     * @param context 上下文
     * @param strContent 消息文本
     */
    public static void showLongToast(Context context, String strContent) {
        markToast(context, strContent, Toast.LENGTH_LONG);
    }

    /**
     * 显示Toast短消息,在下次消息提示时,如果相同资源ID的消息,不连续提示,间隔的时间则为2000毫秒
     * @param context 上下文
     * @param strResourceId 消息资源ID
     */
    public static void showToast(Context context, int strResourceId) {
        String contentStr = context.getString(strResourceId);
        showToast(context, contentStr);
    }

    /**
     * 显示Toast短消息,在下次消息提示时,如果相同文本的消息,不连续提示,间隔的时间则为2000毫秒
     * @param context 上下文
     * @param strContent 消息文本
     */
    public static void showToast(Context context, String strContent) {
        if (TextUtils.isEmpty(strContent)) {
            return;
        }

        if (context == null) {
            return;
        }

        markToast(context, strContent, Toast.LENGTH_SHORT);
    }

    /**
     * 使用在重复消息提示的时间间隔,Toast长消息的间隔为3500毫秒,短消息则为2000毫秒
     * @param context 上下文
     * @param strMarkMsg 消息TEXT
     * @param duration 消息提示时间，由系统定义，只能为短消息和长消息
     */
    private static void markToast(Context context, String strMarkMsg, int duration) {
        // An identical message is dropped while oldContentStr still holds it, whatever duration is
        // asked for.
        if (!TextUtils.isEmpty(oldContentStr) && oldContentStr.equals(strMarkMsg)) {
            return;
        }

        // With neither an existing Toast nor a context nothing can be built, so the call returns
        // before oldContentStr changes.
        if (mToast == null && context == null) {
            return;
        }

        oldContentStr = strMarkMsg;

        if (mToast == null && context != null) {
            mToast = Toast.makeText(context, strMarkMsg, duration);
        } else {
            mToast.setText(strMarkMsg);
            mToast.setDuration(duration);
        }

        if (mHandler == null) {
            mHandler = new ToastHandler();
        }

        mToast.show();
        oldContentStr = strMarkMsg;
        // Removing the pending clear restarts the window from this show, so the newest message is
        // remembered for its full delay.
        mHandler.removeMessages(0);

        if (duration == Toast.LENGTH_SHORT) {
            mHandler.sendEmptyMessageDelayed(0, SHORT_DELAY);
        } else {
            mHandler.sendEmptyMessageDelayed(0, LONG_DELAY);
        }

    }

    /**
     * 该类用于重复显示间隔的Handler
     */
    private static class ToastHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Clearing the remembered text lets the same message be shown again.
            oldContentStr = null;
        }
    }
}
