/*
 * Locates package files in the download directory by package name plus suffix and decides whether
 * they can be installed. The file helpers all go through getFile, and the install helpers go
 * through installApk to AppUtils. The checks take the context from BSApplication.mContext and
 * return false while it is null.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.Context;

import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.io.File;

/**
 * 下载目录中的安装包：按包名和后缀定位、判断能否安装、安装。
 */
public final class ApkFileUtil {

    private ApkFileUtil() {
    }

    /**
     * 下载目录中名为 包名+后缀 的文件，后缀如 ".apk"、".wpk"。
     */
    public static File getFile(String packageName, String suffix) {
        // A null suffix adds nothing. For example, ("com.a.b", null) gives the download dir plus
        // "/com.a.b".
        return new File(PathUtils.getDownloadDir(), packageName + (suffix == null ? "" : suffix));
    }

    public static File getApkFile(String packageName, String fileType) {
        return getFile(packageName, fileType);
    }

    public static File getDownloadFile(String packageName, String suffix) {
        return getFile(packageName, suffix);
    }

    /**
     * 打开下载好的安装包：交给系统安装。
     */
    public static void openFile(Context context, File file) {
        installApk(context, file);
    }

    public static void installApk(Context context, File file) {
        // A null or missing file is skipped without any message.
        if (file != null && file.exists()) {
            AppUtils.installApk(context, file);
        }
    }

    public static boolean isInstalled(AppResourceInfo info) {
        // A null info or an unset application context gives false before any package lookup.
        return info != null && BSApplication.mContext != null
                && AppUtils.isAppInstalled(BSApplication.mContext, info.appPackName);
    }

    /**
     * 安装包在下载目录中且是有效的安装包时才能安装。
     */
    public static boolean canInstall(AppResourceInfo info) {
        if (info == null || BSApplication.mContext == null) {
            return false;
        }
        File file = getApkFile(info.appPackName, info.fileType);
        // Existence is checked first, so the package is only inspected when the file is present.
        return file.exists() && AppUtils.isValidApkFile(BSApplication.mContext, file, info.appPackName);
    }
}
