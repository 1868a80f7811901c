/*
 * Gathers device facts into static state. It keeps the screen size (480x800 until start runs), an
 * enabled flag, and a network classification that getNetworkType both returns and writes to
 * AppUrlConfig.networkType. getImei builds a device identifier by hashing the telephony device id
 * (or a stored generated one), Android ID, Wi-Fi MAC, Bluetooth address and Build fields through
 * md5. Two service intents are also built here: a cached PendingIntent that
 * cancelPackageOpenedAlarm cancels, and a direct start of the widget navigation service. start
 * should run early so that width and height hold real display values.
 */
package com.jalvaza.lewan.lib.common.util;

import android.Manifest;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.sdk.utils.LogUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Random;

public class DeviceUtils {

    /**
     * Built on first use and then reused, so the alarm cancelled later is the same PendingIntent
     * that was handed out.
     */
    private static PendingIntent packageOpenedIntent;

    private static boolean enabled = true;

    private static int width = 480;

    private static int height = 800;

    public static PendingIntent getPackageOpenedPendingIntent(Context context) {
        if (packageOpenedIntent == null) {
            Intent intent = new Intent();
            intent.setAction("com.jalvaza.lewan.service.PackageOpenedService");
            intent.setPackage(context.getPackageName());
            intent.putExtra("Status", 1);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // FLAG_UPDATE_CURRENT replaces the extras of a matching existing PendingIntent, and
            // FLAG_IMMUTABLE prevents later senders from changing the intent.
            packageOpenedIntent = PendingIntent.getService(context,
                    Intent.FLAG_ACTIVITY_NEW_TASK, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        }

        return packageOpenedIntent;
    }

    /**
     * 取消该PendingIntent对应的闹钟
     *
     * @param context
     */
    public static void cancelPackageOpenedAlarm(Context context) {
        AlarmManager alarm = (AlarmManager) context
                .getSystemService(Context.ALARM_SERVICE);
        // Cancels every alarm whose PendingIntent matches this one, creating and caching it first
        // if it was never requested.
        alarm.cancel(getPackageOpenedPendingIntent(context));
    }

    public static void startWidgetUrlNavigate(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.jalvaza.lewan.service.WidgetUrlNavigateService");
        intent.setPackage(context.getPackageName());
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("taskId", 108);
        context.startService(intent);
    }

    /**
     * Returns, and stores in AppUrlConfig.networkType, -1 for no usable connection, 1 for Wi-Fi, 2
     * for a connection without a proxy host, 3 when a proxy host is set, and 4 for the listed
     * ctwap names.
     */
    public static int getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();

        if (netInfo == null || !netInfo.isAvailable() || !netInfo.isConnected()) {
            // get no information
            AppUrlConfig.networkType = -1;
            return -1;
        }

        // Any network whose type name is not "WIFI" is classified by its extra info, which for
        // mobile networks is the APN name.
        if (netInfo.getTypeName().equals("WIFI")) {
            AppUrlConfig.networkType = 1;
            return 1;
        } else {
            String proxyHost;
            String netType = netInfo.getExtraInfo();
            // With no APN name, the result depends only on whether a proxy host is configured.
            if (netType == null || netType.trim().length() == 0) {
                // From API 13 the proxy host is read from the http.proxyHost system property;
                // older releases use Proxy.getHost.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
                    proxyHost = System.getProperties().getProperty(
                            "http.proxyHost");
                else
                    proxyHost = Proxy.getHost(context);

                if (proxyHost == null) {
                    AppUrlConfig.networkType = 2;
                    return 2;
                } else {
                    AppUrlConfig.networkType = 3;
                    return 3;
                }
            }

            // These APN names map to 2 without checking for a proxy.
            if (netType.equals("cmnet") || netType.equals("3gnet")
                    || netType.equals("uninet") || netType.equals("ctnet")
                    || "ctnet:CDMA".equals(netType) || netType.equals("CTC")) {
                AppUrlConfig.networkType = 2;
                return 2;
            } else if (netType.equals("cmwap") || netType.equals("3gwap")
                    || netType.equals("uniwap")) {
                AppUrlConfig.networkType = 3;
                return 3;
            } else if ("ctwap:CDMA".equals(netType) || netType.equals("ctwap") || netType.equals("#777")) {
                AppUrlConfig.networkType = 4;
                return 4;
            }
        }

        // default
        String proxyHost;
        // Reached when the APN name is non-empty but matches none of the listed names; the same
        // proxy rule decides between 2 and 3.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR2)
            proxyHost = System.getProperties().getProperty("http.proxyHost");
        else
            proxyHost = Proxy.getHost(context);

        if (proxyHost == null) {
            AppUrlConfig.networkType = 2;
            return 2;
        } else {
            AppUrlConfig.networkType = 3;
            return 3;
        }
    }

