/*
 * Reads app-level settings from the package's manifest meta-data.
 */
package com.pelnefen.game.base.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 应用信息
 */
public class BaseAppUtil {

    private BaseAppUtil() {
    }

    /**
     * 渠道号：清单 meta-data "CHANNEL_ID" 的值，没有配置时为 "0"
     */
    public static String getChannelID(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // String.valueOf keeps numeric meta-data usable: a manifest value 1001, read back as
            // an Integer, becomes "1001".
            if (info.metaData != null && info.metaData.get("CHANNEL_ID") != null) {
                return String.valueOf(info.metaData.get("CHANNEL_ID"));
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package lookup fails, the method returns the "0" default instead of
            // throwing.
            e.printStackTrace();
        }
        return "0";
    }
}
