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

    private ContentResolver getDatabase() {
        return BSApplication.mContext.getContentResolver();
    }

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

    public synchronized long setSingleAppresourceInfo(AppResourceInfo info) {
        getDatabase().insert(DatabaseConfig.APP_RESOURCE_URI, info.toContentValues());
        return 1;
    }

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

    public synchronized void delDownTaks(AppResourceInfo info) {
        AppDatabase.getInstance().getDatabase()
                .delete("appresourceInfo", "appDownId=?", new String[]{"" + info.appDownId});
    }

    // 不执行真正删除，只标注为已删除
    public synchronized long deleteAppResourceInfo(AppResourceInfo info) {
        if (info != null) {
            info.appFileStatus = 1000;// 本地应用已销毁
            return updateAppResourceInfo(info);
        }
        return 0;
    }

    public synchronized long deleteAppresourceByPackName(String packName) {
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
        Cursor c1 = db.query("sqlite_master", null,
                "type='table' AND name='appresource'", null, null,
                null, null);
        if (c1.getCount() > 0) {
            c1.close();
            Cursor c2 = db.query("appresource",
                    null, null, null, null, null, null);
            if (c2.getCount() > 0) {
                //开启事务 保证数据完整性
                db.beginTransaction();
                try {
                    while (c2.moveToNext()) {
                        AppResourceInfo resource = new AppResourceInfo();
                        resource.appResourceId = c2.getString(c2.getColumnIndex("appResourceId"));
                        resource.appName = c2.getString(c2.getColumnIndex("appName"));
                        resource.appPackName = c2.getString(c2.getColumnIndex("appPackName"));
                        resource.appColumnId = c2.getString(c2.getColumnIndex("appColumnId"));
                        resource.appOfColumn = c2.getString(c2.getColumnIndex("appOfColumn"));
                        resource.appIconUrl = c2.getString(c2.getColumnIndex("appIconUrl"));
                        resource.appDownloadUrl = c2.getString(c2.getColumnIndex("appDownloadUrl"));
                        resource.appActivityName = c2.getString(c2.getColumnIndex("appActivityName"));
                        resource.appFileSize = c2.getString(c2.getColumnIndex("appFileSize"));
                        resource.appStatus = c2.getInt(c2.getColumnIndex("appStatus"));
                        resource.currentDownloadSize = c2.getInt(c2.getColumnIndex("currentDownloadSize"));
                        resource.FileMaxSize = c2.getInt(c2.getColumnIndex("FileMaxSize"));
                        resource.newVersionCode = c2.getInt(c2.getColumnIndex("newVersionCode"));
                        resource.newVersionName = c2.getString(c2.getColumnIndex("newVersionName"));
                        resource.fromSource = c2.getInt(c2.getColumnIndex("fromSource"));
                        resource.appDownloadStaticitcs = c2.getString(c2.getColumnIndex("appDownloadStaticitcs"));
                        resource.currentVersionName = c2.getString(c2.getColumnIndex("currentVersionName"));
                        resource.currentVersionCode = c2.getInt(c2.getColumnIndex("currentVersionCode"));
                        resource.newVersionSize = c2.getInt(c2.getColumnIndex("newVersionSize"));
                        resource.appColumnName = c2.getString(c2.getColumnIndex("appColumnName"));
                        resource.isSilentInstall = "1";
                        AppResourceInfoDB.getInstance().updateAppResourceInfo(resource);
                    }
                    db.execSQL("DROP TABLE appresource");
                    db.setTransactionSuccessful();
                } finally {
                    db.endTransaction();
                }
            }
            if (c2 != null) {
                c2.close();
            }
        } else {
            c1.close();
        }

    }

    public synchronized AppResourceInfo getAppResourceInfoByPackageName(
            String packName) {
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
