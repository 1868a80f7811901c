/*
 * Receives running byte counts from a response as it is read.
 */
package com.download.progress;

public interface ProgressListener
{
    /** 已下载字节数|总字节长度|是否下载完成 */
    void onProgress(long bytesRead, long contentLength, boolean done);
}
