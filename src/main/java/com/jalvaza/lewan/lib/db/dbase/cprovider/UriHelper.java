/*
 * Builds content URIs for DataProvider's preference routes and resolves a media URI to its file
 * path.
 */
package com.jalvaza.lewan.lib.db.dbase.cprovider;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.jalvaza.lewan.lib.db.dbase.DatabaseConfig;

public class UriHelper {
	public static final Uri buildUri(Class clazz, String id) {
		String uriStr = "content://" + DatabaseConfig.authority + "/" + id;
		uriStr += "/";
		if (clazz != null) {
			if (clazz.equals(Integer.class)) {
				uriStr += "1";
			} else if (clazz.equals(Float.class)) {
				uriStr += "2";
			} else if (clazz.equals(Boolean.class)) {
				uriStr += "4";
			} else if (clazz.equals(Long.class)) {
				uriStr += "3";
			} else {
				uriStr += "0";
			}
		} else
			uriStr += "0";
		return Uri.parse(uriStr);
	}

	/**
	 * Reads the DATA column of the first row through a managed query; the row must exist, or
	 * getString fails.
	 */
	public static String getFilePath(Uri uri, Activity activity) {

		String[] proj = { MediaStore.Images.Media.DATA };
		Cursor actualimagecursor = activity.managedQuery(uri, proj, null, null,
				null);
		int actual_image_column_index = actualimagecursor
				.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
		actualimagecursor.moveToFirst();
		return actualimagecursor.getString(actual_image_column_index);
	}

}
