/*
 * Holds the download manager's settings, which are the Application, a download directory and a
 * retry count, each readable and replaceable through getters and setters.
 */
package com.jalvaza.lewan.lib.common.downloader;

import android.app.Application;

/**
 * @description：下载管理的 配置信息的
 */

public class DownloadConfig {

    /**
     * Plain holder with no checks: downloadDir may be null and retryCount zero or negative.
     */
    private Application application;
    private String downloadDir;
    private int retryCount;

    /**
     * The constructor takes only the Application, so the other two fields keep their Java defaults
     * until their setters run.
     */
    public DownloadConfig(Application application) {
        this.application = application;
    }

    public Application getApplication() {
        return application;
    }

    public void setApplication(Application application) {
        this.application = application;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }
}
