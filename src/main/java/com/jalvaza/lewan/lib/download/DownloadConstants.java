/*
 * Shared download definitions: broadcast action names, intent extra keys, file extensions, "0"/"1"
 * string flags, four status codes, and five static lists that group app records by download phase.
 * The lists are process-wide, so every class that touches them shares one state.
 */
package com.jalvaza.lewan.lib.download;

import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;

import java.util.ArrayList;

/**
 * 下载常量定义
 */
public class DownloadConstants {
	/**
	 * Receivers must register these exact strings; the actions match only on the full text.
	 */
	public static final String ACTION_DOWNLOAD_PROGRESS_CHANGE = "com.lectek.action.downloadProgressChange";
	public static final String ACTION_DOWNLOAD_STATE_CHANGE = "com.lectek.action.downloadStateChange";
	public static final String ACTION_UNZIP = "com.lectek.action.unzip";
	public static final String ACTION_DOWNLOAD_STATE_CHANGE_FINISH = "action_download_state_change_finish";
	
	public static final String EXTRA_APP_NAME = "app_name";
	public static final String EXTRA_ID = "id";
	public static final String EXTRA_IDS = "ids";
	public static final String EXTRA_FILE_BYTE_SIZE = "file_byte_size";
	public static final String EXTRA_FILE_BYTE_CURRENT_SIZE = "file_byte_current_size";
	public static final String EXTRA_STATUS = "status";

	public static final String EXTENSION_APK = ".apk";
	public static final String EXTENSION_WPK = ".wpk";

	public static final String FLAG_FALSE = "0";
	public static final String FLAG_TRUE = "1";

	/**
	 * These codes run from 1 to 4 and differ from the STATUS_ constants in common.downloader,
	 * which AppItemHolder uses.
	 */
	public static final int STATUS_DOWNLOADING = 1;
	public static final int STATUS_PAUSED = 2;
	public static final int STATUS_FINISHED = 3;
	public static final int STATUS_FAILED = 4;
	
	/**
	 * The references are final but the contents change, and ArrayList does no locking, so callers
	 * on different threads must coordinate access themselves.
	 */
	public final static ArrayList<AppResourceInfo> downloadingApps = new ArrayList<AppResourceInfo>(); 
	public final static ArrayList<AppResourceInfo> waitingApps = new ArrayList<AppResourceInfo>();
	public final static ArrayList<AppResourceInfo> unzippingApps = new ArrayList<AppResourceInfo>();
	public final static ArrayList<AppResourceInfo> finishedApps = new ArrayList<AppResourceInfo>();
	public final static ArrayList<AppResourceInfo> pausedApps = new ArrayList<AppResourceInfo>();
	
}
