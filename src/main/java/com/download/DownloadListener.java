package com.download;

/**
 * 下载过程回调，均在主线程
 */
public interface DownloadListener {

    void onStart(DownloadInfo info);

    /**
     * @param progress 已下载的比例，0 到 1（两位小数）
     */
    void onProgress(DownloadInfo info, double progress);

    /**
     * @param result 下载请求的结果
     */
    void onComplete(Object result);

    void onError(DownloadInfo info, String msg);
}
