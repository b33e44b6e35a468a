/*
 * Runs one download on a worker thread. It turns the stored source address into a URL, sends an
 * HTTP GET (with a byte Range when a partial local file exists), checks the status code and
 * Content-Length, then appends the body to the destination file in 4096-byte chunks while tracking
 * speed and progress. run calls setupDestinationFile, prepareRequest, checkState, executeRequest,
 * handleResponse, openStream, openFile and transferData in that order, inside a loop that runs
 * again after a redirect or after switching to the backup source. The shared DownloadInfo carries
 * status, URLs, byte counts and retry fields through every step, and updateStatus writes its final
 * status to the downloads table.
 */
package com.obmelin.mgmt.download;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.dao.DownloadDao;
import app.database.ContentHelper;
import app.db.table.DownloadInfoTable;
import app.download2.HttpException2;
import app.download2.InsufficientSpaceException;
import app.download2.RequestException;
import app.download2.UnspecifiedException;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.mgmt.download.resolver.LocalUrlResolver;
import com.obmelin.mgmt.download.resolver.ParsedUrlResolver;
import com.obmelin.mgmt.download.resolver.UrlResolver;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.util.DeviceUtil;
import com.obmelin.util.FileUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URI;
import java.net.URISyntaxException;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;

public class DownloadTask implements Runnable {
    /**
     * Used as the wake lock tag and as the log tag in closeFile.
     */
    private static final String logTag = DownloadTask.class.getSimpleName();

    private Context context;

    /**
     * Supplies network availability for the user agent and retry budget, and the clock used for
     * speed and progress timing.
     */
    private DownloadStatus networkState;

    private DownloadInfo downloadInfo;

    /**
     * Reserves space for each chunk before it is written, and releases it when a write fails.
     */
    private StorageReserver storageReserver;

    /**
     * Client and request for the current loop pass. Each pass creates new ones, and
     * closeConnection nulls them, so cancel only ever affects the request in flight.
     */
    private HttpClient httpClient;

    private HttpGet httpGet;

    private static final List<String> mirrorHosts = new ArrayList<String>();

    /**
     * Set on the I/O failure paths. When it is non-null at the end of run, it is sent with
     * statusCode to DownloadActions.reportError.
     */
    private Exception lastException = null;

    /**
     * HTTP status of the last response, recorded by handleResponse. It stays -1 when no response
     * arrived.
     */
    private int statusCode = -1;

    /**
     * Receives the smoothed speed, keyed by download id, from transferData.
     */
    private DownloadManager progressListener;

    static {
        mirrorHosts.add("g.download-mirror.example");
        mirrorHosts.add("");
        mirrorHosts.add("");
        mirrorHosts.add("s.download-mirror.example");
        mirrorHosts.add("");
    }

    /**
     * Only stores its collaborators and looks up the StorageReserver for this context. No network
     * or file work starts until run.
     */
    public DownloadTask(Context context, DownloadStatus networkState, DownloadInfo downloadInfo,
                        DownloadManager progressListener) {
        super();
        this.networkState = networkState;
        this.downloadInfo = downloadInfo;
        this.storageReserver = StorageReserver.getInstance(context);
        this.progressListener = progressListener;
        this.context = context;
    }

