/*
 * Handles four broadcasts. When a package is installed or replaced, its finished download record
 * gets status 1002 and is saved. Two status broadcasts go out if the package's hash is in
 * StoragePaths.otherIdSet. The install is then reported, and the APK is optionally deleted. When a
 * package is removed, its record is deleted if the APK file is gone, or reset to complete if the
 * file is still there. PUSH_DATA_ACTION schedules PushLewanDataService to repeat every 12 hours,
 * and a connectivity change calls DeviceUtils.getNetworkType.
 */
package com.jalvaza.lewan.lib.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.text.TextUtils;

import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.downloader.AppDownloadManager;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.util.ApkFileUtil;
import com.jalvaza.lewan.lib.common.util.DeviceUtils;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.common.util.RequestHelper;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.service.PushLewanDataService;

import java.io.File;
import java.util.List;

public class AutoRefreshInfoReceiver extends BroadcastReceiver {

    /**
     * Its hashCode is the PendingIntent request code, which keeps the scheduled alarm
     * identifiable.
     */
    public static final String receiverClassName = "com.jalvaza.lewan.lib.receiver.AutoRefreshInfoReceiver";
    // 默认每12小时拉取一次
    public static final long REFRESH_INTERVAL_MS = 12 * 60 *  60 * 1000;

    public static final String PUSH_DATA_ACTION = "com.jalvaza.lewan.action.lewan.push.data";

    public static final String CONNECTIVITY_ACTION = "android.net.conn.CONNECTIVITY_CHANGE";

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // app安装完成
        if (action.equals(Intent.ACTION_PACKAGE_ADDED)
                || action.equals(Intent.ACTION_PACKAGE_REPLACED)) {
            // Package broadcasts carry a package: URI, and its scheme-specific part is the package
            // name.
            String packageName = intent.getData().getSchemeSpecificPart();
            AppDownloadManager manager = AppDownloadManager.getInstance();
            List<AppResourceInfo> downloadList = manager.getFinishedList();
            AppResourceInfo installedInfo = null;
            for (AppResourceInfo info : downloadList) {
                if (info.appPackName.equals(packageName)) {

                    info.appStatus = 1002;
                    // The set is keyed by the package name's hashCode. Removing the entry means
                    // the two notifications are sent only once per package.
                    if (StoragePaths.otherIdSet.contains(info.appPackName.hashCode())) {
                        StoragePaths.otherIdSet.remove(info.appPackName.hashCode());
                        Intent actionIntent = new Intent("com.jalvaza.lewan.installReceiver");
                        Intent externalInent = new Intent("com.lectek.action.downloadStateChange");
                        externalInent.putExtra("status", 1002);
                        externalInent.putExtra("appPackageName", info.appPackName);
                        // The internal broadcast reports status 2, while the external one reports
                        // 1002.
                        actionIntent.putExtra("status", 2);
                        actionIntent.putExtra("appPackageName", info.appPackName);
                        context.sendBroadcast(actionIntent);
                        context.sendBroadcast(externalInent);
                    }

                    AppResourceInfoDB.getInstance(context).updateAppResourceInfo(info);
                    installedInfo = info;
                    break;
                }
            }

            if (installedInfo != null) {
                // 记录安装成功
                RequestHelper.getInstance().sendRequest(installedInfo.appResourceId, "", installedInfo.gameFrom+"_install_succ", packageName);
                SharedPreferences sp = context.getSharedPreferences("auto_delete_apk", Context.MODE_PRIVATE);
                {// 安装完成后，是否需要删除apk文件
                    // Auto-delete is on unless the preference has been explicitly set to false.
                    boolean isAutoDelete = sp.getBoolean("auto_delete", true);
                    if (isAutoDelete) {
                        deleteApkFile(installedInfo);
                    }
                }
            }
            // The temporary copy is deleted whether or not a matching download record was found.
            File file = new File(StoragePaths.tmpDir + File.separator + packageName + ".apk");
            if (file.exists()) {
                file.delete();
            }

        } else if (action.equals(Intent.ACTION_PACKAGE_REMOVED)) {
            String packageName = intent.getData().getSchemeSpecificPart();
            AppDownloadManager manager = AppDownloadManager.getInstance();
            List<AppResourceInfo> downloadList = manager.getFinishedList();
            // The label lets the loop stop after the first record with this package name.
            scan:
            for (AppResourceInfo info : downloadList) {
                if (info.appPackName.equals(packageName)) {

                    File file = null;
                    // If building the path throws, file stays null and the record is left
                    // untouched.
                    try {
                        file = new File(PathUtils.getApkDir() + File.separator + packageName
                                + info.fileType);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (file != null) {

                        // When the APK is gone, the record is dropped from both the database and
                        // the in-memory finished list. When it is still there, the record is set
                        // back to complete so the file stays listed as a download.
                        if (!file.exists()) {
                            AppResourceInfoDB.getInstance(context).deleteAppResourceInfo(info);
                            AppDownloadManager.getInstance().getFinishedList().remove(info);
                        } else {
                            info.appStatus = DownloadConstants.CODE_COMPLETE;
                            AppResourceInfoDB.getInstance(context).updateAppResourceInfo(info);
                        }
                    }
                    break scan;
                }
            }
        }
        // 定时启动PushLewanDataService
        else if (action.equals(PUSH_DATA_ACTION)) {

            Intent serviceIntent = new Intent(context, PushLewanDataService.class);
            serviceIntent.putExtra("extra_from_push", true);
            // The same request code and intent yield the same PendingIntent. The cancel below
            // therefore replaces the earlier alarm instead of adding a second one.
            final int runCode = receiverClassName.hashCode();
            PendingIntent pi = PendingIntent.getService(context, runCode, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            // The first trigger is the current elapsed time, so the service runs right away.
            long firstWake = SystemClock.elapsedRealtime();

            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            // 移除所有相关的pending intent
            am.cancel(pi);
            // ELAPSED_REALTIME does not wake the device. The interval is 12*60*60*1000 =
            // 43,200,000 ms.
            am.setRepeating(AlarmManager.ELAPSED_REALTIME, firstWake, REFRESH_INTERVAL_MS, pi);
        } else if(action.equals(CONNECTIVITY_ACTION)){
            // Runs on each connectivity change. Its return value is not used here.
            DeviceUtils.getNetworkType(context);
        }
    }

    private void deleteApkFile(AppResourceInfo info) {
        if (!TextUtils.isEmpty(info.appPackName)) {
            // This is the APK under ApkFileUtil's path, which is separate from the temporary copy
            // handled in onReceive.
            File file = ApkFileUtil.getApkFile(info.appPackName, info.fileType);
            if (file.exists()) {
                file.delete();
            }
        }
    }
}
