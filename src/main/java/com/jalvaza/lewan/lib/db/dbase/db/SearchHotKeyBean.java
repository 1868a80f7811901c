/*
 * Maps one stored search keyword to the seach_key_hot table through the @Table and @Column
 * annotations, with type separating hot keywords (HOT_KEY) from history ones (HISTORY_KEY).
 * onUpgrade adds the type column when the database is upgraded from a version below 5.
 */
package com.jalvaza.lewan.lib.db.dbase.db;

import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.lewan.lib.db.dbase.BaseDao;
import com.jalvaza.lewan.lib.db.dbase.annotation.Column;
import com.jalvaza.lewan.lib.db.dbase.annotation.Table;

@Table(tableName = "seach_key_hot")
public class SearchHotKeyBean extends BaseDao {
    public static final int HOT_KEY = 1;
    public static final int HISTORY_KEY = 2;
    /**
     * Declared as the primary key column; type is not part of the key.
     */
    @Column(name = "name", primaryKey = true)
    private String name;
    @Column(name = "type")
    private int type;//1为热搜关键词，2为历史搜索关键词

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Databases created before version 5 lack the type column, and SQLite gives existing rows
        // NULL in it because no default is given. The table name is read from the annotation, so
        // it always matches @Table.
        if (oldVersion < 5) {
            StringBuffer sql = new StringBuffer();
            sql.append("ALTER TABLE ");
            sql.append(this.getClass().getAnnotation(Table.class).tableName()).append(" ADD COLUMN ").append("type").append(" integer");
            db.execSQL(sql.toString());
        }
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return "SearchHotKeyBean [name=" + name + ", type=" + type + "]";
    }
}
