/*
 * Wraps one shared ThreadPoolExecutor for download work, with submission that reports rejection as
 * false, a capacity check and shutdown. All three take the same lock, and shutdown also clears the
 * singleton so the next getInstance builds a fresh pool.
 */
package com.obmelin.download;

import com.obmelin.util.LOG;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Download thread pool, runs the download threads.<br>
 * 
 * @see ThreadPoolExecutor
 */
public class DownloadThreadPool {

    private static final String TAG = "DownloadThreadPool";

    /** default thread pool size */
    private static final int CORE_POOL_SIZE = 5;

    /** max thread pool size */
    private static final int MAX_POOL_SIZE = 10;

    /** Queue max waiting size **/
    private static final int MAX_WORK_QUEUE_SIZE = 1;

    /** keep alive time, seconds */
    private static final long KEEP_ALIVE_TIME_SECONDS = 1;

    /** single instance */
    private static DownloadThreadPool instance;

    private ThreadPoolExecutor poolExecutor;

    private ReentrantLock lock;

    private DownloadThreadPool() {
        lock = new ReentrantLock();
        // With 5 core threads, a one-slot queue and a maximum of 10, a sixth concurrent task waits
        // in the queue. Tasks seven to eleven each start an extra thread, and a twelfth is
        // rejected by AbortPolicy.
        poolExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE, KEEP_ALIVE_TIME_SECONDS,
                TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(MAX_WORK_QUEUE_SIZE),
                new ThreadPoolExecutor.AbortPolicy());
    }

    /**
     * Get single instance
     * 
     */
    public static synchronized DownloadThreadPool getInstance() {
        if (instance == null) {
            instance = new DownloadThreadPool();
        }
        return instance;
    }

    /**
     * add a thread to thread pool
     * 
     * @param runner task to run in the thread pool
     */
    public boolean ececutor(Runnable runner) {
        lock.lock();
        try {
            // A full executor or one already shut down throws RejectedExecutionException here,
            // which becomes a false return instead of reaching the caller.
            poolExecutor.execute(runner);
        } catch (RejectedExecutionException e) {
            LOG.dev(TAG, e.getMessage() + "actviceCnt:" + poolExecutor.getActiveCount() + ",queueCnt:" + poolExecutor.getQueue().size());
            
            return false;
        } finally {
            lock.unlock();
        }
        return true;
    }
    
    public boolean hasIdleSize() {
        lock.lock();
        try {
            int max = 8;
            // getPoolSize counts live threads, idle ones included, against a fixed limit of 8,
            // which is below the executor's maximum of 10.
            return poolExecutor.getPoolSize() < max;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Shutdown thread pool and clear the single instance
     * 
     */
    public void shutdown() {
        lock.lock();
        try {
            // Tasks already submitted still run; only new submissions are rejected.
            poolExecutor.shutdown();
            instance = null;
        } finally {
            lock.unlock();
        }
    }
}
