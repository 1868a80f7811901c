/*
 * Writes HTTP response bodies to a download's file path and opens the package installer for a
 * finished APK. writeFile rewrites the whole file from byte zero. resumeWriteFile writes at the
 * task's current byte offset for a partial response. Both copy the stream in 4 KB chunks.
 * installApk picks a content or file URI depending on the Android version.
 */
package com.download.file;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.download.DownloadInfo;
import com.download.exception.HttpTimeException;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import okhttp3.ResponseBody;

public class FileUtils
{
    /**
     * Returns the same info on success and null when the path is null or any exception occurs;
     * errors are only printed, never thrown.
     */
    public static DownloadInfo writeFile(DownloadInfo downloadInfo, ResponseBody body)
    {
        File outputFile = null;
        InputStream is = null;
        byte[] buff = new byte[1024 * 4];
        OutputStream os = null;
        try {
            if (downloadInfo.getFilePath() == null) {
                return null;
            }
            outputFile = new File(downloadInfo.getFilePath());
            if (!outputFile.exists()) {
                outputFile.createNewFile();
            }
            body.contentLength();
            is = body.byteStream();
            // FileOutputStream without append truncates the file, so any bytes already downloaded
            // are discarded.
            os = new FileOutputStream(outputFile);
            int ch;
            while ((ch = is.read(buff)) != -1) {
                os.write(buff, 0, ch);
            }
            os.flush();
            return downloadInfo;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (is != null) {
                try {is.close();} catch (IOException e) {e.printStackTrace();}
            }
            if (os != null) {
                try {os.close();} catch (IOException e) {e.printStackTrace();}
            }
        }
        return null;
    }


    /**
     * Unlike writeFile, failures here surface as HttpTimeException carrying the IO message instead
     * of a null return.
     */
    public static DownloadInfo resumeWriteFile(DownloadInfo downloadInfo, ResponseBody body)
    {
        InputStream is = null;
        byte[] buf = new byte[1024 * 4];
        int len = 0;
        RandomAccessFile savedFile = null;
        try {
            savedFile = new RandomAccessFile(downloadInfo.getFilePath(), "rw");
            is = body.byteStream();
            // Seeking to the bytes already counted places the partial response right after the
            // existing data, e.g. current 700 puts the first new byte at offset 700, so the seek
            // must come before any write.
            savedFile.seek(downloadInfo.getCurrentBytes());
            while ((len = is.read(buf)) != -1) {
                savedFile.write(buf, 0, len);
            }
        } catch (FileNotFoundException exception) {
            throw new HttpTimeException(exception.getMessage());
        } catch (IOException e) {
            throw new HttpTimeException(e.getMessage());
        } finally {
            if (is != null) {
                try {is.close();} catch (IOException e) {throw new HttpTimeException(e.getMessage());}
            }
            if (savedFile != null) {
                try {savedFile.close();} catch (IOException e) {throw new HttpTimeException(e.getMessage());}
            }
        }
        return downloadInfo;
    }


    public static void installApk(Context context, String filePath, String provider){
        if(filePath == null) {
            return;
        }
        File file = new File(filePath);
        if(!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // From Android N, handing a file URI to another app throws, so the file is shared through
        // the FileProvider authority passed as provider, with a temporary read grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            Uri fileUri = FileProvider.getUriForFile(context, provider, file);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            // Older versions accept a plain file URI.
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        context.startActivity(intent);
    }

}
