/*
 * Shows and updates a progress notification for each download, and applies download state changes
 * to the database and to AppDownloadManager. init must be called with a context before the other
 * methods, because it sets db, the notification cache and notificationManager.
 * refreshNotifications scans the tasks registered through addTask at most once per second on a
 * pool thread: tasks in progress get their notification redrawn by updateNotification, the rest
 * have it cancelled, and completed tasks are dropped from the list. onDownloadStateChanged runs on
 * one background thread in arrival order; on completion it moves the record to the finished list,
 * detaches the task, broadcasts and may install the file.
 */
package com.jalvaza.lewan.lib.common.downloader;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.RemoteViews;

import com.jalvaza.lewan.lib.R;
import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.http.ServerUrl;
import com.jalvaza.lewan.lib.common.http.request.TwoArgActionRequest;
import com.jalvaza.lewan.lib.common.util.ApkFileUtil;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.BitmapUtil;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.SpeedFormatter;
import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfoDB;
import com.jalvaza.lewan.lib.download.Game_DownLoadActivity;
import com.bumptech.glide.Glide;
import com.liulishuo.filedownloader.model.FileDownloadStatus;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载通知栏管理：根据任务状态显示、更新或取消下载进度通知，并处理下载状态变化。
 */
public class DownloadNotifier {
    private static final String TAG = "h";
    private Context context;

    private AppResourceInfoDB db;
    private NotificationManager notificationManager;

    /**
     * Keyed by appDownId. Entries are built on first use in updateNotification and removed once
     * the status is neither progress nor paused.
     */
    private HashMap<Long, Notification> notifications;

    /**
     * A separate list from AppDownloadManager's activeTasks. addTask skips duplicates, and
     * refreshNotifications removes completed tasks.
     */
    private List<com.liulishuo.filedownloader.BaseDownloadTask> activeTasks = new ArrayList<com.liulishuo.filedownloader.BaseDownloadTask>();
    private Map<Integer, RemoteViews> remoteViews = new HashMap<Integer, RemoteViews>();

    /**
     * lastUpdateTime and now together throttle refreshNotifications.
     */
    private long lastUpdateTime;
    private long now;
    private int speed;

    private static DownloadNotifier instance;

    /** 下载状态变化按到达的顺序逐个处理 */
    private static final ExecutorService stateChanges = Executors.newSingleThreadExecutor();

    private DownloadNotifier() {
    }

    public static DownloadNotifier getInstance() {
        if (instance == null) {
            instance = new DownloadNotifier();
        }
        return instance;
    }

