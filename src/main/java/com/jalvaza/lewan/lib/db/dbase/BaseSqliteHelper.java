/*
 * Opens a named, versioned SQLite database on the application-wide context and hands schema work
 * to DAO classes that subclasses supply. On create and on upgrade, each class from getDaoClasses
 * is built through its no-argument constructor and asked to create or migrate its own table.
 * getDatabase opens one writable handle on first use and keeps it.
 */
package com.jalvaza.lewan.lib.db.dbase;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.jalvaza.lewan.lib.appli.BSApplication;

/**
 * SqliteOpenHelper
 */
public abstract class BaseSqliteHelper extends SQLiteOpenHelper implements DatabaseSource {
	
    /**
     * Cached writable handle: empty until the first getDatabase call, then reused on later calls.
     */
    protected SQLiteDatabase database;
	
    protected BaseSqliteHelper(String name, int version) {
        super(BSApplication.mContext, name, null, version);
    }
    
    @Override
	public SQLiteDatabase getDatabase() {
		if(database == null) {
			database = getWritableDatabase();
		}
		return database;
	}
    
	@Override
	public void onCreate(SQLiteDatabase db) {
       // Each listed class needs an accessible no-argument constructor; one that cannot be
       // instantiated is skipped, and the loop goes on to the next.
       for(Class<?> temp : getDaoClasses()) {
           try {
               BaseDao dao = (BaseDao) temp.newInstance();
               dao.createTable(db);
           } catch (InstantiationException e) {
               // dao that cannot be created is skipped
           } catch (IllegalAccessException e) {
               // dao that cannot be created is skipped
           }
       }
	}
	
	public static boolean tableExists(SQLiteDatabase db, String name, String select) {
        Cursor cursor = null;
        try {
            // Matches a table whose name equals name exactly and whose stored CREATE statement
            // contains select anywhere. For example, name "userInfo" with select "userName"
            // returns true only if that text appears in the saved SQL. Any query error counts as
            // not found.
            cursor = db.rawQuery("select * from sqlite_master where name = ? and sql like ?", new String[] { name, "%" + select + "%" });
            if (null != cursor && cursor.moveToFirst()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
       for(Class<?> temp : getDaoClasses()) {
           try {
               BaseDao dao = (BaseDao) temp.newInstance();
               dao.onUpgrade(db, oldVersion, newVersion);
           } catch (InstantiationException e) {
               // dao that cannot be created is skipped
           } catch (IllegalAccessException e) {
               // dao that cannot be created is skipped
           }
       }
	}
	
    /**
     * 获取所有BaseDao的Class，在onCreate,onUpgrade中统一处理
     */
    public abstract Class<?>[] getDaoClasses();
}
