/*
 * Gives read-write access to a bundled SQLite database of game names through one shared instance.
 * init must run before any query: on first use it copies game.db from the app assets into
 * StoragePaths.dbDir, then opens that file. searchNames cleans the key with
 * TextUtil.stripSqlChars, runs a substring LIKE match on the names table and collects the name
 * column into a list, while queryNames and queryNameLike return the raw cursor instead.
 */
package com.jalvaza.lewan.lib.search;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.jalvaza.lewan.lib.common.constants.StoragePaths;
import com.jalvaza.lewan.lib.common.util.FileUtils;
import com.jalvaza.lewan.lib.common.util.TextUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class GameDatabaseHelper {
    private static GameDatabaseHelper instance;
    private SQLiteDatabase database;
    public static final String DB_NAME = "game.db";

    public static GameDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new GameDatabaseHelper();
        }
        return instance;
    }

    public void init(Context context) {
        // Only the file's existence is checked, so a file already on disk is never replaced by the
        // asset copy.
        if (!isDatabaseCopied()) {
            copyDatabaseFromAssets(context);
        }
        // If opening fails the error is only printed and database stays null; searchNames then
        // returns an empty list.
        try {
            database = SQLiteDatabase.openDatabase(StoragePaths.dbDir + DB_NAME, null, SQLiteDatabase.OPEN_READWRITE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Cursor queryNameLike(String searchKey) {
        // The key is wrapped in % on both sides, so "ab" matches any name containing ab, and it is
        // bound as a selection argument rather than written into the SQL.
        return database.query("names", null, "name like ?", new String[]{"%" + searchKey + "%"}, null, null, null);
    }

    public ArrayList<String> searchNames(String searchKey) {
        ArrayList<String> results = new ArrayList<String>();
        if (database != null) {
            // Only this path cleans the key; queryNameLike and queryNames pass theirs through
            // unchanged.
            searchKey = TextUtil.stripSqlChars(searchKey);
            Cursor cursor = queryNameLike(searchKey);
            if (cursor != null) {

                while (cursor.moveToNext()) {
                    // The column index is looked up on each row; a query with no matches leaves
                    // the list empty.
                    results.add(cursor.getString(cursor.getColumnIndex("name")));
                }
                cursor.close();
            }
        }
        return results;

    }


    public Cursor queryNames(String searchKey) {
        return queryNameLike(searchKey);
    }

    private void copyDatabaseFromAssets(Context context) {
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getResources().getAssets().open(DB_NAME);
            File file = new File(StoragePaths.dbDir);
            if (!file.exists()) {
                file.mkdirs();
                System.out.println("创建成功");
            }
            fileOutputStream = new FileOutputStream(StoragePaths.dbDir + DB_NAME);
            // Copies in 512-byte chunks until read returns zero or less.
            byte[] buffer = new byte[512];
            int length;
            while ((length = inputStream.read(buffer)) > 0) {
                fileOutputStream.write(buffer, 0, length);
            }
            fileOutputStream.flush();
            fileOutputStream.close();
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
            FileUtils.closeQuietly(fileOutputStream);
            // The partly written file is removed so the next init finds no file and tries the copy
            // again.
            new File(StoragePaths.dbDir + DB_NAME).delete();
        } finally {
            // Closing here covers both the normal path, where the streams were already closed, and
            // exceptions that the IOException handler does not catch.
            FileUtils.closeQuietly(fileOutputStream);
            FileUtils.closeQuietly(inputStream);
        }
    }


    private boolean isDatabaseCopied() {
        File file = new File(StoragePaths.dbDir + DB_NAME);
        return file.exists();
    }
}
