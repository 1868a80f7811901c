/*
 * Process-wide singleton holding a list of downloads. getInstance uses double-checked locking, and
 * the volatile field makes sure other threads see a fully constructed instance. remove is
 * synchronized on the instance, so list changes made through it don't race.
 */
package com.download;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理进行中的下载：结束（完成或出错）的下载从这里移除。
 */
public class DownloadManager {

    private static volatile DownloadManager instance;

    private final List<DownloadInfo> downloads = new ArrayList<>();

    private DownloadManager() {
    }

    public static DownloadManager getInstance() {
        if (instance == null) {
            synchronized (DownloadManager.class) {
                if (instance == null) {
                    instance = new DownloadManager();
                }
            }
        }
        return instance;
    }

    public synchronized void remove(DownloadInfo info) {
        downloads.remove(info);
    }
}
