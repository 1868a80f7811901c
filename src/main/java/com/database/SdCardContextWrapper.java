/*
 * Redirects where Android places database files. getDatabasePath picks a directory under either
 * the external storage root or the app cache, then creates that directory and an empty file. Both
 * openOrCreateDatabase overloads open that file, so an open helper built on this context reads and
 * writes there. The mode flags and error handler passed to the overloads are ignored.
 */
package com.database;

import android.content.Context;
import android.content.ContextWrapper;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;

/**
 * SD卡数据库，实现数据库读写
 */

public class SdCardContextWrapper extends ContextWrapper {
    //数据库所在目录名
    private String dbDirName;
    /**
     * When true, the database lives under the external storage root and is refused if storage is
     * not mounted; when false, it lives under the app's cache directory.
     */
    private boolean useSdCardDir;

    public SdCardContextWrapper(Context base,String dbDirName, boolean useSdcard) {
        super(base);
        this.useSdCardDir = useSdcard;
        this.dbDirName = dbDirName;

    }

    /**
     * Returns null when external storage is not mounted and useSdCardDir is set. When the cache
     * directory is used, the internal cache serves as the fallback.
     */
    @Override
    public File getDatabasePath(String name) {
        String sdCardPath = getSdCardPathOrEmpty();
        Log.d("GreenDaoContext", "数据库地址：" + sdCardPath);

        //SD卡不存在，无法创建数据库
        if (useSdCardDir && TextUtils.isEmpty(sdCardPath)) {
            Log.e("SD卡管理：", "SD卡不存在，请加载SD卡");
            return null;
        }

        //数据库文件是否创建成功
        boolean isFileCreateSuccess = false;

        //判断文件夹是否存在，不存在则创建该文件夹
        if (!useSdCardDir) {
            // The empty-path refusal above only guards the external case; this branch always
            // yields a path because getCacheDirPath falls back to internal cache.
            sdCardPath = getCacheDirPath(this);
        }
        // Example: with root R, dbDirName "db" and name "app.db", the directory is R/db and the
        // file is R/db/app.db.
        File dirFile = new File(sdCardPath + File.separator + dbDirName);
        if (!dirFile.exists()) {
            // The mkdirs result is not checked; if the directory could not be made, createNewFile
            // below throws or returns false, and the default path is used instead.
            dirFile.mkdirs();
        }

        //数据库文件不存在则创建
        String dbFileName = dirFile.getAbsolutePath() + File.separator + name;
        File dbFile = new File(dbFileName);
        if (!dbFile.exists()) {
            try {
                isFileCreateSuccess = dbFile.createNewFile();//创建文件
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else isFileCreateSuccess = true;

        //返回数据库文件对象
        if (isFileCreateSuccess) {
            return dbFile;
        } else {
            // This fallback ignores dbDirName and gives the platform's standard location for the
            // name.
            return super.getDatabasePath(name);
        }
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory) {
        // Going through the overridden getDatabasePath is what makes the redirected location take
        // effect for helpers that open databases via the context.
        return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), factory);
    }

    @Override
    public SQLiteDatabase openOrCreateDatabase(String name, int mode, SQLiteDatabase.CursorFactory factory, DatabaseErrorHandler errorHandler) {
        return SQLiteDatabase.openOrCreateDatabase(this.getDatabasePath(name), factory);
    }


    /**
     * 获取SD卡根目录路径，SD卡未挂载则返回空串
     *
     * @return
     */
    private String getSdCardPath() {
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (exist) {
            return Environment.getExternalStorageDirectory().toString();
        } else {
            return "";
        }

    }

    /**
     * 如果sd卡不存在则path为空串
     * @return
     */
    private String getSdCardPathOrEmpty(){
        String path = getSdCardPath();
        if(TextUtils.isEmpty(path)){
            return "";
        }
        return path;
    }
    /**
     * 获取该应用特有缓存空间
     * @param context
     * @return
     */
    private String getCacheDirPath(Context context){
        // Prefers the external app-specific cache when storage is mounted, creating it if needed.
        // A null directory or a failed mkdirs falls back to the internal cache, so the result is
        // never empty.
        boolean exist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if(exist){
            File file= context.getExternalCacheDir();
            if(file==null){
                return context.getCacheDir().getAbsolutePath();
            }
            if(file.exists()){
                return file.getAbsolutePath();
            }
            else if(file.mkdirs()){
                return file.getAbsolutePath();
            }
        }
        return context.getCacheDir().getAbsolutePath();
    }
}
