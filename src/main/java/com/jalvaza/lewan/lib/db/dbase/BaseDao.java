/*
 * Maps annotated fields of a subclass to an SQLite table by reflection. Each operation re-collects
 * the @Column fields from the subclass up to, but not including, this class. Those fields then
 * yield the column definitions for createTable, the values for toContentValues, the assignments in
 * fromCursor and the key test in getPrimaryKeyWhereClause. Column SQL types come from the field's
 * Java type where it is a known numeric or boolean type, otherwise from the annotation.
 */
package com.jalvaza.lewan.lib.db.dbase;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.lewan.lib.db.dbase.annotation.Column;
import com.jalvaza.lewan.lib.db.dbase.annotation.Table;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 注解驱动的数据表基类：子类用 @Table 标表名、@Column 标列，
 * 本类据此建表、删表，并在对象与 ContentValues / Cursor 之间转换。
 * 列值按字段的 Java 类型存取（String、int、long、float、double、boolean）。
 */
public abstract class BaseDao implements IProguardFilter {

    /** 表名，取自 @Table */
    public String getTableName() {
        // Without @Table the class's simple name is used as the table name.
        Table table = getClass().getAnnotation(Table.class);
        return table == null ? getClass().getSimpleName() : table.tableName();
    }

    /** 当前类及其父类中带 @Column 的字段 */
    private List<Field> columnFields() {
        List<Field> fields = new ArrayList<Field>();
        // Walks from the concrete class up through its superclasses; the loop stops before
        // BaseDao, so this class's own fields are never included.
        for (Class<?> c = getClass(); c != null && c != BaseDao.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                // Static fields are skipped even when annotated.
                if (f.isAnnotationPresent(Column.class) && !Modifier.isStatic(f.getModifiers())) {
                    // Makes private fields readable and writable for the get and set calls that
                    // follow.
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        return fields;
    }

    /**
     * int, long, boolean, short and their wrappers (except Short) map to INTEGER, and float and
     * double to REAL. Every other type, String included, takes the annotation's declared type.
     */
    private static String sqlType(Field f, Column column) {
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class || t == long.class || t == Long.class
                || t == boolean.class || t == Boolean.class || t == short.class) {
            return "INTEGER";
        }
        if (t == float.class || t == Float.class || t == double.class || t == Double.class) {
            return "REAL";
        }
        return column.type();
    }

    /**
     * 建表（CREATE TABLE IF NOT EXISTS），主键、唯一键按注解，indexed 的列另建索引。
     */
    public void createTable(SQLiteDatabase db) {
        String tableName = getTableName();
        // For a table t with an id primary key and a unique name, the result reads CREATE TABLE IF
        // NOT EXISTS t (id INTEGER PRIMARY KEY, name X UNIQUE), where X is name's annotation type.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" (");
        List<String> indexed = new ArrayList<String>();
        boolean first = true;
        for (Field f : columnFields()) {
            Column column = f.getAnnotation(Column.class);
            if (!first) {
                sql.append(", ");
            }
            first = false;
            sql.append(column.name()).append(' ').append(sqlType(f, column));
            // A primary key column gets no UNIQUE clause, even if unique is also set.
            if (column.primaryKey()) {
                sql.append(" PRIMARY KEY");
            } else if (column.unique()) {
                sql.append(" UNIQUE");
            }
            if (column.indexed()) {
                indexed.add(column.name());
            }
        }
        sql.append(")");
        // Indexes are created only after the table exists; a column named foo gets index
        // idx_t_foo.
        db.execSQL(sql.toString());
        for (String name : indexed) {
            db.execSQL("CREATE INDEX IF NOT EXISTS idx_" + tableName + "_" + name + " ON " + tableName + " (" + name + ")");
        }
    }

    public void dropTable(SQLiteDatabase db) {
        db.execSQL("DROP TABLE IF EXISTS " + getTableName());
    }

    /**
     * 版本升级时调用；默认不做事，需要改表的子类覆盖。
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * 所有列的当前值。
     */
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        for (Field f : columnFields()) {
            String name = f.getAnnotation(Column.class).name();
            try {
                Object v = f.get(this);
                // A null field is written as SQL NULL rather than skipped.
                if (v == null) {
                    values.putNull(name);
                } else if (v instanceof Integer) {
                    values.put(name, (Integer) v);
                } else if (v instanceof Long) {
                    values.put(name, (Long) v);
                } else if (v instanceof Float) {
                    values.put(name, (Float) v);
                } else if (v instanceof Double) {
                    values.put(name, (Double) v);
                } else if (v instanceof Boolean) {
                    // Booleans are stored as 1 or 0, matching fromCursor's nonzero test.
                    values.put(name, ((Boolean) v) ? 1 : 0);
                } else if (v instanceof Short) {
                    values.put(name, (Short) v);
                } else {
                    // Any other value, such as a String, is stored as its String.valueOf text.
                    values.put(name, String.valueOf(v));
                }
            } catch (IllegalAccessException e) {
                // 不可访问的字段不写入
            }
        }
        return values;
    }

    /**
     * 从游标当前行读出各列；游标中没有的列保持原值。
     */
    public void fromCursor(Cursor cursor) {
        for (Field f : columnFields()) {
            int index = cursor.getColumnIndex(f.getAnnotation(Column.class).name());
            // A column absent from the cursor leaves the field untouched, so partial projections
            // keep the other values.
            if (index < 0) {
                continue;
            }
            Class<?> t = f.getType();
            try {
                if (cursor.isNull(index)) {
                    // SQL NULL clears only object fields; a primitive keeps its current value,
                    // since it cannot hold null.
                    if (!t.isPrimitive()) {
                        f.set(this, null);
                    }
                } else if (t == int.class || t == Integer.class) {
                    f.set(this, cursor.getInt(index));
                } else if (t == long.class || t == Long.class) {
                    f.set(this, cursor.getLong(index));
                } else if (t == float.class || t == Float.class) {
                    f.set(this, cursor.getFloat(index));
                } else if (t == double.class || t == Double.class) {
                    f.set(this, cursor.getDouble(index));
                } else if (t == boolean.class || t == Boolean.class) {
                    f.set(this, cursor.getInt(index) != 0);
                } else if (t == short.class || t == Short.class) {
                    f.set(this, cursor.getShort(index));
                } else if (t == String.class) {
                    f.set(this, cursor.getString(index));
                }
            } catch (IllegalAccessException e) {
                // 不可访问的字段跳过
            }
        }
    }

    /**
     * 按主键定位本行的条件，如 appResourceId = '123'（值已转义）。没有主键时返回 null。
     */
    public String getPrimaryKeyWhereClause() {
        for (Field f : columnFields()) {
            Column column = f.getAnnotation(Column.class);
            // Only the first primary key field found is used.
            if (column.primaryKey()) {
                try {
                    Object v = f.get(this);
                    if (v == null) {
                        return column.name() + " IS NULL";
                    }
                    // sqlEscapeString quotes the text and doubles embedded quotes, so the value
                    // it's becomes 'it''s'. Numbers are compared as quoted text too.
                    return column.name() + " = " + DatabaseUtils.sqlEscapeString(String.valueOf(v));
                } catch (IllegalAccessException e) {
                    // An unreadable key field yields null, the same as having no primary key.
                    return null;
                }
            }
        }
        return null;
    }
}
