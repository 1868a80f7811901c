/*
 * Gives plain query, insert, update and delete access to one table of the shared database. The
 * table name is resolved once in the constructor, and each call fetches the database from
 * AppDatabase at the moment it runs.
 */
package com.jalvaza.lewan.lib.db.dbase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * 一张表的读写，供 DataProvider 使用；表名取自 BaseDao 子类的 @Table，数据库为 AppDatabase。
 * 插入时主键已存在则替换该行。
 */
public class ResourceDao<T extends BaseDao> {

    private final String tableName;

    public ResourceDao(Class<T> daoClass) {
        String name;
        try {
            // A no-argument instance is built so that its getTableName supplies the name. If
            // building it or the call throws, the @Table annotation is read instead, and without
            // one the simple class name is used.
            name = daoClass.newInstance().getTableName();
        } catch (Exception e) {
            com.jalvaza.lewan.lib.db.dbase.annotation.Table table =
                    daoClass.getAnnotation(com.jalvaza.lewan.lib.db.dbase.annotation.Table.class);
            name = table != null ? table.tableName() : daoClass.getSimpleName();
        }
        tableName = name;
    }

    private SQLiteDatabase db() {
        return AppDatabase.getInstance().getDatabase();
    }

    public Cursor query(String selection, String[] selectionArgs) {
        // Null columns means every column is returned; the caller owns the returned Cursor.
        return db().query(tableName, null, selection, selectionArgs, null, null, null);
    }

    public long insert(ContentValues values) {
        return db().insertWithOnConflict(tableName, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public int delete(String selection, String[] selectionArgs) {
        return db().delete(tableName, selection, selectionArgs);
    }

    public int update(ContentValues values, String selection, String[] selectionArgs) {
        return db().update(tableName, values, selection, selectionArgs);
    }
}
