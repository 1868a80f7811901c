/*
 * Table names come from the DAO classes through DaoConfig, so they match the tables the DAOs work
 * with. Only tables that existed before the call get a temporary copy and have their rows
 * restored; tables new to the schema stay empty after recreation. The listener must recreate every
 * named table, otherwise the INSERT back into that table has nothing to write to.
 */
package com.database;

import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import org.greenrobot.greendao.AbstractDao;
import org.greenrobot.greendao.database.Database;
import org.greenrobot.greendao.internal.DaoConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 数据库升级时保留数据的迁移：
 * 1. 把传入的每个 DAO 的表复制到临时表；
 * 2. 通过监听删除并重建所有表；
 * 3. 把临时表中新旧表都有的列的数据写回新表，删除临时表。
 */
public class DbMigrationHelper {

    private static final String TAG = "DbMigrationHelper";
    private static final String TEMP_SUFFIX = "_TEMP";

    /**
     * Owns schema creation. migrate calls it to drop and rebuild the tables between copying the
     * data out and copying it back.
     */
    public interface MigrationListener {
        void createTables(Database database, boolean ifNotExists);

        void dropTables(Database database, boolean ifExists);
    }

    @SafeVarargs
    public static void migrate(Database db, MigrationListener listener,
            Class<? extends AbstractDao<?, ?>>... daoClasses) {
        List<String> tables = new ArrayList<>();
        for (Class<? extends AbstractDao<?, ?>> daoClass : daoClasses) {
            // Each DaoConfig here is used only for its table name. An empty daoClasses reduces the
            // migration to the listener's drop and create.
            tables.add(new DaoConfig(db, daoClass).tablename);
        }

        for (String table : tables) {
            // A temporary table left from an earlier interrupted run is removed first, so the
            // CREATE TABLE AS below doesn't hit an existing name.
            db.execSQL("DROP TABLE IF EXISTS \"" + table + TEMP_SUFFIX + "\"");
            if (tableExists(db, table)) {
                db.execSQL("CREATE TABLE \"" + table + TEMP_SUFFIX + "\" AS SELECT * FROM \"" + table + "\"");
            }
        }

        // ifExists true lets tables that don't exist pass without error. ifNotExists false relies
        // on the drop having removed every table.
        listener.dropTables(db, true);
        listener.createTables(db, false);

        for (String table : tables) {
            String temp = table + TEMP_SUFFIX;
            // A table without a temporary copy didn't exist before, so there is nothing to
            // restore.
            if (!tableExists(db, temp)) {
                continue;
            }
            List<String> newColumns = getColumns(db, table);
            List<String> oldColumns = getColumns(db, temp);
            List<String> common = new ArrayList<>();
            // Columns are kept in the new table's order and quoted, and only names found in both
            // tables survive. Example: old columns (A,B,C) and new columns (A,C,D) copy A and C;
            // B's data is lost, and D takes its default value or NULL.
            for (String column : newColumns) {
                if (oldColumns.contains(column)) {
                    common.add("\"" + column + "\"");
                }
            }
            // With no shared columns, no rows are copied, but the temporary table is still
            // dropped.
            if (!common.isEmpty()) {
                String columns = TextUtils.join(",", common);
                db.execSQL("INSERT INTO \"" + table + "\" (" + columns + ") SELECT " + columns
                        + " FROM \"" + temp + "\"");
            }
            db.execSQL("DROP TABLE IF EXISTS \"" + temp + "\"");
            Log.d(TAG, "migrated table " + table);
        }
    }

    private static boolean tableExists(Database db, String table) {
        Cursor cursor = null;
        try {
            cursor = db.rawQuery("SELECT count(*) FROM sqlite_master WHERE type = 'table' AND name = ?",
                    new String[]{table});
            return cursor.moveToFirst() && cursor.getInt(0) > 0;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static List<String> getColumns(Database db, String table) {
        Cursor cursor = null;
        try {
            // LIMIT 0 returns no rows, yet the cursor still reports the column names.
            cursor = db.rawQuery("SELECT * FROM \"" + table + "\" LIMIT 0", null);
            return new ArrayList<>(Arrays.asList(cursor.getColumnNames()));
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
