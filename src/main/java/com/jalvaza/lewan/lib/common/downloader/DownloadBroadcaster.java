/*
 * Turns download task events into local broadcasts and notification updates. Each method builds an
 * intent carrying the task id and the filename stored in the task's tag, then sends it through
 * LocalBroadcastManager, then updates DownloadNotifier. The listener classes in this package call
 * these methods from their callbacks. Completed and warn also ask AppDownloadManager to resume
 * failed tasks.
 */
package com.jalvaza.lewan.lib.common.downloader;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.jalvaza.lewan.lib.appli.BSApplication;
import com.liulishuo.filedownloader.BaseDownloadTask;

public class DownloadBroadcaster {



    /**
     * 广播：等待状态
     *
     * @param task
     */
    public static void started(BaseDownloadTask task) {

        // This call comes before the intent is built. The same call also leads pending, completed,
        // paused and error, but not progress.
        BSApplication.getInstance().startService();
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_PENDING);
        // The int id is widened to long because readers use getLongExtra. An int extra would not
        // come back from getLongExtra, so the reader would get its default instead.
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) task.getId());
        // The filename is whatever was stored under TASK_TAG_KEY on the task. If no tag was set,
        // the extra is null, and a tag of another type makes this cast throw ClassCastException.
        intent.putExtra(DownloadConstants.EXTRA_FILENAME, (String) task.getTag(DownloadConstants.TASK_TAG_KEY));


        // Only receivers registered with LocalBroadcastManager in this process get this intent.
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);

        // A notification refresh follows the broadcast in every event here except error, which
        // only cancels.
        DownloadNotifier.getInstance().refreshNotifications();
    }

    /**
     * Same pending broadcast as started(task). The byte counts are not put into the intent.
     */
    public static void pending(BaseDownloadTask task, long total, long totalBytes) {
        BSApplication.getInstance().startService();
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_PENDING);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) task.getId());
        intent.putExtra(DownloadConstants.EXTRA_FILENAME, (String) task.getTag(DownloadConstants.TASK_TAG_KEY));
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);
        DownloadNotifier.getInstance().refreshNotifications();
    }

    /**
     * 广播：下载中
     *
     * @param task
     */
    public static void progress(BaseDownloadTask task, long curBytes, long totalBytes) {
        // There is no startService call on this path, so each progress tick costs one intent and
        // one refresh.
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_PROGRESS);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) task.getId());
        intent.putExtra(DownloadConstants.EXTRA_FILENAME, (String) task.getTag(DownloadConstants.TASK_TAG_KEY));
        // Byte counts travel as long extras under EXTRA_CURR_BYTES and EXTRA_TOTAL_BYTES. Only
        // this action carries them.
        intent.putExtra(DownloadConstants.EXTRA_CURR_BYTES, curBytes);
        intent.putExtra(DownloadConstants.EXTRA_TOTAL_BYTES, totalBytes);
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);
        DownloadNotifier.getInstance().refreshNotifications();
    }

    /**
     * 广播：下载完成
     *
     * @param task
     */
    public static void completed(BaseDownloadTask task) {
        BSApplication.getInstance().startService();
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_COMPLETE);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) task.getId());
        intent.putExtra(DownloadConstants.EXTRA_FILENAME, (String) task.getTag(DownloadConstants.TASK_TAG_KEY));
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);

        // The list is refreshed first, and then the finished task's notification is removed by its
        // int id.
        DownloadNotifier.getInstance().refreshNotifications();
        DownloadNotifier.getInstance().cancelNotification(task.getId());
        /**继续启动没有下载好的任务*/
        AppDownloadManager.getInstance().resumeFailedTasks();
    }

    /**
     * 广播：下载停止
     *
     * @param task
     */
    public static void paused(BaseDownloadTask task, long curBytes, long totalBytes) {
        BSApplication.getInstance().startService();
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_PAUSED);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) task.getId());
        intent.putExtra(DownloadConstants.EXTRA_FILENAME, (String) task.getTag(DownloadConstants.TASK_TAG_KEY));
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);

        DownloadNotifier.getInstance().refreshNotifications();
        // A paused task also loses its own notification after the refresh, the same order as in
        // completed.
        DownloadNotifier.getInstance().cancelNotification(task.getId());
    }

    /**
     * 广播：下载失败
     *
     * @param task
     */
    public static void error(BaseDownloadTask task, Throwable ex) {
        BSApplication.getInstance().startService();
        Intent intent = new Intent(DownloadConstants.ACTION_DOWNLOAD_FAILED);
        intent.putExtra(DownloadConstants.EXTRA_DOWNLOAD_ID, (long) task.getId());
        intent.putExtra(DownloadConstants.EXTRA_FILENAME, (String) task.getTag(DownloadConstants.TASK_TAG_KEY));
        LocalBroadcastManager.getInstance(BSApplication.getContext()).sendBroadcast(intent);

        // The error path cancels the task's notification and does not refresh. The Throwable is
        // not put into the intent.
        DownloadNotifier.getInstance().cancelNotification(task.getId());
    }


    /**
     * Sends no broadcast and touches no notification; it only asks AppDownloadManager to resume
     * failed tasks.
     */
    public static void warn(BaseDownloadTask task) {
        /**继续启动没有下载好的任务*/
        AppDownloadManager.getInstance().resumeFailedTasks();
    }


}
