/*
 * Offers read and write helpers for the app-resource rows, going through the application
 * ContentResolver at DatabaseConfig.APP_RESOURCE_URI. Rows travel as AppResourceInfo objects
 * through toContentValues and fromCursor. Updates are upserts: the primary-key clause is queried
 * first, and the row is updated if found and inserted otherwise. Deleting by instance or package
 * name only marks appFileStatus 1000, while delDownTaks and the version-6 migration work on the
 * SQLite database from AppDatabase directly. Most helpers are synchronized on the one shared
 * instance.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.db.dbase.AppDatabase;
import com.jalvaza.lewan.lib.db.dbase.DatabaseConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源表的数据访问
 *
 */
public class AppResourceInfoDB {

    /**
     * Both getInstance overloads fill and return this one field; the Context passed to the first
     * is never stored.
     */
    public static AppResourceInfoDB sAppResourceDB;
    private static final String TAG = AppResourceInfoDB.class.getName();

    private AppResourceInfoDB(Context context) {

    }

    private AppResourceInfoDB() {

    }

    /**
     * 获取此类的实例化对象
     */
    public static AppResourceInfoDB getInstance(Context context) {
        if (sAppResourceDB == null) {
            sAppResourceDB = new AppResourceInfoDB(context);
        }
        return sAppResourceDB;
    }

    public static AppResourceInfoDB getInstance() {
        if (sAppResourceDB == null) {
            sAppResourceDB = new AppResourceInfoDB();
        }
        return sAppResourceDB;
    }

    /**
     * Resolves through the application-wide context on every call, so BSApplication.mContext must
     * be set before any helper here is used.
     */
    private ContentResolver getDatabase() {
        return BSApplication.mContext.getContentResolver();
    }

    /**
     * Joins the given status codes with or; for example, (2, 5) gives "appStatus = 2 or appStatus
     * = 5". At least one code is required, because status[0] is read unconditionally. Returns null
     * when the resolver gives no cursor, and otherwise a list that may be empty.
     */
    public synchronized ArrayList<AppResourceInfo> getAppresourceInfo(
            int... status) {
        ArrayList<AppResourceInfo> appInfos = null;
        Cursor cursor = null;
        StringBuffer sb = new StringBuffer();
        sb.append("appStatus = " + String.valueOf(status[0]));
        if (status.length >= 2) {
            for (int i = 1; i < status.length; i++) {
                sb.append(" or appStatus = " + String.valueOf(status[i]));
            }
        }
        cursor = getDatabase().query(DatabaseConfig.APP_RESOURCE_URI, null,
                sb.toString(), null, null);

        if (cursor != null) {
            appInfos = new ArrayList<AppResourceInfo>();
            while (cursor.moveToNext()) {
                AppResourceInfo appResourceInfo = new AppResourceInfo();
                appResourceInfo.fromCursor(cursor);
                appInfos.add(appResourceInfo);
            }
        }
        if (cursor != null) {
            cursor.close();
        }

        return appInfos;
    }

    /**
     * Returns 1 whatever the insert result.
     */
    public synchronized long setSingleAppresourceInfo(AppResourceInfo info) {
        getDatabase().insert(DatabaseConfig.APP_RESOURCE_URI, info.toContentValues());
        return 1;
    }

    /**
     * Inserts the rows one by one with no transaction; an empty list does nothing, and the result
     * is always 1.
     */
    public synchronized long setAppresourceInfo(List<AppResourceInfo> list) {

        for (AppResourceInfo infos : list) {
            getDatabase().insert(DatabaseConfig.APP_RESOURCE_URI, infos.toContentValues());
        }
        return 1;
    }

    /**
     * 更新资源表，记录不存在时插入
     */
    public synchronized long updateAppResourceInfo(AppResourceInfo info) {
        // Probes with the primary-key clause: any matching row means update, and none means
        // insert. The probe cursor is closed after the write in both branches.
        Cursor cursor = getDatabase().query(DatabaseConfig.APP_RESOURCE_URI, null,
                info.getPrimaryKeyWhereClause(), null, null);
        if (cursor != null && cursor.getCount() > 0) {
            getDatabase().update(DatabaseConfig.APP_RESOURCE_URI, info.toContentValues(),
                    info.getPrimaryKeyWhereClause(), null);
        } else {
            getDatabase().insert(DatabaseConfig.APP_RESOURCE_URI, info.toContentValues());
        }
        if (cursor != null) {
            cursor.close();
        }
        return 1;
    }

