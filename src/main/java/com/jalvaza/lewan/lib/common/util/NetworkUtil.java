/*
 * Reads the type of the active network from ConnectivityManager and keeps two process-wide flags:
 * connected and allowMobileDownload. getNetworkType returns null when there is no connectivity
 * service or no active network, and both isMobileNetwork and checkNetwork build on that null.
 * connected holds only the last value stored by checkNetwork or setConnected, so it can be stale
 * until checkNetwork is called again.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtil {

    private static final String TAG = "v";

    public static boolean connected = false;// 不能保证手机的网络状况 是否有网络连接

    public static boolean isMobileNetwork(Context context) {
        Integer networkType = getNetworkType(context);

        // The null check must come first, because comparing the Integer with an int below unboxes
        // it and would throw NullPointerException.
        if (networkType == null) {
            return false;
        }

        return networkType == ConnectivityManager.TYPE_MOBILE;
    }

    /**
     * Boxed so that null can mean no network; otherwise the value is a ConnectivityManager TYPE_
     * constant.
     */
    public static Integer getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(
                Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            LogUtil.info(TAG, "couldn't get connectivity manager");
            return null;
        }

        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null) {
            LogUtil.info(TAG, "network is not available");
            return null;
        }

        return info.getType();
    }

    public static void setConnected(boolean isConnected) {
        connected = isConnected;
    }

    public static boolean isConnected() {
        return connected;
    }

    /**
     * 用户是否同意用移动数据下载（NetworkMobileActivity 中选择）。
     */
    public static boolean allowMobileDownload = false;

    public static void setAllowMobileDownload(boolean allow) {
        allowMobileDownload = allow;
    }

    /**
     * 按系统当前的网络状态刷新 connected，并返回它。
     */
    public static boolean checkNetwork(Context context) {
        // Any non-null active NetworkInfo counts as connected; its own connected state is not
        // consulted.
        setConnected(getNetworkType(context) != null);
        return connected;
    }
}
