/*
 * Chooses an app storage root on shared external storage when it is mounted, or on internal
 * storage otherwise, and derives fixed subfolder paths from it into public static fields. Those
 * fields stay null until initDirectories runs, so it must be called before any path is read. It
 * only builds strings; ensureDirectory creates a folder on disk. The static lists and sets start
 * empty and are shared by every caller.
 */
package com.jalvaza.lewan.lib.common.constants;

import android.content.Context;
import android.os.Environment;

import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class StoragePaths {

    /**
     * The constant rootDir.
     */
    public static String rootDir = null;
    /**
     * The constant tmpDir.
     */
    public static String tmpDir = null;
    /**
     * The constant errorDir.
     */
    public static String errorDir = null;
    /**
     * The constant shotsDir.
     */
    public static String shotsDir = null;
    /**
     * The constant imageDir.
     */
    public static String imageDir = null;
    /**
     * The constant url imageDir.
     */
    public static String urlImageDir = null;
    /**
     * The constant downloadDir.
     */
    public static String downloadDir = null;
    /**
     * The constant dbDir.
     */
    public static String dbDir = null;
    /**
     * The constant stringList.
     */
    public static List<String> stringList = new ArrayList();
    /**
     * The constant appResourceList.
     */
    public static List<AppResourceInfo> appResourceList = new ArrayList();
    /**
     * The constant idSet.
     */
    public static Set<Integer> idSet = new HashSet();
    /**
     * The constant otherIdSet.
     */
    public static Set<Integer> otherIdSet = new HashSet();

    /**
     * Each branch prefers the Context directory and falls back to a hand-built path when that call
     * returns null. Every result ends with a separator, so subfolder names can be appended
     * directly.
     */
    public static void initDirectories(Context context) {

        if (isExternalStorageMounted()) {//判断sd卡是否存在
            if (context.getExternalFilesDir(null) != null) {
                rootDir = context.getExternalFilesDir(null).getPath() + File.separator;
            } else {
                rootDir = Environment.getExternalStorageDirectory() + File.separator + "Android/data" + File.separator + context.getPackageName() + File.separator + "files" + File.separator;
            }
        } else {
            if (context.getFilesDir() != null) {
                rootDir = context.getFilesDir().getPath() + File.separator;
            } else {
                rootDir = Environment.getDataDirectory() + File.separator + "files" + File.separator;
            }
        }
        // For a rootDir of /storage/x/files/, tmpDir becomes /storage/x/files/tmp/ and imageDir
        // becomes /storage/x/files/.image/.
        tmpDir = rootDir + "tmp" + File.separator;
        errorDir = rootDir + "error" + File.separator;
        shotsDir = rootDir + "shots" + File.separator;
        imageDir = rootDir + ".image" + File.separator;
        urlImageDir = rootDir + ".urlimage" + File.separator;
        downloadDir = rootDir + "download" + File.separator;
        dbDir = rootDir + "db" + File.separator;
    }

    public static boolean isExternalStorageMounted() {

        // "mounted" is the value of Environment.MEDIA_MOUNTED. Any other state, including mounted
        // read-only, sends initDirectories to internal storage.
        return Environment.getExternalStorageState().equals("mounted");
    }

    public static void ensureDirectory(String dir) {

        File file = new File(dir);
        // An existing folder is left as it is; mkdirs also creates any missing parent folders.
        if (!file.exists()) {
            file.mkdirs();
        }
    }
}