    /**
     * 启动时记下屏幕宽高和当前网络类型。
     */
    public static void start(Context context) {
        android.util.DisplayMetrics dm = context.getResources().getDisplayMetrics();
        setWidth(dm.widthPixels);
        setHeight(dm.heightPixels);
        // Called here only for its side effect of updating AppUrlConfig.networkType; the returned
        // code is discarded.
        getNetworkType(context);
    }

    public static void setHeight(int height) {
        DeviceUtils.height = height;
    }

    public static int getHeight() {
        return height;
    }

    public static void setWidth(int width) {
        DeviceUtils.width = width;
    }

    public static int getWidth() {
        return width;
    }

    public static void setEnabled(boolean enabled) {
        DeviceUtils.enabled = enabled;
    }

    public static boolean isEnabled() {
        return enabled;
    }

	/*
     * 获取imei 用于用户唯一标识
	 */

    public static String getImei(Context context, boolean isRetry) {

        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = null;
        try {
            // Without READ_PHONE_STATE, or when getDeviceId throws, a generated id stored in
            // preferences is used instead, so the result stays the same across runs.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                deviceId = getStoredImei(context);
            } else {
                deviceId = tm.getDeviceId();
            }

        } catch (Exception e) {
            e.printStackTrace();
            deviceId = getStoredImei(context);
        }
        StringBuffer sb = new StringBuffer();
        // A null deviceId is appended as the text "null" rather than causing an exception.
        sb.append(deviceId);
        sb.append(Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID));
        sb.append(((WifiManager) context
                .getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()
                .getMacAddress());
        try {
            // getDefaultAdapter returns null on devices without Bluetooth, so the call throws and
            // a fixed all-zero address is appended in its place.
            sb.append(BluetoothAdapter.getDefaultAdapter().getAddress());
        } catch (Exception e) {
            sb.append("00:00:00:00:00:00");
        }
        sb.append(Build.BOARD);
        sb.append(Build.BRAND);
        sb.append(Build.CPU_ABI);
        sb.append(Build.DEVICE);
        sb.append(Build.DISPLAY);
        sb.append(Build.HOST);
        sb.append(Build.ID);
        sb.append(Build.MANUFACTURER);
        sb.append(Build.MODEL);
        sb.append(Build.PRODUCT);
        sb.append(Build.TAGS);
        sb.append(Build.TYPE);
        sb.append(Build.USER);
        String baseString = sb.toString();
        // The concatenated fields are hashed into 32 uppercase hex characters, and the result
        // stays the same while every input stays the same.
        String imei = md5(baseString);
        LogUtils.log("imei=" + imei);
        return imei;

    }

    private static String getStoredImei(Context cxt) {
        SharedPreferences shared = cxt.getSharedPreferences("sdk_pre",
                Context.MODE_PRIVATE);
        // The generated id is created once, committed synchronously under "gen_imei" in "sdk_pre",
        // and read back on later calls.
        String imei = shared.getString("gen_imei", "");
        if (TextUtils.isEmpty(imei)) {
            imei = generateImei();
            SharedPreferences.Editor edit = shared.edit();
            edit.putString("gen_imei", imei);
            edit.commit();
        }
        return imei;
    }

    private static String generateImei() {
        //random imei
        String imei = "";
        //make up total of 15 characters
        String digits = (new Random().nextInt(9000000) + 1000000) + ""
                + (new Random().nextInt(9000000) + 1000000);

        char[] digitChars = digits.toCharArray();
        int evenSum = 0;
        int oddSum = 0;
        // Luhn check: digits at even indexes count as they are, while digits at odd indexes are
        // doubled and their two digits summed, so 7 becomes 14 and adds 1 + 4 = 5.
        for (int i = 0; i < digitChars.length; i++) {
            int digit = Integer.parseInt(digitChars[i] + "");
            if (i % 2 == 0) {
                oddSum += digit;
            } else {

                int mul = digit * 2;
                evenSum += (mul / 10) + (mul % 10);
            }

        }
        int sumed = (oddSum + evenSum);
        int lastDigit = (sumed % 10);
        // The check digit brings the total to a multiple of ten: a sum of 43 gives 7, and a sum of
        // 40 gives 0.
        if (lastDigit != 0) {
            lastDigit = 10 - lastDigit;
        }

        imei = digits + lastDigit;
        return imei;
    }

    public static String md5(String text) {

        MessageDigest mdInst = null;

        try {
            mdInst = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        mdInst.update(text.getBytes(), 0, text.length());
        byte[] md = mdInst.digest();
        String hex = new String();

        for (int i = 0; i < md.length; i++) {
            int temp = md[i] & 0xFF;
            // Bytes up to 0xF get a leading zero so each byte always gives two hex characters, for
            // example 0x0A becomes "0a" and then "0A".
            if (temp <= 0XF) {
                hex = hex + "0";
            }
            hex = hex + Integer.toHexString(temp);
        }

        return hex.toUpperCase();
    }

    /**
     * Delegates to getImei with the same arguments.
     */
    public static String getDeviceImei(Context context, boolean isRetry) {

        return getImei(context, isRetry);
    }

}
