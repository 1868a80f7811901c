/*
 * Reads and writes search keywords through the application's ContentResolver at
 * DatabaseConfig.HOT_SEARCH_KEY_URI, selecting rows by SearchHotKeyBean type. Hot keywords are
 * replaced as a whole list, while single keywords are added or removed one at a time. When adding,
 * the matching row is deleted before inserting, so a type and name pair is not duplicated. Every
 * write method returns 1 regardless of what the resolver did.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import android.content.ContentResolver;
import android.database.Cursor;
import android.database.DatabaseUtils;

import com.jalvaza.lewan.lib.appli.BSApplication;
import com.jalvaza.lewan.lib.db.dbase.DatabaseConfig;

import java.util.ArrayList;
import java.util.List;

public class SearchHotKeyBeanDB {
    private static final String TAG = SearchHotKeyBeanDB.class.getName();
    /**
     * Created lazily by getInstance without locking; the field is public and stays null until the
     * first getInstance call.
     */
    public static SearchHotKeyBeanDB searchHotKeyBeanDB;

    private SearchHotKeyBeanDB() {
    }

    public static SearchHotKeyBeanDB getInstance() {
        if (searchHotKeyBeanDB == null) {
            searchHotKeyBeanDB = new SearchHotKeyBeanDB();
        }
        return searchHotKeyBeanDB;
    }

    private ContentResolver getDatabase() {
    	return BSApplication.mContext.getContentResolver();
    }
    
    /**
     * Deletes every hot keyword first, then inserts each bean with its type forced to HOT_KEY,
     * which changes the caller's beans. An empty list therefore leaves no hot keywords at all.
     */
    public long setSearchHotKeyBeanInfo(List<SearchHotKeyBean> beans){
    	deleteSearchKeyList(SearchHotKeyBean.HOT_KEY);
        for(SearchHotKeyBean bean : beans){
        	bean.setType(SearchHotKeyBean.HOT_KEY);
        	getDatabase().insert(DatabaseConfig.HOT_SEARCH_KEY_URI, bean.toContentValues());
        }
        return 1;
    }

    /**
     * 获取列表
     *
     * @return
     */
    public ArrayList<SearchHotKeyBean> getSearchHotKeyBeanInfo(int type) {
        // type is an int, so building the selection by concatenation cannot bring in arbitrary
        // text. Rows whose name is null are skipped.
        Cursor cursor = getDatabase().query(DatabaseConfig.HOT_SEARCH_KEY_URI, null, "type = " + type + " and name is not null", null, null);
        // Returns null only when the resolver gives no cursor, and otherwise a list, which is
        // empty when no rows match. The order is whatever the provider returns, since no sort
        // order is passed.
        ArrayList<SearchHotKeyBean> searchHotKeyBeans = null;
        if (cursor != null) {
            searchHotKeyBeans = new ArrayList<SearchHotKeyBean>();
            while (cursor.moveToNext()) {
                SearchHotKeyBean data = new SearchHotKeyBean();
                data.fromCursor(cursor);
                searchHotKeyBeans.add(data);
            }
        }
        if (cursor != null)
            cursor.close();
        return searchHotKeyBeans;
    }

    /**
     * 删除指定类型的关键词
     * @param type
     * @return
     */
    public long deleteSearchKeyList(int type) {
        getDatabase().delete(DatabaseConfig.HOT_SEARCH_KEY_URI, "type = " + type, null);
        return 1;
    }

    public long deleteSearchKeyWithName(String keyword, int type) {
        // sqlEscapeString quotes the keyword. String.valueOf turns a null keyword into the text
        // null, which then matches only a row with that name.
        String where = "type = " + type + " and name = " + DatabaseUtils.sqlEscapeString(String.valueOf(keyword));
        Cursor cursor = getDatabase().query(DatabaseConfig.HOT_SEARCH_KEY_URI, null, where, null, null);
        if (cursor != null) {
            int num = cursor.getCount();
            // getCount is never negative, so the delete runs whenever the cursor exists.
            if (num >= 0) {
                getDatabase().delete(DatabaseConfig.HOT_SEARCH_KEY_URI, where, null);
            }
            cursor.close();
        }
        return 1;
    }

    public long insertKey(String keyword, int type) {
        String where = "type = " + type + " and name = " + DatabaseUtils.sqlEscapeString(String.valueOf(keyword));
        Cursor cursor = getDatabase().query(DatabaseConfig.HOT_SEARCH_KEY_URI, null, where, null, null);
        if (cursor != null) {
            int num = cursor.getCount();
            // Removing any existing row first keeps one row per type and name. If the cursor is
            // null, nothing is deleted or inserted.
            if (num >= 0) {
                getDatabase().delete(DatabaseConfig.HOT_SEARCH_KEY_URI, where, null);
            }
            SearchHotKeyBean searchHotKeyBean = new SearchHotKeyBean();
            searchHotKeyBean.setName(keyword);
            searchHotKeyBean.setType(type);
            getDatabase().insert(DatabaseConfig.HOT_SEARCH_KEY_URI, searchHotKeyBean.toContentValues());
            cursor.close();
        }
        return 1;
    }
}
