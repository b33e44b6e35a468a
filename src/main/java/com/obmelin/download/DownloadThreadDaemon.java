/*
 * A single background thread that watches registered DownloadThreads and cancels slow ones. Every
 * 15 s it asks each queued thread for its speed. When the speed is known (not -1) and under 10
 * bytes per second, it removes the thread from the queue and calls its cancel. The static start
 * flag keeps the loop going; cancel clears it and empties the queue, so the loop ends after its
 * current sleep.
 */
package com.obmelin.download;

import com.obmelin.constants.Constant;
import com.obmelin.util.LOG;

import java.util.concurrent.LinkedBlockingQueue;

public class DownloadThreadDaemon extends Thread implements Constant {
    
    private static final String TAG = "DownloadThreadDaemon";
    
    private LinkedBlockingQueue<DownloadThread> threads;
    
    public static DownloadThreadDaemon instance;
    
    private static boolean start = false;
    
    
    public static synchronized DownloadThreadDaemon getInstance() {
        if (instance == null) {
            instance = new DownloadThreadDaemon();
        } 
        return instance;
    }
    
    private DownloadThreadDaemon() {
        threads = new LinkedBlockingQueue<DownloadThread>();
    }
    

    @Override
    public void run() {
        try {
            start = true;
            while (start) {
                // The queue's iterator tolerates removal during the pass, so dropping a slow
                // thread does not disturb the rest of the scan.
                for (DownloadThread downloadThread : threads) {
                    if (downloadThread == null){
                        continue;
                    }
                    float speed = downloadThread.getSpeed();
                    if (speed != -1 && speed < 10.0F) {
                        threads.remove(downloadThread);
                        downloadThread.cancel();
                        LOG.dev(TAG, "ThreadDaemon cancel thread" + downloadThread.getUuid());
                    }
                }
                sleep(15000L);
            }
        } catch (Exception e) {
            LOG.dev(TAG, e.getMessage() + "");
        } finally {
            start = false;
            threads.clear();
        }
    }
    
    public void addDownloadThread(DownloadThread downloadThread) {
        threads.add(downloadThread);
    }
    
    public void removeDownloadThread(DownloadThread downloadThread) {
        threads.remove(downloadThread);
    }
    
    public boolean isStart() {
        return start;
    }
    
    public void cancel() {
        start = false;
        threads.clear();
    }
    

}
