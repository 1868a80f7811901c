/*
 * Reports free and total bytes of the external storage directory and the data directory through
 * StatFs, decides whether either has room, empties the cache and image directories given by
 * PathUtils, and checks through static methods whether external storage can hold a given size.
 * getInstance creates the single instance lazily and fills its paths before returning it, so the
 * instance methods depend on being reached through it. Any StatFs failure is caught and reported
 * as 0 bytes, so callers see no space rather than an error.
 */
package com.jalvaza.lewan.lib.common.util;

import android.os.Environment;
import android.os.StatFs;

import com.jalvaza.lewan.lib.common.constants.StoragePaths;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class NetUtils {

    private static final String TAG = "MultiCardUtils";
    private String externalPath;
    /**
     * Starts empty; hasSecondaryCardSpace needs at least one entry here to report true.
     */
    private List<String> externalCards;
    private String dataPath;

    private static NetUtils instance = null;

    private NetUtils() {
        externalPath = "";
        externalCards = new ArrayList<String>();
        dataPath = "";
    }

    /**
     * Paths are set only on the first call; later calls return the same object without reading
     * them again.
     */
    public static NetUtils getInstance() {
        if (instance == null) {
            instance = new NetUtils();
            instance.externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
            instance.dataPath = Environment.getDataDirectory().getPath();
        }

        return instance;
    }

    /**
     * External storage is checked first; the secondary check runs only when it reports no space.
     */
    public boolean hasAvailableSpace() {
        if (hasExternalSpace()) {
            return true;
        }
        if (hasSecondaryCardSpace()) {
            return true;
        }
        return false;
    }

    public boolean hasSecondaryCardSpace() {
        boolean hasSecondary = false;
        if (externalCards != null) {
            hasSecondary = externalCards.size() > 0 ? true : false;
        }
        if (hasSecondary) {
            // The free space measured here is that of dataPath.
            if (getDataResidualSpace() > 0) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检测内部存储空间或sd卡空间
     */
    public boolean hasExternalSpace() {
        // An unmounted card reports no space without calling StatFs.
        if (StoragePaths.isExternalStorageMounted()) {
            return getExternalResidualSpace() > 0 ? true : false;
        }
        return false;
    }

    public long getExternalResidualSpace() {
        return getResidualSpace(externalPath);
    }

    public long getExternalTotalSpace() {
        return getTotalSpace(externalPath);
    }

    public long getDataResidualSpace() {
        return getResidualSpace(dataPath);
    }

    public long getDataTotalSpace() {
        return getTotalSpace(dataPath);
    }

    private long getTotalSpace(String path) {
        try {
            StatFs fs = new StatFs(path);

            int count = fs.getBlockCount();
            long size = fs.getBlockSize();

            // count is widened to long before multiplying, so 2,000,000 blocks of 4096 bytes give
            // 8,192,000,000 without overflow.
            return count * size;
        } catch (Exception e) {
            LogUtil.info(TAG, "getTotalSpace异常" + e);
            e.printStackTrace();
        }
        return 0;
    }

    private long getResidualSpace(String path) {
        try {
            StatFs fs = new StatFs(path);

            int count = fs.getAvailableBlocks();
            long size = fs.getBlockSize();

            long available = count * size;
            LogUtil.warn(TAG, path);
            LogUtil.warn(TAG, "available:" + available);
            return available;
        } catch (Exception e) {
            LogUtil.error(TAG, "getResidualSpace异常" + e);
            e.printStackTrace();
        }
        // Reached after an exception, so a path StatFs cannot read reports 0 free bytes.
        return 0;
    }

    /**
     * Children go first because File.delete fails on a directory that is not empty; the walk stops
     * at the first entry that cannot be deleted and returns false.
     */
    private boolean deleteRecursive(File path) {
        boolean success = true;

        if (path.isDirectory()) {
            String[] children = path.list();
            for (int i = 0; i < children.length; i++) {
                success = deleteRecursive(new File(path, children[i]));

                if (!success) {
                    return false;
                }
            }
        }
        return path.delete();
    }

    public boolean clearCache() {
        File cachePath = new File(PathUtils.getCachePath());
        // listFiles returns null when the directory is missing or unreadable, which the null check
        // skips.
        File[] cacheFiles = cachePath.listFiles();
        if (cacheFiles != null) {
            for (File fc : cacheFiles) {
                // Only direct entries are deleted; a subdirectory that still has files fails to
                // delete, the failure is ignored and the method still returns true.
                fc.delete();
            }
        }

        File imgPath = new File(PathUtils.getImagePath());
        File[] imgFiles = imgPath.listFiles();
        if (imgFiles != null) {
            for (File fi : imgFiles) {
                fi.delete();
            }
        }
        return true;
    }

    /**
     * 返回存储空间是否小于size的2倍
     */
    public static boolean isSpaceInsufficient(long size) {
        try {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();

            long available = availCount * blockSize;
            // For size 100 MB, less than 200 MB free counts as insufficient.
            return available < 2 * size ? true : false;
        } catch (Exception e) {
            // On an exception the method falls through and returns false, reporting the space as
            // sufficient.
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 返回存储空间是否小于size * scale
     */
    public static boolean isSpaceInsufficient(long size, int scale) {
        try {
            String path = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs sf = new StatFs(path);
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();

            long available = availCount * blockSize;

            LogUtil.warn(TAG, path);
            LogUtil.warn(TAG, "available:" + available + ", file:" + size);


            // For size 50 MB and scale 3, less than 150 MB free counts as insufficient; a failure
            // below also returns false.
            return available < (size * scale) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
