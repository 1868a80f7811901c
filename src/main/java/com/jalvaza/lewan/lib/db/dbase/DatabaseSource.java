/*
 * Declares one method that supplies a SQLiteDatabase to its callers.
 */
package com.jalvaza.lewan.lib.db.dbase;

import android.database.sqlite.SQLiteDatabase;

/**
 * 获取数据库的接口
 * 
 */
public interface DatabaseSource {
	public SQLiteDatabase getDatabase();
}
