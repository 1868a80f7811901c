/*
 * Lifecycle callbacks for one download: start, status codes, total size once known, bytes
 * received, completion with its record, and failure text.
 */
package com.jalvaza.lewan.lib.download;

import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

/**
 * 下载监听器
 */
public interface DownloadListener {
	public void onStart();
	public void onStatusChanged(int status);
	public void onSizeReady(long maxProgress);
	public void onProgressChanged(long progress);
	public void onDownloaded(AppResourceInfo info);
	public void onFailed(String errorMsg);
}
