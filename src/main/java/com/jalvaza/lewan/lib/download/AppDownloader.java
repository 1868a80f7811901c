/*
 * Starts an app download by giving AppDownloader2 the record's package name, app name and download
 * link, together with a listener that writes progress and status back into that same
 * AppResourceInfo. All other listener events are ignored.
 */
package com.jalvaza.lewan.lib.download;

import android.content.Context;

import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

public class AppDownloader {
	private Context context;

	public AppDownloader(Context context) {
		this.context = context;
	}
	
	/**
	 * Any exception thrown while starting is printed and swallowed, so the caller gets no sign of
	 * failure.
	 */
	public void download(AppResourceInfo app) {
		try {
			startDownload(app);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void startDownload(final AppResourceInfo info) throws Exception {
		// The package name's hash code is passed as the download's id.
		new AppDownloader2(info.appPackName.hashCode(),0, info.appDownloadStaticitcs, info.appName,info.appPackName,this.context, new DownloadListener() {
			
			@Override
			public void onSizeReady(long maxProgress) {
			}

			@Override
			public void onProgressChanged(long progress) {
				 info.setCurrentSize(progress);
			}

			@Override
			public void onStart() {
				 
			}

			@Override
			public void onStatusChanged(int status) {
				 info.setStatus(status);
			}

			@Override
			public void onDownloaded(AppResourceInfo info) {
			}

			@Override
			public void onFailed(String errorMsg) {
			}
		}).startDownload();
	}

}
