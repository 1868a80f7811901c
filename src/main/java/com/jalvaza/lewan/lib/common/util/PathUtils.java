/*
 * Returns the app's storage folders as strings built on StoragePaths. Each getter first calls
 * dir(null), which only makes sure StoragePaths has been set up from BSApplication.mContext. It
 * then passes its own folder to dir, which creates the folder and drops any trailing separator.
 */
package com.jalvaza.lewan.lib.common.util;

import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;

import java.io.File;

/**
 * 应用各存储目录的路径，建立在 StoragePaths 的根目录上。返回的路径不以分隔符结尾，目录不存在时先建好。
 */
public final class PathUtils {

    private PathUtils() {
    }

    private static String dir(String path) {
        // The roots are set up on first use when the application context exists. Without it, the
        // folder fields may be null, and a null comes back as "".
        if (StoragePaths.rootDir == null && BSApplication.mContext != null) {
            StoragePaths.initDirectories(BSApplication.mContext);
        }
        if (path == null) {
            return "";
        }
        StoragePaths.ensureDirectory(path);
        if (path.endsWith(File.separator)) {
            // For example, ".../download/" becomes ".../download".
            path = path.substring(0, path.length() - 1);
        }
        return path;
    }

    /** 下载完成的安装包目录 */
    public static String getDownloadDir() {
        dir(null);
        return dir(StoragePaths.downloadDir);
    }

    public static String getDownloadPath() {
        return getDownloadDir();
    }

    public static String getApkDir() {
        return getDownloadDir();
    }

    /** 下载中的临时文件目录 */
    public static String getDownloadingDir() {
        dir(null);
        return dir(StoragePaths.tmpDir);
    }

    /** 应用更新包目录 */
    public static String getUpdateDir() {
        dir(null);
        // A null root gives "" rather than a path starting with "nullupdate".
        return StoragePaths.rootDir == null ? "" : dir(StoragePaths.rootDir + "update" + File.separator);
    }

    public static String getUpdatePath() {
        return getUpdateDir();
    }

    /** 图片目录（头像等） */
    public static String getImageDir() {
        dir(null);
        return dir(StoragePaths.imageDir);
    }

    public static String getImagePath() {
        return getImageDir();
    }

    /** 缓存目录 */
    public static String getCachePath() {
        dir(null);
        return dir(StoragePaths.urlImageDir);
    }
}
