/*
 * Callbacks for a download's total size, status code and bytes received so far.
 */
package com.jalvaza.lewan.lib.download;

public interface DownloadEventListener {
	public  void onSizeChanged(long size);
	public  void onStatusChanged(int status);
	public  void onProgressChanged(long progress);
}
