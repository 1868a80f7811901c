/*
 * Keeps the app's local SQLite store behind one shared instance. The store holds app resources
 * with their download status, per-thread download progress, pending and ignored app updates,
 * played games with play statistics, cached game discovery lists, search history and several click
 * counters. Callers get a read or write handle from getDatabase and pass it to every other method,
 * so no other method opens the database itself. Most reads on the resource and update tables check
 * the stored status against the device, asking the package manager and looking for an .apk file,
 * before returning rows. The nested open helper creates the schema at version 21 and upgrades
 * older files one step at a time, raising the working version after each step so the later steps
 * run in order.
 */
package com.jalvaza.lewan.lib.db.dbase;

import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvaza.lewan.lib.appli.AppUrlConfig;
import com.jalvaza.lewan.lib.common.downloader.DownloadConstants;
import com.jalvaza.lewan.lib.common.util.AppUtils;
import com.jalvaza.lewan.lib.common.util.DownloadStats;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.PathUtils;
import com.jalvaza.lewan.lib.common.util.SharedPrefsUtil;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.GameListItemInfo;
import com.jalvaza.lewan.lib.mine.ui.Game_HallFragment;
import com.jalvaza.lewan.lib.mine.ui.Game_HallMyGameInfo;
import com.jalvaza.lewan.lib.mine.ui.SortableItem;
import com.jalvaza.lewan.lib.resource.main.GameCategoryInfo;
import com.jalvaza.lewan.lib.resource.main.GameSpecialInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * One instance per process, handed out by getInstance. Most write methods are synchronized on this
 * instance, so writes made through it run one at a time. Most read methods are not synchronized
 * and can run during a write.
 */
public class NavigateDbOperator {
	/**
	 * File name given to the open helper. Both cached handles from getDatabase point at this one
	 * file.
	 */
	public static final String DATABASE_NAME = "navigate.db";
	/**
	 * When this is higher than the version stored in the file, the helper calls onUpgrade with the
	 * stored value. The chain there has steps for stored versions 1 through 20, so a new version
	 * number needs a new final step.
	 */
	private static final int DATABASE_VERSION = 21;
	/**
	 * Central table for the methods below: one row per package and column id, holding download
	 * status, current and maximum size, version codes and where the row came from. Several methods
	 * match rows by package name alone and so touch every column's row for that package.
	 */
	public static final String TABLE_APP_RESOURCE = "appresource";
	/**
	 * One row per resource id and download thread, holding the bytes downloaded and the total file
	 * size. saveDownloadRecord replaces a pair's old rows before inserting, so after that call
	 * each pair has one row.
	 */
	public static final String TABLE_DOWNLOAD_RECORD = "downloadrecord";
	public static final String TABLE_NEWS_CLASS = "newsclass";
	public static final String TABLE_NEWS_DETAIL = "newsdetail";
	public static final String TABLE_NEWS_LIST_CACHE = "news_list_cache";
	public static final String TABLE_NEWS_IMAGE_CACHE = "news_image_cache";
	public static final String TABLE_URL_NAVIGATE = "url_navigate";
	/**
	 * Its hashcode column is declared unique, so a second insert of the same hash code fails.
	 */
	public static final String TABLE_DEL_APP_RECORD = "delapprecore";
	public static final String TABLE_NEWS_CLICK_COUNT = "newsclickcount";
	public static final String TABLE_APP_CLICK = "app_click";
	public static final String TABLE_APP_UPDATE = "app_update";
	public static final String TABLE_TUIJIAN_RESOURCE = "tuijian_resource";
	public static final String TABLE_NECESS_RESOURCE = "necess_resource";
	public static final String TABLE_LOCAL_RESOURCE = "local_resource";
	public static final String TABLE_APP_CAT_TITLE = "app_cat_title";
	/**
	 * Rows are keyed by the int hashCode of a package name plus a column id, not by the package
	 * name string.
	 */
	public static final String TABLE_APP_DELETE_RECORD = "app_delete_record";
	public static final String TABLE_SPIRIT_CLICK_RECORD = "spirit_click_record";
	/**
	 * Treated as a single-row counter by increaseMainIconClickCount and getMainIconClickCount.
	 */
	public static final String TABLE_MAINICON_CLICK_RECORD = "mainicon_click_record";

	public static final String TABLE_CLASS_MORE_CLICKCOUNT = "class_more_clickcount";
	public static final String TABLE_TOWCODE_CLICK_RECORD = "towcode_click_record";

	public static final String TABLE_CUSTOM_URL = "custom_url";// 自定义URL
	public static final String TABLE_CUSTOM_URL_FROM_SERVICE = "custom_url_from_service";// 从服务器更新的分类URL
	public static final String TABLE_FAMOUS_URL = "famous_url";// 名站URL
	public static final String TABLE_OTHER_LINKS_URL = "other_links_url";// 友情链接URL

	/** 网址导航排序表 */
	public static final String TABLE_NAVIGATE_URL_SORT = "navigate_url_sort";// 网址导航排序

	/** tab 点击统计 表 */
	public static final String TABLE_TAB_CLICK_RECORD = "tab_click_record";

	/** file 点击统计 表 */
	public static final String TABLE_FILE_CLICK_RECORD = "file_click_record";

	public static final String TABLE_URL_ADS = "URL_ADS";// 网址广告表

	public static final String TABLE_GAME_HALL_AD = "game_hall_ad";// 游戏大厅广告

	/**
	 * Keyed in practice by package_name. saveMyGame and getMyGame look rows up by that column, and
	 * getMyGames builds a map on it.
	 */
	public static final String TABLE_GAME_HALL_MY_GAME = "game_hall_my_game";// 我玩过的游戏

	/**
	 * Play statistics used for ordering. cishu holds a play count stored as text, and time holds
	 * the last play time, where "0" marks a game that has never been played.
	 */
	public static final String TABLE_GAME_HALL_MY_GAME_TONGJI = "game_hall_my_game_tongji";// 游戏统计

	/**
	 * Cached per type. saveGameFindList deletes the rows of one type and then inserts the new
	 * list.
	 */
	public static final String TABLE_GAME_FIND = "game_find";// 游戏推荐

	public static final String TABLE_GAME_FIND_CAT = "game_find_cat";// 游戏分类

	public static final String TABLE_GAME_FIND_SPECIAL = "game_find_special";// 游戏专题

	public static final String TABLE_GAME_FIND_SPECIAL_DETAIL = "game_find_special_detail";// 游戏专题详情

	public static final String TABLE_MS_CUSTOM_QUERY = "ms_custom_query";
	public static final String TABLE_MS_CUSTOM_QUERY_FROM_SERVICE = "ms_custom_query_from_service";

	/**
	 * Single data column with no id. Each saved entry is one row, and equal strings can repeat.
	 */
	public static final String TABLE_MS_HISDATA = "ms_hisdata";

	public static final String TABLE_GAME_HISDATA = "game_hisdata";

	public static final String TABLE_CLASSFY_UPDATE = "classfy_update";

	public static final String TABLE_GAME_URL = "game_url";

	public static final String TABLE_GAME_SERVER_URL = "game_server_url";
	public static final String TABLE_GAME_DELETED_URL = "game_deleted_url";

	public static final String TABLE_GAME_INFO = "game_info";

	public static final String TABLE_WEBSITE_DELETED_URL = "website_deleted_url";

	/**
	 * Maps a key to a backup file name. getGameBackupDocs returns it as a key-to-fileName map.
	 */
	public static final String TABLE_GAME_BACKUP_DOC = "game_backup_doc";

	/**
	 * Log tag used by the open helper's create and error logging.
	 */
	private static final String TAG = "d";
	/**
	 * Replaced on every getInstance call. The package checks use it, and getDatabase hands it to
	 * the open helper when a handle is first opened.
	 */
	Context mContext = null;

	/**
	 * Created once in getInstance, and kept for the life of the process because nothing resets it.
	 */
	private static NavigateDbOperator sInstance = null;
	/**
	 * Opened lazily by getDatabase(1) and reused by every later read request.
	 */
	private SQLiteDatabase mReadDb;
	/**
	 * Opened lazily by getDatabase(0), with its own helper instance separate from the read
	 * handle's.
	 */
	private SQLiteDatabase mWriteDb;

	private NavigateDbOperator(Context c) {
		mContext = c;
	}

	/**
	 * Creates the instance on first use. The synchronized modifier stops two threads from each
	 * creating an instance.
	 */
	public static synchronized NavigateDbOperator getInstance(Context c) {

		if (sInstance == null) {
			sInstance = new NavigateDbOperator(c);
		}
		// Every caller's context replaces the stored one, so package checks and any handle opened
		// later use the context passed most recently.
		sInstance.mContext = c;
		return sInstance;
	}

	/**
	 * Changes only rows that match both package and column. Nothing is inserted when no row
	 * matches, and any exception is dropped without logging.
	 */
	public synchronized void updateAppStatus(SQLiteDatabase readOrwriteDb, String appPackName, String appColumnId, int appStatus, String appActName) {
		try {
			// 更新资源表中下载状况
			ContentValues values = new ContentValues();
			values.put("appStatus", appStatus);
			values.put("appActName", appActName);
			// Writes appActName together with the status, so a null activity name clears the
			// stored one.
			readOrwriteDb.update(TABLE_APP_RESOURCE, values, "appPackName = ? and appColumnId = ?", new String[] { appPackName, appColumnId });
		} catch (Exception e) {
		}

	}

	/**
	 * Upserts one resource by package name alone. If any row exists for the package, in any
	 * column, only appStatus is written to every such row. Otherwise a full row is inserted. The
	 * return value mixes two kinds of number: the rows updated, for example 2 when the package has
	 * rows in two columns, or the new row id, for example 57, or -1 cast from insert's failure
	 * value.
	 */
	public synchronized int saveAppResource(SQLiteDatabase readOrwriteDb, AppResourceInfo appResourceInfo) {
		int appinfoId = 0;
		ContentValues values = new ContentValues();

		// Only the existence of a row matters here. The selected resourceId value itself is never
		// read.
		Cursor cursor = readOrwriteDb.query(TABLE_APP_RESOURCE, new String[] { "resourceId" }, "appPackName = ?", new String[] { appResourceInfo.appPackName }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			// 更新
			values.put("appStatus", appResourceInfo.appStatus);
			// The where clause uses the package name alone, so every column's row for this package
			// gets the new status.
			appinfoId += readOrwriteDb.update(TABLE_APP_RESOURCE, values, "appPackName = ?", new String[] { appResourceInfo.appPackName });
		} else {
			// 插入
			values.put("resourceId", appResourceInfo.appResourceId);
			values.put("appName", appResourceInfo.appName);
			values.put("appPackName", appResourceInfo.appPackName);
			values.put("appColumnId", appResourceInfo.appColumnId);
			values.put("appStatus", appResourceInfo.appStatus);
			values.put("appActName", appResourceInfo.appActivityName);
			values.put("fromSource", appResourceInfo.fromSource);

			// SQLiteDatabase.insert returns the new row id, or -1 on failure. The cast to int adds
			// it into the result.
			long id = readOrwriteDb.insert(TABLE_APP_RESOURCE, null, values);
			appinfoId += (int) id;

		}
		if (cursor != null)
			cursor.close();
		return appinfoId;
	}

	/**
	 * 按包名插入或更新应用资源（含图标、下载地址和大小）
	 */
	public synchronized int saveAppResourceDetail(SQLiteDatabase readOrwriteDb, AppResourceInfo appResourceInfo) {
		// Works like saveAppResource, but the update branch also overwrites resourceId, name, icon
		// URL, download URL and size. Package name, column id, activity name and fromSource are
		// left as they were. Note that appDownloadStaticitcs is the field stored in the
		// appDownloadUrl column.
		int appinfoId = 0;
		ContentValues values = new ContentValues();

		Cursor cursor = readOrwriteDb.query(TABLE_APP_RESOURCE, new String[] { "resourceId" }, "appPackName = ?", new String[] { appResourceInfo.appPackName }, null, null, null);
		if (cursor != null && cursor.getCount() > 0) {
			// Update values, applied to every row with this package name whatever its column.
			values.put("resourceId", appResourceInfo.appResourceId);
			values.put("appName", appResourceInfo.appName);
			values.put("appIconUrl", appResourceInfo.appIconUrl);
			values.put("appDownloadUrl", appResourceInfo.appDownloadStaticitcs);
			values.put("appFileSize", appResourceInfo.appFileSize);
			values.put("appStatus", appResourceInfo.appStatus);
			appinfoId += readOrwriteDb.update(TABLE_APP_RESOURCE, values, "appPackName = ?", new String[] { appResourceInfo.appPackName });
		} else {
			// 插入
			values.put("resourceId", appResourceInfo.appResourceId);
			values.put("appName", appResourceInfo.appName);
			values.put("appPackName", appResourceInfo.appPackName);
			values.put("appColumnId", appResourceInfo.appColumnId);
			values.put("appIconUrl", appResourceInfo.appIconUrl);
			values.put("appDownloadUrl", appResourceInfo.appDownloadStaticitcs);
			values.put("appFileSize", appResourceInfo.appFileSize);
			values.put("appStatus", appResourceInfo.appStatus);

			long id = readOrwriteDb.insert(TABLE_APP_RESOURCE, null, values);
			appinfoId += (int) id;

		}
		if (cursor != null)
			cursor.close();
		return appinfoId;
	}

