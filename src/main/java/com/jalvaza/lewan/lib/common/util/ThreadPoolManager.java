/*
 * Holds one process-wide executor, created lazily on first getInstance, that runs submitted
 * Runnables on background threads. The pool is fixed-size with an unbounded queue, so once all
 * threads are busy, extra tasks wait in order instead of being rejected.
 */
package com.jalvaza.lewan.lib.common.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 全局后台线程池，执行数据库读写、文件扫描等耗时任务。
 */
public final class ThreadPoolManager {

    /**
     * volatile is what makes the double-checked locking in getInstance publish a fully constructed
     * instance to other threads.
     */
    private static volatile ThreadPoolManager instance;

    private final ExecutorService executor;

    private ThreadPoolManager() {
        // At least two threads, even on a single-core device.
        int cores = Math.max(2, Runtime.getRuntime().availableProcessors());
        // With an unbounded LinkedBlockingQueue the pool never grows past the core size, so the
        // equal maximum only documents that.
        ThreadPoolExecutor pool = new ThreadPoolExecutor(cores, cores, 30, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle threads, core ones included, exit after 30 seconds, so an idle app keeps no pool
        // threads alive.
        pool.allowCoreThreadTimeOut(true);
        executor = pool;
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable task) {
        // Null tasks are ignored rather than passed on to the executor.
        if (task != null) {
            executor.execute(task);
        }
    }
}
