/*
 * Stores UserInfo rows in the user_info table, talking directly to the SQLiteDatabase from
 * AppDatabase. Saving updates or inserts depending on whether a row already matches the object's
 * primary-key where clause. Lookups and deletions select either by that clause or by short_uid
 * passed as a bound argument. Instances come from getInstance, which creates one lazily.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.lewan.lib.account.dao.UserInfo;
import com.jalvaza.lewan.lib.db.dbase.AppDatabase;

import java.util.ArrayList;

/**
 * User信息的数据库处理对象
 * 		注意：要求单例
 *
 */
public class UserInfoDB {
	/**
	 * Public and null until getInstance first runs; creation has no locking.
	 */
	public static UserInfoDB userInfoDb;
    private UserInfoDB() {

    }

    public static UserInfoDB getInstance() {
        if (userInfoDb == null) {
            userInfoDb = new UserInfoDB();
        }
        return userInfoDb;
    }

    private SQLiteDatabase getDatabase() {
        return AppDatabase.getInstance().getDatabase();
    }

    /**
     * 保存入库结
     *
     * @param data
     * @return
     */
    public long saveUserInfo(UserInfo data) {
        // A row that matches the primary key is updated in place. Otherwise, including when the
        // cursor is null, a new row is inserted.
        Cursor cursor = getDatabase().query("user_info", null, data.getPrimaryKeyWhereClause(), null, null, null, null);
        if (cursor != null && cursor.getCount() > 0) {
            getDatabase().update("user_info", data.toContentValues(), data.getPrimaryKeyWhereClause(), null);
        } else {
            getDatabase().insert("user_info", null, data.toContentValues());
        }
        if(cursor != null)
        	cursor.close();
        return 1;
    }
    
    /**
     * 插入入库结
     *
     * @param data
     * @return
     */
    public long saveUserInfoUnUpdate(UserInfo data) {
        Cursor cursor = getDatabase().query("user_info", null, data.getPrimaryKeyWhereClause(), null, null, null, null);
        // Inserts only when no row matches, leaving an existing row untouched. A null cursor means
        // nothing is written.
        if (cursor != null && cursor.getCount() == 0) {
        	getDatabase().insert("user_info", null, data.toContentValues());
        }
        if(cursor != null)
        	cursor.close();
        return 1;
    }

    /**
     * 获取用户列表
     *
     * @return
     */
    public ArrayList<UserInfo> getUserInfos() {
        // Sorted by lastLoginTime ascending, so the most recently logged-in user comes last.
        // Returns null only when no cursor comes back, and otherwise a list that may be empty.
        Cursor cursor = getDatabase().query("user_info", null, null, null, null, null, "lastLoginTime asc");
        ArrayList<UserInfo> userInfos = null;
        if (cursor != null) {
            userInfos = new ArrayList<UserInfo>();
            while (cursor.moveToNext()) {
                UserInfo data = new UserInfo();
                data.fromCursor(cursor);
                userInfos.add(data);
            }
        }
        if (cursor != null)
            cursor.close();
        return userInfos;
    }

    
    /**
     * 通过short_uid获取一个用户信息
     * @param userId
     * @return
     */
    public UserInfo getUserInfoWithId(String userId) {
    	// userId is bound as an argument, so its text is not parsed as SQL. Every matching row is
    	// read but only the first is returned, and null comes back when none match.
    	Cursor cursor = getDatabase().query("user_info", null, "short_uid=?", new String[]{userId}, null, null, null);
        ArrayList<UserInfo> userInfos = null;
        if (cursor != null) {
            userInfos = new ArrayList<UserInfo>();
            while (cursor.moveToNext()) {
                UserInfo data = new UserInfo();
                data.fromCursor(cursor);
                userInfos.add(data);
            }
        }
        if (cursor != null)
            cursor.close();
        if(userInfos != null && userInfos.size() > 0)
        	return userInfos.get(0);
        return null;
    }
    /**
     * 删除指定用户的信息
     * @param data
     * @return
     */
    public int deleteUserInfo(UserInfo data) {
        // Returns the number of rows deleted as SQLiteDatabase.delete reports it; 0 means no row
        // matched the primary-key clause.
        return getDatabase().delete("user_info",
                data.getPrimaryKeyWhereClause(),
                null);
    }
    /**
     * Deletes every row whose short_uid equals the given value and returns how many were removed.
     */
    public int deleteUserInfo(String shortuid) {
        return getDatabase().delete("user_info",
                "short_uid=?",
                new String[]{shortuid});
    }
}
