/*
 * Downloads one byte range of a task's file over HTTP and writes it into a DownloadSegment,
 * reporting outcomes to a ThreadObserver. run builds a client with 30 s timeouts and, on three
 * named mobile network types, routes it through the system default proxy. It then requests the
 * segment's remaining range with up to three connection attempts and streams 8 KB chunks into the
 * segment until the segment is full, the task stops or the stream ends. Errors go through
 * onException, and every exit, early returns included, passes through the finally block to
 * onFinished, which reports completion and then clears the references. cancel may be called from
 * another thread, such as the speed daemon, and takes effect between reads.
 */
package com.obmelin.download;

import android.net.Proxy;

import com.obmelin.constants.DiguaErrorCode;
import com.obmelin.constants.DiguaParameter;
import com.obmelin.system.SystemUtil;
import com.obmelin.util.LOG;
import com.obmelin.util.NetHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.util.UUID;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DownloadThread implements Runnable {

    private static final String TAG = "DownloadThread";
    private DownloadTask downloadTask;
    private DownloadSegment segment;
    private ThreadObserver threadObserver;
    private ReentrantLock lock;
    /**
     * Random per instance and the only field used by equals and hashCode, so removing a
     * DownloadThread from a collection matches this exact object.
     */
    private String uuid;
    /**
     * Set just before the proxy and request setup, so the rate from getSpeed includes connection
     * time and retry sleeps.
     */
    private long startTimestamp;
    /**
     * Written under the lock by cancel, read by run after each successful read and by onFinished.
     */
    private boolean cancel = false;

    public DownloadThread(DownloadTask downloadTask,
            ThreadObserver threadObserver, DownloadSegment segment) {
        lock = new ReentrantLock();
        this.uuid = UUID.randomUUID().toString();
        this.downloadTask = downloadTask;
        this.threadObserver = threadObserver;
        this.segment = segment;
    }

    public Long getGameId() {
        return this.downloadTask.getGameId();
    }

    /**
     * Bytes per whole second since startTimestamp, using integer division: 50,000 bytes after
     * 5,400 ms gives 50,000 / 5 = 10,000. Returns -1 before a full second has passed or before any
     * byte is counted. After onDestroy the null segment throws, the catch swallows it, and -1 is
     * returned.
     */
    public float getSpeed() {
        float speed = -1;
        try {
            long delay = (System.currentTimeMillis() - startTimestamp) / 1000;
            long downloaded = segment.getCurrentLength();
            if (downloaded != 0 && delay != 0) {
                speed = downloaded / delay;
            }
        } catch (Exception e) {
        }
        return speed;
    }

    @Override
    public void run() {
        InputStream is = null;
        LOG.dev(TAG, "run,start=" + segment.getStartPos());
        HttpGet httpGet = null;
        HttpClient client = null;
        try {
            HttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
            HttpConnectionParams.setSoTimeout(httpParameters, 30000);
            HttpProtocolParams.setUserAgent(httpParameters, DiguaParameter.DIGUA_USER_AGENT);
            client = new DefaultHttpClient(httpParameters);
            startTimestamp = System.currentTimeMillis();

            // On a mobile connection whose type name matches one of the three listed values,
            // ignoring case, requests go through the platform's default proxy host and port;
            // otherwise the client connects directly.
            if (NetHelpers.isMobileNetwork(SystemUtil.getApplicationContext())
                    && (NetHelpers.getMobileNetworkType(SystemUtil.getApplicationContext())
                            .equalsIgnoreCase("cmwap")
                            || NetHelpers.getMobileNetworkType(SystemUtil.getApplicationContext())
                                    .equalsIgnoreCase("uniwap") || NetHelpers
                            .getMobileNetworkType(SystemUtil.getApplicationContext())
                            .equalsIgnoreCase("ctwap"))) {

                LOG.dev(TAG, "host:" + android.net.Proxy.getDefaultHost());
                LOG.dev(TAG, "port:" + android.net.Proxy.getDefaultPort());

                HttpHost proxy = new HttpHost(android.net.Proxy.getDefaultHost(),
                        android.net.Proxy.getDefaultPort());

                client.getParams().setParameter(ConnRoutePNames.DEFAULT_PROXY, proxy);

            }

            httpGet = new HttpGet(downloadTask.getUrl());

            // Resumes from startPos + currentLength. When offset is known and the segment runs to
            // the end of the file the range is open-ended, otherwise it ends at startPos + offset.
            // Example: startPos 1000, currentLength 200, offset 500 and fileSize 10000 give
            // "bytes=1200-1500"; startPos 9500 with the same values gives "bytes=9700-".
            if (segment.getStartPos() + segment.getOffset() == downloadTask.getFileSize()
                    && segment.getOffset() != -1) {
                String range = "bytes=" + (segment.getStartPos() + segment.getCurrentLength())
                        + "-";
                httpGet.addHeader("Range", range);

            } else {
                String range = "bytes=" + (segment.getStartPos() + segment.getCurrentLength())
                        + "-" + (segment.getStartPos() + segment.getOffset());
                httpGet.addHeader("Range", range);
            }

            boolean tryAgain = true;
            HttpResponse response = null;
            int count = 0;

            // Only an IOException from execute is retried, after a 3 s sleep. The third failure
            // reports CONNECT_TIMEOUT and returns, so at most three requests are made and the
            // finally block still runs.
            while (tryAgain) {
                tryAgain = false;
                try {
                    response = client.execute(httpGet);
                } catch (IOException e) {
                    LOG.dev(TAG, "client.execute,errorCnt=" + (count) + ",url="
                            + downloadTask.getUrl(), e);
                    tryAgain = true;
                    if (++count >= 3) {
                        onException(DiguaErrorCode.CONNECT_TIMEOUT, "连接超时...");
                        return;
                    }
                    try {
                        Thread.sleep(3000L);
                    } catch (Exception ee) {
                        // Do nothing
                    }
                }
            }

            HttpEntity entity = response.getEntity();
            int status = response.getStatusLine().getStatusCode();
            // Only 200 or 206 with a body goes on. 4xx maps to HTTP_REQUEST_ERROR and 5xx to
            // SERVER_ERROR; anything else, such as a 3xx or a 200 without an entity, maps to
            // OTHER.
            if (!(status == HttpStatus.SC_PARTIAL_CONTENT || status == HttpStatus.SC_OK)
                    || entity == null) {
                LOG.dev(TAG, "error,statusCode=" + status + " url=" + downloadTask.getUrl());
                if (status >= 400 && status < 500) {
                    onException(DiguaErrorCode.HTTP_REQUEST_ERROR, "无法连接至服务器...");
                } else if (status >= 500) {
                    onException(DiguaErrorCode.SERVER_ERROR, "无法连接至服务器...");
                } else {
                    onException(DiguaErrorCode.OTHER, "无法连接至服务器...");
                }
                return;
            }

            LOG.dev(TAG, String.format("Response:%d seg.offset:%d", status, segment.getOffset()));
            // An offset of -1 marks a segment whose length is not yet known. A 200 answer supplies
            // the length from Content-Length and range support from Accept-Ranges, and the task
            // receives both before the observer's check runs. Without a Content-Length header
            // getLastHeader returns null, and the resulting exception reaches the outer catch as
            // OTHER.
            if (segment.getOffset() == -1 && status == HttpStatus.SC_OK) {
                String contentLength = response.getLastHeader("Content-Length").getValue();
                Header acceptRange = response.getLastHeader("Accept-Ranges");
                long length = Long.valueOf(contentLength);
                boolean supportRange = (acceptRange != null)
                        && ("bytes".equalsIgnoreCase(acceptRange.getValue()));
                long receiveHttpHeaderStarTime = System.currentTimeMillis();
                downloadTask.onHttpHeaderReviced(length, supportRange);
                LOG.time(TAG, "task.onHttpHeaderReceived", receiveHttpHeaderStarTime);
                // 检查downloadThread的合法性
                threadObserver.onThreadCheck(downloadTask);
                LOG.time(TAG, "threadObserver.onThreadCheck", receiveHttpHeaderStarTime);
            }

            is = entity.getContent();
            byte[] buf = new byte[8192];
            int readLen;
            // Both conditions are read again on every pass, so stopping the task or filling the
            // segment ends the loop at the next chunk boundary; a -1 read (end of stream) ends it
            // too.
            while (downloadTask.isRunning() && segment.getCurrentLength() < segment.getOffset()) {
                try {
                    readLen = is.read(buf, 0, buf.length);
                } catch (IOException e) {
                    LOG.dev(TAG, "SOCKET_TIMEOUT,url=" + downloadTask.getUrl(), e);
                    onException(DiguaErrorCode.SOCKET_TIMEOUT, "连接超时...");
                    return;
                }
                if (readLen != -1) {
                    // Cancellation is checked only after a read returns data, so the chunk just
                    // read is dropped and nothing more is written.
                    if (cancel) {
                        return;
                    }
                    try {
                        segment.write(buf, readLen);
                    } catch (IOException e) {
                        LOG.dev(TAG, "writeError", e);
                        onException(DiguaErrorCode.WRITE_ERROR, "SDCard无法写入...");
                        return;
                    }
                } else {
                    break;
                }
            }
        } catch (Exception e) {
            // Any other failure, including runtime exceptions from the segment, task or observer,
            // is reported as OTHER.
            LOG.dev(TAG, "run", e);
            onException(DiguaErrorCode.OTHER, "下载出错...");
        } finally {
            // Aborts the request, closes the stream and shuts down the connection manager, each
            // step ignoring its own failure so the later steps and onFinished still run.
            if (null != httpGet) {
                try {
                    httpGet.abort();
                } catch (Exception e) {
                    // ignore.
                } finally {
                    httpGet = null;

                }
            }
            if (null != is) {
                try {
                    is.close();
                } catch (IOException e) {
                    // ignore.
                } finally {
                    is = null;
                }
            }
            if (null != client) {
                try {
                    client.getConnectionManager().shutdown();
                } catch (Exception e) {
                    // ignore.
                } finally {
                    client = null;
                }
            }
            // Runs on every path, so an error exit reports onThreadException first and then
            // onThreadFinished.
            onFinished();
        }
    }

    /**
     * Only sets the flag; run stops after its next received chunk, and onFinished then treats the
     * segment as cancelled.
     */
    public void cancel() {
        LOG.dev(TAG, "thread cancel,startPos=" + segment.getStartPos());
        lock.lock();
        try {
            this.cancel = true;
        } finally {
            lock.unlock();
        }
    }

    /**
     * Holds the lock so cancel cannot flip the flag midway. It checks the segment, detaches this
     * thread from the task, reports a cancel if flagged and always reports finished. onDestroy
     * runs last even if a callback throws.
     */
    private void onFinished() {
        lock.lock();
        try {
            segment.check();
            downloadTask.removeDownloadThread(DownloadThread.this);
            if (cancel) {
                segment.cancel();
                LOG.dev(TAG, "onFinished cancel,startPos=" + segment.getStartPos());
                threadObserver.onThreadCanceled(downloadTask);
            } else {
                LOG.dev(TAG, "onFinished,startPos=" + segment.getStartPos());
            }
            threadObserver.onThreadFinished(downloadTask);
        } catch (Exception e) {
            LOG.dev(TAG, "onFinished(),startPos=" + segment.getStartPos(), e);
        } finally {
            lock.unlock();
            onDestroy();
        }
    }

    /**
     * Detaches this thread from the task and passes the code and message to the observer under the
     * lock. It does not stop run, so every caller returns right after it.
     */
    private void onException(DiguaErrorCode errorCode, String memo) {
        LOG.dev(TAG,
                "thread onException,segmeng start=" + segment.getStartPos() + ",cur="
                        + segment.getCurrentLength());
        lock.lock();
        try {
            downloadTask.removeDownloadThread(DownloadThread.this);
            threadObserver.onThreadException(downloadTask, errorCode, memo);
        } catch (Exception e) {
            LOG.dev(TAG, "onException()", e);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Drops the task, segment and observer; afterwards getGameId throws and getSpeed returns -1.
     */
    public void onDestroy() {
        segment = null;
        threadObserver = null;
        downloadTask = null;
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((uuid == null) ? 0 : uuid.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        DownloadThread other = (DownloadThread) obj;
        if (uuid == null) {
            if (other.uuid != null)
                return false;
        } else if (!uuid.equals(other.uuid))
            return false;
        return true;
    }

    public String getUuid() {
        return uuid;
    }

}