    /**
     * Must run before any other method here, since db and notificationManager are only assigned in
     * this method.
     */
    public void init(Context context) {
        this.context = context;
        db = AppResourceInfoDB.getInstance(this.context);
        notifications = new HashMap<Long, Notification>();
        notificationManager = (NotificationManager) this.context
                .getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public void addTask(com.liulishuo.filedownloader.BaseDownloadTask task) {
        synchronized (activeTasks) {
            // A task that is already registered is not added again, so repeated addTask calls keep
            // one entry.
            if (!activeTasks.contains(task)) {
                LogUtil.log(TAG, "add task:" + task.getId());
                activeTasks.add(task);
            }
        }
    }

    /**
     * Notification ids are download ids cast to int, the same ids updateNotification posts under.
     */
    public void cancelNotification(int notifId) {
        notificationManager.cancel(notifId);
    }

    public void cancelAll() {
        notificationManager.cancelAll();
    }

    public void refreshNotifications() {
        // The throttle check runs on the caller's thread. If lastUpdateTime is 1000, a call at
        // 1500 is skipped and a call at 2000 schedules a refresh.
        now = System.currentTimeMillis();
        // 每秒最多刷新一次
        if (now - lastUpdateTime >= 1000L) {
            lastUpdateTime = now;
            ThreadPoolManager.getInstance().execute(new Runnable() {

                @Override
                public void run() {
                    synchronized (activeTasks) {
                        List<com.liulishuo.filedownloader.BaseDownloadTask> cleanTasks = new ArrayList<com.liulishuo.filedownloader.BaseDownloadTask>();
                        for (com.liulishuo.filedownloader.BaseDownloadTask task : activeTasks) {
                            AppResourceInfo info = null;
                            // Only tasks in progress are redrawn. Any other status cancels the
                            // notification, paused included.
                            if (task.getStatus() == FileDownloadStatus.progress) {
                                info = AppDownloadManager.getInstance().findDownloadingByDownId(task.getId());
                                if (info != null) {
                                    updateNotification(info, task);
                                    LogUtil.log(TAG, "update notification:" + task.getId());
                                }
                            } else {
                                notificationManager.cancel((int) task.getId());
                                LogUtil.log(TAG, "cancel notification:" + task.getId());
                            }

                            // Completed tasks are collected and removed after the loop, because
                            // removing them inside the for-each would throw
                            // ConcurrentModificationException.
                            if (task.getStatus() == FileDownloadStatus.completed) {
                                cleanTasks.add(task);
                                LogUtil.log(TAG, "remove task:" + task.getId());
                            }
                        }
                        activeTasks.removeAll(cleanTasks);
                    }
                }

            });

        }
    }

    @SuppressWarnings("deprecation")
    public void updateNotification(AppResourceInfo info,
                                   com.liulishuo.filedownloader.BaseDownloadTask task) {

        int speed = task.getSpeed();
        long totalBytes;
        long currentBytes;

        // Large-file tasks report their sizes through the long getters and other tasks through the
        // int getters, so both kinds fit into the long locals.
        if (task.isLargeFile()) {
            totalBytes = task.getLargeFileTotalBytes();
            currentBytes = task.getLargeFileSoFarBytes();
        } else {
            totalBytes = task.getSmallFileTotalBytes();
            currentBytes = task.getSmallFileSoFarBytes();
        }
        // The byte counts are written to the record and the database on the calling thread during
        // every refresh.
        info.currentDownloadSize = currentBytes;
        info.FileMaxSize = totalBytes;
        AppResourceInfoDB.getInstance().updateAppResourceInfo(info);

        // The first call for a download id builds the notification, and later calls reuse the
        // cached one.
        Notification notification = notifications.get(info.appDownId);
        if (notification == null) {

            RemoteViews views = new RemoteViews(context.getPackageName(),
                    R.layout.item_download_notify);
            Bitmap bitmap = null;
            try {
                // submit().get() blocks until the icon loads, which is why refreshNotifications
                // calls this from a pool thread. A failed load leaves bitmap null, and the icon is
                // set only when scaleBitmap returns a non-null bitmap.
                bitmap = Glide.with(context).asBitmap().load(ServerUrl.rewrite(info.appIconUrl)).submit().get();
            } catch (InterruptedException e) {
                e.printStackTrace();
            } catch (ExecutionException e) {
                e.printStackTrace();
            }
            int sizeInPixel = context.getResources().getDimensionPixelSize(R.dimen.notification_icon_size);
            Bitmap bitmapScaled = BitmapUtil.scaleBitmap(bitmap, sizeInPixel, sizeInPixel);
            if (bitmapScaled != null) views.setImageViewBitmap(R.id.iv_lewan_icon_item_download_notify, bitmapScaled);

            views.setTextViewText(R.id.tv_name_item_download_notify, info.appName);
            notification = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.lewan_notification_icon)
                    .setContentTitle("")
                    .build();
            notification.icon = R.drawable.lewan_notification_icon;
            notification.contentView = views;
            // FLAG_ONGOING_EVENT keeps the notification from being swiped away.
            notification.flags = Notification.FLAG_ONGOING_EVENT;

            Intent resultIntent = new Intent(context, Game_DownLoadActivity.class);
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addParentStack(Game_DownLoadActivity.class);
            stackBuilder.addNextIntent(resultIntent);
            // Tapping the notification opens Game_DownLoadActivity. Every notification uses
            // request code 0 with FLAG_UPDATE_CURRENT.
            notification.contentIntent = PendingIntent.getActivity(
                    context, 0, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            notifications.put(info.appDownId, notification);
        }
        RemoteViews views = notification.contentView;

        // Pending shows the ready text, progress shows sizes, percentage and speed, and paused
        // shows the pause text. Any other status leaves the views unchanged.
        switch (task.getStatus()) {
            case FileDownloadStatus.pending:
                views.setTextViewText(R.id.tv_speed_item_download_notify, context.getString(R.string.down_ready));
                break;
            case FileDownloadStatus.progress:
                DecimalFormat mFormat = SpeedFormatter.twoDecimalFormat;
                double totalD = totalBytes;
                // Sizes are shown in megabytes (bytes / 1048576). For example, 5242880 of 10485760
                // bytes sets the progress bar to 50.
                String totalFormat = SpeedFormatter.formatWith(mFormat, totalD / (1024.0 * 1024.0));
                DecimalFormat curFormat = SpeedFormatter.twoDecimalFormat;
                double currentD = currentBytes;
                String currentFormat = SpeedFormatter.formatWith(curFormat, currentD / (1024.0 * 1024.0));
                views.setTextViewText(R.id.tv_progress_item_download_notify, currentFormat + "M/" + totalFormat + "M");
                views.setProgressBar(R.id.pb_down_item_download_notify,
                        100, (int) (100 * (currentD * 1.0 / totalD * 1.0)), false);
                views.setTextViewText(R.id.tv_speed_item_download_notify, SpeedFormatter.formatSpeedKb(speed));
                break;
            case FileDownloadStatus.paused:
                views.setTextViewText(R.id.tv_speed_item_download_notify, context.getString(R.string.down_pause));
                break;
        }

        // Progress and paused notifications are posted. Any other status cancels the notification
        // and drops it from the cache, so a later call builds a fresh one.
        if ((task.getStatus() == FileDownloadStatus.progress) || (task.getStatus() == FileDownloadStatus.paused)) {
            notificationManager.notify((int) info.appDownId, notification);
        } else {
            notificationManager.cancel((int) info.appDownId);
            notifications.remove(info.appDownId);
        }
    }

    /**
     * 监听下载状态改变
     * @param downId
     * @param status
     * @param fileName
     */
    public void onDownloadStateChanged(final Long downId, final int status, final String fileName) {
        // The single-thread executor applies state changes one at a time in the order they arrive.
        stateChanges.execute(new Runnable() {

            @Override
            public void run() {
                AppResourceInfo info = null;
                // The record is looked up by the id as a string. For an unknown id nothing
                // happens, not even the final broadcast.
                info = db.getAppResourceByDownId(String.valueOf(downId));
                if (info != null) {
                    info.appStatus = status;
                    db.updateAppResourceInfo(info);

                    List<AppResourceInfo> infos = AppDownloadManager.getInstance().getDownloadingList();
                    for (AppResourceInfo downloadingInfo : infos) {
                        // Only the downloading record with the same appDownId is updated. Its
                        // status is copied whether or not the download is complete.
                        if (downloadingInfo.appDownId != downId) {
                            continue;
                        }

                        downloadingInfo.appStatus = status;

                        if (status != DownloadConstants.CODE_COMPLETE) {
                            continue;
                        }

                        // 已完成
                        AppDownloadManager.getInstance().removeDownloading(downloadingInfo);
                        // removeDownloading also sets the package status to -1. The loop breaks
                        // right after the list it iterates has changed, so the for-each does not
                        // continue over it.
                        AppDownloadManager.getInstance().addFinished(downloadingInfo);
                        // Drops the task from AppDownloadManager's activeTasks. This notifier's
                        // own list loses it on the next refresh.
                        AppDownloadManager.getInstance().detachTask(downId);

                        LocalBroadcastManager.getInstance(context).
                                sendBroadcast(new Intent("com.lectek.action.downloadStateCompleted"));

                        notificationManager.cancel(downId.intValue());
                        // The path is rebuilt from downloadDir and the last segment of fileName,
                        // the same way createTask builds localPath.
                        File apkFile = new File(StoragePaths.downloadDir + new File(fileName).getName());
                        // The request is sent and the file installed only when
                        // ApkFileUtil.canInstall accepts the record.
                        if (ApkFileUtil.canInstall(downloadingInfo)) {
                            TwoArgActionRequest.start(downloadingInfo.appResourceId, downloadingInfo.appPackName);

                            // 安装app
                            AppUtils.installApk(context, apkFile);
                        }
                        break;
                    }
                    // Sent after every state change of a known record, completed or not.
                    LocalBroadcastManager.getInstance(context).sendBroadcast(
                            new Intent("action_download_state_change_finish"));
                }
            }
        });
    }

}
