/*
 * greenDAO entity for one download. Its persisted fields can be set all at once through the full
 * constructor or one by one through setters. listener and progressEnabled are transient, so a
 * record read back has no listener and progressEnabled true until the caller changes them.
 */
package com.download;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * 一个下载任务的记录：地址、保存路径、总大小与已下载大小（断点续传的起点）、状态、进度和速度。
 * 监听器与是否回调进度不入库。
 */
@Entity
public class DownloadInfo {

    @Id
    private Long id;
    private String url;
    private String filePath;
    private long totalBytes;
    private long currentBytes;
    /**
     * This holds a DownState.getState() value, 0 to 3, rather than the enum itself.
     */
    private int state;
    private double progress;
    private long speed;

    @Transient
    private DownloadListener listener;
    @Transient
    private boolean progressEnabled = true;

    /**
     * Takes every persisted field, so a whole record can be built in one step; the transient
     * fields keep their initial values.
     */
    public DownloadInfo(Long id, String url, String filePath, long totalBytes, long currentBytes, int state,
            double progress, long speed) {
        this.id = id;
        this.url = url;
        this.filePath = filePath;
        this.totalBytes = totalBytes;
        this.currentBytes = currentBytes;
        this.state = state;
        this.progress = progress;
        this.speed = speed;
    }

    public DownloadInfo() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return this.filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getTotalBytes() {
        return this.totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getCurrentBytes() {
        return this.currentBytes;
    }

    public void setCurrentBytes(long currentBytes) {
        this.currentBytes = currentBytes;
    }

    public int getState() {
        return this.state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public double getProgress() {
        return this.progress;
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public long getSpeed() {
        return this.speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public DownloadListener getListener() {
        return listener;
    }

    public void setListener(DownloadListener listener) {
        this.listener = listener;
    }

    public boolean isProgressEnabled() {
        return progressEnabled;
    }

    public void setProgressEnabled(boolean progressEnabled) {
        this.progressEnabled = progressEnabled;
    }
}