    @Override
    public void run() {
        // Lowers this thread to background priority so the transfer competes less with foreground
        // work.
        android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

        downloadInfo.reset();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        String errorMsg = null;
        String remarkMsg = null;
        try {
            // A partial wake lock keeps the CPU running with the screen off. The outer finally
            // releases it only if it was created.
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, logTag);
            wakeLock.acquire();

            // fileName holds the source address here, not a file name. It is null when empty, so
            // the host check below is skipped.
            Uri requestUri = TextUtils.isEmpty(downloadInfo.fileName) ? null : Uri
                    .parse(downloadInfo.fileName);
            String user_agent;
            // Chooses between a fixed desktop-browser user agent and an app-identifying one that
            // carries the version name and SDK level.
            if (requestUri != null && "".equalsIgnoreCase(requestUri.getHost())) {
                user_agent = "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36";
            } else {
                boolean finalConnection = networkState.isNetworkAvailable();
                long finalBytes = downloadInfo.getSavedBytes();

                String extraLog = String.format("", finalConnection,
                        finalBytes, downloadInfo.maxRetryCount, downloadInfo.retryCount,
                        downloadInfo.retryStep, System.currentTimeMillis(), this.downloadInfo.status,
                        Thread.currentThread().getId());

                // On SDK level 30, for example, this gives "AppBox" + versionName +
                // "/(Android30);" followed by extraLog.
                user_agent = String.format("AppBox%s/(Android%d);", DiguaApp.versionName, Build.VERSION.SDK_INT) + extraLog;
            }

            boolean finished = false;


            // With a known total of 1000 bytes and 1000 already saved, no request is made.
            // resolveUrl still runs, and the check after the loop then sets status 80.
            if (downloadInfo.getTotalSize() > 0 && downloadInfo.getSavedBytes() == downloadInfo.getTotalSize()) {
                new StringBuilder("Skipping initiating request for download\uff0c mTotalBytes = ")
                        .append(downloadInfo.getTotalSize()).append("; already completed");
                finished = true;
            }

            // Status 1 is set before resolving. If resolution fails, resolveUrl throws code 8, and
            // the outer catch turns that into the stored status.
            downloadInfo.setStatus(1, "");
            this.resolveUrl();

            while (!finished) {
                // A fresh client and GET are needed on every pass, because the finally block below
                // shuts both down.
                httpClient = createHttpClient(user_agent);
                httpGet = new HttpGet(downloadInfo.url.trim());

                try {
                    byte[] data = new byte[4096];

                    // Must run before prepareRequest, because it sets retryPending and the saved
                    // byte count that the Range header uses.
                    setupDestinationFile(downloadInfo);

                    prepareRequest(downloadInfo, httpGet);

                    // Checks the network type before connecting, so a disallowed network ends the
                    // run with code 7 instead of opening a connection.
                    checkState();

                    HttpResponse response = executeRequest(httpClient, httpGet);

                    downloadInfo.setStatus(2, "");

                    handleResponse(response, downloadInfo);

                    InputStream entityStream = openStream(response);

                    // The destination is opened for append only after the response has passed the
                    // status, resume and length checks.
                    openFile(response);

                    transferData(data, entityStream);

                    finished = true;
                } catch (HttpException2 e) {
                    downloadInfo.status = 6;
                } catch (UnspecifiedException e) {
                    // A length mismatch from checkContentLength switches to urlBackup once.
                    // Setting finished marks that the backup was used, so a second mismatch aborts
                    // with code 17.
                    if (!TextUtils.isEmpty(downloadInfo.urlBackup) && !downloadInfo.finished) {
                        downloadInfo.fileName = downloadInfo.urlBackup;
                        downloadInfo.finished = true;
                        this.resolveUrl();
                    } else {
                        throw new InsufficientSpaceException(17,
                                context.getString(R.string.exception_file_invalidate_error));
                    }
                } catch (RequestException e) {
                    e.printStackTrace();
                    // The retry budget is 5 when a network or Wi-Fi is available, and 0 otherwise.
                    // countRetry makes updateStatus store retryCount + 1.
                    if (networkState.isNetworkAvailable()) {
                        downloadInfo.maxRetryCount = 5;
                    } else if (DeviceUtil.isWifiConnected()) {
                        downloadInfo.maxRetryCount = 5;
                    } else {
                        downloadInfo.maxRetryCount = 0;
                    }
                    downloadInfo.countRetry = true;

                    // The exception's own code is not copied into status. Any status other than 3,
                    // 80, 4, 11 or 15 becomes 6 before leaving the loop.
                    if (downloadInfo.status != 3
                            && downloadInfo.status != 80
                            && downloadInfo.status != 4
                            && downloadInfo.status != 11
                            && downloadInfo.status != 15) {

                        downloadInfo.status = 6;
                    }

                    File file = new File(downloadInfo.filePath);

                    // retrying is left to the caller
                    break;
                } finally {
                    // closeFile runs first. The nested finally still closes the connection if
                    // closeFile throws something other than the IOException it catches.
                    try {
                        closeFile(downloadInfo);
                    } finally {
                        closeConnection();
                    }
                }
            }

            // Runs after both a normal finish and a break. Whenever saved bytes equal a known
            // total, the stored status becomes 80.
            if (downloadInfo.getTotalSize() > 0 && downloadInfo.getSavedBytes() == downloadInfo.getTotalSize()) {
                downloadInfo.status = 80;
            }

        } catch (InsufficientSpaceException ae) {
            // On an abort, the exception's errorCode becomes the stored status and its message is
            // stored as ERROR_MSG.
            errorMsg = ae.getMessage();

            StringBuilder sb = new StringBuilder("Aborting request for download ");
            sb.append(downloadInfo.url).append(": ").append(errorMsg);

            downloadInfo.status = ae.errorCode;
        } catch (Exception e) {
            // Any other exception gives status -1, with its message stored as REMARK.
            remarkMsg = e.getMessage();
            downloadInfo.status = -1;
        } finally {
            // Calling this again is harmless, because closeConnection null-checks and clears both
            // fields.
            closeConnection();
            // Runs on every exit path, so the row always receives the final status and retry
            // counters.
            updateStatus(downloadInfo.status, errorMsg, remarkMsg);
            if (lastException != null) {
                DownloadActions.reportError(context,
                        downloadInfo.toJson(lastException, statusCode));
            }
            if (wakeLock != null) {
                wakeLock.release();
            }
        }
    }

    /**
     * Turns downloadInfo.fileName into the URL to fetch, stores it in downloadInfo.url and returns
     * it. Any path that yields an empty URL ends with code 8.
     */
    private String resolveUrl() throws InsufficientSpaceException {
        try {
            String url = downloadInfo.fileName;
            // A prefix of "http" also covers "https". Addresses without that prefix go to
            // LocalUrlResolver instead.
            if (url.startsWith("http") || url.startsWith("https") ) {
                Uri requestUri = Uri.parse(url);
                if ("".equals(requestUri.getHost())) {
                    UrlResolver resolver = null;
                    // A URL cached from an earlier resolution. When it is empty, a fresh
                    // resolution is forced.
                    String parsedUrl = downloadInfo.url;
                    if (!TextUtils.isEmpty(parsedUrl)) {
                        // a parsed url is reused for two hours
                        if (System.currentTimeMillis() - downloadInfo.realUrlParseTime > 7200000L) {
                            resolver = new ParsedUrlResolver(context);
                        }
                    } else {
                        resolver = new ParsedUrlResolver(context);
                    }
                    if (resolver != null){
                        url = resolver.resolve(url);

                        // A fresh result is saved to the row with its time and observers are
                        // notified, so the cache age survives a restart.
                        if (!TextUtils.isEmpty(url)) {
                            downloadInfo.realUrlParseTime = System.currentTimeMillis();
                            ContentValues values = new ContentValues();
                            String[] selectionArgs = {String.valueOf(downloadInfo.id)};
                            values.put("REAL_URL", url);
                            values.put("REAL_URL_PARSE_TIME", downloadInfo.realUrlParseTime);
                            ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                                    values, "_id=?", selectionArgs);
                            context.getContentResolver().notifyChange(DatabaseProvider.getDownloadUri(downloadInfo.id), null);
                        }
                    } else {
                        // The cache is still valid, so the stored URL is reused without resolving.
                        url = downloadInfo.url;
                    }
                }
            } else {
                url = new LocalUrlResolver(context).resolve(url);
            }
            if (TextUtils.isEmpty(url)) {
                throw new InsufficientSpaceException(8,
                        context.getString(R.string.exception_resolve_uri_failed));
            }

            downloadInfo.url = url;
            return url;
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new InsufficientSpaceException(8,
                    context.getString(R.string.exception_resolve_uri_failed));
        }
    }

    /**
     * Synchronized because cancel may call it while run is also closing. Aborting the GET makes a
     * blocked read on the transfer thread fail, and clearing the fields makes repeat calls do
     * nothing.
     */
    private synchronized void closeConnection() {
        try {
            if (httpGet != null) {
                httpGet.abort();
                httpGet = null;
            }
            if (httpClient != null) {
                httpClient.getConnectionManager().shutdown();
                httpClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Stops the current request only. run then ends through the read failure path.
     */
    public final void cancel() {
        closeConnection();
    }

    /**
     * Flushes and closes the stream, then clears it so a second call does nothing. A close failure
     * is only logged and does not change the status.
     */
    private static void closeFile(DownloadInfo downloadInfo) {
        try {
            if (downloadInfo.outputStream != null) {
                downloadInfo.outputStream.flush();
                downloadInfo.outputStream.close();
                downloadInfo.outputStream = null;
            }
        } catch (IOException e) {

            Log.v(logTag, "exception when closing the file after download : " + e);
        }

    }

    /**
     * MAX_RETRY_COUNT is written only when positive, so a budget of 0 leaves the stored value
     * unchanged. RETRY_COUNT goes to 0 unless countRetry is set; with retryCount 2 it becomes 3.
     * URL is written from fileName, which a redirect may have changed.
     */
    private void updateStatus(int status, String errorMsg, String remark) {
        ContentValues values = new ContentValues();
        String[] selectionArgs = {String.valueOf(downloadInfo.id)};
        values.put("STATUS", status);
        values.put("URL", downloadInfo.fileName);
        values.put("LAST_MODIFICATION", System.currentTimeMillis());
        if (downloadInfo.maxRetryCount > 0) {
            values.put("MAX_RETRY_COUNT", downloadInfo.maxRetryCount);
        }
        if (!downloadInfo.countRetry) {
            values.put("RETRY_COUNT", 0);
        } else {
            values.put("RETRY_COUNT", downloadInfo.retryCount + 1);
        }
        if (!TextUtils.isEmpty(errorMsg)) {
            values.put("ERROR_MSG", errorMsg);
        }
        if (!TextUtils.isEmpty(remark)) {
            values.put("REMARK", remark);
        }
        ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, values, "_id=?",
                selectionArgs);
        context.getContentResolver().notifyChange(DatabaseProvider.getDownloadUri(downloadInfo.id), null);
        // Mirrors the persisted status in memory for the caller.
        downloadInfo.status = status;
    }

    /**
     * Called before the request, before each chunk and after a read error. Any network type other
     * than 1 ends the run with code 7.
     */
    private void checkState() throws InsufficientSpaceException {
        int networkType = downloadInfo.getNetworkType();
        if (networkType != 1) {
            throw new InsufficientSpaceException(7, "");
        }
    }

    /**
     * Make sure the destination file exists and decide whether the download can resume from it.
     *
     * @throws RequestException
     */
    private void setupDestinationFile(DownloadInfo downloadInfo) throws RequestException {
        if (TextUtils.isEmpty(downloadInfo.filePath)) {
            // With no destination path, the saved bytes and retryPending are left as they were.
            return;
        }
        File file = new File(downloadInfo.filePath);
        if (file.exists()) {
            long length = file.length();
            if (downloadInfo.getTotalSize() > 0 && length > downloadInfo.getTotalSize()) {
                // the local file is larger than expected, start over
                FileUtils.deleteFile(file);
                downloadInfo.setSavedBytes(0L);
                DownloadDao.updateProgress(context, downloadInfo, 0L);
            } else {
                // An existing 400-byte file of a 1000-byte download gives saved bytes 400 and
                // retryPending, so the request asks for bytes=400-. When the total is unknown (0),
                // any existing file is resumed.
                downloadInfo.setSavedBytes(length);
                downloadInfo.retryPending = true;
            }
        } else {
            try {
                FileUtils.mkdirs(file.getParent());
                // A missing file is created together with its directories. If that fails, the
                // download ends with code 11.
                file.createNewFile();
                downloadInfo.setSavedBytes(0L);
                DownloadDao.updateProgress(context, downloadInfo, 0L);
            } catch (IOException e) {
                lastException = e;
                throw new RequestException(11, context.getString(R.string.lack_file), e);
            }
        }
    }

    /**
     * Prepare the Request so that it uses the current settings and informations
     *
     * @throws InsufficientSpaceException
     */
    private void prepareRequest(DownloadInfo downloadInfo, HttpGet httpGet)
            throws InsufficientSpaceException {

        // Only a resumed download sends If-Match and Range. The Range starts at the saved byte
        // count, for example "bytes=400-".
        if (downloadInfo.retryPending) {

            if (downloadInfo.etag != null) {
                httpGet.addHeader("If-Match", downloadInfo.etag);
            }

            httpGet.addHeader("Range", "bytes=" + downloadInfo.getSavedBytes() + "-");
        }

        if (downloadInfo.fileName.contains("")) {

            httpGet.addHeader("Referer", downloadInfo.fileName);
        }


    }

    /**
     * Open the response input stream.
     *
     * @return the input stream to read from
     */
    private InputStream openStream(HttpResponse response) throws InsufficientSpaceException {

        try {
            // Failing to get the body aborts with code 14, not the retryable RequestException.
            return response.getEntity().getContent();
        } catch (IOException e) {
            lastException = e;
            throw new InsufficientSpaceException(14,
                    context.getString(R.string.exception_connect_timeout), e);
        }
    }

    /**
     * Transfer data from the download to the destination file
     *
     * @throws RequestException
     * @throws InsufficientSpaceException
     */
    private void transferData(byte[] data, InputStream entityStream) throws RequestException, InsufficientSpaceException {
        // Each pass handles one chunk. The loop only ends when the stream returns -1 or an
        // exception is thrown.
        for (; ; ) {

            // Statuses 3 and 4 set on downloadInfo during the transfer stop it. The connection is
            // closed and that status becomes the error code.
            if (downloadInfo.status == 4 || downloadInfo.status == 3) {
                closeConnection();
                throw new InsufficientSpaceException(downloadInfo.status, "");
            }
            // If more bytes were saved than the known total, the transfer stops with the current
            // status.
            if (downloadInfo.getTotalSize() > 0 && downloadInfo.getSavedBytes() > downloadInfo.getTotalSize()) {
                throw new InsufficientSpaceException(downloadInfo.status, "");
            }

            checkState();

            int bytesRead = readChunk(downloadInfo, data, entityStream);
            if (bytesRead == -1) {

                // At end of stream, the final state is saved before returning to run.
                DownloadDao.save(context, downloadInfo);

                return;
            }


            writeChunk(downloadInfo, data, bytesRead);

            // A successful chunk clears the retry counters, so updateStatus stores RETRY_COUNT 0.
            downloadInfo.countRetry = false;
            downloadInfo.retryCount = 0;
            downloadInfo.setSavedBytes(downloadInfo.getSavedBytes() + bytesRead);

            long now = networkState.currentTime();
            final long elapsed = now - downloadInfo.lastSpeedTime;
            // Speed is measured over windows of at least 500 ms. For example, 300000 bytes in 600
            // ms gives 500000 B/s. The first sample is used as it is; later samples are smoothed
            // 3:1, so a previous 400000 and a new 500000 give 425000.
            if (elapsed >= 500) {
                final long bytesInThisWindow = downloadInfo.getSavedBytes() - downloadInfo.lastSpeedBytes;
                final long speed = (bytesInThisWindow * 1000) / elapsed;
                if (downloadInfo.speed == 0) {
                    downloadInfo.speed = speed;
                } else {
                    downloadInfo.speed = (downloadInfo.speed * 3 + speed) / 4;
                }

                downloadInfo.lastSpeedTime = now;
                downloadInfo.lastSpeedBytes = downloadInfo.getSavedBytes();
                progressListener.updateSpeed(downloadInfo.id, downloadInfo.speed);
            }

            long bytesSoFar = downloadInfo.getSavedBytes() - downloadInfo.bytesDownloaded;
            long timeSinceUpdate = now - downloadInfo.lastBytes;
            // Progress is written at most about once a second, and only after more than 2048 new
            // bytes. The value passed is the time since startTime plus getDownloaded(). If no row
            // is updated, the run ends with code -1.
            if (bytesSoFar > 2048 && timeSinceUpdate > 1000) {
                long downloaded = now - downloadInfo.startTime + downloadInfo.getDownloaded();
                if (DownloadDao.updateProgress(context, downloadInfo, downloaded) <= 0) {
                    throw new InsufficientSpaceException(-1, "");
                }
                downloadInfo.bytesDownloaded = downloadInfo.getSavedBytes();
                downloadInfo.lastBytes = now;
            }
        }
    }

    /**
     * Execute the request.
     *
     * @throws RequestException
     * @throws InsufficientSpaceException
     */
    private HttpResponse executeRequest(HttpClient client, HttpGet get)
            throws RequestException, InsufficientSpaceException {

        HttpResponse response = null;
        try {
            // An IllegalArgumentException from execute ends the run with code 8. An IOException
            // becomes RequestException 14, which makes run stop and leave retrying to its caller.
            response = client.execute(get);
        } catch (IllegalArgumentException e) {

            lastException = e;
            throw new InsufficientSpaceException(8,
                    context.getString(R.string.exception_connect_error), e);
        } catch (IOException e) {
            lastException = e;
            throw new RequestException(14,
                    context.getString(R.string.exception_connect_timeout), e);
        }
        return response;
    }

    private void handleResponse(HttpResponse response, DownloadInfo downloadInfo)
            throws RequestException, HttpException2, InsufficientSpaceException, UnspecifiedException {
        // Recorded before any check, so error reports carry the status even when this method
        // throws.
        statusCode = response.getStatusLine().getStatusCode();
        if (statusCode != HttpStatus.SC_OK && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
            if (statusCode == 301 || statusCode == 302 || statusCode == 303 || statusCode == 307) {
                // Redirects share retryCount as their counter. Once it reaches 5, the download
                // ends with code 12.
                if (downloadInfo.retryCount >= 5) {
                    throw new InsufficientSpaceException(12,
                            context.getString(R.string.exception_redirect_too_much));
                }
                Header location = response.getFirstHeader("Location");
                if (location != null) {
                    URI uri;
                    String url;
                    try {
                        uri = new URI(downloadInfo.url);
                        url = uri.resolve(new URI(location.getValue())).toString();
                    } catch (URISyntaxException e) {
                        throw new InsufficientSpaceException(
                                8,
                                context.getString(R.string.exception_resolve_uri_failed));
                    }
                    ++downloadInfo.retryCount;
                    downloadInfo.url = url;
                    downloadInfo.fileName = url;
                    throw new HttpException2(downloadInfo.status,
                            context.getString(R.string.exception_redirect));
                }
            }
            // A 404 uses 404 itself as the stored status. Other 4xx codes become RequestException
            // 15.
            if (statusCode >= 400 && statusCode < 500) {// http error code 4xx
                if (statusCode == HttpStatus.SC_NOT_FOUND) {
                    throw new InsufficientSpaceException(HttpStatus.SC_NOT_FOUND, context.getString(R.string.resource_not_found));
                } else {
                    throw new RequestException(15, context.getString(R.string.request_error));
                }
            }
            if (statusCode >= 500) {// http error code 5xx
                if (statusCode == HttpStatus.SC_SERVICE_UNAVAILABLE) {
                    Header retryAfter = response.getFirstHeader("Retry-After");
                    int retryAfterDelay = 0;
                    if (retryAfter != null) {
                        String retryAfterVal = retryAfter.getValue();
                        if (TextUtils.isDigitsOnly(retryAfterVal)) {
                            retryAfterDelay = Integer.parseInt(retryAfterVal);
                        }
                    }
                    // A 503 puts a numeric Retry-After into retryStep, so "30" gives 30. A
                    // missing, non-numeric or zero value gives 10. The run still ends with code
                    // 16.
                    retryAfterDelay = retryAfterDelay == 0 ? 10 : retryAfterDelay;
                    downloadInfo.retryStep = retryAfterDelay;
                }
                throw new InsufficientSpaceException(16, context.getString(R.string.connect_exception));
            }
            // Any remaining non-200/206 code, such as a redirect without Location, ends with -1.
            throw new InsufficientSpaceException(-1, context.getString(R.string.connect_exception));
        }
        // A resume that gets 200 instead of 206 ends with code 10, rather than appending a full
        // body to the partial file.
        if (downloadInfo.retryPending && statusCode != HttpStatus.SC_PARTIAL_CONTENT) {
            throw new InsufficientSpaceException(10,
                    context.getString(R.string.exception_can_not_resume));
        }

        checkContentLength(response, downloadInfo);
    }

    /**
     * Check the Content-Length value in the response, set the total size if that has not already been set
     * and store the ETag.
     *
     * @throws RequestException
     * @throws UnspecifiedException
     */
    private void checkContentLength(HttpResponse response, DownloadInfo downloadInfo)
            throws RequestException, UnspecifiedException {
        long contentLength;
        Header contentLengthHeader;
        // On a resume with a known total and a positive resource id, Content-Length is the
        // remainder. A total of 1000 with 400 bytes on disk accepts 600 and throws for 700. A
        // missing header counts as 0.
        if (downloadInfo.retryPending && downloadInfo.getTotalSize() > 0) {
            if (downloadInfo.resourceId.getId() > 0l) {
                File file = new File(downloadInfo.filePath);
                contentLengthHeader = response.getFirstHeader("Content-Length");
                contentLength = contentLengthHeader == null ? 0 : Long
                        .parseLong(contentLengthHeader.getValue());
                if (downloadInfo.getTotalSize() != (contentLength + file.length())) {
                    throw new UnspecifiedException();
                }
            }
        } else {
            contentLengthHeader = response.getFirstHeader("Content-Length");
            if (contentLengthHeader != null) {
                contentLength = Long.parseLong(contentLengthHeader.getValue());
                // On a fresh request, Content-Length sets the total, unless a known total and a
                // positive resource id already exist; then it must match exactly.
                if (downloadInfo.getTotalSize() > 0 && downloadInfo.resourceId.getId() > 0l) {
                    if (downloadInfo.getTotalSize() != contentLength) {
                        throw new UnspecifiedException();
                    }
                } else {
                    downloadInfo.setTotalSize(contentLength);
                }
            }
            Header etagHeader = response.getFirstHeader("ETag");
            if (etagHeader != null) {
                downloadInfo.etag = etagHeader.getValue();
            }
            // Only the ETag and a positive total are persisted. The update is skipped when neither
            // is present.
            ContentValues values = new ContentValues();
            if (!TextUtils.isEmpty(downloadInfo.etag)) {
                values.put("ETAG", downloadInfo.etag);
            }
            if (downloadInfo.getTotalSize() > 0) {
                values.put("TOTAL_BYTES", downloadInfo.getTotalSize());
            }
            if (values.size() > 0) {
                ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, values,
                        "_id=?", new String[]{String.valueOf(downloadInfo.id)});
                context.getContentResolver().notifyChange(DatabaseProvider.getDownloadUri(downloadInfo.id), null);
            }
        }
    }

    private void openFile(HttpResponse response) throws RequestException {

        try {
            // Append mode makes new bytes follow the part already on disk, matching the Range
            // offset. Failing to open ends with code 11.
            downloadInfo.outputStream = new FileOutputStream(downloadInfo.filePath, true);
        } catch (FileNotFoundException exc) {
            lastException = exc;
            throw new RequestException(11,
                    context.getString(R.string.lack_file), exc);
        }
    }

    /**
     * Read some data from the HTTP response input stream
     *
     * @throws RequestException
     * @throws InsufficientSpaceException
     */
    private int readChunk(DownloadInfo downloadInfo, byte[] data, InputStream entityStream)
            throws RequestException, InsufficientSpaceException {
        try {
            // Reads at most 4096 bytes, the size of the buffer run allocates, and returns -1 at
            // end of stream.
            return entityStream.read(data, 0, 4096);
        } catch (IOException ex) {
            // A network change is checked first, so it ends the run with code 7. Otherwise
            // progress is saved and the retryable code 14 is thrown.
            checkState();
            DownloadDao.save(context, downloadInfo);
            throw new RequestException(14, ex.toString());
        }
    }

    /**
     * Write a chunk of data to a the destination file
     *
     * @throws RequestException
     * @throws InsufficientSpaceException
     */
    private void writeChunk(DownloadInfo downloadInfo, byte[] data, int bytesRead)
            throws RequestException, InsufficientSpaceException {
        String path = downloadInfo.filePath;

        // Space for the chunk is reserved before writing. On the first failed write the
        // reservation is released and the write tried once more; a second failure ends with code
        // 11.
        storageReserver.reserve(path, bytesRead);
        boolean deleted = false;
        while (true) {
            try {
                downloadInfo.outputStream.write(data, 0, bytesRead);
                break;
            } catch (IOException e) {
                lastException = e;
                if (deleted) {
                    throw new RequestException(11,
                            context.getString(R.string.local_file_error));
                }
                storageReserver.release(path, bytesRead);
                deleted = true;
            }
        }

    }

    private static HttpClient createHttpClient(String user_agent) {

        // A 30-second limit applies to waiting for a pooled connection, to connecting and to each
        // socket read.
        HttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, user_agent);
        ConnManagerParams.setTimeout(params, 30000L);
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);

        DefaultHttpClient client = null;
        try {

            // HTTPS uses the default socket factory with browser-compatible hostname verification,
            // on port 443; plain HTTP uses port 80.
            SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
            sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);


            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", sf, 443));

            // The thread-safe manager serves this client for one request pass, and closeConnection
            // shuts it down.
            ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);


            client = new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            e.printStackTrace();
            // If building the custom connection manager fails, a default client with the same
            // timeouts and user agent is used.
            client = new DefaultHttpClient(params);

        }

        return client;
    }


}
