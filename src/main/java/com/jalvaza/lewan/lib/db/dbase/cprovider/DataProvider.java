/*
 * Routes content-provider calls by URI code either to shared preferences or to a new ResourceDao
 * for each call. The two pref routes pick the PREFS_USER_INFO or the info_prefs file. For those
 * routes, query treats the selection as the key and the last path segment as a type code, and
 * insert writes each ContentValues entry by its Java type. Only the hot-search-key and
 * app-resource codes have a DAO, so the other table codes give null or 0. registerUris must run
 * before any call, because the matcher starts empty and matches nothing until then.
 */
package com.jalvaza.lewan.lib.db.dbase.cprovider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.UriMatcher;
import android.database.Cursor;
import android.net.Uri;

import com.jalvaza.lewan.lib.db.dbase.DatabaseConfig;
import com.jalvaza.lewan.lib.db.dbase.ResourceDao;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;

import java.util.Map;

public class DataProvider extends ContentProvider {

	private static final UriMatcher uriMatcher = new UriMatcher(
			UriMatcher.NO_MATCH);

	public static void registerUris() {

		// The # wildcard accepts only a numeric last segment, which carries the type code that
		// UriHelper.buildUri appends.
		uriMatcher.addURI(DatabaseConfig.authority, "pref_user/#", DatabaseConfig.PREF_USER_CODE);

		uriMatcher.addURI(DatabaseConfig.authority, "pref_common/#", DatabaseConfig.PREF_COMMON_CODE);

		uriMatcher.addURI(DatabaseConfig.authority, "seach_key_hot", DatabaseConfig.HOT_SEARCH_KEY_CODE);
		uriMatcher.addURI(DatabaseConfig.authority, "seach_key_all", DatabaseConfig.ALL_SEARCH_KEY_CODE);

		uriMatcher.addURI(DatabaseConfig.authority, "tag_category", DatabaseConfig.TAG_CATEGORY_CODE);

		uriMatcher.addURI(DatabaseConfig.authority, "tag_sub_category", DatabaseConfig.TAG_SUB_CATEGORY_CODE);

		uriMatcher.addURI(DatabaseConfig.authority, "appresourceInfo", DatabaseConfig.APP_RESOURCE_CODE);

		uriMatcher.addURI(DatabaseConfig.authority, "downloadrecord", DatabaseConfig.DOWNLOAD_RECORD_CODE);

	}

	@Override
	public boolean onCreate() {
		// Does no setup; the database is reached only through the DAOs built for each request.
		return true;
	}

	/**
	 * Returns a fresh DAO bound to the matching entity class, or null for every other code,
	 * including both pref codes; callers treat null as nothing to do.
	 */
	private ResourceDao getDao(int uriType) {
		switch (uriType) {
		case DatabaseConfig.HOT_SEARCH_KEY_CODE:
			return new ResourceDao<SearchHotKeyBean>(SearchHotKeyBean.class);
		case DatabaseConfig.APP_RESOURCE_CODE:
			return new ResourceDao<AppResourceInfo>(AppResourceInfo.class);
		}
		return null;
	}

