/*
 * Tracks one download task: it receives raw byte counts through onProgress, turns them into the
 * task's current and total bytes, and posts progress, speed and state changes to the handler's
 * thread. Each state change and each changed progress value is saved with DownInfoHelper.save and
 * then passed to the task's listener when one is set. onStart begins a self-repeating speed
 * sampler on the handler. onSuccess or onFailure stop that sampler, remove the task from
 * DownloadManager and record FINISH or ERROR.
 */
package com.download.file;

import android.net.TrafficStats;
import android.os.Handler;

import com.BaseObserver;
import com.database.dao.DownInfoHelper;
import com.download.DownState;
import com.download.DownloadInfo;
import com.download.DownloadListener;
import com.download.DownloadManager;
import com.download.progress.ProgressListener;
import com.youmen.request.lib.utils.BigDecimalUtils;

import java.lang.ref.SoftReference;
import java.math.BigDecimal;

public class DownloadObserver<T> extends BaseObserver<T> implements ProgressListener
{
    private DownloadInfo task;
    private Handler handler;
    private SoftReference<DownloadListener> listenerRef;

    private long downloadedBytes;
    private long totalBytes;
    private double progress;
    private double lastProgress;
    /**
     * Sampling period in seconds: speedRunnable reposts itself at this interval and calcSpeed
     * divides by the same value, so both stay in step.
     */
    private final int intervalSeconds = 5;

    /**
     * Device-wide received-byte counter at the last sample; the constructor seeds it, so the first
     * sample measures from the moment the observer was created.
     */
    private long lastTotalRxBytes = 0;


    public DownloadObserver(DownloadInfo task, Handler handler) {
        lastTotalRxBytes = TrafficStats.getTotalRxBytes();
        listenerRef = new SoftReference<>(task.getListener());
        this.task = task;
        this.handler = handler;
    }

    /**
     * Points all later callbacks and the speed sampler at another task, while the handler and the
     * byte baseline stay as they were.
     */
    public void resetTask(DownloadInfo task){
        listenerRef = new SoftReference<>(task.getListener());
        this.task = task;
    }


    /** 按统计间隔计算每秒接收的字节数 */
    private long calcSpeed() {
        long nowTotalRxBytes = TrafficStats.getTotalRxBytes();
        // TrafficStats counts all traffic on the device, not only this download; e.g. 500000 bytes
        // received since the last sample gives 500000 / 5 = 100000 bytes per second.
        long resultSpeed = (nowTotalRxBytes - lastTotalRxBytes) / intervalSeconds;
        lastTotalRxBytes = TrafficStats.getTotalRxBytes();
        return resultSpeed;
    }


    @Override
    public void onProgress(final long bytesRead,
                           final long contentLength,
                           final boolean done)
    {
        // 断点续传时响应长度小于总长度，需加上已下载的部分
        if (task.getTotalBytes() > contentLength) {
            // Example: stored total 1000, response length 400 (the remaining bytes) and 100 read
            // so far give current 100 + (1000 - 400) = 700.
            task.setCurrentBytes(bytesRead + (task.getTotalBytes() - contentLength));
        } else {
            // A response at least as long as the stored total becomes the new total itself.
            task.setTotalBytes(contentLength);
            task.setCurrentBytes(bytesRead);
        }
        // Byte counts are stored even when there is no listener or progress reporting is off; only
        // the saving and reporting below are skipped.
        if (task.getListener() == null || !task.isProgressEnabled()) {
            return;
        }
        // onProgress runs on the thread that reads the response, so saving and the listener call
        // are moved to the handler's thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if(task.getState() == DownState.PAUSE.getState()){
                    return;
                }
                downloadedBytes = task.getCurrentBytes();
                DownloadObserver.this.totalBytes = task.getTotalBytes();
                progress = (Double) BigDecimalUtils.compute(3,
                        2,
                        1,
                        new BigDecimal(downloadedBytes),
                        new BigDecimal(DownloadObserver.this.totalBytes));
                // Only a changed value is saved and reported, so read chunks that leave the
                // computed progress unchanged cause no database write or listener call.
                if (0 != progress - lastProgress) {
                    task.setProgress(progress);
                    DownInfoHelper.save(task);
                    lastProgress = progress;
                    task.getListener().onProgress(task, progress);
                }
            }
        });
    }


    @Override
    protected void onStart() {
        super.onStart();
        if (handler != null) {
            // A zero delay takes the first speed sample at once; speedRunnable then reposts
            // itself.
            handler.postDelayed(speedRunnable, 0);
        }
        task.setState(DownState.START.getState());
        DownInfoHelper.save(task);
        if (task.getListener() != null) {
            task.getListener().onStart(task);
        }
    }


    @Override
    public void onSuccess(T value) {
        if (handler != null) {
            // Removing the runnable ends the speed loop, which would otherwise keep reposting
            // itself.
            handler.removeCallbacks(speedRunnable);
        }
        DownloadManager.getInstance().remove(task);
        task.setState(DownState.FINISH.getState());
        DownInfoHelper.save(task);
        if (task.getListener() != null) {
            task.getListener().onComplete(value);
        }
    }


    @Override
    public void onFailure(String msg) {
        if (handler != null) {
            handler.removeCallbacks(speedRunnable);
        }
        DownloadManager.getInstance().remove(task);
        task.setState(DownState.ERROR.getState());
        DownInfoHelper.save(task);
        if (task.getListener() != null) {
            task.getListener().onError(task, msg);
        }
    }


    private Runnable speedRunnable = new Runnable() {
        @Override
        public void run() {
            // Reposting first keeps one sample every intervalSeconds; the loop ends only when
            // onSuccess or onFailure remove this runnable.
            handler.postDelayed(speedRunnable, 1000 * intervalSeconds);

            long newSpeed = calcSpeed();
            if (task != null) {
                task.setSpeed(newSpeed);
            }
        }
    };
}
