/*
 * Extracts a zip archive into a target directory, on the caller's thread or on a pool thread, and
 * reports the total size, progress, completion and errors through ExtractListener. extractZip
 * first sums the entry sizes with ZipFile and checks that sum against free external space. It then
 * streams the entries with ZipInputStream. If reading the next entry throws ZipException, it
 * reruns the whole job through extractZipEntries, which reads with ZipFile instead. Both paths
 * skip directories, names containing "../" and paths resolving outside the target, and they write
 * through ProgressFileOutputStream, which reports the shared extractedBytes counter. The
 * extracting and cancelled flags are shared between threads and are cleared when a run ends.
 */
package com.jalvaza.lewan.lib.common.unzip;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.jalvaza.lewan.lib.common.util.ThreadPoolManager;
import com.jalvaza.lewan.lib.common.util.LogUtil;
import com.jalvaza.lewan.lib.common.util.NetUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.http.entity.InputStreamEntity;

/**
 * 解压 java自带 BufferedInputStream ZipInputStream获取不到 流的大小
 * Zip extractor based on ZipInputStream and ZipFile.<br/>
 * You can use it to extract zip files on sdcard.
 * 
 */
public class ZipExtractor {

    private static final String TAG = "a";

    /**
     * Codes passed as errorCode to onError: STATUS_PARTIAL means the run ended with fewer bytes
     * written than totalSize, and ERROR_NO_SPACE means totalSize exceeded free external space.
     */
    public static final int ERROR_NO_SPACE = 17;
    public static final int STATUS_PARTIAL = 18;
    public static final int ERROR_ZIP_FORMAT = 19;
    public static final int ERROR_FILE_NOT_FOUND = 20;
    public static final int ERROR_IO = 21;

    /**
     * Decides where progress goes: an Activity gets onProgress on its UI thread, and any other
     * value, including null, gets it on the extraction thread.
     */
    private final Context context;

    private final File zipFile;
    private final File targetDir;

    private ExtractListener listener;

    /**
     * Uncompressed bytes written in the current run, reset to 0 at the start of each extraction;
     * ProgressFileOutputStream reports it and onError receives it.
     */
    private long extractedBytes = 0;
    /**
     * Sum of the known entry sizes, or the archive's file length when the entries cannot be
     * listed; when it is 0, neither completion nor partial status is reported.
     */
    private long totalSize = 0;

    /**
     * Volatile because cancel and extractInBackground run on threads other than the extraction
     * loop.
     */
    private volatile boolean cancelled = false;
    private volatile boolean extracting = false;

    /**
     * One instance is shared by every progress write, so queued posts coalesce through its pending
     * and reported values.
     */
    ProgressReporter progressReporter = new ProgressReporter();

    /**
     * Init the zip extractor.<br/>
     * The target directory is init by the constructor. If the target
     * directory doesn't exist , it will make it.
     * 
     * @param zipFile
     *            zip file name
     * @param targetDir
     *            the directory of files to be extracted to
     */
    public ZipExtractor(Context context, String zipFile, String targetDir, ExtractListener listener) {
        this.zipFile = new File(zipFile);
        this.targetDir = new File(targetDir);
        // A mkdirs failure is only logged; extraction still writes under this path afterwards.
        if (!this.targetDir.exists()) {
            if (!this.targetDir.mkdirs()) {
                Log.e(TAG, "Failed to make directories:"
                        + this.targetDir.getAbsolutePath());
            }
        }
        this.listener = listener;
        this.context = context;
    }

