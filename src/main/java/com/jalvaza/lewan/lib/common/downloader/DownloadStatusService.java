/*
 * Background service that turns download broadcasts into notification updates and pause or resume
 * commands, and deletes installer files once their app is installed. onCreate initialises
 * DownloadNotifier before registering the receivers, and onDestroy unregisters both. One receiver
 * listens on the in-process LocalBroadcastManager for the actions DownloadBroadcaster sends, plus
 * ACTION_STATE_CHANGE. The other is a system receiver for package installs. onStartCommand returns
 * START_STICKY, which asks the system to recreate the service after it is killed.
 */
package com.jalvaza.lewan.lib.common.downloader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.jalvaza.lewan.lib.common.util.ApkFileUtil;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.NetworkUtil;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.common.util.ToastUtil2;

import java.io.File;

public class DownloadStatusService extends Service {

    private static final String LOG_TAG = DownloadStatusService.class.getSimpleName();

    /**
     * Both receivers are kept as fields so that onDestroy can unregister the same instances it
     * registered.
     */
    private DownloadStateReceiver downloadReceiver;
    private ApkCleanupReceiver packageReceiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Init runs before registration because the receivers call DownloadNotifier as soon as an
        // intent arrives.
        DownloadNotifier.getInstance().init(getApplicationContext());
        registerReceivers();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceivers();
    }

    private void registerReceivers() {
        // 注册下载状态监听(通知)
        downloadReceiver = new DownloadStateReceiver();
        IntentFilter downloadStateFilter = new IntentFilter();
        downloadStateFilter.addAction(DownloadConstants.ACTION_DOWNLOAD_COMPLETE);
        downloadStateFilter.addAction(DownloadConstants.ACTION_DOWNLOAD_PAUSED);
        downloadStateFilter.addAction(DownloadConstants.ACTION_DOWNLOAD_FAILED);
        // Progress is not in this filter, so per-tick progress intents skip this service.
        // DownloadBroadcaster refreshes the notification for them directly.
        downloadStateFilter.addAction(DownloadConstants.ACTION_DOWNLOAD_PENDING);
        downloadStateFilter.addAction(DownloadConstants.ACTION_STATE_CHANGE);
        LocalBroadcastManager.getInstance(getApplicationContext()).registerReceiver(downloadReceiver, downloadStateFilter);

        // 注册安装应用监听
        packageReceiver = new ApkCleanupReceiver();
        IntentFilter pkgFilter = new IntentFilter();
        pkgFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
        // Package intents carry a package: URI as their data, so without this scheme the filter
        // would not match them.
        pkgFilter.addDataScheme("package");
        // Registered on the service's own context rather than the local manager, because install
        // broadcasts come from the system.
        registerReceiver(packageReceiver, pkgFilter);

    }

    private void unregisterReceivers() {
        LocalBroadcastManager.getInstance(getApplicationContext()).unregisterReceiver(downloadReceiver);
        // Each receiver is removed from the same place it was registered.
        // Context.unregisterReceiver throws IllegalArgumentException for a receiver it does not
        // hold.
        unregisterReceiver(packageReceiver);
    }


    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service can be started but not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The intent is ignored; all work happens in the receivers.
        return START_STICKY;
    }

    /**
     * 下载的状态监听
     */
    private class DownloadStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A switch on a String needs a non-null action. The filter admits only intents
            // carrying one of the listed actions.
            switch (intent.getAction()) {
                case DownloadConstants.ACTION_DOWNLOAD_COMPLETE:
                    // A missing id reads as INVALID_ID (-1). DownloadBroadcaster writes a long, so
                    // getLongExtra returns it unchanged.
                    long downloadId = intent.getLongExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, DownloadConstants.INVALID_ID);
                    String filename = intent.getStringExtra(DownloadConstants.EXTRA_FILENAME);
                    DownloadNotifier.getInstance().onDownloadStateChanged(downloadId, DownloadConstants.CODE_COMPLETE, filename); //更新通知
                    Log.i(LOG_TAG, "-------------> 下载完成：ACTION_DOWNLOAD_COMPLETE   ------------->");
                    Log.i(LOG_TAG, "-------------> mId: " + downloadId);
                    Log.i(LOG_TAG, "-------------> filename: " + filename);
                    Log.i(LOG_TAG, "-------------> End of ACTION_DOWNLOAD_COMPLETE  ------------->");
                    break;
                case DownloadConstants.ACTION_DOWNLOAD_PAUSED:
                    downloadId = intent.getLongExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, DownloadConstants.INVALID_ID);
                    filename = intent.getStringExtra(DownloadConstants.EXTRA_FILENAME);
                    // The paused branch passes STATUS_PAUSED (-2) with the filename, whereas the
                    // complete branch passed CODE_COMPLETE (1001).
                    DownloadNotifier.getInstance().onDownloadStateChanged(downloadId, DownloadConstants.STATUS_PAUSED, filename);
                    Log.i(LOG_TAG, "------------->  下载暂停：ACTION_DOWNLOAD_PAUSED  ------------->");
                    Log.i(LOG_TAG, "-\t\t----\tmId == " + downloadId);
                    Log.i(LOG_TAG, "-\t\t----\t文件名：filename == " + filename);
                    Log.i(LOG_TAG, "------------->  End of ACTION_DOWNLOAD_PAUSED  ------------->");
                    break;
                case DownloadConstants.ACTION_DOWNLOAD_FAILED:
                    downloadId = intent.getLongExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, DownloadConstants.INVALID_ID);
                    filename = intent.getStringExtra(DownloadConstants.EXTRA_FILENAME);
                    // The filename is read only for the log lines below; the notifier gets null
                    // here.
                    DownloadNotifier.getInstance().onDownloadStateChanged(downloadId, DownloadConstants.STATUS_FAILED, null);
                    Log.i(LOG_TAG, "\n\n----->  下载失败：ACTION_DOWNLOAD_FAILED  ----->");
                    Log.i(LOG_TAG, "-\t----\tmId == " + downloadId);
                    Log.i(LOG_TAG, "-\t----\t文件名：filename == " + filename);
                    Log.i(LOG_TAG, "\n\n----->  下载失败：ACTION_DOWNLOAD_FAILED  ----->");
                    break;
                case DownloadConstants.ACTION_DOWNLOAD_PENDING:
                    // The pending action arrives from both DownloadBroadcaster.started and
                    // pending. This branch reads only the id and passes no filename.
                    downloadId = intent.getLongExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, DownloadConstants.INVALID_ID);
                    DownloadNotifier.getInstance().onDownloadStateChanged(downloadId, DownloadConstants.STATUS_PENDING, null);
                    break;
                case DownloadConstants.ACTION_STATE_CHANGE:
                    //改变当前
                    long id = intent.getLongExtra(DownloadConstants.EXTRA_ID, 0);//改变下载的id
                    // Unlike the other branches, this one reads EXTRA_ID and EXTRA_STATUS, with 0
                    // as the default for both. A state of 0 or STATUS_FAILED (-1) matches no
                    // branch, and nothing happens.
                    int state = intent.getIntExtra(DownloadConstants.EXTRA_STATUS, 0);//改变状态
                    // Works as a toggle: a started (2) or pending (1) task is paused, and a paused
                    // (-2) task is resumed.
                    if (state == DownloadConstants.STATUS_STARTED || state == DownloadConstants.STATUS_PENDING) {
                        AppDownloadManager.getInstance().pauseTask(id);
                    } else if (state == DownloadConstants.STATUS_PAUSED) {
                        // Resuming from pause shows the mobile-data toast before the task
                        // restarts when the active connection is mobile data.
                        NetworkUtil.checkNetwork(getApplicationContext());
                        if (NetworkUtil.isMobileNetwork(getApplicationContext())) {
                            ToastUtil2.showToast(getApplicationContext(), "您正在使用流量下载游戏");
                        }
                        // The resume runs whether or not the toast was shown; the network check
                        // never stops it.
                        AppDownloadManager.getInstance().resumeTask(id);
                    }
                    break;
            }
        }
    }

    /**
     * 监听安装的广播，安装完成后根据用户设置删除安装包或者补丁文件
     */
    private class ApkCleanupReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            /**从存储空间获取用户是否打开了自动删除安装包的功能*/
            boolean autoDeleteApk = (boolean) SharedPrefsUtil.getValue(context, "auto_delete_apk", "auto_delete", true);
            // The preference defaults to true, so files are deleted unless the option has been
            // turned off.
            if (!autoDeleteApk) {
                return;
            }
            boolean deleteResult;
            switch (intent.getAction()) {
                case Intent.ACTION_PACKAGE_REPLACED:
                case Intent.ACTION_PACKAGE_ADDED:
                    // The package name is the scheme-specific part of the data URI. For example,
                    // package:com.example.app gives com.example.app.
                    String packageName = intent.getData().getSchemeSpecificPart();
                    LogUtil.info(LOG_TAG, "删除开始：" + packageName);
                    if (!TextUtils.isEmpty(packageName)) {
                        // Each file is looked up by the package name plus a suffix: .apk for the
                        // installer and .wpk for the patch.
                        File apkFile = ApkFileUtil.getFile(packageName, DownloadConstants.APK_SUFFIX);
                        File patchFile = ApkFileUtil.getFile(packageName, DownloadConstants.WPK_SUFFIX);
                        // deleteResult ends as the result of the last delete attempted. If both
                        // files exist, the patch result decides, so a deleted apk with a failed
                        // patch delete gives false. If neither file exists, it stays false.
                        deleteResult = false;
                        if (apkFile.exists()) {
                            deleteResult = apkFile.delete();
                            LogUtil.info(LOG_TAG, "删除：" + packageName + DownloadConstants.APK_SUFFIX + "，结果：" + deleteResult);
                        }
                        if (patchFile.exists()) {
                            deleteResult = patchFile.delete();
                            LogUtil.info(LOG_TAG, "删除：" + packageName + DownloadConstants.WPK_SUFFIX + "，结果：" + deleteResult);
                        }
                        // Only after a delete succeeds is the finished record removed and
                        // ACTION_STATE_CHANGE_FINISH sent on the local manager.
                        if (deleteResult) {
                            AppDownloadManager.getInstance().deleteFinished(packageName);
                            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DownloadConstants.ACTION_STATE_CHANGE_FINISH));
                        }
                    }
                    LogUtil.info(LOG_TAG, "删除结束：" + packageName);
                    break;
            }
        }
    }


}
