/*
 * Keeps one app-wide SQLite helper, created lazily, named and versioned from DatabaseConfig, and
 * hands the base helper its three table classes through getDaoClasses. Upgrades go straight to
 * BaseSqliteHelper.
 */
package com.jalvaza.lewan.lib.db.dbase;

import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.db.dbase.db.AppResourceInfo;
import com.jalvaza.lewan.lib.db.dbase.db.SearchHotKeyBean;

/**
 * 数据库
 * 
 */
public class AppDatabase extends BaseSqliteHelper {
	private static AppDatabase instance;

	public AppDatabase() {
		super(DatabaseConfig.DATABASE_NAME, DatabaseConfig.DATABASE_VERSION);
	}

	/**
	 * Creates the instance on the first call; every later call returns that same object.
	 */
	public static AppDatabase getInstance() {
		if (null == instance) {
			instance = new AppDatabase();
		}
		return instance;
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
		super.onUpgrade(sqLiteDatabase, oldVersion, newVersion);
	}
	
	/**
	 * 数据表
	 */
	@Override
	public Class<?>[] getDaoClasses(){
		return new Class<?>[]{
				SearchHotKeyBean.class,  //搜索关键表
				AppResourceInfo.class,//资源表
				UserInfo.class
		};
	}
}