    /**
     * Start extracting in a background thread.
     */
    public void extractInBackground() {
        // extracting is set only once extractZip starts on the pool thread; a task queued before
        // that is turned away by extractZip's own check, which returns -1.
        if (extracting) {
            Log.w(TAG, "File is extracting... : " + zipFile.getAbsolutePath());
            return;
        }
        ThreadPoolManager.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                extractZip(zipFile.getAbsolutePath(), targetDir.getAbsolutePath());

            }
        });
    }

    /**
     * Cancel the extracting process
     */
    public void cancel() {
        // Ignored when idle, so a stale cancel cannot stop the next run; the loops test the flag
        // before each entry and each buffer read, so the current chunk finishes first.
        if (extracting) {
            cancelled = true;
        }
    }

    /**
     * Returns the bytes written, which is 0 when space is short, or -1 when a run is already
     * active.
     */
    public long extractZip(String zipPath, String targetDir2) {
        if (extracting) {
            return -1;
        }
        extracting = true;
        extractedBytes = 0;
        long availableSpace = NetUtils.getInstance().getExternalResidualSpace();

        ZipFile zip = null;
        ZipInputStream zipInputStream = null;
        boolean fallbackRan = false;
        try {
            /** 这里计算zip size大小 */
            File file = new File(zipPath);
            // Any failure while listing entries, such as an unreadable central directory, falls
            // back to the compressed file length as the total.
            try {
                zip = new ZipFile(file);
                totalSize = countZipEntriesSize(zip);
            } catch (Exception e) {
                totalSize = file.length();
            } finally {
                if (zip != null) {
                    zip.close();
                }
            }

            FileInputStream fileInputStream = new FileInputStream(zipPath);
            zipInputStream = new ZipInputStream((new BufferedInputStream(
                    fileInputStream)));

            LogUtil.e(TAG, "totol zip size --- > xxx  " + totalSize + " " + extractedBytes + " "
                    + fileInputStream.available() + " " + zipPath.length() + " ");

            if (listener != null) {
                listener.onTotalSize(totalSize);
            }

            // The finally block still runs after this return: with totalSize 5000 and 3000 bytes
            // free, extractedBytes is 0, so the listener gets STATUS_PARTIAL and then
            // ERROR_NO_SPACE.
            if (totalSize > availableSpace) {// 剩余空间不够 不再解压
                return extractedBytes;
            }
            while (!cancelled) {
                // getNextEntry sits outside the per-entry try, so a ZipException here leaves the
                // loop and triggers the ZipFile rerun; failures while writing one entry are only
                // logged, and the loop moves to the next entry.
                ZipEntry entry = zipInputStream.getNextEntry();
                if (entry == null) {
                    break;
                }
                try {
                    byte[] buffer = new byte[4096];
                    String name = entry.getName();

                    /* 跳过目录项和包含"../"的路径 */
                    if (name.contains("../") || entry.isDirectory()) {
                        continue;
                    }

                    File entryFile = new File(targetDir, name);
                    // The canonical-path check catches escapes that the "../" test misses, such as
                    // symbolic links inside the target.
                    if (!isInsideDir(targetDir, entryFile)) {
                        continue;
                    }
                    if (!entryFile.getParentFile().exists()) {
                        Log.e(TAG, "make=" + entryFile.getParentFile().getAbsolutePath());
                        entryFile.getParentFile().mkdirs();
                    }
                    if (entryFile.exists() && context != null) {
                    }
                    // A full 4096-byte chunk passes straight through BufferedOutputStream to the
                    // progress stream before the counter below grows, so the figure reported for
                    // that write leaves out the chunk.
                    OutputStream outputStream = new ProgressFileOutputStream(entryFile);
                    OutputStream bufferedOutStream = new BufferedOutputStream(
                            outputStream, 4096);
                    try {
                        int bytesRead;
                        while (!cancelled && (bytesRead = zipInputStream.read(buffer, 0, 4096)) != -1) {

                            bufferedOutStream.write(buffer, 0, bytesRead);
                            extractedBytes += bytesRead;
                        }
                        bufferedOutStream.flush();
                    } finally {
                        bufferedOutStream.close();
                    }

                } catch (Exception e) {
                    LogUtil.e(TAG, "unzip file --- > exception " + e);
                    e.printStackTrace();
                }

            }
            fileInputStream.close();
        } catch (ZipException ze) {
            /* 重新从zip入口解压 */
            fallbackRan = true;
            // The rerun starts again from zero, reads from the zipFile field and reports its own
            // outcome, which is why the finally block below skips reporting when fallbackRan is
            // set.
            extractZipEntries();
            LogUtil.e(TAG, "zip exception --- > " + ze);
            LogUtil.e(TAG, "zip exception ---- > " + ze + "\r\n" + zipPath);
            ze.printStackTrace();
        } catch (FileNotFoundException fe) {
            LogUtil.e(TAG, "zip exception --- > " + fe);
            notifyError(ERROR_FILE_NOT_FOUND);
            fe.printStackTrace();
        } catch (IOException e) {
            LogUtil.e(TAG, "zip exception --- > " + e);
            LogUtil.e(TAG, "zip exception ---- > " + e + "\r\n" + zipPath);
            /* IO错误 */
            notifyError(ERROR_IO);
            e.printStackTrace();
        } finally {
            /* 根据已解压的字节数通知结果 */

            LogUtil.e(TAG, "totol zip size --- >  " + totalSize + " " + extractedBytes + " "
                    + zipPath.length());

            // With totalSize 1000, 1000 or more extracted bytes give onComplete and 600 give
            // STATUS_PARTIAL; with the file-length total, uncompressed output above that length
            // also counts as complete.
            if (fallbackRan) {
                // extractZipEntries has already reported the result.
            } else if (totalSize > 0 && totalSize <= extractedBytes) {
                notifyComplete();
            } else if (totalSize > 0 && totalSize > extractedBytes) {
                notifyError(STATUS_PARTIAL);
            }

            // Reported in addition to the partial status above, because the early return left
            // extractedBytes below totalSize.
            if (!fallbackRan && totalSize > availableSpace) {// 剩余空间不够 不再解压
                notifyError(ERROR_NO_SPACE);
            }
            // Cleared here so that a later run starts fresh and a cancel made during this run does
            // not carry over.
            extracting = false;
            cancelled = false;

            if (zipInputStream != null) {
                try {
                    zipInputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return extractedBytes;
    }

    /**
     * Yields file.length(), since InputStreamEntity reports the length it was constructed with and
     * does not read the stream.
     */
    private long streamLength(FileInputStream fileStream, File file) {
        return new InputStreamEntity(fileStream, file.length()).getContentLength();
    }

    /**
     * Reads entries by random access through ZipFile and copies each one with copyStream.
     * Completion here needs an exact match: with totalSize 1000 and 1200 bytes extracted, neither
     * onComplete nor STATUS_PARTIAL is sent.
     */
    private long extractZipEntries() {
        extracting = true;
        extractedBytes = 0;
        long availableSpace = NetUtils.getInstance().getExternalResidualSpace();

        ZipFile zip = null;
        try {
            /** 这里计算zip size大小 */
            zip = new ZipFile(zipFile);

            totalSize = countZipEntriesSize(zip);

            if (listener != null) {
                // This can be a second onTotalSize call, because extractZip already reported a
                // total before falling back.
                listener.onTotalSize(totalSize);
            }

            if (totalSize > availableSpace) {// 剩余空间不够 不再解压
                return extractedBytes;
            }

            Enumeration<? extends ZipEntry> entries = zip.entries();
            while (!cancelled && entries.hasMoreElements()) {
                ZipEntry entry = entries.nextElement();
                if (entry.isDirectory() || entry.getName().contains("../")) {
                    continue;
                }

                File file = new File(targetDir, entry.getName());
                if (!isInsideDir(targetDir, file)) {
                    continue;
                }
                if (!file.getParentFile().exists()) {
                    Log.e(TAG, "make=" + file.getParentFile().getAbsolutePath());
                    file.getParentFile().mkdirs();
                }

                if (file.exists() && context != null) {
                }
                InputStream in = zip.getInputStream(entry);
                LogUtil.d(TAG, "unzip file --- > " + in.getClass().getName());
                OutputStream out = new ProgressFileOutputStream(file);

                // copyStream closes both streams, so each entry's input and output are released
                // before the next entry.
                extractedBytes += copyStream(in, out);

            }
        } catch (ZipException e) {
            // Reported as ERROR_ZIP_FORMAT; the finally block then adds STATUS_PARTIAL if a
            // positive totalSize was not reached.
            notifyError(ERROR_ZIP_FORMAT);
            e.printStackTrace();

        } catch (FileNotFoundException e) {
            notifyError(ERROR_FILE_NOT_FOUND);
            e.printStackTrace();
        } catch (IOException e) {
            /* IO错误 */
            notifyError(ERROR_IO);
            e.printStackTrace();
        } finally {
            if (totalSize > 0 && totalSize == extractedBytes) {
                notifyComplete();
            } else if (totalSize > 0 && totalSize > extractedBytes) {
                notifyError(STATUS_PARTIAL);
            }
            if (totalSize > availableSpace) {// 剩余空间不够 不再解压
                notifyError(ERROR_NO_SPACE);
            }
            extracting = false;
            cancelled = false;
            if (zip != null) {
                try {
                    zip.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return extractedBytes;
    }

    /**
     * Appends a separator so that a sibling such as "/data/out2" does not match the base
     * "/data/out/"; the entry "a/b.txt" resolves to "/data/out/a/b.txt" and passes. An IOException
     * counts as outside, so the entry is skipped.
     */
    private boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private void notifyComplete() {
        if (listener != null) {
            listener.onComplete(totalSize);
        }
    }

    /**
     * Sends both counters as they stand at the moment of the error.
     */
    private void notifyError(int errorCode) {
        if (listener != null) {
            listener.onError(errorCode, totalSize, extractedBytes);
        }
    }

    /**
     * Adds the declared sizes of streamed entries and skips those reported as -1. It consumes and
     * closes the stream, so the stream cannot be used for extraction afterwards; on an exception
     * it returns the sum reached so far.
     */
    private long countStreamZipSize(ZipInputStream zipInputStream) {
        long size = 0;
        try {
            ZipEntry ze;

            while ((ze = zipInputStream.getNextEntry()) != null) {

                if (ze.getSize() >= 0) {
                    size += ze.getSize();
                }
            }

            zipInputStream.closeEntry();
            zipInputStream.close();
        } catch (Exception e) {
            LogUtil.e(TAG, "totol zip size --- >  " + this.totalSize + " " + extractedBytes + " "
                    + e);
        }

        return size;
    }

    /**
     * Sums the uncompressed sizes of all entries. The zip file stays open;
     * the caller closes it.
     */
    private long countZipEntriesSize(ZipFile zip) {
        Enumeration<? extends ZipEntry> entries = zip.entries();

        long size = 0;
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            if (entry.getSize() >= 0) {
                size += entry.getSize();
            }
        }

        return size;
    }

    /**
     * Copies until end of input, cancellation or an IOException, and returns the bytes copied so
     * far. Both streams are closed in every case.
     */
    private int copyStream(InputStream inputStream, OutputStream outputStream) {
        byte[] buffer = new byte[2048];
        BufferedInputStream bufferedInputStream = new BufferedInputStream(
                inputStream, 2048);
        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(
                outputStream, 2048);
        int restult = 0;

        try {
            int bytesRead;
            while (!cancelled
                    && (bytesRead = bufferedInputStream.read(buffer, 0,
                            buffer.length)) != -1) {
                bufferedOutputStream.write(buffer, 0, bytesRead);
                restult += bytesRead;
            }
            bufferedOutputStream.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                bufferedOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            try {
                bufferedInputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return restult;
    }

    /**
     * onTotalSize comes before the space check, and onComplete and onError come on the extraction
     * thread; onProgress comes on the UI thread only when the context is an Activity.
     */
    public interface ExtractListener {

        public void onError(int errorCode, long totalSize, long extractedSize);

        public void onProgress(long extractedSize);

        public void onComplete(long totalSize);

        public void onTotalSize(long totalSize);
    }

    private final class ProgressFileOutputStream extends FileOutputStream {
        public ProgressFileOutputStream(File file)
                throws FileNotFoundException {
            super(file);
        }

        /**
         * BufferedOutputStream passes its data down through this three-argument write, so each
         * nonempty write sends one progress report.
         */
        @Override
        public void write(byte[] buffer, int byteOffset, int byteCount)
                throws IOException {
            super.write(buffer, byteOffset, byteCount);
            if (byteCount == 0) {
                return;
            }
            if (listener != null) {
                if (context instanceof Activity) {
                    Activity activity = (Activity) context;
                    // Stores the counter in the shared reporter before posting it, so a post that
                    // runs later reports the newest value.
                    progressReporter.pendingBytes = extractedBytes;
                    activity.runOnUiThread(progressReporter);
                } else {
                    listener.onProgress(extractedBytes);
                }
            }
        }
    }

    /**
     * Holds the latest counter for the UI thread and drops repeats: if 8192 is posted twice before
     * either post runs, the first run reports 8192 and the second finds the two values equal and
     * returns.
     */
    public class ProgressReporter implements Runnable {
        public long pendingBytes = 0;
        public long reportedBytes = 0;

        @Override
        public void run() {
            if (pendingBytes == reportedBytes) {
                return;
            }
            reportedBytes = pendingBytes;
            listener.onProgress(pendingBytes);
        }
    }

}