    /**
     * Applies the same probe-then-write upsert as updateAppResourceInfo to each element, closing
     * each probe cursor inside the loop.
     */
    public synchronized long updateAllAppresourceInfo(List<AppResourceInfo> infos) {
        Cursor cursor = null;
        for (AppResourceInfo info : infos) {
            cursor = getDatabase().query(DatabaseConfig.APP_RESOURCE_URI, null,
                    info.getPrimaryKeyWhereClause(), null, null);
            if (cursor != null && cursor.getCount() > 0) {
                getDatabase().update(DatabaseConfig.APP_RESOURCE_URI, info.toContentValues(),
                        info.getPrimaryKeyWhereClause(), null);
            } else {
                getDatabase().insert(DatabaseConfig.APP_RESOURCE_URI, info.toContentValues());
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        if (cursor != null) {
            cursor.close();
        }
        return 1;
    }

    /**
     * Bypasses the provider and removes every row whose appDownId matches, which may be more than
     * one.
     */
    public synchronized void delDownTaks(AppResourceInfo info) {
        AppDatabase.getInstance().getDatabase()
                .delete("appresourceInfo", "appDownId=?", new String[]{"" + info.appDownId});
    }

    // 不执行真正删除，只标注为已删除
    public synchronized long deleteAppResourceInfo(AppResourceInfo info) {
        // Setting 1000 changes the caller's object too; the upsert then writes the whole row. A
        // null argument returns 0.
        if (info != null) {
            info.appFileStatus = 1000;// 本地应用已销毁
            return updateAppResourceInfo(info);
        }
        return 0;
    }

    public synchronized long deleteAppresourceByPackName(String packName) {
        // Looks the row up by package name first, so an unknown package returns 0 and writes
        // nothing.
        AppResourceInfo info = getAppResourceInfoByPackageName(packName);
        if (info != null) {
            info.appFileStatus = 1000;// 本地应用已销毁
            return updateAppResourceInfo(info);
        }
        return 0;
    }

    /**
     * 把旧表 appresource 中的数据迁移到资源表，然后删除旧表
     */
    public void reverseDataFromVersion6() {
        SQLiteDatabase db = AppDatabase.getInstance().getDatabase();
        // Checks sqlite_master for a table named appresource; if there is none, only this probe
        // cursor is closed.
        Cursor tableCursor = db.query("sqlite_master", null,
                "type='table' AND name='appresource'", null, null,
                null, null);
        if (tableCursor.getCount() > 0) {
            tableCursor.close();
            Cursor oldRows = db.query("appresource",
                    null, null, null, null, null, null);
            // With zero old rows nothing is copied and no DROP runs, so the old table stays.
            if (oldRows.getCount() > 0) {
                //开启事务 保证数据完整性
                db.beginTransaction();
                // If any step throws before setTransactionSuccessful, endTransaction in finally
                // rolls back, so the DROP TABLE does not take effect.
                try {
                    while (oldRows.moveToNext()) {
                        // Copies each old row field by field into the current model, forces
                        // isSilentInstall to "1", and upserts it.
                        AppResourceInfo resource = new AppResourceInfo();
                        resource.appResourceId = oldRows.getString(oldRows.getColumnIndex("appResourceId"));
                        resource.appName = oldRows.getString(oldRows.getColumnIndex("appName"));
                        resource.appPackName = oldRows.getString(oldRows.getColumnIndex("appPackName"));
                        resource.appColumnId = oldRows.getString(oldRows.getColumnIndex("appColumnId"));
                        resource.appOfColumn = oldRows.getString(oldRows.getColumnIndex("appOfColumn"));
                        resource.appIconUrl = oldRows.getString(oldRows.getColumnIndex("appIconUrl"));
                        resource.appDownloadUrl = oldRows.getString(oldRows.getColumnIndex("appDownloadUrl"));
                        resource.appActivityName = oldRows.getString(oldRows.getColumnIndex("appActivityName"));
                        resource.appFileSize = oldRows.getString(oldRows.getColumnIndex("appFileSize"));
                        resource.appStatus = oldRows.getInt(oldRows.getColumnIndex("appStatus"));
                        resource.currentDownloadSize = oldRows.getInt(oldRows.getColumnIndex("currentDownloadSize"));
                        resource.FileMaxSize = oldRows.getInt(oldRows.getColumnIndex("FileMaxSize"));
                        resource.newVersionCode = oldRows.getInt(oldRows.getColumnIndex("newVersionCode"));
                        resource.newVersionName = oldRows.getString(oldRows.getColumnIndex("newVersionName"));
                        resource.fromSource = oldRows.getInt(oldRows.getColumnIndex("fromSource"));
                        resource.appDownloadStaticitcs = oldRows.getString(oldRows.getColumnIndex("appDownloadStaticitcs"));
                        resource.currentVersionName = oldRows.getString(oldRows.getColumnIndex("currentVersionName"));
                        resource.currentVersionCode = oldRows.getInt(oldRows.getColumnIndex("currentVersionCode"));
                        resource.newVersionSize = oldRows.getInt(oldRows.getColumnIndex("newVersionSize"));
                        resource.appColumnName = oldRows.getString(oldRows.getColumnIndex("appColumnName"));
                        resource.isSilentInstall = "1";
                        AppResourceInfoDB.getInstance().updateAppResourceInfo(resource);
                    }
                    db.execSQL("DROP TABLE appresource");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            if (oldRows != null) {
                oldRows.close();
            }
        } else {
            tableCursor.close();
        }

    }

    public synchronized AppResourceInfo getAppResourceInfoByPackageName(
            String packName) {
        // packName is quoted with sqlEscapeString, so a'b becomes 'a''b', and null becomes the
        // literal text 'null'. Only the first matching row is returned; no match gives null.
        Cursor cursor = getDatabase().query(DatabaseConfig.APP_RESOURCE_URI, null,
                "appPackName = " + DatabaseUtils.sqlEscapeString(String.valueOf(packName)), null, null);
        if (cursor != null && cursor.moveToFirst()) {
            AppResourceInfo info = new AppResourceInfo();
            info.fromCursor(cursor);
            if (cursor != null) {
                cursor.close();
            }
            return info;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }

    /**
     * Compares appDownId with the id as a quoted literal and returns the first match or null;
     * unlike the other lookups, this method is not synchronized.
     */
    public AppResourceInfo getAppResourceByDownId(String id) {
        Cursor cursor = getDatabase().query(DatabaseConfig.APP_RESOURCE_URI, null,
                "appDownId = " + DatabaseUtils.sqlEscapeString(String.valueOf(id)), null, null);
        if (cursor != null && cursor.moveToFirst()) {
            AppResourceInfo info = new AppResourceInfo();
            info.fromCursor(cursor);
            if (cursor != null) {
                cursor.close();
            }
            return info;
        }
        if (cursor != null) {
            cursor.close();
        }
        return null;
    }
}
