/*
 * File and stream helpers. They cover moving a file by copy-and-delete, recursive search by
 * suffix, loading a preview drawable from another installed package, writing a Bitmap as PNG, and
 * copying between streams. Streams are buffered and closed inside these methods, including streams
 * the caller passed in, so callers must not reuse them afterwards.
 */
package com.jalvaza.lewan.lib.common.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;

/**
 * <p>
 * Function:文件操作工具类
 * </p>
 *
 */
public class FileUtils {

    /**
     * Copies through 32 KB buffers and then deletes the source, so on success this acts as a move.
     * If reading or writing throws, the exception propagates before the delete and the source
     * remains.
     */
    public static void copyFile(File srcFile, File destFile) throws IOException {
        InputStream in = new FileInputStream(srcFile);
        try {
            BufferedInputStream bin = new BufferedInputStream(in);
            OutputStream os = new FileOutputStream(destFile);
            try {
                BufferedOutputStream bos = new BufferedOutputStream(os);
                byte[] tempBytes = new byte[32 * 1024];
                int read;
                while ((read = bin.read(tempBytes)) != -1) {
                    bos.write(tempBytes, 0, read);
                }
                bos.flush();
                discard(tempBytes);
                bin.close();
                bos.close();
            } finally {
                // The outer finally blocks close the raw streams even if buffered copying fails.
                // On the normal path they are closed a second time, which has no effect on
                // already-closed file streams.
                os.close();
            }
        } finally {
            in.close();
        }
        if (srcFile.exists()) {
            srcFile.delete();
        }
    }

    public static void discard(byte[] obj) {
        obj = null;
    }

    /**
     * Walks filePath depth-first and appends, into the caller's list, every regular file whose
     * full path ends with suffix. A null list or path returns with nothing added.
     */
    public static void findFilesBySuffix(List<File> files, String filePath, String suffix) {
        if (files == null || filePath == null) {
            return;
        }

        File directory = new File(filePath);

        File[] fileList = directory.listFiles();

        // listFiles returns null when the path is not a directory or cannot be read, which also
        // ends the recursion at that branch.
        if (fileList == null) {
            return;
        }
        for (File f : fileList) {
            if (f.isFile()) {
                String fileName = f.getPath();
                if (fileName.endsWith(suffix)) {
                    files.add(f);
                }
            } else {
                // Anything that is not a regular file is treated as a directory and searched
                // recursively, accumulating into the same list.
                findFilesBySuffix(files, f.getAbsolutePath(), suffix);
            }
        }
    }

    /**
     * 获得指定包名apk的预览图
     */
    public static Drawable loadPreviewDrawable(Context context, String packageName) {
        // Opens a context for the named package and decodes its drawable named preview_1. It
        // returns null when the package is not installed or the resource does not exist.
        Context ctx = null;
        try {
            ctx = context.createPackageContext(
                    packageName,
                    Context.CONTEXT_INCLUDE_CODE
                            | Context.CONTEXT_IGNORE_SECURITY);

        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        Resources resources = ctx.getResources();
        int resId = resources.getIdentifier("preview_1", "drawable",
                packageName);
        // getIdentifier returns 0 when no drawable with that name exists in the package.
        if (resId != 0) {
            InputStream is = resources.openRawResource(resId);
            BitmapFactory.Options options = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and has no alpha channel.
            options.inPreferredConfig = Bitmap.Config.RGB_565;
            options.inPurgeable = true;
            options.inInputShareable = true;

            Bitmap map = BitmapFactory.decodeStream(is, null, options);
            BitmapDrawable bitmapDrawable = new BitmapDrawable(map);

            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            return bitmapDrawable;
        } else {
            return null;
        }
    }

    /**
     * Synchronized on the class, so concurrent saves run one at a time. Empty path or name, or a
     * null bitmap, returns false at once. A null path or name passes that check, but constructing
     * the File then throws, and the catch turns that into false as well.
     */
    public static synchronized boolean saveBitmap(String path, String name,
                                                  Bitmap bmp) {
        if ("".equals(path) || "".equals(name) || bmp == null) {
            return false;
        }
        boolean success = false;
        BufferedOutputStream outputStream = null;
        try {
            File directory = new File(path);

            // Missing parent directories are created before the file, so a nested path that does
            // not exist yet still works.
            if (directory.exists() == false) {
                directory.mkdirs();
            }

            File file = new File(directory, name);
            file.createNewFile();

            outputStream = new BufferedOutputStream(new FileOutputStream(file));
            // PNG is lossless and ignores the quality value of 100. The return value of compress
            // becomes the method's result, and any exception yields false.
            success = bmp.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            closeQuietly(outputStream);
        }

        return success;
    }

    /**
     * Closes the given stream or file, if any, without
     * throwing any exception. This method can be used in finally clause.
     *
     * @param output the {@link Closeable} to close.
     */
    public static void closeQuietly(Closeable output) {
        if (output != null) {
            try {
                output.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean fileExists(String filePath,String fileName){
        // Null, empty or whitespace-only arguments return false without touching the file system.
        if(filePath == null || fileName == null || "".equals(filePath.trim()) || "".equals(fileName.trim())) return false;
        File destFile=new File(filePath,fileName);

        return destFile.exists();
    }

    // 将数据流从一端复制到另外一端
    public static void copyStream(InputStream inputstream,
                                  OutputStream outputstream) throws IOException
    {
        // Copies in 1 KB chunks, flushes, and then closes both wrappers, which also closes the
        // caller's input and output streams.
        BufferedInputStream inbuff = new BufferedInputStream(inputstream);
        BufferedOutputStream outbuff = new BufferedOutputStream(outputstream);
        byte[] bb = new byte[1024];
        int len = 0;
        while ((len = inbuff.read(bb)) != -1) {
            outbuff.write(bb, 0, len);
        }
        outbuff.flush();
        inbuff.close();
        outbuff.close();
    }
}
