/*
 * Receives FileDownloader's large-file callbacks, which carry long byte counts, and hands each
 * event to the matching DownloadBroadcaster method. Started, error and retry are also logged.
 * Retry only logs, and warn does nothing here. DownloadFailureReporter differs: it resumes failed
 * tasks on warn and reports errors to the API.
 */
package com.jalvaza.lewan.lib.common.downloader;

import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadLargeFileListener;

/**
 * FileDownload
 */
public class DownloadTaskListener extends FileDownloadLargeFileListener {

    private final static String LOG_TAG = "c";

    @Override
    protected void started(BaseDownloadTask task) {
        super.started(task);
        LogUtil.info(LOG_TAG, "started");
        // Goes to DownloadBroadcaster.started, which starts the service and sends
        // ACTION_DOWNLOAD_PENDING.
        DownloadBroadcaster.started(task);
    }

    @Override
    protected void completed(BaseDownloadTask task) {
        DownloadBroadcaster.completed(task);

    }

    @Override
    protected void pending(BaseDownloadTask task, long total, long totalBytes) {
        // Sends the same pending broadcast as started.
        DownloadBroadcaster.pending(task, total, totalBytes);
    }

    @Override
    protected void progress(BaseDownloadTask task, long curBytes, long totalBytes) {
        // Called on each progress tick. The counts pass through unchanged as longs, so sizes above
        // 2147483647 bytes keep their exact values.
        DownloadBroadcaster.progress(task, curBytes, totalBytes);


    }

    @Override
    protected void paused(BaseDownloadTask task, long curBytes, long totalBytes) {
        DownloadBroadcaster.paused(task, curBytes, totalBytes);
    }


    @Override
    protected void error(BaseDownloadTask task, Throwable ex) {
        // This listener sends no failure report; an error produces only the log line and the
        // broadcast.
        LogUtil.error(LOG_TAG, "error:" + ex.toString());
        DownloadBroadcaster.error(task, ex);

    }

    @Override
    protected void retry(BaseDownloadTask task, Throwable ex, int retryingTimes, long soFarBytes) {
        super.retry(task, ex, retryingTimes, soFarBytes);
        LogUtil.error(LOG_TAG, "retry:" + retryingTimes);
        LogUtil.error(LOG_TAG, "retry:" + ex.toString());

    }

    /**
     * Empty, so a warn for a task using this listener sends no broadcast and resumes nothing.
     */
    @Override
    protected void warn(BaseDownloadTask task) {

    }
}
