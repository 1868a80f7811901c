package com.jalvaza.lewan.lib.common.downloader;

import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.liulishuo.filedownloader.a_2;
import com.liulishuo.filedownloader.h;

/**
 * FileDownload
 */
public class DownloadTaskListener extends h {

    /**
     * The log tag is the literal "c", not the class name.
     */
    private final static String LOG_TAG = "c";

    @Override
    protected void a(a_2 task) {
        super.a(task);
        LogUtil.info(LOG_TAG, "started");
        // Goes to DownloadBroadcaster.a, which starts the service and sends
        // ACTION_DOWNLOAD_PENDING.
        DownloadBroadcaster.a(task);
    }

    @Override
    protected void b(a_2 task) {
        DownloadBroadcaster.b(task);

    }

    @Override
    protected void a(a_2 task, long total, long totalBytes) {
        // Sends the same pending broadcast as the single-argument a.
        DownloadBroadcaster.a(task, total, totalBytes);
    }

    @Override
    protected void b(a_2 task, long curBytes, long totalBytes) {
        DownloadBroadcaster.b(task, curBytes, totalBytes);


    }

    @Override
    protected void c(a_2 task, long curBytes, long totalBytes) {
        DownloadBroadcaster.c(task, curBytes, totalBytes);
    }


    @Override
    protected void a(a_2 task, Throwable ex) {
        LogUtil.error(LOG_TAG, "error:" + ex.toString());
        DownloadBroadcaster.a(task, ex);

    }

    @Override
    protected void a(a_2 task, Throwable ex, int retryingTimes, long soFarBytes) {
        // A retry is only logged. No broadcast is sent, so listeners keep the last state they were
        // given.
        super.a(task, ex, retryingTimes, soFarBytes);
        LogUtil.error(LOG_TAG, "retry:" + retryingTimes);
        LogUtil.error(LOG_TAG, "retry:" + ex.toString());

    }

    /**
     * Empty, so this callback sends no broadcast.
     */
    @Override
    protected void c(a_2 task) {

    }
}
