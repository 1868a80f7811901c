/*
 * Holds one shared database master, opened writable through UpgradeOpenHelper on the first
 * initialize call, plus a session created lazily from it. initialize must run before
 * getDaoSession, because getDaoSession dereferences instance without a null check.
 */
package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.database.autoGen.DaoMaster;
import com.database.autoGen.DaoSession;

/**
 * Description: 数据库
 */
public class DaoManager extends DaoMaster {

    public static DaoManager instance;
    private static DaoSession daoSession;

    private DaoManager(SQLiteDatabase db) {
        super(db);

    }

    public static DaoManager initialize(Context context, String dbName, String dirName,
            boolean useSdCardDir) {
        if (instance == null) {
            BaseOpenHelper helper = null;
            // An empty or null dirName keeps the platform's default database location; otherwise
            // the wrapper context redirects the file into the named directory.
            if (TextUtils.isEmpty(dirName)) {
                helper = new UpgradeOpenHelper(context, dbName, null);
            } else {
                helper = new UpgradeOpenHelper(new SdCardContextWrapper(context, dirName,
                        useSdCardDir), dbName, null);
            }
            // getWritableDatabase opens or creates the file, and runs the helper's onUpgrade
            // migration when the stored schema version differs.
            instance = new DaoManager(helper.getWritableDatabase());
            if (daoSession == null) {
                daoSession = instance.createSession();
            }
            return instance;
        } else {
            // Later calls ignore all their arguments and return the already opened instance.
            if (daoSession == null) {
                daoSession = instance.createSession();
            }
            return instance;
        }
    }

    /**
     * 获取数据库会话
     */
    public static DaoSession getDaoSession() {
        if (daoSession == null) {
            daoSession = instance.createSession();
        }

        return daoSession;

    }

}