	@Override
	public String getType(Uri uri) {
		int uriType = uriMatcher.match(uri);
		// Gives item types for the two single-value pref routes and dir types for the table
		// routes; an unmatched URI throws rather than returning null.
		switch (uriType) {
		case DatabaseConfig.PREF_USER_CODE:
			return "vnd.android.cursor.item/pref_user";
		case DatabaseConfig.PREF_COMMON_CODE:
			return "vnd.android.cursor.item/pref_common";
		case DatabaseConfig.HOT_SEARCH_KEY_CODE:
			return "vnd.android.cursor.dir/seach_key_hot";
		case DatabaseConfig.ALL_SEARCH_KEY_CODE:
			return "vnd.android.cursor.dir/seach_key_all";
		case DatabaseConfig.TAG_CATEGORY_CODE:
			return "vnd.android.cursor.dir/tag_category";
		case DatabaseConfig.TAG_SUB_CATEGORY_CODE:
			return "vnd.android.cursor.dir/tag_sub_category";
		case DatabaseConfig.APP_RESOURCE_CODE:
			return "vnd.android.cursor.dir/appresourceInfo";
		case DatabaseConfig.DOWNLOAD_RECORD_CODE:
			return "vnd.android.cursor.dir/downloadrecord";
		case DatabaseConfig.USER_INFO_CODE:
			return "vnd.android.cursor.dir/userInfo";
		default:
			throw new IllegalArgumentException("Unknown Uri : " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		int uriType = uriMatcher.match(uri);

		if (uriType == DatabaseConfig.PREF_USER_CODE || uriType == DatabaseConfig.PREF_COMMON_CODE) {
			SharedPreferences prefs = getContext().getSharedPreferences(
					(uriType == DatabaseConfig.PREF_USER_CODE ? "PREFS_USER_INFO" : "info_prefs"),
					Context.MODE_PRIVATE);
			// A missing key returns null instead of an empty cursor, so callers must check for
			// null.
			if (!prefs.contains(selection)) {
				return null;
			}
			Object result = null;
			// 最后一段路径表示值的类型
			String type = uri.getLastPathSegment();
			// The codes mirror UriHelper.buildUri. A boolean becomes Integer 1 or 0, so it is read
			// back with getInt. An unknown code leaves result null, which gives a zero-row cursor.
			if (type.equals("4")) {
				result = prefs.getBoolean(selection, false) == true ? 1 : 0;
			} else if (type.equals("3")) {
				result = prefs.getLong(selection, -1);
			} else if (type.equals("2")) {
				result = prefs.getFloat(selection, -1);
			} else if (type.equals("1")) {
				result = prefs.getInt(selection, -1);
			} else if (type.equals("0")) {
				result = prefs.getString(selection, null);
			}
			return new SingleValueCursor(result);
		} else {
			ResourceDao dao = getDao(uriType);
			if (dao != null) {
				return dao.query(selection, selectionArgs);
			}
			return null;
		}
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		int uriType = uriMatcher.match(uri);
		if (uriType == DatabaseConfig.PREF_USER_CODE || uriType == DatabaseConfig.PREF_COMMON_CODE) {
			SharedPreferences prefs = getContext().getSharedPreferences(
					(uriType == DatabaseConfig.PREF_USER_CODE ? "PREFS_USER_INFO" : "info_prefs"),
					Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = prefs.edit();
			// Entries of any type other than the five checked below, including null values, are
			// skipped without error.
			for (Map.Entry<String, Object> entry : values.valueSet()) {
				Object object = entry.getValue();
				if (object instanceof String)
					editor.putString(entry.getKey(),
							(String) entry.getValue());
				if (object instanceof Integer)
					editor.putInt(entry.getKey(), (Integer) entry.getValue());
				if (object instanceof Float)
					editor.putFloat(entry.getKey(), (Float) entry.getValue());
				if (object instanceof Boolean)
					editor.putBoolean(entry.getKey(),
							(Boolean) entry.getValue());
				if (object instanceof Long)
					editor.putLong(entry.getKey(), (Long) entry.getValue());
			}
			// commit writes synchronously; if the write fails, the method returns null instead of
			// the URI.
			if (!editor.commit())
				return null;
			else
				return uri;
		} else {
			ResourceDao dao = getDao(uriType);
			if (dao != null) {
				// Returns the request URI itself, not a URI for the new row.
				dao.insert(values);
				return uri;
			}
		}
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		// Pref routes have no DAO, so deleting preferences through this provider always returns 0.
		ResourceDao dao = getDao(uriType);
		if (dao != null) {
			return dao.delete(selection, selectionArgs);
		}
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		int uriType = uriMatcher.match(uri);
		// As with delete, pref routes and table codes without a DAO return 0.
		ResourceDao dao = getDao(uriType);
		if (dao != null) {
			return dao.update(values, selection, selectionArgs);
		}
		return 0;
	}

}
