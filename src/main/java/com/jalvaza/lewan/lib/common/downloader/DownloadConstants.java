/*
 * Shared keys and codes for the download package. They cover the intent actions and extra names
 * passed between DownloadBroadcaster and DownloadStatusService, the task tag keys, the status
 * codes and the limits. Status constants are positive for active states and negative for paused
 * and failed. The CODE_ values sit above CODE_BASE, so they never overlap the status numbers.
 */
package com.jalvaza.lewan.lib.common.downloader;

public class DownloadConstants {

    /**
     * 是否已经下载完了的字符串
     */
    public static final String NOT_DOWNLOADED = "0";
    /**
     * Completion flags are kept as the strings "0" and "1" rather than as booleans.
     */
    public static final String DOWNLOADED = "1";
    /**
     * 下载状态
     */
    public static final int STATUS_PENDING = 1;
    public static final int STATUS_STARTED = 2;
    public static final int STATUS_CONNECTED = 3;
    public static final int STATUS_PROGRESS = 4;
    /**
     * This field is not final, so it can be reassigned at run time. It equals Integer.MAX_VALUE.
     */
    public static long MAX_INT_AS_LONG = 2147483647;
    /**
     * Computed once at class load by long division: 2147483647 / 2 = 1073741823. Reassigning
     * MAX_INT_AS_LONG later does not update it.
     */
    public static long HALF_MAX_INT_AS_LONG = MAX_INT_AS_LONG / 2;
    public static final int STATE_NONE = 0;
    public static final int STATE_ONE = 1;
    public static final int STATE_TWO = 2;
    /**
     * 下载暂停状态
     */
    public static final int STATUS_PAUSED = -2;
    /**
     * 下载失败状态
     */
    public static final int STATUS_FAILED = -1;

    public static final int CODE_BASE = 1000;
    /**
     * These codes run from 1001 to 1004. CODE_COMPLETE is passed to DownloadNotifier in the same
     * argument as the STATUS_ values, and it can't collide with them.
     */
    public static final int CODE_COMPLETE = CODE_BASE + 1;
    public static final int CODE_PROGRESS = CODE_BASE + 2;
    public static final int CODE_PAUSED = CODE_BASE + 3;
    public static final int CODE_NOTIFICATION_CLICKED = CODE_BASE + 4;

    /**
     * DownloadStatusService uses this as the default for a missing download id extra, so an intent
     * without an id yields -1.
     */
    public static final int INVALID_ID = -1;

    public static final int RETRY_LIMIT = 7;

    public static final int MAX_CONCURRENT = 10;

    public static final int DEFAULT_PRIORITY = 0;
    public static final int HIGH_PRIORITY = 1;


    /**
     * Mutable statics shared by the whole process.
     */
    public static boolean sDebugEnabled = false;
    public static boolean sUseMobileData = false;

    public static final String APP_PACKAGE = "com.jalvaza.lewan";
    /**
     * 任务TAG KEY
     */
    public static final int TASK_TAG_KEY = 655;
    /**
     * PACKAGE_TAG_KEY is a separate tag slot on the same task, so it and the filename stored under
     * TASK_TAG_KEY don't overwrite each other.
     */
    public static final int PACKAGE_TAG_KEY = 916;

    /**
     * 下载过程中使用的KEY
     */
    public static final String EXTRA_FILENAME = "extra_download_filename";
    public static final String EXTRA_PACKAGE_NAME = "extra_package_name";
    /**
     * DownloadBroadcaster puts the id under this key as a long.
     */
    public static final String EXTRA_DOWNLOAD_ID = "extra_download_id";

    /**
     * 下载完成
     */
    public static final String ACTION_DOWNLOAD_COMPLETE = "android.intent.action.DOWNLOAD_COMPLETE";
    /**
     * 等待下载
     */
    public static final String ACTION_DOWNLOAD_PENDING = "android.intent.action.DOWNLOAD_PENDING";
    /**
     * DownloadBroadcaster sends this action for progress, but DownloadStatusService does not add
     * it to its filter.
     */
    public static final String ACTION_DOWNLOAD_PROGRESS = "android.intent.action.DOWNLOAD_PROGRESS";
    /**
     * 下载失败
     */
    public static final String ACTION_DOWNLOAD_FAILED = "android.intent.action.DOWNLOAD_FAILED";
    /**
     * 下载暂停
     */
    public static final String ACTION_DOWNLOAD_PAUSED = "android.intent.action.DOWNLOAD_PAUSED";
    /**
     * 下载点击通知栏
     **/
    public static final String ACTION_NOTIFICATION_CLICKED = "android.intent.action.DOWNLOAD_NOTIFICATION_CLICKED";

    public static final String EXTRA_CURR_BYTES = "extra_download_curr_bytes";
    public static final String EXTRA_TOTAL_BYTES = "extra_download_total_bytes";
    public static final String EXTRA_REASON = "extra_download_reason";

    /**
     * 下载完成状态ACTION
     */
    public static final String ACTION_STATE_COMPLETED = "com.lectek.action.downloadStateCompleted";
    /**
     * 下载状态改变ACTION
     */
    public static final String ACTION_STATE_CHANGE = "com.lectek.action.downloadStateChange";

    /**
     * Sent locally by the install receiver after it deletes a package's files.
     */
    public static final String ACTION_STATE_CHANGE_FINISH = "action_download_state_change_finish";
    /**
     * 解压ACTION
     */
    public static final String ACTION_UNZIP = "com.lectek.action.unzip";

    /**
     * 仅限下载使用
     */
    public static final String EXTRA_APP_NAME = "app_name";
    public static final String EXTRA_STATUS = "status";
    public static final String EXTRA_ID = "id";
    /**
     * EXTRA_STATUS and EXTRA_STATUS_CODE share the key "status". Putting one into an intent
     * overwrites the other, and reading either returns the same value.
     */
    public static final String EXTRA_STATUS_CODE = "status";

    /**
     * 删除下载信息
     */
    public static final String ACTION_DELETE_DOWNLOAD_INFO = "android.intent.action.ACTION_DOWNLOADINF_DEL";

    /**
     * ApkCleanupReceiver uses these suffixes to look up a package's installer file and patch file.
     */
    public static final String APK_SUFFIX = ".apk";

    public static final String WPK_SUFFIX = ".wpk";
}