	/**
	 * Builds a map from package name to resource for one column. Rows are read highest status
	 * first, rows whose package hash code is listed in AppUtils.packageColumnIds are skipped, and
	 * each status is checked against the device and the download files. Rows that end with status
	 * 0 are left out. Because the map is keyed by package, a later row for the same package
	 * replaces an earlier one, so the row with the lower stored status wins. The cursor is closed
	 * in finally, but exceptions from the query or the loop still reach the caller.
	 */
	public HashMap<String, AppResourceInfo> getAppResourceMapByColumn(SQLiteDatabase db, int column) {
		Cursor cursor = null;
		HashMap<String, AppResourceInfo> appMaps = null;
		try {
			// appColumnId is a TEXT column, so the int is turned into a string for the bind
			// argument, for example 3 becomes "3".
			cursor = db.rawQuery("select * from " + TABLE_APP_RESOURCE + " where appColumnId=? order by appStatus desc", new String[] { column + "" });
			// Created after the query succeeds, so an empty column gives an empty map rather than
			// null.
			appMaps = new HashMap<String, AppResourceInfo>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String appPackName = cursor.getString(cursor.getColumnIndex("appPackName"));
					String columnId = cursor.getString(cursor.getColumnIndex("appColumnId"));
					String resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
					String appName = cursor.getString(cursor.getColumnIndex("appName"));
					String appFileSize = cursor.getString(cursor.getColumnIndex("appFileSize"));
					String appIconUrl = cursor.getString(cursor.getColumnIndex("appIconUrl"));
					String appDownloadUrl = cursor.getString(cursor.getColumnIndex("appDownloadUrl"));
					String appActName = cursor.getString(cursor.getColumnIndex("appActName"));

					// AppUtils.packageColumnIds is keyed by package-name hash codes, and this
					// lookup drops matching packages before any status work.
					if (AppUtils.packageColumnIds != null) {

						if (AppUtils.packageColumnIds.containsKey(appPackName.hashCode())) {

							continue;
						}
					}

					int appStatus = cursor.getInt(cursor.getColumnIndex("appStatus"));
					int currentSize = cursor.getInt(cursor.getColumnIndex("currentSize"));
					int FileMaxSize = cursor.getInt(cursor.getColumnIndex("maxSize"));
					int newVersionCode = cursor.getInt(cursor.getColumnIndex("newVersionCode"));

					AppResourceInfo appInfo = new AppResourceInfo();
					appInfo.appResourceId = resourceId;
					appInfo.appName = appName;
					appInfo.appPackName = appPackName;
					appInfo.appFileSize = appFileSize;
					appInfo.appColumnId = columnId;
					appInfo.appIconUrl = appIconUrl;
					appInfo.appDownloadStaticitcs = appDownloadUrl;
					appInfo.newVersionCode = newVersionCode;

					// The install check comes first and overrides whatever status is stored. Only
					// packages that are not installed reach the file-based branches below.
					boolean isAppInstalled = AppUtils.isAppInstalled(mContext, appPackName);
					boolean shouldAdd = true;
					// 已经安装
					if (isAppInstalled) {
						// Installed packages are always reported with status 1002. If the stored
						// newVersionCode is 12 and the installed versionCode is 10, hasNewVersion
						// becomes true. If both are 10, it stays false.
						appStatus = 1002;
						try {
							appInfo.currentVersionCode = AppUtils.getPackageVersionCode(mContext, appPackName);
							// If the package manager does not know the package, the exception is
							// logged and currentVersionCode stays at its default, so the
							// comparison is skipped.
							if (newVersionCode > appInfo.currentVersionCode) {
								appInfo.hasNewVersion = true;
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

					} else if (appStatus == 0) {
						// A stored status of 0 is upgraded to complete when an .apk named after
						// the package is found in the download directory. Its icon is then read
						// from the archive. Otherwise the row keeps status 0 and is left out of
						// the map.
						try {
							File downFile = new File(PathUtils.getDownloadDir() + appInfo.appPackName + ".apk");
							if (downFile.exists()) {
								// 安装包已存在，视为下载完成
								appStatus = DownloadConstants.CODE_COMPLETE;
								appInfo.icon = AppUtils.getArchiveIcon(mContext.getApplicationContext(), downFile.getAbsolutePath());
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (appStatus == DownloadConstants.CODE_COMPLETE) {
						// 下载完成，安装包被删除时重置为未下载
						try {
							// The file checked here is <download dir>/<package>.apk.
							File f = new File(PathUtils.getDownloadDir() + "/" + appInfo.appPackName + ".apk");
							if (f.exists()) {
								appInfo.icon = AppUtils.getArchiveIcon(mContext.getApplicationContext(), f.getAbsolutePath());
							} else {
								appStatus = 0;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (appStatus == 1002) {
						// 未安装：包名与资源id相同的记录不返回
						try {
							// A stored status of 1002 for a package that is no longer installed.
							// When the package name equals the resource id, the row is left out.
							// Otherwise the status is rebuilt from the download file: complete
							// when the .apk exists, else 0, which also drops the row.
							if(!appInfo.appPackName.equals(appInfo.appResourceId)){
								File f = new File(PathUtils.getDownloadDir() + "/" + appInfo.appPackName + ".apk");
								if (f.exists()) {
									appStatus = DownloadConstants.CODE_COMPLETE;
									appInfo.icon = AppUtils.getArchiveIcon(mContext.getApplicationContext(), f.getAbsolutePath());
								}else{
									appStatus = 0;
								}
								
							} else {
								shouldAdd = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}

					} else if (appStatus == DownloadConstants.STATUS_PAUSED) {
						try {

							// A paused download is kept only while its partial .apk is still in
							// the downloading directory. If that file is missing, the status
							// becomes 0 and the row is dropped.
							File downIngFile = new File(PathUtils.getDownloadingDir() + "/" + appInfo.appPackName + ".apk");
							if (!downIngFile.exists()) {
								appStatus = 0;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					// Only the adjusted status is stored on the object. The database row keeps its
					// original value, because this method never writes.
					appInfo.appStatus = appStatus;
					appInfo.currentDownloadSize = currentSize;
					appInfo.FileMaxSize = FileMaxSize;
					appInfo.isFromUnLoadSQL = true;
					appInfo.appActivityName = appActName;
					// A row is added only when neither the hash-code filter nor the 1002 branch
					// excluded it and its final status is not 0.
					if (shouldAdd && appStatus != 0)
						appMaps.put(appInfo.appPackName, appInfo);
				}
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return appMaps;
	}

	/**
	 * Lists every resource, from any column, that is marked complete and whose .apk is still in
	 * the download directory, each with its archive icon and version name. Rows with any other
	 * status are ignored, and a package with complete rows in two columns appears twice. An
	 * exception while reading one archive drops that row only.
	 */
	public List<AppResourceInfo> getAllAppResources(SQLiteDatabase db) {
		Cursor cursor = null;
		List<AppResourceInfo> infos = null;
		try {
			// There is no column filter and no order clause, so entries come back in the table's
			// storage order.
			cursor = db.query(TABLE_APP_RESOURCE, null, null, null, null, null, null);
			infos = new ArrayList<AppResourceInfo>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String appPackName = cursor.getString(cursor.getColumnIndex("appPackName"));
					String columnId = cursor.getString(cursor.getColumnIndex("appColumnId"));

					String resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
					String appName = cursor.getString(cursor.getColumnIndex("appName"));
					String appFileSize = cursor.getString(cursor.getColumnIndex("appFileSize"));
					String appIconUrl = cursor.getString(cursor.getColumnIndex("appIconUrl"));
					String appDownloadUrl = cursor.getString(cursor.getColumnIndex("appDownloadUrl"));
					String appActName = cursor.getString(cursor.getColumnIndex("appActName"));

					int appStatus = cursor.getInt(cursor.getColumnIndex("appStatus"));
					int currentSize = cursor.getInt(cursor.getColumnIndex("currentSize"));
					int FileMaxSize = cursor.getInt(cursor.getColumnIndex("maxSize"));
					int newVersionCode = cursor.getInt(cursor.getColumnIndex("newVersionCode"));

					AppResourceInfo appInfo = new AppResourceInfo();
					appInfo.appResourceId = resourceId;
					appInfo.appName = appName;
					appInfo.appPackName = appPackName;
					appInfo.appFileSize = appFileSize;
					appInfo.appColumnId = columnId;
					appInfo.appIconUrl = appIconUrl;
					appInfo.appDownloadStaticitcs = appDownloadUrl;
					appInfo.newVersionCode = newVersionCode;

					// Only complete rows are considered. The file check follows because the .apk
					// may have been deleted since the download finished.
					if (appStatus == DownloadConstants.CODE_COMPLETE) {
						// 下载完成
						try {
							File downFile = new File(PathUtils.getDownloadDir() + "/" + appInfo.appPackName + ".apk");
							if (downFile.exists()) {
								appInfo.icon = AppUtils.getArchiveIcon(mContext.getApplicationContext(), downFile.getAbsolutePath());

								// 获取本地apk版本号（版本名）
								String localVersionName = AppUtils.getArchiveVersionName(mContext, downFile);
								// currentVersionName comes from the .apk on disk, not from the
								// installed package.
								appInfo.currentVersionName = localVersionName;

								appInfo.appStatus = appStatus;
								appInfo.currentDownloadSize = currentSize;
								// The reported file size is replaced by the stored currentSize, so
								// a row with currentSize 2048 reports appFileSize "2048".
								appInfo.appFileSize = currentSize + "";
								appInfo.FileMaxSize = FileMaxSize;
								appInfo.isFromUnLoadSQL = true;
								infos.add(appInfo);
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return infos;
	}

	/**
	 * Returns one column's rows that either have stored status 7, returned unchanged, or belong to
	 * installed packages, reported as 1002 with a new-version check. Rows for uninstalled packages
	 * with any other status are left out. As in the other column readers, hash-code-listed
	 * packages are skipped and later rows replace earlier ones of the same package. The startIndex
	 * argument plays no part in the query.
	 */
	public HashMap<String, AppResourceInfo> getInstalledAppMapByColumn(SQLiteDatabase db, int column, int startIndex) {
		Cursor cursor = null;
		HashMap<String, AppResourceInfo> appMaps = null;
		try {
			// No order clause, so when a column holds the same package twice, the result depends
			// on storage order.
			cursor = db.rawQuery("select * from " + TABLE_APP_RESOURCE + " where appColumnId=?", new String[] { column + "" });
			appMaps = new HashMap<String, AppResourceInfo>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String appPackName = cursor.getString(cursor.getColumnIndex("appPackName"));
					String columnId = cursor.getString(cursor.getColumnIndex("appColumnId"));
					String resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
					String appName = cursor.getString(cursor.getColumnIndex("appName"));
					String appFileSize = cursor.getString(cursor.getColumnIndex("appFileSize"));
					String appIconUrl = cursor.getString(cursor.getColumnIndex("appIconUrl"));
					String appDownloadUrl = cursor.getString(cursor.getColumnIndex("appDownloadUrl"));
					String appActName = cursor.getString(cursor.getColumnIndex("appActName"));

					if (AppUtils.packageColumnIds != null) {

						if (AppUtils.packageColumnIds.containsKey(appPackName.hashCode())) {

							continue;
						}
					}

					int appStatus = cursor.getInt(cursor.getColumnIndex("appStatus"));
					int currentSize = cursor.getInt(cursor.getColumnIndex("currentSize"));
					int FileMaxSize = cursor.getInt(cursor.getColumnIndex("maxSize"));
					int newVersionCode = cursor.getInt(cursor.getColumnIndex("newVersionCode"));

					// 状态为7的记录原样返回，其余只返回已安装的应用
					if (appStatus == 7)
					{

						// Status 7 rows skip the package manager entirely, so they are returned
						// even when the app is not installed.
						AppResourceInfo appInfo = new AppResourceInfo();
						appInfo.appResourceId = resourceId;
						appInfo.appName = appName;
						appInfo.appPackName = appPackName;
						appInfo.appFileSize = appFileSize;
						appInfo.appColumnId = columnId;
						appInfo.appIconUrl = appIconUrl;
						appInfo.appDownloadStaticitcs = appDownloadUrl;
						appInfo.newVersionCode = newVersionCode;

						appInfo.appStatus = appStatus;
						appInfo.currentDownloadSize = currentSize;
						appInfo.FileMaxSize = FileMaxSize;

						appInfo.isFromUnLoadSQL = true;
						appInfo.appActivityName = appActName;
						appMaps.put(appInfo.appPackName, appInfo);

					} else {
						// For any status other than 7, only installation decides inclusion.
						// Download files are not checked in this method.
						boolean isAppInstalled = AppUtils.isAppInstalled(mContext, appPackName);
						// 已经安装
						if (isAppInstalled) {

							// Status is forced to 1002 before the object is built, whatever was
							// stored.
							appStatus = 1002;
							AppResourceInfo appInfo = new AppResourceInfo();
							try {
								appInfo.currentVersionCode = AppUtils.getPackageVersionCode(mContext, appPackName);
								if (newVersionCode > appInfo.currentVersionCode) {
									appInfo.hasNewVersion = true;

								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}

							appInfo.appResourceId = resourceId;
							appInfo.appName = appName;
							appInfo.appPackName = appPackName;
							appInfo.appFileSize = appFileSize;
							appInfo.appColumnId = columnId;
							appInfo.appIconUrl = appIconUrl;
							appInfo.appDownloadStaticitcs = appDownloadUrl;
							appInfo.newVersionCode = newVersionCode;

							appInfo.appStatus = appStatus;
							appInfo.currentDownloadSize = currentSize;
							appInfo.FileMaxSize = FileMaxSize;

							appInfo.isFromUnLoadSQL = true;
							appInfo.appActivityName = appActName;
							appMaps.put(appInfo.appPackName, appInfo);
						}
					}
				}
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return appMaps;
	}

	/**
	 * 获取记录中的新版本号
	 */
	public int getNewVersionCode(SQLiteDatabase db, AppResourceInfo item) {

		// Returns newVersionCode for the package. When rows exist in several columns, the loop
		// keeps overwriting, so the last row read wins. No row, or an exception, gives 0.
		Cursor cursor = null;
		int newVersionCode = 0;
		try {
			cursor = db.rawQuery("select * from " + TABLE_APP_RESOURCE + " where appPackName=? " + "", new String[] { item.appPackName });
			if (cursor != null && cursor.getCount() > 0) {
				// The getCount check is not needed for the loop, because moveToNext on an empty
				// cursor returns false at once.
				while (cursor.moveToNext()) {

					newVersionCode = cursor.getInt(cursor.getColumnIndex("newVersionCode"));

				}
			}

		} catch (Exception e) {
			e.printStackTrace();

		} finally {

			if (cursor != null)
				cursor.close();
		}
		return newVersionCode;

	}

	/**
	 * Like getAppResourceMapByColumn, but the SQL limit is applied before the hash-code filter, so
	 * the map can hold fewer than limitCount entries. With limit 5 and two skipped packages, it
	 * holds at most 3. After the status checks, only rows ending at status 1002 or 7 are kept.
	 */
	public HashMap<String, AppResourceInfo> getAppMapByColumnLimit(SQLiteDatabase db, int column, int limitCount) {
		Cursor cursor = null;
		HashMap<String, AppResourceInfo> appMaps = null;
		try {
			// limitCount is an int added straight into the SQL text. A negative value gives no
			// limit in SQLite.
			cursor = db.rawQuery("select * from " + TABLE_APP_RESOURCE + " where appColumnId=? limit " + limitCount + "", new String[] { column + "" });
			appMaps = new HashMap<String, AppResourceInfo>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String appPackName = cursor.getString(cursor.getColumnIndex("appPackName"));
					String columnId = cursor.getString(cursor.getColumnIndex("appColumnId"));
					String resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
					String appName = cursor.getString(cursor.getColumnIndex("appName"));
					String appFileSize = cursor.getString(cursor.getColumnIndex("appFileSize"));
					String appIconUrl = cursor.getString(cursor.getColumnIndex("appIconUrl"));
					String appDownloadUrl = cursor.getString(cursor.getColumnIndex("appDownloadUrl"));
					String appActName = cursor.getString(cursor.getColumnIndex("appActName"));

					if (AppUtils.packageColumnIds != null) {

						if (AppUtils.packageColumnIds.containsKey(appPackName.hashCode())) {

							continue;
						}
					}

					int appStatus = cursor.getInt(cursor.getColumnIndex("appStatus"));
					int currentSize = cursor.getInt(cursor.getColumnIndex("currentSize"));
					int FileMaxSize = cursor.getInt(cursor.getColumnIndex("maxSize"));
					int newVersionCode = cursor.getInt(cursor.getColumnIndex("newVersionCode"));

					AppResourceInfo appInfo = new AppResourceInfo();
					appInfo.appResourceId = resourceId;
					appInfo.appName = appName;
					appInfo.appPackName = appPackName;
					appInfo.appFileSize = appFileSize;
					appInfo.appColumnId = columnId;
					appInfo.appIconUrl = appIconUrl;
					appInfo.appDownloadStaticitcs = appDownloadUrl;
					appInfo.newVersionCode = newVersionCode;

					// 状态为7时保持原状态
					if (appStatus != 7) {
						// Status 7 rows skip all checks below and are kept at the end because of
						// that status.
						boolean isAppInstalled = AppUtils.isAppInstalled(mContext, appPackName);
						// 已经安装
						if (isAppInstalled) {
							appStatus = 1002;
							try {
								appInfo.currentVersionCode = AppUtils.getPackageVersionCode(mContext, appPackName);
								if (newVersionCode > appInfo.currentVersionCode) {
									appInfo.hasNewVersion = true;
								}
							} catch (PackageManager.NameNotFoundException e) {
								e.printStackTrace();
							}

						} else if (appStatus == DownloadConstants.CODE_COMPLETE) {
							// 下载完成，安装包被删除时重置为未下载
							try {
								// For an uninstalled package with a complete status, only the
								// .apk's presence is checked. The final filter then decides
								// whether this row is kept.
								File f = new File(PathUtils.getDownloadDir() + "/" + appInfo.appPackName + ".apk");

								if (!f.exists())
									appStatus = 0;

							} catch (Exception e) {
								e.printStackTrace();
							}
						} else if (appStatus == 1002) {
							try {
								// Unlike getAppResourceMapByColumn, a 1002 row whose package name
								// equals its resource id is not dropped here. Its status stays
								// 1002, so the final filter keeps it.
								if (!appInfo.appPackName.equals(appInfo.appResourceId)) {
									File f = new File(PathUtils.getDownloadDir() + "/" + appInfo.appPackName + ".apk");
									if (f.exists()) {
										appStatus = DownloadConstants.CODE_COMPLETE;
										appInfo.icon = AppUtils.getArchiveIcon(mContext.getApplicationContext(), f.getAbsolutePath());
									} else {
										appStatus = 0;
									}
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
					appInfo.appStatus = appStatus;
					appInfo.currentDownloadSize = currentSize;
					appInfo.FileMaxSize = FileMaxSize;
					appInfo.isFromUnLoadSQL = true;
					appInfo.appActivityName = appActName;
					// Final filter: the row is kept only when its status ended at 1002 or 7.
					if (appStatus == 1002 || appStatus == 7)
						appMaps.put(appInfo.appPackName, appInfo);
				}
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return appMaps;

	}

	/**
	 * Lists installed apps from columns "1" and "2" as status 1002 and sets hasNewVersion when the
	 * stored code is newer. Apps without a newer version are included too, with hasNewVersion left
	 * false. A package with rows in both columns is added twice, because the result is a list, not
	 * a map.
	 */
	public ArrayList<AppResourceInfo> getUpgradableAppResources(SQLiteDatabase db) {
		Cursor cursor = null;
		ArrayList<AppResourceInfo> appMaps = null;
		try {
			// The order clause only sets the order of candidates. Every installed package ends up
			// with the same reported status.
			cursor = db.rawQuery("select * from " + TABLE_APP_RESOURCE + " where appColumnId=? or appColumnId=? order by appStatus desc", new String[] { "1", "2" });
			appMaps = new ArrayList<AppResourceInfo>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
					String appName = cursor.getString(cursor.getColumnIndex("appName"));
					String appPackName = cursor.getString(cursor.getColumnIndex("appPackName"));
					String appFileSize = cursor.getString(cursor.getColumnIndex("appFileSize"));
					String columnId = cursor.getString(cursor.getColumnIndex("appColumnId"));
					String appIconUrl = cursor.getString(cursor.getColumnIndex("appIconUrl"));
					String appDownloadUrl = cursor.getString(cursor.getColumnIndex("appDownloadUrl"));
					String appActName = cursor.getString(cursor.getColumnIndex("appActName"));
					int appStatus = cursor.getInt(cursor.getColumnIndex("appStatus"));

					int currentSize = cursor.getInt(cursor.getColumnIndex("currentSize"));
					int FileMaxSize = cursor.getInt(cursor.getColumnIndex("maxSize"));
					int newVersionCode = cursor.getInt(cursor.getColumnIndex("newVersionCode"));
					// Packages that are not installed are skipped without touching their rows.
					boolean isAppInstalled = AppUtils.isAppInstalled(mContext, appPackName);
					// 已经安装
					if (isAppInstalled) {
						AppResourceInfo appInfo = new AppResourceInfo();
						try {
							appInfo.currentVersionCode = AppUtils.getPackageVersionCode(mContext, appPackName);
							if (newVersionCode > appInfo.currentVersionCode) {
								appInfo.hasNewVersion = true;
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						appInfo.appResourceId = resourceId;
						appInfo.appName = appName;
						appInfo.appPackName = appPackName;
						appInfo.appFileSize = appFileSize;
						appInfo.appColumnId = columnId;
						appInfo.appIconUrl = appIconUrl;
						appInfo.appDownloadStaticitcs = appDownloadUrl;

						appInfo.appStatus = 1002;
						appInfo.currentDownloadSize = currentSize;
						appInfo.FileMaxSize = FileMaxSize;

						appInfo.isFromUnLoadSQL = true;
						appInfo.appActivityName = appActName;
						// Leaves out two fixed package names and every package whose name starts
						// with a fixed theme prefix.
						if (!appInfo.appPackName.equals("com.sina.suishouyou") && !appInfo.appPackName.equals("com.jalvaza.lewan") && !appInfo.appPackName.startsWith("com.jalvaza.theme"))
							appMaps.add(appInfo);
					}

				}
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return appMaps;
	}

	/**
	 * Returns the first row for the package when the package is installed, as status 1002. Every
	 * row shares the package name, so the install check gives the same answer for each row. The
	 * first row decides, and the result is null when the package is not installed or has no rows.
	 */
	public AppResourceInfo getAppResourceByPackage(SQLiteDatabase db, String packageName) {
		Cursor cursor = null;
		AppResourceInfo appInfo = null;
		try {
			// No order clause, so which row counts as first follows storage order.
			cursor = db.query(TABLE_APP_RESOURCE, null, "appPackName=?", new String[] { packageName }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
					String appName = cursor.getString(cursor.getColumnIndex("appName"));
					String appPackName = cursor.getString(cursor.getColumnIndex("appPackName"));
					String appFileSize = cursor.getString(cursor.getColumnIndex("appFileSize"));
					String columnId = cursor.getString(cursor.getColumnIndex("appColumnId"));
					String appIconUrl = cursor.getString(cursor.getColumnIndex("appIconUrl"));
					String appDownloadUrl = cursor.getString(cursor.getColumnIndex("appDownloadUrl"));
					String appActName = cursor.getString(cursor.getColumnIndex("appActName"));
					int appStatus = cursor.getInt(cursor.getColumnIndex("appStatus"));

					int currentSize = cursor.getInt(cursor.getColumnIndex("currentSize"));
					int FileMaxSize = cursor.getInt(cursor.getColumnIndex("maxSize"));
					int newVersionCode = cursor.getInt(cursor.getColumnIndex("newVersionCode"));
					// The package manager is asked once per row until one row succeeds.
					boolean isAppInstalled = AppUtils.isAppInstalled(mContext, appPackName);
					// 已经安装
					if (isAppInstalled) {
						appInfo = new AppResourceInfo();
						try {
							appInfo.currentVersionCode = AppUtils.getPackageVersionCode(mContext, appPackName);
							if (newVersionCode > appInfo.currentVersionCode) {
								appInfo.hasNewVersion = true;
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

						appInfo.appResourceId = resourceId;
						appInfo.appName = appName;
						appInfo.appPackName = appPackName;
						appInfo.appFileSize = appFileSize;
						appInfo.appColumnId = columnId;
						appInfo.appIconUrl = appIconUrl;
						appInfo.appDownloadStaticitcs = appDownloadUrl;

						appInfo.appStatus = 1002;
						appInfo.currentDownloadSize = currentSize;
						appInfo.FileMaxSize = FileMaxSize;

						appInfo.isFromUnLoadSQL = true;
						appInfo.appActivityName = appActName;
						return appInfo;
					}

				}
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

	/**
	 * 按包名和栏目插入或更新应用资源，出错时返回0
	 * 
	 * @param list
	 */
	public synchronized int updateAppResources(SQLiteDatabase readOrwriteDb, List<AppResourceInfo> list) {
		// Upserts each item by package plus column inside one transaction. Existing rows get
		// status, sizes, column id and newVersionCode. Missing rows are inserted with full
		// details. The result adds update counts and insert row ids: an update of 1 row plus an
		// insert given id 40 returns 41. Any exception rolls back every item and returns 0. A null
		// list returns 0 without opening a transaction.
		int resultCode = 0;
		Cursor cursor = null;
		if (list != null) {
			SQLiteDatabase db = readOrwriteDb;
			// All items go into one transaction, so a failure on any item undoes the earlier items
			// as well.
			db.beginTransaction();
			ContentValues values;
			try {
				for (AppResourceInfo info : list) {
					cursor = db.query(TABLE_APP_RESOURCE, new String[] { "resourceId" }, "appPackName = ? and appColumnId = ?", new String[] { info.appPackName, info.appColumnId },
							null, null, null);
					// 下载完成时，当前大小设为文件总大小
					if (info.appStatus == DownloadConstants.CODE_COMPLETE) {
						// This changes the caller's object. A complete item with FileMaxSize 5000
						// leaves here with currentDownloadSize 5000 as well.
						info.currentDownloadSize = info.FileMaxSize;
					}
					if (cursor != null && cursor.getCount() > 0) {
						values = new ContentValues();
						values.put("appStatus", info.appStatus);

						values.put("currentSize", info.currentDownloadSize);
						values.put("maxSize", info.FileMaxSize);
						// Same value as the one matched in the where clause, so this write does
						// not move the row to another column.
						values.put("appColumnId", info.appColumnId);

						// 版本号
						values.put("newVersionCode", info.newVersionCode);

						// Matches on both package and column, so rows for this package in other
						// columns keep their values.
						resultCode += db.update(TABLE_APP_RESOURCE, values, "appPackName = ? and appColumnId = ?", new String[] { info.appPackName, info.appColumnId });
					} else {
						values = new ContentValues();
						values.put("resourceId", info.appResourceId);
						values.put("appName", info.appName);
						values.put("appPackName", info.appPackName);
						values.put("appColumnId", info.appColumnId);
						values.put("appIconUrl", info.appIconUrl);
						values.put("appDownloadUrl", info.appDownloadStaticitcs);
						values.put("newVersionCode", info.newVersionCode);

						values.put("appFileSize", info.appFileSize);
						values.put("appStatus", info.appStatus);
						values.put("currentSize", info.currentDownloadSize);
						values.put("maxSize", info.FileMaxSize);

						long id = db.insert(TABLE_APP_RESOURCE, null, values);
						// Adds the new row id, or -1 when the insert fails without throwing, to
						// the running result.
						resultCode += id;
					}
					// The cursor is closed each time round the loop, because the next iteration
					// replaces the reference.
					cursor.close();
				}
				// The transaction is committed only when every item got through without an
				// exception. Otherwise endTransaction rolls it back.
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = 0;
			} finally {
				db.endTransaction();
				if (cursor != null)
					cursor.close();
			}

		}
		return resultCode;
	}

	/**
	 * 按包名和栏目插入或更新应用资源并设为指定状态，出错时返回0
	 * 
	 * @param list
	 */
	public synchronized int updateAppResourcesStatus(SQLiteDatabase readOrwriteDb, List<AppResourceInfo> list, int status) {
		// Same flow as updateAppResources, but the status argument replaces each item's own status
		// in both branches. Updates write only status and sizes, leaving column and version fields
		// alone, and inserts carry no newVersionCode. Results and rollback work the same way:
		// update counts plus insert ids, or 0 after any exception.
		int resultCode = 0;
		Cursor cursor = null;
		if (list != null) {
			SQLiteDatabase db = readOrwriteDb;
			db.beginTransaction();
			ContentValues values;
			try {
				for (AppResourceInfo info : list) {
					cursor = db.query(TABLE_APP_RESOURCE, new String[] { "resourceId" }, "appPackName = ? and appColumnId = ?", new String[] { info.appPackName, info.appColumnId },
							null, null, null);
					// 下载完成时，当前大小设为文件总大小
					if (info.appStatus == DownloadConstants.CODE_COMPLETE) {
						// The completion check looks at the item's own status, not the status
						// argument. A complete item still has its size forced to FileMaxSize
						// whatever status is written.
						info.currentDownloadSize = info.FileMaxSize;
					}
					if (cursor != null && cursor.getCount() > 0) {
						values = new ContentValues();
						// Every matched row gets the argument status, not the item's status.
						values.put("appStatus", status);

						values.put("currentSize", info.currentDownloadSize);
						values.put("maxSize", info.FileMaxSize);
						resultCode += db.update(TABLE_APP_RESOURCE, values, "appPackName = ? and appColumnId = ?", new String[] { info.appPackName, info.appColumnId });
					} else {
						values = new ContentValues();
						values.put("resourceId", info.appResourceId);
						values.put("appName", info.appName);
						values.put("appPackName", info.appPackName);
						values.put("appColumnId", info.appColumnId);
						values.put("appIconUrl", info.appIconUrl);
						values.put("appDownloadUrl", info.appDownloadStaticitcs);

						values.put("appFileSize", info.appFileSize);
						// Inserted rows also take the argument status.
						values.put("appStatus", status);
						values.put("currentSize", info.currentDownloadSize);
						values.put("maxSize", info.FileMaxSize);

						long id = db.insert(TABLE_APP_RESOURCE, null, values);
						resultCode += id;
					}
					cursor.close();
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = 0;
			} finally {
				db.endTransaction();
				if (cursor != null)
					cursor.close();
			}

		}
		return resultCode;
	}

	/**
	 * 更新资源表中的新版本信息，出错时返回0
	 * 
	 * @param list
	 */
	public synchronized int updateAppUpdateVersions(SQLiteDatabase readOrwriteDb, List<AppResourceInfo> list) {
		// Writes the new version code, download URL and version name onto every resource row of
		// each listed package, in one transaction. Packages with no rows are skipped, not
		// inserted. Because the update inside the loop runs once per matching row, and each run
		// updates all of that package's rows, a package with rows in two columns adds 2 × 2 = 4 to
		// the result.
		int resultCode = 0;
		Cursor cursor = null;
		if (list != null) {
			SQLiteDatabase db = readOrwriteDb;
			db.beginTransaction();
			ContentValues values;
			try {
				for (AppResourceInfo info : list) {
					// Matches by package alone, so rows in every column are updated.
					cursor = db.query(TABLE_APP_RESOURCE, new String[] { "resourceId" }, "appPackName =? ", new String[] { info.appPackName }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						values = new ContentValues();
						// The ContentValues are filled again on each pass with the same values, so
						// repeated passes write identical data.
						while (cursor.moveToNext()) {
							values.put("newVersionCode", info.newVersionCode);
							values.put("appDownloadUrl", info.appDownloadStaticitcs);
							values.put("newVersion", info.newVersionName);
							resultCode += db.update(TABLE_APP_RESOURCE, values, "appPackName = ?", new String[] { info.appPackName });
						}
					}
					cursor.close();
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = 0;
			} finally {
				db.endTransaction();
				if (cursor != null)
					cursor.close();
			}
		}
		return resultCode;
	}

	/**
	 * Returns a partial record with download URL, resource id and fromSource, taken from the last
	 * row for the package. Returns null when there are no rows or when the query fails. Every
	 * other field of the returned object stays at its default.
	 */
	public AppResourceInfo getAppDownloadInfo(SQLiteDatabase db, AppResourceInfo item) {

		Cursor cursor = null;
		AppResourceInfo downInfo = null;
		try {
			cursor = db.rawQuery("select * from " + TABLE_APP_RESOURCE + " where appPackName=? " + "", new String[] { item.appPackName });
			if (cursor != null && cursor.getCount() > 0) {
				// moveToLast picks the last row in storage order, so the most recently inserted
				// column row usually wins.
				cursor.moveToLast();
				downInfo = new AppResourceInfo();
				downInfo.appDownloadStaticitcs = cursor.getString(cursor.getColumnIndex("appDownloadUrl"));
				downInfo.appResourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
				downInfo.fromSource = cursor.getInt(cursor.getColumnIndex("fromSource"));

			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return downInfo;
	}

	/**
	 * Upserts app_update rows by package in one transaction. Updates replace version, download
	 * URL, size, time and description, and leave resourceId, name and the Ignored flag alone.
	 * Inserts add nothing to the result, so saving three new packages returns 0 even when it
	 * succeeds. Any exception rolls back the whole batch and returns 0.
	 */
	public synchronized int saveAppUpdates(SQLiteDatabase readOrWriteDb, List<AppResourceInfo> list) {
		int resultCode = 0;
		if (list != null) {
			SQLiteDatabase db = readOrWriteDb;
			db.beginTransaction();
			ContentValues values;
			Cursor cursor = null;
			try {
				for (AppResourceInfo info : list) {
					// Matches by package name alone. app_update is expected to hold one row per
					// package.
					cursor = db.query(TABLE_APP_UPDATE, new String[] { "resourceId" }, "appPackName =? ", new String[] { info.appPackName }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						values = new ContentValues();
						// The same multiple-row counting happens here as in
						// updateAppUpdateVersions: with n matching rows, each of n updates affects
						// n rows.
						while (cursor.moveToNext()) {
							values.put("newVersionCode", info.newVersionCode);
							values.put("appDownloadUrl", info.appDownloadStaticitcs);
							values.put("newVersion", info.newVersionName);
							values.put("newVersionSize", info.newVersionSize);
							values.put("creatTime", info.updateTime);
							values.put("updateDescrip", info.updateDiscripe);
							resultCode += db.update(TABLE_APP_UPDATE, values, "appPackName = ?", new String[] { info.appPackName });
						}
					} else {
						values = new ContentValues();
						values.put("resourceId", info.appResourceId);
						values.put("appName", info.appName);
						values.put("appPackName", info.appPackName);
						values.put("newVersionSize", info.newVersionSize);
						values.put("newVersionCode", info.newVersionCode);
						values.put("appDownloadUrl", info.appDownloadStaticitcs);
						values.put("newVersion", info.newVersionName);
						values.put("creatTime", info.updateTime);
						values.put("updateDescrip", info.updateDiscripe);
						// Inserts leave Ignored unset, so getAppUpdates treats a new entry as not
						// ignored.
						db.insert(TABLE_APP_UPDATE, null, values);
					}
					cursor.close();
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = 0;
			} finally {
				// In this method the cursor is closed before the transaction ends. Closing it
				// again after the per-item close has no further effect.
				if (cursor != null)
					cursor.close();
				db.endTransaction();
			}
		}
		return resultCode;

	}

	/**
	 * Copies each item's Ignored value onto its app_update row, in one transaction. Packages with
	 * no update row are skipped. The same multiple-row counting applies as in saveAppUpdates, and
	 * any exception rolls back all items and returns 0.
	 */
	public synchronized int updateAppUpdateIgnored(SQLiteDatabase readOrwriteDb, List<AppResourceInfo> list) {
		int resultCode = 0;
		Cursor cursor = null;
		if (list != null) {
			SQLiteDatabase db = readOrwriteDb;
			db.beginTransaction();
			ContentValues values;
			try {
				for (AppResourceInfo info : list) {
					cursor = db.query(TABLE_APP_UPDATE, new String[] { "resourceId" }, "appPackName =? ", new String[] { info.appPackName }, null, null, null);
					if (cursor != null && cursor.getCount() > 0) {
						values = new ContentValues();
						while (cursor.moveToNext()) {
							// getAppUpdates shows an entry only when this value is not 1, and
							// getIgnoredAppUpdates shows it only when the value is 1.
							values.put("Ignored", info.Ignored);
							resultCode += db.update(TABLE_APP_UPDATE, values, "appPackName = ?", new String[] { info.appPackName });
						}
					}
					if (cursor != null)
						cursor.close();
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = 0;
			} finally {
				db.endTransaction();
				if (cursor != null)
					cursor.close();
			}
		}
		return resultCode;
	}

	/**
	 * Removes every app_update row for the package. Errors are logged and not rethrown.
	 */
	public synchronized void deleteAppUpdate(SQLiteDatabase readOrwriteDb, String packName) {
		try {
			readOrwriteDb.delete(TABLE_APP_UPDATE, "appPackName=?", new String[] { packName });
		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**
	 * Returns pending, not-ignored updates for installed apps whose stored code is newer than the
	 * installed one. As a side effect it recalculates DownloadStats.totalUpdateSize as the sum of
	 * their sizes. It also deletes an outdated update .apk from the update directory when that
	 * file's version code is lower than the stored new code.
	 */
	public List<AppResourceInfo> getAppUpdates(SQLiteDatabase db) {
		// The shared total is reset before the rows are read, so after a call it holds only the
		// sizes of entries listed by that call. It stays 0 if the query throws.
		DownloadStats.totalUpdateSize = 0;
		Cursor cursor = null;
		List<AppResourceInfo> appList = null;
		try {
			cursor = db.rawQuery("select * from " + TABLE_APP_UPDATE, new String[] {});
			appList = new ArrayList<AppResourceInfo>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String appPackName = cursor.getString(cursor.getColumnIndex("appPackName"));
					String resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
					String appName = cursor.getString(cursor.getColumnIndex("appName"));
					String appDownloadUrl = cursor.getString(cursor.getColumnIndex("appDownloadUrl"));
					String newVersionName = cursor.getString(cursor.getColumnIndex("newVersion"));
					String creatTime = cursor.getString(cursor.getColumnIndex("creatTime"));
					String updateDescrip = cursor.getString(cursor.getColumnIndex("updateDescrip"));
					int newVersionCode = cursor.getInt(cursor.getColumnIndex("newVersionCode"));
					int newVersionSize = cursor.getInt(cursor.getColumnIndex("newVersionSize"));
					int Ignored = cursor.getInt(cursor.getColumnIndex("Ignored"));

					boolean isAppInstalled = AppUtils.isAppInstalled(mContext, appPackName);
					// 已安装
					if (isAppInstalled) {
						AppResourceInfo appInfo = new AppResourceInfo();
						appInfo.appResourceId = resourceId;
						appInfo.appName = appName;
						appInfo.appPackName = appPackName;
						appInfo.appDownloadStaticitcs = appDownloadUrl;
						appInfo.newVersionSize = newVersionSize;
						appInfo.newVersionName = newVersionName;
						appInfo.updateDiscripe = updateDescrip;
						appInfo.newVersionCode = newVersionCode;
						appInfo.updateTime = creatTime;
						appInfo.isFromUnLoadSQL = true;

						try {
							appInfo.currentVersionCode = AppUtils.getPackageVersionCode(mContext, appPackName);
							if (newVersionCode > appInfo.currentVersionCode) {
								// 删除版本过旧的更新安装包
								File file = new File(PathUtils.getUpdateDir() + "/" + appInfo.appName + ".apk");
								if (file.exists() && file.length() > 0) {
									// Archive version codes are only read for non-empty files,
									// because the length check runs first.
									int code = AppUtils.getArchiveVersionCode(mContext, file);
									if (newVersionCode > code) {
										file.delete();
									}
								}

								appInfo.hasNewVersion = true;
								// Any Ignored value other than 1 counts as not ignored. Only those
								// entries add their newVersionSize to the total.
								if (1 != Ignored) {
									appList.add(appInfo);
									DownloadStats.totalUpdateSize += appInfo.newVersionSize;
								}

							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						} catch (Exception e) {
							e.printStackTrace();
						}

					}
				}
			}

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return appList;
	}

	/**
	 * Mirror of getAppUpdates for entries marked ignored (Ignored == 1). It has the same install
	 * and newer-version checks, but it does not touch the shared total or any files.
	 */
	public List<AppResourceInfo> getIgnoredAppUpdates(SQLiteDatabase db) {
		Cursor cursor = null;
		List<AppResourceInfo> appList = null;
		try {
			cursor = db.rawQuery("select * from " + TABLE_APP_UPDATE, new String[] {});
			appList = new ArrayList<AppResourceInfo>();
			if (cursor != null) {
				while (cursor.moveToNext()) {
					String appPackName = cursor.getString(cursor.getColumnIndex("appPackName"));
					String resourceId = cursor.getString(cursor.getColumnIndex("resourceId"));
					String appName = cursor.getString(cursor.getColumnIndex("appName"));
					String appDownloadUrl = cursor.getString(cursor.getColumnIndex("appDownloadUrl"));
					String newVersionName = cursor.getString(cursor.getColumnIndex("newVersion"));
					String creatTime = cursor.getString(cursor.getColumnIndex("creatTime"));
					String updateDescrip = cursor.getString(cursor.getColumnIndex("updateDescrip"));
					int newVersionCode = cursor.getInt(cursor.getColumnIndex("newVersionCode"));
					int newVersionSize = cursor.getInt(cursor.getColumnIndex("newVersionSize"));
					int Ignored = cursor.getInt(cursor.getColumnIndex("Ignored"));

					boolean isAppInstalled = AppUtils.isAppInstalled(mContext, appPackName);
					// 已安装
					if (isAppInstalled) {
						AppResourceInfo appInfo = new AppResourceInfo();
						appInfo.appResourceId = resourceId;
						appInfo.appName = appName;
						appInfo.appPackName = appPackName;
						appInfo.appDownloadStaticitcs = appDownloadUrl;
						appInfo.newVersionSize = newVersionSize;
						appInfo.newVersionName = newVersionName;
						appInfo.updateDiscripe = updateDescrip;
						appInfo.newVersionCode = newVersionCode;
						appInfo.updateTime = creatTime;
						appInfo.isFromUnLoadSQL = true;
						try {
							appInfo.currentVersionCode = AppUtils.getPackageVersionCode(mContext, appPackName);
							if (newVersionCode > appInfo.currentVersionCode) {
								appInfo.hasNewVersion = true;
								// Only entries with Ignored equal to 1 are listed, and only when
								// the stored version is newer.
								if (1 == Ignored) {
									appList.add(appInfo);
								}
							}
						} catch (PackageManager.NameNotFoundException e) {
							e.printStackTrace();
						}

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
			// Any exception that escapes the per-row handling makes the method return null instead
			// of a partial list.
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return appList;
	}

	/**
	 * 替换appResources
	 * 
	 * @param list
	 */
	public synchronized int replaceAppResources(SQLiteDatabase readOrwriteDb, List<AppResourceInfo> list) {
		// Moves existing packages into the item's column, or inserts new ones, in one transaction.
		// Matching is by package alone, so an existing package has all its rows switched to the
		// new column id and no other field changes. Inserted rows carry full details. The caller's
		// list is always cleared afterwards, even when the batch fails and rolls back.
		int resultCode = 0;
		Cursor cursor = null;
		if (list != null) {
			SQLiteDatabase db = readOrwriteDb;
			db.beginTransaction();
			ContentValues values;
			try {
				for (AppResourceInfo info : list) {
					cursor = db.query(TABLE_APP_RESOURCE, new String[] { "resourceId" }, "appPackName = ? ", new String[] { info.appPackName }, null, null, null);
					// 下载完成时，当前大小设为文件总大小
					if (info.appStatus == DownloadConstants.CODE_COMPLETE) {
						info.currentDownloadSize = info.FileMaxSize;
					}
					if (cursor != null && cursor.getCount() > 0) {
						values = new ContentValues();

						// Only the column id is written. Status, sizes and URLs of the existing
						// rows are kept.
						values.put("appColumnId", info.appColumnId);

						resultCode += db.update(TABLE_APP_RESOURCE, values, "appPackName = ? ", new String[] { info.appPackName });
					} else {
						values = new ContentValues();
						values.put("resourceId", info.appResourceId);
						values.put("appName", info.appName);
						values.put("appPackName", info.appPackName);
						values.put("appColumnId", info.appColumnId);
						values.put("appIconUrl", info.appIconUrl);
						values.put("appDownloadUrl", info.appDownloadStaticitcs);

						values.put("appFileSize", info.appFileSize);
						values.put("appStatus", info.appStatus);
						values.put("currentSize", info.currentDownloadSize);
						values.put("maxSize", info.FileMaxSize);

						long id = db.insert(TABLE_APP_RESOURCE, null, values);
						resultCode += id;
					}
					cursor.close();
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = 0;
			} finally {
				db.endTransaction();
				if (cursor != null)
					cursor.close();
				// Because this runs in finally, the list comes back empty even after a failure, so
				// a caller cannot retry with the same list.
				list.clear();
			}

		}
		return resultCode;

	}

	/**
	 * 替换appResources，栏目统一设为指定栏目
	 * 
	 * @param list
	 */
	public synchronized int replaceAppResourcesInColumn(SQLiteDatabase readOrwriteDb, List<AppResourceInfo> list, String appColumnId) {
		// Same as replaceAppResources, but every row is filed under the given column id, and
		// updates write the item's status as well as the column. The caller's list is cleared in
		// finally whatever the outcome.
		int resultCode = 0;
		Cursor cursor = null;
		if (list != null) {
			SQLiteDatabase db = readOrwriteDb;
			db.beginTransaction();
			ContentValues values;
			try {
				for (AppResourceInfo info : list) {
					cursor = db.query(TABLE_APP_RESOURCE, new String[] { "resourceId" }, "appPackName = ? ", new String[] { info.appPackName }, null, null, null);
					// 下载完成时，当前大小设为文件总大小
					if (info.appStatus == DownloadConstants.CODE_COMPLETE) {
						info.currentDownloadSize = info.FileMaxSize;
					}
					if (cursor != null && cursor.getCount() > 0) {
						values = new ContentValues();
						values.put("appStatus", info.appStatus);

						// All rows for the package end up under the argument column, including
						// rows that were in other columns before.
						values.put("appColumnId", appColumnId);

						resultCode += db.update(TABLE_APP_RESOURCE, values, "appPackName = ? ", new String[] { info.appPackName });
					} else {
						values = new ContentValues();
						values.put("resourceId", info.appResourceId);
						values.put("appName", info.appName);
						values.put("appPackName", info.appPackName);
						values.put("appColumnId", appColumnId);
						values.put("appIconUrl", info.appIconUrl);
						values.put("appDownloadUrl", info.appDownloadStaticitcs);

						values.put("appFileSize", info.appFileSize);
						values.put("appStatus", info.appStatus);
						values.put("currentSize", info.currentDownloadSize);
						values.put("maxSize", info.FileMaxSize);

						long id = db.insert(TABLE_APP_RESOURCE, null, values);
						resultCode += id;
					}
					cursor.close();
				}
				db.setTransactionSuccessful();
			} catch (Exception e) {
				e.printStackTrace();
				resultCode = 0;
			} finally {
				db.endTransaction();
				if (cursor != null)
					cursor.close();
				list.clear();
			}

		}
		return resultCode;

	}

	/**
	 * Removes only the row for this package in this column and logs how many rows went.
	 */
	public void deleteAppResource(SQLiteDatabase db, String packageName, String columnId) {
		try {
			int count = db.delete(TABLE_APP_RESOURCE, "appPackName = ? and appColumnId = ?", new String[] { packageName, columnId });
			LogUtil.debug("DBOperator", "delete-row-result=" + count);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The single delete inside the loop removes every row for the package. The query only decides
	 * whether any delete runs, so a package with no rows leaves the table untouched.
	 */
	public void deleteAppResourcesByPackage(SQLiteDatabase db, String packageName) {
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_APP_RESOURCE, new String[] { "appColumnId" }, "appPackName = ?", new String[] { packageName }, null, null, null);
			if (cursor != null) {
				while (cursor.moveToNext()) {
					// After the first pass the rows are gone, so further passes delete nothing.
					db.delete(TABLE_APP_RESOURCE, "appPackName = ?", new String[] { packageName });
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 获取指定资源的指定单个线程已经下载的字节
	 * 
	 * @return 指定线程已经下载的字节
	 */
	public synchronized int getDownloadedLength(SQLiteDatabase db, String resourceId, int threadId) {
		// Returns the bytes recorded for one thread of one download, from the first matching row.
		// Returns 0 when there is no record or any error occurs.
		int downloadedlen = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select downloadedlen from downloadrecord where resourceId=? and threadid =?", new String[] { resourceId, String.valueOf(threadId) });
			if (cursor.moveToFirst()) {
				downloadedlen = cursor.getInt(0);
			}
		} catch (Exception e) {

		} finally {
			if (cursor != null)
				cursor.close();
		}
		return downloadedlen;
	}

	/**
	 * 保存下载记录到数据库
	 */
	public synchronized void saveDownloadRecord(SQLiteDatabase db, String resourceId, int threadId, long downloadedlen, long filesize) {
		// 清除上次下载记录
		Cursor cursor = db.query(TABLE_DOWNLOAD_RECORD, new String[] { "id" }, "resourceId=? and threadid=?", new String[] { resourceId, String.valueOf(threadId) }, null, null, null);
		// Removes this resource and thread's earlier rows one by one and then inserts a fresh row.
		// Each call therefore leaves one row per pair. The query runs before the try, so an error
		// from it reaches the caller instead of being logged.
		try {
			while (cursor.moveToNext()) {
				// Old rows are deleted by id. The cursor was opened before these deletes, so it
				// still walks the ids it first found.
				db.delete(TABLE_DOWNLOAD_RECORD, "id = ?", new String[] { String.valueOf((cursor.getInt(0))) });
			}
			ContentValues values = new ContentValues();
			values.put("resourceId", resourceId);
			values.put("threadid", threadId);
			values.put("downloadedlen", downloadedlen);
			values.put("filesize", filesize);
			// Not wrapped in a transaction. If the insert fails after the deletes, the pair is
			// left with no row.
			db.insert(TABLE_DOWNLOAD_RECORD, null, values);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * 更新指定资源所有线程已经下载的长度
	 */
	public synchronized void updateDownloadedLength(SQLiteDatabase db, String resourceId, int downloadedlen) {
		// Puts the same downloadedlen on every thread's row for the resource. A single-statement
		// update is wrapped in a transaction here.
		db.beginTransaction();
		try {
			// Affects all threads of the resource. Use updateDownloadedLengthByThread to change
			// one thread.
			db.execSQL("update downloadrecord set downloadedlen=? where resourceId=?", new Object[] { downloadedlen, resourceId });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 实时更新每条线程已经下载的文件长度
	 */
	public synchronized void updateDownloadedLengthByThread(SQLiteDatabase db, String resourceId, int threadid, int downloadedlen) {
		// Updates one thread's progress row. If no row exists for that pair, nothing changes, so
		// saveDownloadRecord must have created it first.
		db.beginTransaction();
		try {
			db.execSQL("update downloadrecord set downloadedlen=? where resourceId=? and threadid=?", new Object[] { downloadedlen, resourceId, threadid });
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}

	/**
	 * 当文件下载完成后，删除对应的下载记录
	 * 
	 * @param resourceId
	 *            根据当前下载资源resourceid
	 */
	public synchronized void deleteDownloadRecord(SQLiteDatabase db, String resourceId) {
		// Clears all thread rows for the resource. Errors are dropped silently.
		try {
			db.execSQL("delete from downloadrecord where resourceId=?", new String[] { resourceId });
		} catch (Exception e) {

		}
	}

	/**
	 * 获取指定资源指定线程记录的文件大小
	 */
	public int getDownloadFileSize(SQLiteDatabase db, String resourceId, int threadId) {
		// Returns the file size recorded with one thread's progress row, or 0 when there is none.
		// Not synchronized, unlike getDownloadedLength.
		int filesize = 0;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select filesize from downloadrecord where resourceId=? and threadid =?", new String[] { resourceId, String.valueOf(threadId) });
			if (cursor.moveToFirst()) {
				filesize = cursor.getInt(0);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return filesize;
	}

	/**
	 * @param operatorFlag 1 为读库，0 为写库
	 */
	public SQLiteDatabase getDatabase(int operatorFlag) {
		// Flag 1 returns the cached read handle and flag 0 the cached write handle, each opened
		// once through its own NavigateOpenHelper on first request. Opening a handle is when
		// onCreate or onUpgrade runs.
		if (operatorFlag == 1) {
			if (mReadDb == null) {
				SQLiteOpenHelper dbHelper = new NavigateOpenHelper(this.mContext);
				mReadDb = dbHelper.getReadableDatabase();
			}
			return mReadDb;
		} else if (operatorFlag == 0) {
			if (mWriteDb == null) {
				SQLiteOpenHelper dbHelper = new NavigateOpenHelper(this.mContext);
				mWriteDb = dbHelper.getWritableDatabase();
			}
			return mWriteDb;
		}
		// Any flag other than 0 or 1 throws, so callers must pass one of those two values.
		throw new RuntimeException("错误的读写标记");
	}

	/**
	 * Upserts one played game by package name in a transaction. An existing row gets appid, guide
	 * text, picture size and player count updated. Its cishu and time columns are never touched
	 * here. Returns the update count, or the count plus the new row id, or 0 after any exception.
	 */
	public int saveMyGame(SQLiteDatabase db, Game_HallMyGameInfo info) {
		db.beginTransaction();
		Cursor cursor = null;
		int result;
		try {
			cursor = db.query(TABLE_GAME_HALL_MY_GAME, null, "package_name=?", new String[] { info.package_name }, null, null, null);
			String appid = null;
			int count = 0;
			// Only the first matching row is read, and its stored appid decides whether a new row
			// is also inserted.
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				appid = cursor.getString(cursor.getColumnIndex("appid"));
				ContentValues values = new ContentValues();
				values.put("appid", info.appid);
				values.put("gongnue", info.gongnue);
				values.put("pic_w", info.pic_w);
				values.put("pic_h", info.pic_h);
				values.put("players", info.players);
				count += db.update(TABLE_GAME_HALL_MY_GAME, values, "package_name=?", new String[] { info.package_name });
			}
			// 没有已存的appid时插入新记录
			if (appid != null && !"".equals(appid)) {
				result = count;
			} else {
				// Runs when no row existed, or when the existing row's stored appid was null or
				// empty. In that second case the row has just been updated and a second row for
				// the package is inserted: 1 updated plus new id 9 returns 10.
				ContentValues values = new ContentValues();
				values.put("appid", info.appid);
				values.put("package_name", info.package_name);
				values.put("gongnue", info.gongnue);
				values.put("pic_w", info.pic_w);
				values.put("pic_h", info.pic_h);
				values.put("players", info.players);
				result = (int) (count + db.insert(TABLE_GAME_HALL_MY_GAME, null, values));
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.endTransaction();
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * Returns all played games keyed by package name, a later row replacing an earlier one of the
	 * same package. Returns null, not an empty map, when the table is empty or the query fails.
	 */
	public HashMap<String, Game_HallMyGameInfo> getMyGames(SQLiteDatabase db) {
		HashMap<String, Game_HallMyGameInfo> gameMap = null;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_GAME_HALL_MY_GAME, null, null, null, null, null, null, null);
			// The map is created only when rows exist, which is why an empty table yields null.
			if (cursor != null && cursor.getCount() > 0) {
				HashMap<String, Game_HallMyGameInfo> map = new HashMap<String, Game_HallMyGameInfo>();
				while (cursor.moveToNext()) {
					Game_HallMyGameInfo info = new Game_HallMyGameInfo();
					info.appid = cursor.getString(cursor.getColumnIndex("appid"));
					info.package_name = cursor.getString(cursor.getColumnIndex("package_name"));
					info.gongnue = cursor.getString(cursor.getColumnIndex("gongnue"));
					info.pic_w = cursor.getInt(cursor.getColumnIndex("pic_w"));
					info.pic_h = cursor.getInt(cursor.getColumnIndex("pic_h"));
					info.players = cursor.getInt(cursor.getColumnIndex("players"));
					map.put(info.package_name, info);
				}
				gameMap = map;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return gameMap;
	}

	/**
	 * Returns the last row for the package, or null when none exists.
	 */
	public Game_HallMyGameInfo getMyGame(SQLiteDatabase db, String packageName) {
		Cursor cursor = db.query(TABLE_GAME_HALL_MY_GAME, null, "package_name=?", new String[] { packageName }, null, null, null);
		Game_HallMyGameInfo info = null;
		if (cursor != null) {
			while (cursor.moveToNext()) {
				info = new Game_HallMyGameInfo();
				info.appid = cursor.getString(cursor.getColumnIndex("appid"));
				info.package_name = cursor.getString(cursor.getColumnIndex("package_name"));
				info.gongnue = cursor.getString(cursor.getColumnIndex("gongnue"));
				info.pic_w = cursor.getInt(cursor.getColumnIndex("pic_w"));
				info.pic_h = cursor.getInt(cursor.getColumnIndex("pic_h"));
				info.players = cursor.getInt(cursor.getColumnIndex("players"));
			}
		}
		cursor.close();
		return info;
	}

	/**
	 * 按统计记录为游戏排序：新游戏在前，已排序的居中，未玩过的在后；出错时返回null
	 */
	public LinkedList<SortableItem> sortMyGames(SQLiteDatabase db, Map<String, Object> gameMap, Game_HallFragment fragment) {
		// Orders the given games by play statistics and creates zero statistics rows for games
		// that have none, all in one transaction. It also sets fragment.sortType: 3 when the
		// statistics table was empty, 1 when new games were found, and 2 otherwise. Returns null
		// after any exception, in which case the rows just inserted are rolled back.
		db.beginTransaction();
		Cursor cursor = null;
		try {
			LinkedList<SortableItem> sortedList = new LinkedList<SortableItem>();
			ArrayList<SortableItem> newItems = new ArrayList<SortableItem>();
			ArrayList<SortableItem> unplayedItems = new ArrayList<SortableItem>();
			cursor = db.query(TABLE_GAME_HALL_MY_GAME_TONGJI, null, null, null, null, null, null, null);
			// First run with no statistics at all: every game gets a zero record and the list
			// follows the map's key order, with no sorting.
			if (cursor == null || cursor.getCount() <= 0) {
				// Set before the loop, so the fragment's type changes even if a later insert
				// throws.
				fragment.sortType = 3;
				for (String packageName : gameMap.keySet()) {
					ContentValues values = new ContentValues();
					values.put("package_name", packageName);
					values.put("cishu", "0");
					values.put("time", "0");
					db.insert(TABLE_GAME_HALL_MY_GAME_TONGJI, null, values);
					SortableItem item = new SortableItem();
					item.packageName = packageName;
					item.playCount = "0";
					item.lastPlayTime = "0";
					sortedList.addLast(item);
				}
			} else {
				// Records for packages that are not in gameMap are loaded but never used, and
				// their rows are not deleted.
				HashMap<String, SortableItem> recordMap = new HashMap<String, SortableItem>();
				while (cursor.moveToNext()) {
					SortableItem item = new SortableItem();
					item.packageName = cursor.getString(cursor.getColumnIndex("package_name"));
					item.playCount = cursor.getString(cursor.getColumnIndex("cishu"));
					item.lastPlayTime = cursor.getString(cursor.getColumnIndex("time"));
					recordMap.put(item.packageName, item);
				}
				// The cursor is closed and cleared once it has been read, so the inserts below run
				// with no open cursor and finally does not close it twice.
				cursor.close();
				cursor = null;
				Set<String> recordedPackages = recordMap.keySet();
				for (String packageName : gameMap.keySet()) {
					// Three outcomes for each game: recorded with time "0" goes to the unplayed
					// tail, recorded and played goes to the sorted middle, and not recorded gets a
					// zero record and goes to the front.
					if (recordedPackages.contains(packageName)) {
						SortableItem item = recordMap.get(packageName);
						// "0" is the time written for games that have never been played, so such
						// records count as unplayed even when cishu is not zero.
						if ("0".equals(item.lastPlayTime)) {
							unplayedItems.add(item);
							continue;
						}
						sortedList.addLast(item);
						continue;
					}
					// Games the statistics table has never seen get a zero row, so
					// increasePlayCount can find them later.
					ContentValues values = new ContentValues();
					values.put("package_name", packageName);
					values.put("cishu", "0");
					values.put("time", "0");
					db.insert(TABLE_GAME_HALL_MY_GAME_TONGJI, null, values);
					SortableItem item = new SortableItem();
					item.packageName = packageName;
					item.playCount = "0";
					item.lastPlayTime = "0";
					newItems.add(item);
				}
				// Only played games are sorted, using SortableItem's own ordering. New and
				// unplayed games are added after sorting and are never reordered.
				Collections.sort(sortedList);
				for (SortableItem item : newItems) {
					// addFirst reverses the insertion order. New games [x, y] come out as y, x,
					// then the sorted played games. For games {a: time 0, b: played, c: played, d:
					// new} the result is [d, sorted(b, c), a] with sortType 1.
					sortedList.addFirst(item);
				}
				for (SortableItem item : unplayedItems) {
					sortedList.addLast(item);
				}
				// sortType 1 when any game was new on this call, otherwise 2.
				if (newItems.size() > 0) {
					fragment.sortType = 1;
				} else {
					fragment.sortType = 2;
				}
			}
			db.setTransactionSuccessful();
			return sortedList;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			db.endTransaction();
			if (cursor != null)
				cursor.close();
		}
	}

	/**
	 * Adds one to a game's play count and stamps the current time, inside a transaction. Returns
	 * rows updated, or 0 when the game has no statistics row. No row is created here, because
	 * sortMyGames creates them. An unparsable count throws, is caught and gives 0.
	 */
	public int increasePlayCount(SQLiteDatabase db, String packageName) {
		db.beginTransaction();
		Cursor cursor = null;
		int result;
		try {
			cursor = db.query(TABLE_GAME_HALL_MY_GAME_TONGJI, null, "package_name=?", new String[] { packageName }, null, null, null);
			if (cursor != null && cursor.getCount() > 0 && cursor.moveToNext()) {
				// cishu is stored as text, so "4" becomes 5 and is written back as "5".
				int playCount = Integer.parseInt(cursor.getString(cursor.getColumnIndex("cishu"))) + 1;
				ContentValues values = new ContentValues();
				values.put("cishu", "" + playCount);
				// The timestamp is epoch milliseconds, stored into a TEXT column. It replaces the
				// "0" that marks an unplayed game.
				values.put("time", new Date().getTime());
				result = db.update(TABLE_GAME_HALL_MY_GAME_TONGJI, values, "package_name=?", new String[] { packageName });
			} else {
				// A missing row still commits the transaction. There is simply nothing to change.
				result = 0;
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.endTransaction();
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	/**
	 * 替换与第一项同类型的游戏推荐数据
	 */
	public int saveGameFindList(SQLiteDatabase db, List<GameListItemInfo> list) {
		// Only the first item's type is cleared. If the list mixes types, the other types keep
		// their old rows and gain the new ones. The clear and inserts share one transaction, so an
		// exception restores the deleted rows and returns 0.
		int result = 0;
		if (list != null && list.size() > 0) {
			db.beginTransaction();
			try {
				// Runs on the same handle inside the open transaction, so a rollback also brings
				// back the deleted rows.
				clearGameFindByType(db, list.get(0).getType());
				int count = 0;
				for (int index = 0; index < list.size(); index++) {
					GameListItemInfo info = list.get(index);
					ContentValues values = new ContentValues();
					values.put("item_id", info.getId());
					values.put("name", info.getName());
					values.put("package_name", info.getPackage_name());
					values.put("version", info.getVersion());
					values.put("version_code", info.getVersion_code());
					values.put("iconurl", info.getIconurl());
					values.put("num_cmt", info.getNum_cmt());
					values.put("num_guide", info.getNum_guide());
					values.put("label", info.getLabel());
					values.put("star", info.getStar());
					values.put("cat_id", info.getCat_id());
					values.put("filesize", info.getFilesize());
					values.put("category", info.getCategory());
					values.put("players", info.getPlayers());
					values.put("update_time", info.getUpdate_time());
					values.put("type", info.getType());
					values.put("pic_h", info.getPic_h());
					values.put("pic_w", info.getPic_w());
					values.put("updateTimeStamp", info.getUpdate_timestamp());
					// Adds row ids, not a row count. Inserts given ids 11 and 12 give a result of
					// 23.
					count += db.insert(TABLE_GAME_FIND, null, values);
				}
				db.setTransactionSuccessful();
				result = count;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * Returns 0 whatever happens. When it is called inside saveGameFindList's transaction, a
	 * swallowed error here lets that transaction go on and commit.
	 */
	public int clearGameFindByType(SQLiteDatabase db, String type) {
		try {
			db.execSQL("delete from " + TABLE_GAME_FIND + " where type=?", new String[] { "" + type });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Unlike clearGameFindByType, this returns the number of rows deleted, and 0 on error.
	 */
	public int deleteGameFindByType(SQLiteDatabase db, String type) {
		int count;
		try {
			count = db.delete(TABLE_GAME_FIND, "type=?", new String[] { type });
		} catch (Exception e) {
			e.printStackTrace();
			count = 0;
		}
		return count;
	}

	/**
	 * Replaces the whole category table in one transaction. A null or empty list leaves the table
	 * as it is and returns 0. The result is the sum of the new row ids.
	 */
	public int saveGameFindCategories(SQLiteDatabase db, List<GameCategoryInfo> list) {
		int result = 0;
		if (list != null && list.size() > 0) {
			db.beginTransaction();
			try {
				// Clears every category, not by type. On rollback the old categories come back.
				clearGameFindCategories(db);
				int count = 0;
				for (int index = 0; index < list.size(); index++) {
					GameCategoryInfo category = list.get(index);
					ContentValues values = new ContentValues();
					values.put("item_id", category.id);
					values.put("url", category.url);
					values.put("name", category.name);
					count += db.insert(TABLE_GAME_FIND_CAT, null, values);
				}
				db.setTransactionSuccessful();
				result = count;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		return result;
	}

	public int clearGameFindCategories(SQLiteDatabase db) {
		try {
			db.execSQL("delete from " + TABLE_GAME_FIND_CAT + ";");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * 替换与第一项同类型的游戏专题数据
	 */
	public int saveGameFindSpecials(SQLiteDatabase db, List<GameSpecialInfo> list) {
		// Like saveGameFindList, but for specials: it clears rows of the first item's type,
		// inserts all items, and returns the sum of the new row ids, or 0 after a rolled-back
		// failure.
		int result = 0;
		if (list != null && list.size() > 0) {
			db.beginTransaction();
			try {
				// Types other than the first item's type are not cleared.
				clearGameFindSpecialsByType(db, list.get(0).type);
				int count = 0;
				for (int index = 0; index < list.size(); index++) {
					GameSpecialInfo special = list.get(index);
					ContentValues values = new ContentValues();
					values.put("item_id", special.id);
					values.put("picurl", special.picUrl);
					values.put("title", special.title);
					values.put("type", special.type);
					values.put("pic_w", special.picWidth);
					values.put("pic_h", special.picHeight);
					count += db.insert(TABLE_GAME_FIND_SPECIAL, null, values);
				}
				db.setTransactionSuccessful();
				result = count;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				db.endTransaction();
			}
		}
		return result;
	}

	/**
	 * The int type is bound as a string. Errors are logged, and the method always returns 0.
	 */
	public int clearGameFindSpecialsByType(SQLiteDatabase db, int type) {
		try {
			db.execSQL("delete from " + TABLE_GAME_FIND_SPECIAL + " where type=?", new String[] { "" + type });
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Deletes every news click counter row.
	 */
	public synchronized void clearNewsClickCount(SQLiteDatabase db) {
		try {
			db.execSQL("delete from " + TABLE_NEWS_CLICK_COUNT + ";");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * vt 为 null 时清空全部应用点击记录
	 */
	public synchronized void clearAppClicks(SQLiteDatabase db, String vt) {
		// A null vt deletes every app click row. Any other value deletes only the rows with that
		// vt.
		try {
			if (vt == null) {
				db.execSQL("delete from app_click;");
			} else {
				db.delete(TABLE_APP_CLICK, "vt = ?", new String[] { vt });
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void clearLocalResources(SQLiteDatabase db) {
		try {
			db.execSQL("delete from local_resource;");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Errors are dropped silently. The row stores the package's hash code, not its name.
	 */
	public synchronized void saveAppDeleteRecord(SQLiteDatabase db, AppResourceInfo info) {
		try {
			ContentValues values = new ContentValues();
			// String.hashCode gives the same int on every run, so deleteAppDeleteRecord can match
			// it later.
			values.put("hashcode", info.appPackName.hashCode());
			values.put("appColumnId", info.appColumnId);
			db.insert(TABLE_APP_DELETE_RECORD, null, values);
		} catch (Exception e) {
		}
	}

	/**
	 * The hash code is bound as a string and matched together with the column id, so only that
	 * package's record in that column is removed.
	 */
	public synchronized void deleteAppDeleteRecord(SQLiteDatabase db, AppResourceInfo info) {
		try {
			db.delete(TABLE_APP_DELETE_RECORD, "hashcode=? and appColumnId = ?", new String[] { String.valueOf(info.appPackName.hashCode()), info.appColumnId });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void clearSpiritClickRecords(SQLiteDatabase db) {
		try {
			db.execSQL("delete from spirit_click_record;");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void clearClassMoreClickCount(SQLiteDatabase db) {
		try {
			db.execSQL("delete from " + TABLE_CLASS_MORE_CLICKCOUNT + ";");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public synchronized void clearTowcodeClickRecords(SQLiteDatabase db) {
		try {
			db.execSQL("delete from towcode_click_record;");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The vt argument is bound directly, so null matches nothing useful. Use this only with a
	 * concrete vt.
	 */
	public synchronized void deleteFileClickRecords(SQLiteDatabase db, String vt) {
		try {
			db.delete(TABLE_FILE_CLICK_RECORD, " vt = ? ", new String[] { vt });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 主图标点击次数加一，没有记录时新建
	 */
	public synchronized int increaseMainIconClickCount(SQLiteDatabase db) {
		// Keeps a single counter row. With a row present, the first row's count plus one is
		// written to every row, for example 4 becomes 5, and the number of rows updated is
		// returned. With no row, a row with count 1 and the configured saveTime is inserted and
		// its row id is returned. Errors give 0.
		ContentValues values = new ContentValues();
		int result = 0;
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_MAINICON_CLICK_RECORD, new String[] { "clickCount" }, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				values.put("clickCount", cursor.getInt(cursor.getColumnIndex("clickCount")) + 1);
				// The null where clause updates every row in the table, which matters only if more
				// than one row exists.
				result = db.update(TABLE_MAINICON_CLICK_RECORD, values, null, null);
			} else {
				values.put("clickCount", 1);
				// saveTime is set only when the counter is first created. Later increments keep
				// the original value.
				values.put("saveTime", Long.valueOf(AppUrlConfig.saveTime));
				result = (int) db.insert(TABLE_MAINICON_CLICK_RECORD, null, values);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return result;
	}

	public synchronized void clearMainIconClickRecords(SQLiteDatabase db) {
		try {
			db.execSQL("delete from mainicon_click_record;");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the count from the last row as a string, or null when the table is empty or the
	 * query fails.
	 */
	public String getMainIconClickCount(SQLiteDatabase db) {
		String clickCount = null;
		Cursor cursor = null;
		try {
			cursor = db.rawQuery("select * from mainicon_click_record", null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					clickCount = cursor.getString(cursor.getColumnIndex("clickCount"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return clickCount;
	}

	/**
	 * Inserts one history entry with no duplicate check, so searching the same text twice stores
	 * two rows. Returns the new row id, -1 from a failed insert, or 0 after an exception.
	 */
	public synchronized int saveGameSearchHistory(SQLiteDatabase db, String data) {
		db.beginTransaction();
		int result;
		try {
			ContentValues values = new ContentValues();
			values.put("data", data);
			result = (int) db.insert(TABLE_GAME_HISDATA, null, values);
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			db.endTransaction();
		}
		return result;
	}

	/**
	 * Returns all saved entries, with no order clause, or an empty list when there are none or on
	 * error.
	 */
	public synchronized List<String> getGameSearchHistory(SQLiteDatabase db) {
		List<String> historyList = new ArrayList<String>();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_GAME_HISDATA, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					new String();
					historyList.add(cursor.getString(cursor.getColumnIndex("data")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return historyList;
	}

	/**
	 * Deletes every row equal to data, so duplicates go together. A null argument is ignored, and
	 * the method always returns 0.
	 */
	public int deleteGameSearchHistory(SQLiteDatabase db, String data) {
		if (data != null) {
			try {
				db.execSQL("delete from " + TABLE_GAME_HISDATA + " where data=?", new String[] { data });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * @return 0 成功，-1 失败
	 */
	public synchronized int clearGameSearchHistory(SQLiteDatabase db) {
		// Returns -1 only when the delete throws. Otherwise it returns 0.
		int result = 0;
		try {
			db.delete(TABLE_GAME_HISDATA, null, null);
		} catch (Exception e) {
			result = -1;
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Deletes by file name and returns the rows removed. A null name or an error gives 0.
	 */
	public int deleteGameBackupDoc(SQLiteDatabase db, String fileName) {
		int count = 0;
		if (fileName != null) {
			try {
				count = db.delete(TABLE_GAME_BACKUP_DOC, "fileName=?", new String[] { fileName });
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return count;
	}

	/**
	 * @return key 到 fileName 的映射
	 */
	public HashMap<String, String> getGameBackupDocs(SQLiteDatabase db) {
		// Never returns null: an empty table or an error gives an empty map. If the same key
		// appears twice, the row read last wins.
		HashMap<String, String> docMap = new HashMap<String, String>();
		Cursor cursor = null;
		try {
			cursor = db.query(TABLE_GAME_BACKUP_DOC, null, null, null, null, null, null);
			if (cursor != null && cursor.getCount() > 0) {
				while (cursor.moveToNext()) {
					docMap.put(cursor.getString(cursor.getColumnIndex("key")), cursor.getString(cursor.getColumnIndex("fileName")));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null)
				cursor.close();
		}
		return docMap;
	}

	/**
	 * Creates and upgrades the navigate database file. The context it keeps is used by onUpgrade
	 * to write shared preference flags.
	 */
	private static class NavigateOpenHelper extends SQLiteOpenHelper {
		Context mContext;

		public NavigateOpenHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
			mContext = context;
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			// Every statement uses "create table if not exists", so running this on an existing
			// file changes nothing. An SQLException stops the statements that follow it, is
			// logged, and is not rethrown, so the helper still treats creation as done.
			try {
				/** 安装表 */
				db.execSQL("create table if not exists " + TABLE_APP_RESOURCE + "(" + "id integer primary key autoincrement," + "resourceId TEXT," + "appName TEXT,"
						+ "appPackName TEXT," + "appOfColumn TEXT," + "appColumnId TEXT," + "appIconUrl TEXT," + "appDownloadUrl TEXT," + "appActName TEXT,"
						+ "appFileSize integer," + "appStatus integer," + "currentSize integer," + "maxSize integer," + "newVersionCode integer," + "newVersion TEXT,"
						+ "fromSource integer default 0" + ")");
				LogUtil.debug(TAG, "create" + " " + TABLE_APP_RESOURCE);

				// 下载记录表
				db.execSQL("create table if not exists " + TABLE_DOWNLOAD_RECORD + " (" + "id integer primary key autoincrement," + " resourceId TEXT," + " threadid INTEGER,"
						+ " downloadedlen INTEGER," + "filesize INTEGER)");
				// 新闻分类表
				db.execSQL("create table if not exists " + TABLE_NEWS_CLASS + "(" + "id integer primary key autoincrement," + "classid TEXT," + "classname TEXT" + ")");

				// 新闻详细内容表
				db.execSQL("create table if not exists " + TABLE_NEWS_DETAIL + "(" + "id integer primary key autoincrement," + "classid TEXT," + "title TEXT," + "link TEXT,"
						+ "blod TEXT," + " pubDate TEXT" + ")");

				// The list and image caches share one column layout.
				db.execSQL("create table if not exists " + TABLE_NEWS_LIST_CACHE + "(" + "id integer primary key autoincrement," + "nid TEXT," + "ts TEXT," + "title TEXT,"
						+ "site TEXT," + "category TEXT," + "sourcets TEXT," + "image_url TEXT," + "image_height TEXT," + "image_width TEXT," + "contents TEXT," + "url TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_NEWS_IMAGE_CACHE + "(" + "id integer primary key autoincrement," + "nid TEXT," + "ts TEXT," + "title TEXT,"
						+ "site TEXT," + "category TEXT," + "sourcets TEXT," + "image_url TEXT," + "image_height TEXT," + "image_width TEXT," + "contents TEXT," + "url TEXT" + ")");

				/***************** 游戏大厅 ******************/
				db.execSQL("create table if not exists " + TABLE_GAME_HALL_AD + "(" + "id integer primary key autoincrement," + "appid TEXT," + "picurl TEXT," + "name TEXT,"
						+ "package_name TEXT," + "version TEXT," + "version_code TEXT," + "iconurl TEXT," + "filesize TEXT," + "pic_w integer," + "pic_h integer" + ")");

				db.execSQL("create table if not exists " + TABLE_GAME_HALL_MY_GAME + "(" + "id integer primary key autoincrement," + "appid TEXT," + "package_name TEXT,"
						+ "cishu TEXT," + "time TEXT," + "gongnue TEXT," + "pic_w integer," + "pic_h integer," + "players integer" + ")");

				db.execSQL("create table if not exists " + TABLE_GAME_HALL_MY_GAME_TONGJI + "(" + "id integer primary key autoincrement," + "package_name TEXT," + "cishu TEXT,"
						+ "time TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_GAME_FIND + "(" + "id integer primary key autoincrement," + "item_id TEXT," + "name TEXT," + "package_name TEXT,"
						+ "version TEXT," + "version_code TEXT," + "iconurl TEXT," + "num_good integer," + "num_cmt integer," + "num_guide integer," + "label integer," + "star TEXT,"
						+ "cat_id TEXT," + "filesize TEXT," + "category TEXT," + "players TEXT," + "update_time TEXT," + "type TEXT," + "pic_h integer," + "pic_w integer,"
						+ "description TEXT," + "picurl TEXT," + "updateTimeStamp TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_GAME_FIND_CAT + "(" + "id integer primary key autoincrement," + "item_id integer," + "url TEXT," + "name TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_GAME_FIND_SPECIAL + "(" + "id integer primary key autoincrement," + "item_id integer," + "picurl TEXT,"
						+ "title TEXT," + "type integer," + "pic_h integer," + "pic_w integer" + ")");

				db.execSQL("create table if not exists " + TABLE_GAME_FIND_SPECIAL_DETAIL + "(" + "id integer primary key autoincrement," + "item_id integer," + "name TEXT,"
						+ "package_name TEXT," + "version TEXT," + "version_code integer," + "iconurl TEXT," + "videopic TEXT," + "videourl TEXT," + "description TEXT," + "review TEXT,"
						+ "type integer" + ")");

				// The unique hash code makes a second insert for the same package fail.
				db.execSQL("create table if not exists " + TABLE_DEL_APP_RECORD + "(" + "id integer primary key autoincrement," + "hashcode integer unique" + ")");
				// 新闻点击次数表
				db.execSQL("create table if not exists " + TABLE_NEWS_CLICK_COUNT + "(" + "id integer primary key autoincrement," + "newsColumn TEXT," + "count integer" + ")");
				// 应用点击次数表
				db.execSQL("create table if not exists " + TABLE_APP_CLICK + "(" + "id integer primary key autoincrement," + "appName TEXT," + "appPackName TEXT,"
						+ "clickCount integer," + "saveTime TEXT," + "vt TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_TUIJIAN_RESOURCE + "(" + "id integer primary key autoincrement," + "resourceId TEXT," + "appName TEXT,"
						+ "appPackName TEXT," + "appColumnId TEXT," + "appIconUrl TEXT," + "appDownloadUrl TEXT," + "appFileSize integer," + "appColumnName TEXT," + "star integer,"
						+ "detailUrl TEXT," + "downCount TEXT," + "tabname TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_LOCAL_RESOURCE + "(" + "id integer primary key autoincrement," + "resourceId TEXT," + "appName TEXT,"
						+ "appPackName TEXT," + "appColumnId TEXT," + "appIconUrl TEXT," + "appDownloadUrl TEXT," + "appFileSize integer" + ")");
				db.execSQL("create table if not exists " + TABLE_APP_DELETE_RECORD + "(" + "id integer primary key autoincrement," + "hashcode integer," + "appColumnId TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_SPIRIT_CLICK_RECORD + "(" + "id integer primary key autoincrement," + "clickCount integer," + "saveTime TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_CLASS_MORE_CLICKCOUNT + "(" + "id integer primary key autoincrement," + "classId TEXT," + "downCount integer,"
						+ "clickCount integer" + ")");

				// towcode点击次数表
				db.execSQL("create table if not exists " + TABLE_TOWCODE_CLICK_RECORD + "(" + "id integer primary key autoincrement," + "clickCount integer," + "saveTime TEXT" + ")");

				// 游戏大厅专题详情本地化表
				db.execSQL("create table if not exists " + TABLE_GAME_FIND_SPECIAL_DETAIL + "(" + "id integer primary key autoincrement," + "item_id integer," + "name TEXT,"
						+ "package_name TEXT," + "version TEXT," + "version_code integer," + "iconurl TEXT," + "videopic TEXT," + "videourl TEXT," + "description TEXT," + "review TEXT,"
						+ "type integer" + ")");

				// 自定义网址表
				db.execSQL("create table if not exists " + TABLE_CUSTOM_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT," + "name TEXT,"
						+ "url TEXT," + "type TEXT," + "img TEXT," + "position Text," + "isCustom Text" + ")");
				db.execSQL("create table if not exists " + TABLE_CUSTOM_URL_FROM_SERVICE + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
						+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position Text," + "isCustom Text" + ")");

				// 名站表
				db.execSQL("create table if not exists " + TABLE_FAMOUS_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT," + "name TEXT,"
						+ "subclassId TEXT," + "url TEXT," + "type TEXT," + "img TEXT" + ")");
				// 友链表
				db.execSQL("create table if not exists " + TABLE_OTHER_LINKS_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
						+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT" + ")");
				// 网址地址排序表
				db.execSQL("create table if not exists " + TABLE_NAVIGATE_URL_SORT + "(" + "id integer primary key autoincrement," + "classId TEXT," + "parentClassName TEXT,"
						+ "childClassName TEXT," + "childClassId TEXT," + "className TEXT," + "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT" + ")");
				// tab点击统计
				db.execSQL("create table if not exists " + TABLE_TAB_CLICK_RECORD + "(" + "id integer primary key autoincrement," + "type TEXT," + "tabId TEXT,"
						+ "clickCount TEXT" + ")");
				// file 点击统计

				db.execSQL("create table if not exists " + TABLE_FILE_CLICK_RECORD + "(" + "id integer primary key autoincrement," + "type TEXT," + "tabId TEXT,"
						+ "clickCount TEXT ," + "vt TEXT" + ")");

				// 主图标点击次数表
				db.execSQL("create table if not exists " + TABLE_MAINICON_CLICK_RECORD + "(" + "id integer primary key autoincrement," + "clickCount integer," + "saveTime TEXT" + ")");

				// 网址广告表
				db.execSQL("create table if not exists " + TABLE_URL_ADS + "(" + "id integer primary key ," + "title TEXT," + "link TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_MS_CUSTOM_QUERY + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
						+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position Text," + "isCustom Text" + ")");

				db.execSQL("create table if not exists " + TABLE_MS_CUSTOM_QUERY_FROM_SERVICE + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
						+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position Text," + "isCustom Text" + ")");
				// The history tables have only a data column, with no id and no uniqueness, so
				// each search is its own row.
				db.execSQL("create table if not exists " + TABLE_MS_HISDATA + "(" + "data TEXT" + ")");
				db.execSQL("create table if not exists " + TABLE_GAME_HISDATA + "(" + "data TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_GAME_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT," + "name TEXT,"
						+ "url TEXT," + "type TEXT," + "img TEXT," + "position TEXT," + "isCustom TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_GAME_INFO + "(" + "id integer primary key autoincrement," + "classid TEXT," + "title TEXT," + " time TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_GAME_SERVER_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT," + "name TEXT,"
						+ "url TEXT," + "type TEXT," + "img TEXT," + "position TEXT," + "isCustom TEXT" + ")");

				db.execSQL("create table if not exists " + TABLE_GAME_DELETED_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
						+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position TEXT," + "isCustom TEXT" + ")");

				// 应用类目列表
				db.execSQL("create table if not exists " + TABLE_APP_CAT_TITLE + "(" + "id integer primary key autoincrement," + "catalog_id integer," + "name TEXT," + "iconUrl TEXT"
						+ ")");

				// necess资源表
				db.execSQL("create table if not exists " + TABLE_NECESS_RESOURCE + "(" + "id integer primary key autoincrement," + "grandparentName TEXT," + "parentId integer,"
						+ "parentName TEXT," + "className TEXT," + "md5 TEXT," + "resourceId TEXT," + "appName TEXT," + "appPackName TEXT," + "appColumnId TEXT," + "appIconUrl TEXT,"
						+ "appDownloadUrl TEXT," + "appFileSize integer," + "appColumnName TEXT," + "star integer," + "detailUrl TEXT," + "downCount TEXT," + "tabname TEXT" + ")");

				// 网址黑名单表
				db.execSQL("create table if not exists " + TABLE_WEBSITE_DELETED_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
						+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position TEXT," + "isCustom TEXT" + ")");

				// 应用更新表
				db.execSQL("create table if not exists " + TABLE_APP_UPDATE + "(" + "id integer primary key autoincrement," + "resourceId TEXT," + "appName TEXT,"
						+ "appPackName TEXT," + "appColumnId TEXT," + "appDownloadUrl TEXT," + "newVersionSize integer," + "newVersionCode integer," + "newVersion TEXT,"
						+ "creatTime TEXT," + "updateDescrip TEXT," + "Ignored integer" + ")");

				// 游戏备份文件
				String createGameBackupDocSql = String.format("create table if not exists %s(" + "id integer primary key autoincrement, " + "key TEXT," + "fileName TEXT)",
						TABLE_GAME_BACKUP_DOC);
				// The backup table uses the same String.format statement as the version 16 upgrade
				// step, so new and upgraded files get the same schema.
				db.execSQL(createGameBackupDocSql);

			} catch (SQLException e) {
				e.printStackTrace();
				LogUtil.error(TAG, e.toString());
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Steps run in sequence. Each step handles one stored version and then raises
			// oldVersion, so the next if matches too: a file at version 5 runs steps 5 through 20.
			// The helper wraps this in a transaction, so an exception leaves the stored version
			// unchanged. Flags written to shared preferences stay, because they are not part of
			// that transaction.
			try {

				// Rebuilds the download record table by copying it out, recreating it and copying
				// back. The select * relies on the old table having the same five columns in the
				// same order.
				if (oldVersion == 1) {
					db.execSQL("CREATE TABLE newTb AS SELECT * FROM " + TABLE_DOWNLOAD_RECORD);
					db.execSQL("drop table " + TABLE_DOWNLOAD_RECORD);
					db.execSQL("create table if not exists " + TABLE_DOWNLOAD_RECORD + " (" + "id integer primary key autoincrement," + " resourceId TEXT," + " threadid INTEGER,"
							+ " downloadedlen INTEGER," + "filesize INTEGER)");
					// Copies rows back, ids included, so existing resource and thread progress
					// survives.
					db.execSQL("insert into " + TABLE_DOWNLOAD_RECORD + " select * from newTb ");
					db.execSQL("drop table newTb");
					oldVersion = 2;
				}

				// Same copy-and-rebuild for the news click counter, then creates the delete
				// record, spirit click and local resource tables.
				if (oldVersion == 2) {
					db.execSQL("CREATE TABLE newsTb AS SELECT * FROM " + TABLE_NEWS_CLICK_COUNT);
					db.execSQL("drop table " + TABLE_NEWS_CLICK_COUNT);

					db.execSQL("create table if not exists " + TABLE_NEWS_CLICK_COUNT + "(" + "id integer primary key autoincrement," + "newsColumn TEXT," + "count integer" + ")");
					db.execSQL("insert into " + TABLE_NEWS_CLICK_COUNT + " select * from newsTb ");
					db.execSQL("drop table newsTb");
					db.execSQL("create table if not exists " + TABLE_APP_DELETE_RECORD + "(" + "id integer primary key autoincrement," + "hashcode integer," + "appColumnId TEXT" + ")");
					// Here the spirit click table has no saveTime column, while onCreate gives it
					// one. Code that writes saveTime must allow for files that came through this
					// step.
					db.execSQL("create table if not exists " + TABLE_SPIRIT_CLICK_RECORD + "(" + "id integer primary key autoincrement," + "clickCount integer" + ")");
					db.execSQL("create table if not exists " + TABLE_LOCAL_RESOURCE + "(" + "id integer primary key autoincrement," + "resourceId TEXT," + "appName TEXT,"
							+ "appPackName TEXT," + "appColumnId TEXT," + "appIconUrl TEXT," + "appDownloadUrl TEXT," + "appFileSize integer" + ")");
					oldVersion = 3;
				}

				// Adds the class-more and two-dimensional-code click tables.
				if (oldVersion == 3) {

					db.execSQL("create table if not exists " + TABLE_CLASS_MORE_CLICKCOUNT + "(" + "id integer primary key autoincrement," + "classId TEXT,"
							+ "downCount integer," + "clickCount integer" + ")");

					db.execSQL("create table if not exists " + TABLE_TOWCODE_CLICK_RECORD + "(" + "id integer primary key autoincrement," + "clickCount integer," + "saveTime TEXT"
							+ ")");

					oldVersion = 4;
				}
				// Sets a preference flag, clears the local resource table and deletes resource
				// rows with stored status 4.
				if (oldVersion == 4) {
					SharedPrefsUtil.putValue(mContext, "sys_parameter", "isInitAppData", true);
					db.execSQL("delete from " + TABLE_LOCAL_RESOURCE);
					db.execSQL("create table if not exists " + TABLE_LOCAL_RESOURCE + "(" + "id integer primary key autoincrement," + "resourceId TEXT," + "appName TEXT,"
							+ "appPackName TEXT," + "appColumnId TEXT," + "appIconUrl TEXT," + "appDownloadUrl TEXT," + "appFileSize integer" + ")");
					// Status 4 rows are deleted outright, not updated.
					db.execSQL("delete from " + TABLE_APP_RESOURCE + " where appStatus=4");
					oldVersion = 5;
				}

				// Clears url_navigate, creates the URL tables and the click tables, empties the
				// resource, delete record and local resource tables, and adds the newVersionCode
				// column.
				if (oldVersion == 5) {
					db.execSQL("delete from " + TABLE_URL_NAVIGATE);
					db.execSQL("create table if not exists " + TABLE_CUSTOM_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
							+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position Text," + "isCustom Text" + ")");
					db.execSQL("create table if not exists " + TABLE_CUSTOM_URL_FROM_SERVICE + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
							+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position Text," + "isCustom Text" + ")");
					db.execSQL("create table if not exists " + TABLE_FAMOUS_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT," + "name TEXT,"
							+ "url TEXT," + "type TEXT," + "img TEXT" + ")");

					db.execSQL("create table if not exists " + TABLE_OTHER_LINKS_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
							+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT" + ")");
					db.execSQL("create table if not exists " + TABLE_NAVIGATE_URL_SORT + "(" + "id integer primary key autoincrement," + "classId TEXT," + "parentClassName TEXT,"
							+ "childClassName TEXT," + "className TEXT," + "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT" + ")");

					// tab点击统计
					db.execSQL("create table if not exists " + TABLE_TAB_CLICK_RECORD + "(" + "id integer primary key autoincrement," + "type TEXT," + "tabId TEXT,"
							+ "clickCount TEXT" + ")");
					// file 点击统计
					db.execSQL("create table if not exists " + TABLE_FILE_CLICK_RECORD + "(" + "id integer primary key autoincrement," + "type TEXT," + "tabId TEXT,"
							+ "clickCount TEXT" + ")");

					// All resource rows are removed, so every download status is lost on this
					// step.
					db.execSQL("delete from " + TABLE_APP_RESOURCE);
					db.execSQL("delete from " + TABLE_APP_DELETE_RECORD);
					db.execSQL("delete from " + TABLE_LOCAL_RESOURCE);
					// The column is added after the table has been emptied, so no existing row
					// needs a value for it.
					db.execSQL("alter table " + TABLE_APP_RESOURCE + " add newVersionCode integer");
					oldVersion = 6;
				}

				// Adds vt columns to the file and app click tables and sets two preference flags.
				if (oldVersion == 6) {

					db.execSQL("alter table " + TABLE_FILE_CLICK_RECORD + " add vt TEXT");
					db.execSQL("alter table " + TABLE_APP_CLICK + " add vt TEXT");
					SharedPrefsUtil.putValue(mContext, "sys_parameter", "isInitAppData", true);
					SharedPrefsUtil.putValue(mContext, "sys_parameter", "isShowAutoClassified", true);
					oldVersion = 7;
				}

				// Creates the main icon counter table.
				if (oldVersion == 7) {

					db.execSQL("create table if not exists " + TABLE_MAINICON_CLICK_RECORD + "(" + "id integer primary key autoincrement," + "clickCount integer," + "saveTime TEXT"
							+ ")");
					oldVersion = 8;
				}

				// Creates news_list and the URL ads table. news_list is dropped again at step 13.
				if (oldVersion == 8) {
					db.execSQL("create table if not exists news_list(" + "id integer primary key autoincrement," + "nid TEXT," + "ts TEXT," + "title TEXT," + "site TEXT,"
							+ "category TEXT," + "image_url TEXT," + "image_height TEXT," + "image_width TEXT" + ")");

					// 网址广告表
					db.execSQL("create table if not exists " + TABLE_URL_ADS + "(" + "id integer primary key ," + "title TEXT," + "link TEXT" + ")");

					oldVersion = 9;
				}

				// Creates news_image, which step 13 also drops.
				if (oldVersion == 9) {
					db.execSQL("create table if not exists news_image(" + "id integer primary key autoincrement," + "nid TEXT," + "title TEXT," + "image_url TEXT,"
							+ "image_height TEXT," + "image_width TEXT" + ")");

					oldVersion = 10;
				}
				// Adds child class and subclass id columns, creates the version table and search
				// tables, and sets a preference flag.
				if (oldVersion == 10) {
					db.execSQL("alter table " + TABLE_NAVIGATE_URL_SORT + " add childClassId  TEXT");
					db.execSQL("alter table " + TABLE_FAMOUS_URL + " add subclassId  TEXT");
					
					
					db.execSQL("create table if not exists " + TABLE_CLASSFY_UPDATE + "(" + "id integer primary key autoincrement," + "version integer"  + ")");

					db.execSQL("create table if not exists " + TABLE_MS_CUSTOM_QUERY + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
							+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position Text," + "isCustom Text" + ")");
					db.execSQL("create table if not exists " + TABLE_MS_CUSTOM_QUERY_FROM_SERVICE + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
							+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position Text," + "isCustom Text" + ")");
					db.execSQL("create table if not exists " + TABLE_MS_HISDATA + "(" + "data TEXT" + ")");

					// Written after the tables exist, so any code that reads the flag finds the
					// tables ready.
					SharedPrefsUtil.putValue(mContext, "sys_parameter", "isInitURLData", true);
					oldVersion = 11;
				}
				// Creates the game hall tables and several game and URL tables, and adds five
				// recommendation columns. Some tables here lack columns, such as the picture sizes
				// and players, that later steps add with alter table.
				if (oldVersion == 11) {
					// 游戏大厅广告
					db.execSQL("create table if not exists " + TABLE_GAME_HALL_AD + "(" + "id integer primary key autoincrement," + "appid TEXT," + "picurl TEXT," + "name TEXT,"
							+ "package_name TEXT," + "version TEXT," + "version_code TEXT," + "iconurl TEXT," + "filesize TEXT" + ")");
					// 我玩过的游戏
					db.execSQL("create table if not exists " + TABLE_GAME_HALL_MY_GAME + "(" + "id integer primary key autoincrement," + "appid TEXT," + "package_name TEXT,"
							+ "cishu TEXT," + "time TEXT," + "gongnue TEXT" + ")");
					// 游戏统计，排序
					db.execSQL("create table if not exists " + TABLE_GAME_HALL_MY_GAME_TONGJI + "(" + "id integer primary key autoincrement," + "package_name TEXT," + "cishu TEXT,"
							+ "time TEXT" + ")");
					// 游戏推荐
					db.execSQL("create table if not exists " + TABLE_GAME_FIND + "(" + "id integer primary key autoincrement," + "item_id TEXT," + "name TEXT,"
							+ "package_name TEXT," + "version TEXT," + "version_code TEXT," + "iconurl TEXT," + "num_good integer," + "num_cmt integer," + "num_guide integer,"
							+ "label integer," + "star TEXT," + "cat_id TEXT," + "filesize TEXT," + "category TEXT," + "type integer" + ")");
					// 搜索历史
					db.execSQL("create table if not exists " + TABLE_GAME_HISDATA + "(" + "data TEXT" + ")");
					// 游戏分类
					db.execSQL("create table if not exists " + TABLE_GAME_FIND_CAT + "(" + "id integer primary key autoincrement," + "item_id integer," + "url TEXT,"
							+ "name TEXT" + ")");
					// 游戏专题
					db.execSQL("create table if not exists " + TABLE_GAME_FIND_SPECIAL + "(" + "id integer primary key autoincrement," + "item_id integer," + "picurl TEXT,"
							+ "title TEXT," + "type integer" + ")");
					// 游戏专题详情本地化
					db.execSQL("create table if not exists " + TABLE_GAME_FIND_SPECIAL_DETAIL + "(" + "id integer primary key autoincrement," + "item_id integer," + "name TEXT,"
							+ "package_name TEXT," + "version TEXT," + "version_code integer," + "iconurl TEXT," + "videopic TEXT," + "videourl TEXT," + "description TEXT,"
							+ "review TEXT," + "type integer" + ")");

					// 游戏url地址表

					db.execSQL("create table if not exists " + TABLE_GAME_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
							+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position TEXT," + "isCustom TEXT" + ")");

					db.execSQL("create table if not exists " + TABLE_GAME_INFO + "(" + "id integer primary key autoincrement," + "classid TEXT," + "title TEXT,"
							+ " time TEXT" + ")");
					db.execSQL("create table if not exists " + TABLE_GAME_SERVER_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
							+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position TEXT," + "isCustom TEXT" + ")");

					db.execSQL("create table if not exists " + TABLE_GAME_DELETED_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
							+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position TEXT," + "isCustom TEXT" + ")");

					// 应用类目列表
					db.execSQL("create table if not exists " + TABLE_APP_CAT_TITLE + "(" + "id integer primary key autoincrement," + "catalog_id integer," + "name TEXT,"
							+ "iconUrl TEXT" + ")");

					// These alter statements fail if the column already exists, which would stop
					// the whole upgrade.
					db.execSQL("alter table " + TABLE_TUIJIAN_RESOURCE + "  add appColumnName TEXT");
					db.execSQL("alter table " + TABLE_TUIJIAN_RESOURCE + "  add star integer");
					db.execSQL("alter table " + TABLE_TUIJIAN_RESOURCE + "  add detailUrl TEXT");
					db.execSQL("alter table " + TABLE_TUIJIAN_RESOURCE + "  add downCount TEXT");
					db.execSQL("alter table " + TABLE_TUIJIAN_RESOURCE + "  add tabname TEXT");

					// necess资源表
					db.execSQL("create table if not exists " + TABLE_NECESS_RESOURCE + "(" + "id integer primary key autoincrement," + "grandparentName TEXT," + "parentId TEXT,"
							+ "parentName TEXT," + "className TEXT," + "md5 TEXT," + "resourceId TEXT," + "appName TEXT," + "appPackName TEXT," + "appColumnId TEXT,"
							+ "appIconUrl TEXT," + "appDownloadUrl TEXT," + "appFileSize integer," + "appColumnName TEXT," + "star integer," + "detailUrl TEXT,"
							+ "downCount TEXT," + "tabname TEXT" + ")");

					oldVersion = 12;
				}
				// Adds the deleted-site table, the newVersion column and the app update table,
				// then rebuilds game_find.
				if (oldVersion == 12) {
					db.execSQL("create table if not exists " + TABLE_WEBSITE_DELETED_URL + "(" + "id integer primary key autoincrement," + "className TEXT," + "classId TEXT,"
							+ "name TEXT," + "url TEXT," + "type TEXT," + "img TEXT," + "position TEXT," + "isCustom TEXT" + ")");

					// 应用管理本地安装 版本号
					db.execSQL("alter table " + TABLE_APP_RESOURCE + " add newVersion TEXT");
					// appupdate 表
					db.execSQL("create table if not exists " + TABLE_APP_UPDATE + "(" + "id integer primary key autoincrement," + "resourceId TEXT," + "appName TEXT,"
							+ "appPackName TEXT," + "appColumnId TEXT," + "appDownloadUrl TEXT," + "newVersionSize integer," + "newVersionCode integer," + "newVersion TEXT,"
							+ "creatTime TEXT," + "updateDescrip TEXT," + "Ignored integer" + ")");

					// 重建游戏推荐表
					db.execSQL("drop table " + TABLE_GAME_FIND);
					// game_find is dropped before it is recreated, so any cached recommendations
					// are lost. The cache is filled again by the next saveGameFindList.
					db.execSQL("create table if not exists " + TABLE_GAME_FIND + "(" + "id integer primary key autoincrement," + "item_id TEXT," + "name TEXT,"
							+ "package_name TEXT," + "version TEXT," + "version_code TEXT," + "iconurl TEXT," + "num_good integer," + "num_cmt integer," + "num_guide integer,"
							+ "label integer," + "star TEXT," + "cat_id TEXT," + "filesize TEXT," + "category TEXT," + "players TEXT," + "update_time TEXT," + "type integer" + ")");

					oldVersion = 13;
				}
				// Replaces the old news tables with the two cache tables.
				if (oldVersion == 13) {

					db.execSQL("DROP TABLE IF EXISTS news_list");
					db.execSQL("DROP TABLE IF EXISTS news_image");
					// 新闻列表 缓存
					db.execSQL("create table if not exists " + TABLE_NEWS_LIST_CACHE + "(" + "id integer primary key autoincrement," + "nid TEXT," + "ts TEXT," + "title TEXT,"
							+ "site TEXT," + "category TEXT," + "sourcets TEXT," + "image_url TEXT," + "image_height TEXT," + "image_width TEXT," + "contents TEXT," + "url TEXT" + ")");

					db.execSQL("create table if not exists " + TABLE_NEWS_IMAGE_CACHE + "(" + "id integer primary key autoincrement," + "nid TEXT," + "ts TEXT," + "title TEXT,"
							+ "site TEXT," + "category TEXT," + "sourcets TEXT," + "image_url TEXT," + "image_height TEXT," + "image_width TEXT," + "contents TEXT," + "url TEXT" + ")");

					oldVersion = 14;
				}
				// Adds picture width and height to four game tables.
				if (oldVersion == 14) {

					// 图片宽高
					db.execSQL("ALTER TABLE " + TABLE_GAME_HALL_AD + " ADD COLUMN pic_w integer");
					db.execSQL("ALTER TABLE " + TABLE_GAME_HALL_AD + " ADD COLUMN pic_h integer");

					db.execSQL("ALTER TABLE " + TABLE_GAME_FIND + " ADD COLUMN pic_w integer");
					db.execSQL("ALTER TABLE " + TABLE_GAME_FIND + " ADD COLUMN pic_h integer");

					db.execSQL("ALTER TABLE " + TABLE_GAME_FIND_SPECIAL + " ADD COLUMN pic_w integer");
					db.execSQL("ALTER TABLE " + TABLE_GAME_FIND_SPECIAL + " ADD COLUMN pic_h integer");

					db.execSQL("ALTER TABLE " + TABLE_GAME_HALL_MY_GAME + " ADD COLUMN pic_w integer");
					db.execSQL("ALTER TABLE " + TABLE_GAME_HALL_MY_GAME + " ADD COLUMN pic_h integer");
					oldVersion = 15;

				}
				// Adds the players column to the played-games table.
				if (oldVersion == 15) {

					db.execSQL("ALTER TABLE " + TABLE_GAME_HALL_MY_GAME + " ADD COLUMN players integer");

					oldVersion = 16;
				}
				// Creates the backup doc table.
				if (oldVersion == 16) { // 游戏备份文件
					String createGameBackupDocSql = String.format("create table if not exists %s(" + "id integer primary key autoincrement, " + "key TEXT," + "fileName TEXT)",
							TABLE_GAME_BACKUP_DOC);
					db.execSQL(createGameBackupDocSql);
					oldVersion = 17;

				}
				// Adds description and picture URL columns to game_find.
				if (oldVersion == 17) {
					db.execSQL("ALTER TABLE " + TABLE_GAME_FIND + " ADD COLUMN description TEXT");
					db.execSQL("ALTER TABLE " + TABLE_GAME_FIND + " ADD COLUMN picurl TEXT");
					oldVersion = 18;
				}

				// Adds fromSource with default 0, so existing rows read 0 in getAppDownloadInfo.
				if (oldVersion == 18) {
					db.execSQL("alter table " + TABLE_APP_RESOURCE + " add fromSource integer default 0");
					oldVersion = 19;
				}

				// Adds the timestamp column that saveGameFindList writes.
				if (oldVersion == 19) {
					db.execSQL("alter table " + TABLE_GAME_FIND + " add updateTimeStamp TEXT");
					oldVersion = 20;
				}

				// Because of "if not exists", this step does nothing when the resource table is
				// present, and creates it with the full column set only when it is missing.
				if (oldVersion == 20) {

					/** 安装表 */
					db.execSQL("create table if not exists " + TABLE_APP_RESOURCE + "(" + "id integer primary key autoincrement," + "resourceId TEXT," + "appName TEXT,"
							+ "appPackName TEXT," + "appOfColumn TEXT," + "appColumnId TEXT," + "appIconUrl TEXT," + "appDownloadUrl TEXT," + "appActName TEXT,"
							+ "appFileSize integer," + "appStatus integer," + "currentSize integer," + "maxSize integer," + "newVersionCode integer," + "newVersion TEXT,"
							+ "fromSource integer default 0" + ")");

				}
			} finally {
				// Runs in finally, so the first-start flag is set even when a step throws.
				SharedPrefsUtil.putValue(mContext, "first", "isfirstStart", true);
			}

		}
	}

}
