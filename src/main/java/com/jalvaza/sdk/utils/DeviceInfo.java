/*
 * collect fills two static fields, which keep their defaults until it runs and are overwritten on
 * each call; the other methods read display metrics or system resources directly and keep no
 * state. readNetworkMode checks the active network in steps: not connected, Wi-Fi, any other
 * non-cellular type, then the cellular subtype.
 */
package com.jalvaza.sdk.utils;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

/**
 * SDK 请求公共参数所需的设备信息（由 SdkInitializer 在初始化时 collect）与屏幕尺寸
 */
public class DeviceInfo {

    /** 下单时上报的客户端地址 */
    public static final String LOCAL_HOST = "127.0.0.1";

    /** 设备标识：ANDROID_ID，取不到时为 "unknown" */
    public static String imei = "unknown";
    /** 网络类型：wifi、2g、3g、4g、5g、mobile、none */
    public static String networkMode = "none";

    public static void collect(Context context) {
        String androidId = null;
        try {
            // Any failure reading the id is logged and falls through to the unknown default.
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            LogUtils.error("获取设备标识失败:" + e.getMessage());
        }
        // collect replaces a null or empty id with unknown, so it never stores an empty value.
        imei = androidId == null || androidId.length() == 0 ? "unknown" : androidId;
        networkMode = readNetworkMode(context);
        LogUtils.debug("imei=" + imei + " network_mode=" + networkMode);
    }

    private static String readNetworkMode(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing connectivity service and a missing active network both report none.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return "wifi";
        }
        if (info.getType() != ConnectivityManager.TYPE_MOBILE) {
            return "mobile";
        }
        // Cellular subtypes are grouped by generation; e.g. HSPA gives 3g and NR gives 5g, while
        // any unlisted subtype falls back to mobile.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "2g";
            case TelephonyManager.NETWORK_TYPE_UMTS:
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "3g";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            default:
                return "mobile";
        }
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels in the current orientation, as the display metrics report them.
        return metrics.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return metrics.heightPixels;
    }

    public static int getStatusBarHeight() {
        Resources resources = Resources.getSystem();
        // Looks up the platform's own dimen by name; returns 0 when the lookup finds nothing.
        int resId = resources.getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? resources.getDimensionPixelSize(resId) : 0;
    }
}
