/*
 * Keeps device and app facts in static fields that request code reads directly. init runs once at
 * startup and reads the manifest's channel and app type and the package version. refresh re-reads
 * screen size, network type, device ids and MAC, and can be called again whenever these may have
 * changed. Both only overwrite fields, so readers see the starting defaults until each has run.
 */
package com.jalvaza.lewan.lib.common.util;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;

/**
 * 设备与安装包的信息，随每个请求上报（channelId、imei、version、屏幕尺寸等）。
 * init 在应用启动时读一次（渠道、版本、应用类型），refresh 读可能变化的部分（屏幕、网络、设备号）。
 * 字段在 init 之前保持默认值，因此各处可以直接读取。
 */
public final class DeviceInfo {

    /** 清单 meta-data：渠道号 */
    public static final String META_CHANNEL_ID = PreferenceKeys.lewanChannelId;
    /** 清单 meta-data：应用类型，1 为社区版，其余为商店版 */
    public static final String META_APP_TYPE = "LEWAN_APP_TYPE";
    /** 没有渠道号时使用的渠道 */
    public static final String DEFAULT_CHANNEL_ID = "100";

    /**
     * Overwritten by init and stays "100" until then.
     */
    public static String channelId = DEFAULT_CHANNEL_ID;
    /** 设备唯一标识（DeviceUtils.getImei 的 32 位结果） */
    public static String imei = "";
    /**
     * Set by refresh from ANDROID_ID, or from imei when that is empty.
     */
    public static String deviceId = "";
    /**
     * Empty when Wi-Fi is unavailable or the address cannot be read.
     */
    public static String mac = "";
    /** 应用版本名，请求参数 version */
    public static String version = "";
    public static String versionName = "";
    public static String appVersion = "";
    /**
     * 0 until init runs, and also when the package info lookup fails.
     */
    public static int versionCode = 0;
    /** 机型 */
    public static String model = Build.MODEL;
    /**
     * The manufacturer and the model joined by one space.
     */
    public static String machine = Build.MANUFACTURER + " " + Build.MODEL;
    /** 设备类型：android */
    public static String deviceType = "android";
    /** 系统版本 */
    public static String osVersion = Build.VERSION.RELEASE;
    /** 应用类型："1" 社区版，"0" 商店版 */
    public static String appType = "0";
    /** 请求参数 is_community："1" 或 "0"，随 appType */
    public static String isCommunity = "0";
    /** 与 appType 相同，供请求判断社区版 */
    public static String communityFlag = "0";
    /** 应用标记，由 Application 设置 */
    public static String appFlag = "0";
    /** "1" 时只用手机号登录/注册 */
    public static String loginType = "0";
    /** "1" 时搜索结果显示游戏简称 */
    public static String shortNameMode = "0";
    /** 网络类型：wifi、mobile 或 none */
    public static String networkMode = "none";
    public static String LOCAL_HOST = "127.0.0.1";
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * A copy of screenWidth that refresh keeps in step with it.
     */
    public static int SCREEN_WIDTH = 0;

    private DeviceInfo() {
    }

    /**
     * 启动时读渠道号、版本和应用类型。渠道号取清单的 LEWAN_CHANNEL_ID，没有时用 DEFAULT_CHANNEL_ID。
     */
    public static void init(Application application) {
        // Uses the application context when there is one, otherwise the application itself.
        Context context = application.getApplicationContext() != null ? application.getApplicationContext() : application;
        // A missing or empty meta-data value becomes the default channel.
        channelId = resolveChannelId(readMetaData(context, META_CHANNEL_ID));
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // A null versionName becomes "" so the request parameters built from it are never
            // null.
            versionName = info.versionName == null ? "" : info.versionName;
            versionCode = info.versionCode;
        } catch (Exception e) {
            versionName = "";
            versionCode = 0;
        }
        // version and appVersion always mirror versionName after init.
        version = versionName;
        appVersion = versionName;
        // A missing LEWAN_APP_TYPE reads as null, which setAppType turns into "0".
        setAppType(readMetaData(context, META_APP_TYPE));
    }

    /**
     * 清单 application 的 meta-data 值（去掉首尾空白和引号）；没有时返回 null。
     */
    private static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            // get is checked for null first because String.valueOf would otherwise turn a missing
            // value into the text "null".
            if (info.metaData == null || info.metaData.get(key) == null) {
                return null;
            }
            // Non-string values become text. For example, an integer meta-data of 100 gives "100",
            // and a quoted " \"100\" " also gives "100".
            return String.valueOf(info.metaData.get(key)).trim().replaceAll("\"", "");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * 渠道号为空时用默认渠道。
     */
    public static String resolveChannelId(String metaChannel) {
        return TextUtils.isEmpty(metaChannel) ? DEFAULT_CHANNEL_ID : metaChannel;
    }

    /**
     * 设置应用类型，同时更新 isCommunity 和 communityFlag。空值按商店版。
     */
    public static void setAppType(String type) {
        // Only the exact string "1" selects community. For example, "true" or "2" both give "0".
        appType = "1".equals(type) ? "1" : "0";
        // The three fields are always set together, so they never disagree.
        isCommunity = appType;
        communityFlag = appType;
    }

    /**
     * 读屏幕尺寸、网络类型和设备号。
     */
    public static void refresh(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        SCREEN_WIDTH = screenWidth;
        networkMode = readNetworkMode(context);
        // imei is read before deviceId because resolveDeviceId falls back to it.
        imei = DeviceUtils.getImei(context, false);
        deviceId = resolveDeviceId(readAndroidId(context), imei);
        mac = readMac(context);
    }

    /**
     * 设备号：优先 ANDROID_ID，没有时用 imei。
     */
    public static String resolveDeviceId(String androidId, String imei) {
        // For example, ("", "abc") gives "abc", and (null, null) gives "".
        return TextUtils.isEmpty(androidId) ? (imei == null ? "" : imei) : androidId;
    }

    @SuppressLint("HardwareIds")
    private static String readAndroidId(Context context) {
        try {
            // Any exception from the settings lookup becomes null, so deviceId falls back to imei.
            return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            return null;
        }
    }

    @SuppressLint({"HardwareIds", "MissingPermission"})
    private static String readMac(Context context) {
        try {
            WifiManager wm = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo info = wm == null ? null : wm.getConnectionInfo();
            String m = info == null ? null : info.getMacAddress();
            // A missing Wi-Fi service, connection info or address gives "" rather than null.
            return m == null ? "" : m;
        } catch (Exception e) {
            return "";
        }
    }

    private static String readNetworkMode(Context context) {
        NetworkInfo info = activeNetwork(context);
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any connected type other than Wi-Fi is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }

    @SuppressLint("MissingPermission")
    private static NetworkInfo activeNetwork(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing service or any exception comes back as null, which the callers read as no
            // network.
            return cm == null ? null : cm.getActiveNetworkInfo();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 当前是否有可用网络。
     */
    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        // Uses the same test as readNetworkMode: there is an active network and it is connected.
        return info != null && info.isConnected();
    }
}
