package com.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.database.autoGen.DaoMaster;
import com.database.autoGen.DownInfoDao;

import org.greenrobot.greendao.database.Database;

/**
 * 数据库升级时通过 DbMigrationHelper 迁移表，传入的表对象列表即为要迁移的表
 */

public class UpgradeOpenHelper extends DaoMaster.BaseOpenHelper{
    /**
     * @param context   The context used to access the database.
     * @param name      The name of the database file.
     * @param factory the factory.
     */
    public UpgradeOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory) {
        super(context, name, factory);
    }

    /**
     * This runs on every version change. Tables are dropped and recreated through the listener,
     * and only the DAO classes passed at the end are migrated, so a new entity whose rows must
     * survive needs its class added.
     */
    @Override
    public void onUpgrade(Database db, int oldVersion, int newVersion) {
        DbMigrationHelper.migrate(db,new DbMigrationHelper.MigrationListener() {
            @Override
            public void createTables(Database database, boolean ifExist) {
                DaoMaster.createAllTables(database,ifExist);
            }

            @Override
            public void dropTables(Database database, boolean exist) {
                DaoMaster.dropAllTables(database,exist);
            }
        },DownInfoDao.class);
    }
}
