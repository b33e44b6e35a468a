/*
 * Downloads one task's file on a background-priority thread and keeps the partial file on disk, so
 * later runs can resume it with a Range request. run drives everything: it takes a wake lock,
 * builds a user agent and resolves the real URL. It then loops, creating a fresh HTTP client each
 * pass, preparing the file, sending the request, vetting the status code and headers, and
 * appending chunks while updateProgress tracks speed and saves progress. Exception types decide
 * the outcome: InsufficientSpaceException and MessageException end the run with a status,
 * HttpException2 and UnspecifiedException restart the loop on a new URL, and RequestException
 * leaves the loop with retry counters set. The finally block always closes the connection, writes
 * the final status row, reports any stored lastException and releases the wake lock.
 */
package app.download2;

import android.app.AlarmManager;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.PowerManager;
import android.os.Process;
import android.text.TextUtils;
import android.util.Log;

import app.ui.DebugFlags;
import app.ui.DownloadHelper;
import app.ui.FileUtil;

import app.api2.ApiContext;
import app.backup.task.DownloadStateTracker;
import app.data.DownloadDao;
import app.database.ContentHelper;
import app.db.table.DownloadInfoTable;
import app.download.model2.DownloadInfo;
import app.download.share.BaiduShareParser;
import app.event.Marker;
import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.provider.DatabaseProvider;
import com.google.gson.Gson;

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
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.conn.params.ConnManagerParams;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import de.greenrobot.event.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs one download task: resolves its URL, fetches it over HTTP with resume support
 * and records progress and the final status.
 */
public class DownloadWorker implements Runnable {
    public static final String TAG = DownloadWorker.class.getSimpleName();
    public static final List<String> trustedHosts;

    static {
        trustedHosts = new ArrayList<>();
        trustedHosts.add("g.androidgame-store.com");
        trustedHosts.add("res3.d.cn");
        trustedHosts.add("res5.d.cn");
        trustedHosts.add("s.androidgame-store.com");
        trustedHosts.add("app.d.cn");
    }

    /**
     * The task being downloaded. run and every helper read and change its offset, status, URLs and
     * counters in place, and updateTaskStatus copies the final state to the database.
     */
    public DownloadInfo task;
    public NetworkAccess networkStateProvider;
    /**
     * Request and client for the current attempt. run recreates both on each loop pass, and
     * closeConnection aborts and nulls them, so they are null between attempts.
     */
    public HttpGet httpGet;
    public HttpClient httpClient;
    public DownloadTaskManager listener;
    /**
     * HTTP status of the latest response, or -1 until one arrives. run pairs it with lastException
     * in the final error report.
     */
    public int statusCode = -1;
    public int slowSpeedCount = 0; // 下载速度小于30k的次数
    /**
     * Set once updateProgress has saved a switch to the fallback URL. After that, speed monitoring
     * stops, the read loop ends, and run's finally block calls refreshDownloads on the manager.
     */
    public boolean urlSwitched = false;
    /**
     * Last I/O or argument failure caught by a helper. If it is non-null when run finishes, it is
     * sent in an unusual-download report together with statusCode.
     */
    public Exception lastException = null;
    public Context context;

    /**
     * Storage checker obtained from StorageChecker.sharedObject. writeChunkToFile adds each
     * chunk's length to its counter inside a synchronized block on this object, so concurrent
     * updates to the counter stay consistent.
     */
    public StorageChecker writeThrottle;

    /**
     * Only stores the collaborators; no I/O happens until run.
     */
    public DownloadWorker(Context context, NetworkAccess networkStateProvider, DownloadInfo task, DownloadTaskManager listener) {
        this.networkStateProvider = networkStateProvider;
        this.task = task;
        writeThrottle = StorageChecker.sharedObject(context);
        this.listener = listener;
        this.context = context;
    }


    /**
     * Adds resume headers when the task is marked paused, which setupDestinationFile does whenever
     * the destination file already exists. The Range starts at the current offset, so 4000 bytes
     * on disk gives "bytes=4000-". If-Match with the stored ETag ties the resume to the same
     * entity, and handleStatusCode then insists on a 206 reply.
     */
    public final void addRequestHeaders(DownloadInfo taskInfo, HttpGet httpGet) {
        if (taskInfo.paused) {
            if (null != taskInfo.etag) httpGet.addHeader("If-Match", taskInfo.etag);
            httpGet.addHeader("Range", "bytes=" + taskInfo.getOffset() + "-");
            if (DebugFlags.enabled) {
                String logStr = String.format("HEADER|If-Match=%s|bytes=%d-|t=%d|%d|%s", taskInfo.etag, taskInfo.getOffset(),
                        taskInfo.getSize(), taskInfo.status, taskInfo.name);
                FileUtil.appendDlLog(context, logStr);
            }
        }

        // Requests whose page URL contains the share host carry that URL as Referer. The header
        // goes on the httpGet field, which run has just set to the same request object it passes
        // in.
        if (taskInfo.fileName.contains("pan.baidu.com")) {
            this.httpGet.addHeader("Referer", taskInfo.fileName);
        }
    }

    /**
     * Checks that the network is usable and throws InsufficientSpaceException with code 7 if it is
     * not. Resumable tasks count as online whenever the checker returns any network info; other
     * tasks ask isOnline. run calls it before each request and before each read, and
     * readResponseChunk calls it after a read error, so a lost network stops the run instead of
     * becoming a retryable error.
     */
    public void checkNetworkAllowed() throws InsufficientSpaceException {
        int networkType;
        if (task.resumable) {
            if (task.checker.getNetworkInfo(task.context) == null) {
                networkType = 2;
            } else {
                networkType = 1;
            }
        } else {
            networkType = task.checker.isOnline(task.context) ? 1 : 2;
        }

        if (networkType != 1) {
            throw new InsufficientSpaceException(7, "");
        }
    }

    /**
     * Aborts the in-flight request, then shuts down the client's connection pool. Both fields are
     * nulled, so the repeated calls from run's catch and finally blocks do nothing after the
     * first. The method is synchronized so the null checks and the nulling happen as one step for
     * any caller.
     */
    public final synchronized void closeConnection() {
        try {
            if (null != httpGet) {
                if (DebugFlags.enabled)
                    FileUtil.appendDlLog(context, String.format("closeConnection : %s %s", task.name,
                            task.url));
                httpGet.abort();
                httpGet = null;
            }

            if (null != httpClient) {
                httpClient.getConnectionManager().shutdown();
                httpClient = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Flushes, closes and nulls the task's append stream. The call in run's finally block after
     * every pass is therefore harmless when the stream was never opened. Close errors are only
     * logged, and bytes already written stay in the file.
     */
    public final void closeOutputStream(DownloadInfo taskInfo) {
        try {
            if (taskInfo.outputStream != null) {
                taskInfo.outputStream.flush();
                taskInfo.outputStream.close();
                taskInfo.outputStream = null;
            }
        } catch (IOException e) {
            Log.v(TAG, "exception when closing the file after download : " + e);
        }
    }

    public final File getDestinationFile() {
        return new File(task.filePath);
    }

    /**
     * Builds a client with a 30-second limit for getting a pooled connection, for connecting, and
     * for each socket read. Automatic redirects are off, so 3xx responses reach handleStatusCode,
     * which counts and reports them itself. If building the scheme registry fails, a default
     * client with the same params is returned instead.
     */
    public HttpClient createHttpClient(String s) {
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setUserAgent(params, s);
        ConnManagerParams.setTimeout(params, 30000L);
        HttpConnectionParams.setConnectionTimeout(params, 30000);
        HttpConnectionParams.setSoTimeout(params, 30000);
        HttpClientParams.setRedirecting(params, false);
        try {
            SSLSocketFactory socketFactory = SSLSocketFactory.getSocketFactory();

            SchemeRegistry registry = new SchemeRegistry();
            registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            registry.register(new Scheme("https", socketFactory, 443));

            ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, registry);
            return new DefaultHttpClient(ccm, params);
        } catch (Exception e) {
            e.printStackTrace();
            return new DefaultHttpClient(params);
        }
    }

    /**
     * The share host gets a fixed desktop browser string. Every other host gets the app version
     * name and SDK level, followed by pipe-separated diagnostics: online flag, offset,
     * maxRetryCount, retryCount, retryAttempts, current time in ms, status and thread id. run
     * builds the string once, so the values reflect the start of the run, not each attempt.
     */
    public final String buildUserAgent() {
        Uri uri = TextUtils.isEmpty(task.fileName) ? null : Uri.parse(task.fileName);
        if ("pan.baidu.com".equalsIgnoreCase(uri == null ? null : uri.getHost())) {
            return "Mozilla/5.0 (Windows NT 6.1; WOW64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/35.0.1916.153 Safari/537.36";
        }

        boolean available = networkStateProvider.isOnline(context);
        long offset = task.getOffset();
        String extra = String.format("%b|%d|%d|%d|%d|%d|%d|%d", available, offset, task.maxRetryCount, task.retryCount, task.retryAttempts, System.currentTimeMillis(), task.status, Thread.currentThread().getId());

        return String.format("Digua%s/(Android%d);", DiguaApp.versionName, Build.VERSION.SDK_INT) + extra;
    }


    /**
     * Saves the task's progress through DownloadDao. run calls it when the stream ends and after a
     * URL switch.
     */
    public final void persistTask(DownloadInfo taskInfo) throws InsufficientSpaceException {
        DownloadDao.updateProgress(context, taskInfo);
    }

    /**
     * Maps the response code to flow control. 200 and 206 pass, a redirect throws HttpException2
     * so run retries on the new URL, and every other outcome throws. The exception type matters to
     * run: InsufficientSpaceException ends the run with its code, RequestException leaves the loop
     * with retry counters set, and MessageException ends it with status 18.
     */
    public final void handleStatusCode(DownloadInfo taskInfo, HttpResponse response) throws InsufficientSpaceException, HttpException2, RequestException, MessageException {
        statusCode = response.getStatusLine().getStatusCode();

        if (DebugFlags.enabled) {
            String logStr = String.format("handleExceptionalStatus threadId=%d|name=%s|statusCode=%d", Thread.currentThread().getId(), taskInfo.name, statusCode);
            FileUtil.appendDlLog(context, logStr);

        }

        switch (statusCode) {
            case 200:
            case 206:
                // A paused task sent a Range header, so a plain 200 would carry the whole file,
                // and run would append it after the bytes already on disk. Code 10 stops the run
                // instead.
                if (taskInfo.paused && statusCode != 206) {
                    throw new InsufficientSpaceException(10, context.getString(R.string.download_error_resume));
                }

                break;
            case 301:
            case 302:
            case 303:
            case 307:
                if (DebugFlags.enabled) {
                    Log.v("---Download---", "got HTTP redirect " + statusCode);
                }
                // The counter is checked before it is incremented, so at most five redirects are
                // followed, and the sixth redirect response in a chain fails with code 12.
                if (taskInfo.redirectCount >= 5) {
                    throw new InsufficientSpaceException(12, context.getString(R.string.download_exception_too_many_redirects));
                } else {
                    Header header = response.getFirstHeader("Location");
                    if (null != header) {
                        if (DebugFlags.enabled) {
                            Log.v("---Download---", "Location :" + header.getValue());
                        }
                        String myUrl;
                        try {
                            // A relative Location is resolved against the current URL. For
                            // example, a current path of /a/b.apk with Location c.apk resolves to
                            // /a/c.apk. A malformed URI stops the run with code 8.
                            URI uri = new URI(taskInfo.url);
                            URI nextUrl = uri.resolve(new URI(header.getValue()));
                            myUrl = nextUrl.toString();
                        } catch (URISyntaxException e) {
                            if (DebugFlags.enabled) {
                                Log.d("---Download---", "Couldn't resolve redirect URI " + header.getValue() + " for " + taskInfo.fileName);
                            }
                            throw new InsufficientSpaceException(8, context.getString(R.string.download_redirect_error));
                        }

                        // Each redirect is reported as an unusual download, with the target added
                        // to the task's error-report JSON. If the report is not valid JSON, it is
                        // skipped and only the stack trace is printed.
                        String errorInfo = taskInfo.buildErrorReport(null, statusCode);
                        try {
                            JSONObject jo = new JSONObject(errorInfo);
                            jo.put("redirectUrl", myUrl);
                            AppUtils.requestUnusualDownload(context, jo.toString());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // Both url and fileName take the new target, so the next pass of run's
                        // loop requests it directly without going through resolveDownloadUrl.
                        taskInfo.redirectCount++;
                        taskInfo.url = myUrl;
                        taskInfo.fileName = myUrl;
                        throw new HttpException2(taskInfo.status, context.getString(R.string.download_exception_redirect));
                    }
                }
                // Reached when a redirect response carries no Location header; the run ends with
                // code -1.
                throw new InsufficientSpaceException(-1, context.getString(R.string.download_exception_unknown));
            // For 403, one read of up to 4096 bytes of the body is parsed as a JSON response. Code
            // 4004001 becomes a MessageException carrying the server's message, or a built-in
            // default when that message is empty. Any other body, parse error or read failure
            // falls through to default, which handles 403 as a client error.
            case 403:
                try {
                    InputStream inputStream = response.getEntity().getContent();
                    byte[] bs = new byte[4096];
                    int len = inputStream.read(bs, 0, bs.length);
                    if (-1 != len) {
                        String string = new String(bs, 0, len, "UTF-8");
                        if (!TextUtils.isEmpty(string)) {
                            Gson gson = new Gson();
                            DGRespTO dg = gson.fromJson(string, DGRespTO.class);
                            if (dg != null && dg.getCode() == 4004001) {
                                String msg = dg.getMsg();
                                if (TextUtils.isEmpty(msg)) {
                                    msg = "\u4e0b\u8f7d\u5730\u5740\u5df2\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u4e0b\u8f7d";
                                }
                                throw new MessageException(msg);
                            }
                        }
                    }
                } catch (MessageException e) {
                    throw e;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            // 404 stops the run, using the status 404 itself as the code. Other 4xx codes throw
            // RequestException with code 15; the status number is appended to its text only when
            // debug logging is enabled.
            default:
                if (statusCode >= 400 && statusCode < 500) {
                    if (statusCode == 404)
                        throw new InsufficientSpaceException(statusCode, context.getString(R.string.download_error_404));


                    String exception = context.getString(R.string.download_exception_request);
                    if (DebugFlags.enabled) exception += statusCode;
                    throw new RequestException(15, exception);
                } else if (statusCode >= 500) {
                    // 5xx stops the run with code 16. For 503, retryAttempts takes the Retry-After
                    // value, so "120" gives 120. A digit string too large for an int makes
                    // parseInt throw, and run's generic catch records that as status -1.
                    int i = 0;
                    if (statusCode == 503) {
                        Header header = response.getFirstHeader("Retry-After");
                        if (header != null) {
                            String rtime = header.getValue();
                            if (TextUtils.isDigitsOnly(rtime)) {
                                i = Integer.parseInt(rtime);
                            }
                        }

                        // A missing header, a non-numeric value or an explicit 0 all leave i at 0,
                        // which becomes 10.
                        if (i == 0) {
                            i = 10;
                        }

                        taskInfo.retryAttempts = i;
                    }
                    throw new InsufficientSpaceException(16, context.getString(R.string.download_exception_unknown));
                }
                // Codes below 400 other than the handled ones, such as 204 or 304, end the run
                // with code -1.
                throw new InsufficientSpaceException(-1, context.getString(R.string.download_exception_unknown));
        }
    }

    /**
     * Sends an unusual-download report built for status 510, with the observed Content-Length
     * added. processResponseHeaders calls it just before rejecting a size mismatch.
     */
    public final void reportResponseSize(long responseSize) {
        String errorInfo = task.buildErrorReport(null, 510);
        try {
            JSONObject jo = new JSONObject(errorInfo);
            jo.put("responseSize", responseSize);
            AppUtils.requestUnusualDownload(context, jo.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Posts a Marker on the default EventBus, but only for the listed stop codes; statuses such as
     * 3, 4, 11 or 17 post nothing. run calls it only from its InsufficientSpaceException handler.
     */
    public final void postStopEvent(int status) {
        if (6 == status
                || 7 == status
                || 8 == status
                || 9 == status
                || 10 == status
                || 12 == status
                || 14 == status
                || 15 == status
                || 16 == status
                || -1 == status) {
            Marker marker = new Marker();
            EventBus.getDefault().post(marker);
        }
    }

    /**
     * Writes the final state to the download row, then notifies the state tracker, content
     * observers of the row URI and DownloadDao's event. RETRY_COUNT is reset to 0 unless
     * countRetry was set, in which case it becomes retryCount plus one. MAX_RETRY_COUNT is written
     * only when positive, so the 0 set for offline failures leaves the stored value unchanged.
     * Empty messages leave ERROR_MSG and REMARK untouched.
     */
    public void updateTaskStatus(int newStatus, String statusMessage, String errorLog) {
        Context c = context;
        DownloadInfo downloadInfo = task;

        ContentValues cv = new ContentValues();
        String[] ids = new String[1];
        ids[0] = String.valueOf(downloadInfo.downloadId);
        cv.put("STATUS", newStatus);

        cv.put("USE_HTTPS_URL_TAG", downloadInfo.useHttpsUrlTag);

        cv.put("LAST_MODIFICATION", System.currentTimeMillis());

        if (downloadInfo.maxRetryCount > 0) {
            cv.put("MAX_RETRY_COUNT", downloadInfo.maxRetryCount);
        }
        if (!downloadInfo.countRetry) {
            cv.put("RETRY_COUNT", 0);
        } else {
            cv.put("RETRY_COUNT", downloadInfo.retryCount + 1);
        }

        if (!TextUtils.isEmpty(statusMessage)) {
            cv.put("ERROR_MSG", statusMessage);
        }

        if (!TextUtils.isEmpty(errorLog)) {
            cv.put("REMARK", errorLog);
        }


        ContentHelper.update(c, c.getContentResolver(), DownloadInfoTable.CONTENT_URI, cv, "_id = ? ", ids);

        DownloadStateTracker.setStatus(downloadInfo.downloadId, newStatus);
        c.getContentResolver().notifyChange(DatabaseProvider.buildUri(downloadInfo.downloadId), null);
        DownloadDao.postStatusEvent(newStatus, downloadInfo.downloadId);
        downloadInfo.status = newStatus;
    }

    /**
     * Failing to open the entity stream stops the run with code 14. A read failure mid-stream is
     * different: readResponseChunk turns it into a RequestException.
     */
    public final InputStream openContentStream(HttpResponse response) throws InsufficientSpaceException {
        try {
            return response.getEntity().getContent();
        } catch (IOException e) {
            lastException = e;
            throw new InsufficientSpaceException(14, context.getString(R.string.download_exception_network), e);
        }
    }

    /**
     * Picks the URL for this task and stores it in task.url. The secure pair is used when
     * isFlagged() is true, the plain pair otherwise. An odd switch count with a non-empty backup
     * selects the backup, so counts 0 and 2 use the primary and count 1 the backup. An empty
     * result, or a URISyntaxException from the parse or decrypt calls, stops the run with code 8.
     */
    public final String resolveDownloadUrl() throws InsufficientSpaceException {
        String downloadUrl;
        try {
            if (task.isFlagged()) {
                if (task.sslUrlSwitchCount % 2 == 1 && !TextUtils.isEmpty(task.sslUrlBackup)) {
                    downloadUrl = task.sslUrlBackup;
                } else {
                    downloadUrl = task.sslUrl;
                }
            } else {
                if (task.urlSwitchCount % 2 == 1 && !TextUtils.isEmpty(task.urlBackup)) {
                    downloadUrl = task.urlBackup;
                } else {
                    downloadUrl = task.fileName;
                }
            }

            if (downloadUrl.startsWith("http") || downloadUrl.startsWith("https")) {
                Uri uri = Uri.parse(downloadUrl);
                String host = uri.getHost();
                // A share link is turned into a direct link by the parser, unless a stored
                // task.url is younger than two hours (createTime within AlarmManager.INTERVAL_HOUR
                // * 2), which is reused instead. A successful parse stamps createTime and saves
                // the real URL through DownloadDao. An empty parse result still replaces
                // downloadUrl and so ends in code 8.
                if ("pan.baidu.com".equals(host)) {
                    BaiduShareParser parser = null;
                    if (TextUtils.isEmpty(task.url)) {
                        parser = new BaiduShareParser(context);
                    } else {
                        long diff = System.currentTimeMillis() - task.createTime;
                        if (diff > AlarmManager.INTERVAL_HOUR * 2) {
                            parser = new BaiduShareParser(context);
                        } else {
                            downloadUrl = task.url;
                        }
                    }

                    if (parser != null) {
                        String share = parser.resolveDownloadUrl(downloadUrl);
                        if (!TextUtils.isEmpty(share)) {
                            task.createTime = System.currentTimeMillis();
                            DownloadDao.updateRealUrl(context, share, task.downloadId, task.createTime);
                        }
                        downloadUrl = share;
                    }
                }

            } else {
                // Values that do not start with "http" are decrypted with the API sign key. After
                // decryption, an f query parameter is appended unless one is already present.
                String signKey = ApiContext.getInstance(context).signKey;
                downloadUrl = UiHelper.decrypt3DES(signKey, downloadUrl);
                if (!TextUtils.isEmpty(downloadUrl)) {
                    Uri uri = Uri.parse(downloadUrl);
                    String fParam = uri.getQueryParameter("f");
                    if (TextUtils.isEmpty(fParam)) {
                        Uri.Builder builder = uri.buildUpon();
                        builder.appendQueryParameter("f", "digua");
                        uri = builder.build();
                    }
                    downloadUrl = uri.toString();
                }
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
            throw new InsufficientSpaceException(8, context.getString(R.string.download_redirect_error));
        }

        if (TextUtils.isEmpty(downloadUrl)) {
            throw new InsufficientSpaceException(8, context.getString(R.string.download_redirect_error));
        }

        task.url = downloadUrl;
        return downloadUrl;
    }

    /**
     * Checks the response length against what is already known, then records the ETag and total
     * size. Content-Length is compared whenever a known size and a positive resourceId exist, and
     * a size mismatch goes through reportResponseSize and ends in UnspecifiedException. On a
     * resume, the function returns before the ETag and database step.
     */
    public final void processResponseHeaders(DownloadInfo taskInfo, HttpResponse response) throws InsufficientSpaceException, RequestException, UnspecifiedException {
        Header header = response.getFirstHeader("Content-Length");

        if (taskInfo.paused && taskInfo.getSize() > 0) {
            // On a resume, Content-Length plus the file already on disk must equal the known size.
            // For example, size 10000 with 4000 bytes on disk passes when Content-Length is 6000
            // and fails when it is 7000. A missing header counts as 0, and a resourceId that is
            // not positive skips the check.
            if (taskInfo.resourceId.getId() > 0) {
                File destinationFile = new File(taskInfo.filePath);

                // A non-numeric Content-Length throws NumberFormatException here, and run's
                // generic catch records that as status -1.
                long responseLength = header != null ? Long.parseLong(header.getValue()) : 0;
                long fileSize = responseLength + destinationFile.length();

                long size = taskInfo.getSize();
                if (size != fileSize) {
                    if (DebugFlags.enabled) {
                        Log.i("---Download---", "processResponseHeaders continue download file size dismatch ! fileSize = " + responseLength + "|" +
                                taskInfo.getSize());
                    }
                    reportResponseSize(responseLength);

                    throw new UnspecifiedException();
                }
            }

            return;
        }

        if (header != null) {
            long fileSize = Long.parseLong(header.getValue());
            // A fresh request with a known size and positive resourceId must match the header
            // exactly; otherwise the header value becomes the task's size.
            if (taskInfo.getSize() > 0 && taskInfo.resourceId.getId() > 0) {
                long size = taskInfo.getSize();
                if (size != fileSize) {
                    if (DebugFlags.enabled) {
                        Log.i("---Download---", "processResponseHeaders  file size dismatch ! fileSize = " + fileSize + "|" + taskInfo.getSize());
                    }
                    reportResponseSize(fileSize);

                    throw new UnspecifiedException();
                }
            } else {
                taskInfo.progress.size = fileSize;
            }

        }

        Header hdr = response.getFirstHeader("ETag");
        if (hdr != null) {
            taskInfo.etag = hdr.getValue();
        }

        if (DebugFlags.enabled) {
            Log.i("---Download---", "processResponseHeaders  mTask.mPath = " + taskInfo.filePath);
        }

        Context c = context;

        ContentValues cv = new ContentValues();
        if (TextUtils.isEmpty(taskInfo.etag)) {
            cv.put("ETAG", taskInfo.etag);
        }
        // When the size is known, TOTAL_BYTES is written, and any entry for this id in either
        // tracker map gets the new total, so the in-memory views match the row.
        if (taskInfo.getSize() > 0) {
            cv.put("TOTAL_BYTES", taskInfo.getSize());
            long id = taskInfo.downloadId;
            long size = taskInfo.getSize();
            if (DownloadStateTracker.downloadTasks.containsKey(id)) {
                DownloadStateTracker.downloadTasks.get(id).totalSize = size;
            }
            if (DownloadStateTracker.upgradeTasks.containsKey(id)) {
                DownloadStateTracker.upgradeTasks.get(id).totalSize = size;
            }
        }
        // The row is updated and observers notified only when something was put into cv.
        if (cv.size() > 0) {
            ContentHelper.update(c, c.getContentResolver(), DownloadInfoTable.CONTENT_URI, cv, "_id=?", new String[]{String.valueOf(taskInfo.downloadId)});
            c.getContentResolver().notifyChange(DatabaseProvider.buildUri(taskInfo.downloadId), null);
        }
    }

    /**
     * Returns the number of bytes read, or -1 at end of stream. On an IOException the network is
     * checked first, so lost connectivity stops the run with code 7. Otherwise progress is saved,
     * and a RequestException with code 14 sends run to its retry handler.
     */
    public final int readResponseChunk(DownloadInfo taskInfo, byte[] temp, InputStream stream) throws InsufficientSpaceException, RequestException {
        try {
            return stream.read(temp, 0, temp.length);
        } catch (IOException e) {
            checkNetworkAllowed();
            DownloadDao.updateProgress(context, taskInfo);
            throw new RequestException(14, e.toString());
        }
    }

    /**
     * Called after every chunk. Once at least 500 ms have passed since the last sample, it
     * computes the speed and blends it into downloadedBytes, weighted 3 to 1 toward the old value.
     * For example, 300000 bytes in 1000 ms after a previous 100000 B/s gives (300000 + 300000) / 4
     * = 150000. That speed feeds recentSizes and the slow-link check; saving progress and writing
     * a switch are separate later steps.
     */
    public void updateProgress(DownloadInfo taskInfo) throws InsufficientSpaceException {
        long now = networkStateProvider.currentMillis();
        long timeElapsed = now - taskInfo.startTimeMillis;
        long currentBytes = taskInfo.getOffset();
        boolean shouldSwitchUrl = false;
        if (timeElapsed >= 500) {
            long elapsedTime = currentBytes - taskInfo.initialBytes;
            long chunkSpeed = elapsedTime * 1000 / timeElapsed; //currentSpeed
            taskInfo.downloadedBytes = taskInfo.downloadedBytes == 0 ? chunkSpeed : (taskInfo.downloadedBytes * 3 + chunkSpeed) / 4;//currentSpeed
            taskInfo.startTimeMillis = now;
            taskInfo.initialBytes = taskInfo.getOffset();

            listener.recentSizes.put(taskInfo.downloadId, taskInfo.downloadedBytes);

            if (!urlSwitched) {
                // 下载速度连续20次以上小于30k时切换到备用下载链接， 备用链接为空则不切换
                int switchCount = taskInfo.urlSwitchCount;
                String fallbackUrl = taskInfo.urlBackup;
                if (taskInfo.isFlagged()) {
                    switchCount = taskInfo.sslUrlSwitchCount;
                    fallbackUrl = taskInfo.sslUrlBackup;
                }
                // Slow samples are counted only while fewer than 2 switches have been made. A
                // speed under 30720 bytes per second extends the streak, and any faster sample
                // resets it. Samples are at least 500 ms apart, so 21 slow samples in a row take
                // at least about 10.5 seconds.
                if (switchCount < 2 && !TextUtils.isEmpty(fallbackUrl)) {
                    if (taskInfo.downloadedBytes < 30 * 1024) {
                        slowSpeedCount++;
                    } else {
                        slowSpeedCount = 0;
                    }

                    if (slowSpeedCount > 20) {
                        shouldSwitchUrl = true;
                    }
                }
            }
        }

        // Progress is saved only when more than 2048 bytes and more than 1000 ms have passed since
        // the last save. The total time adds this run's elapsed time to the elapsed time already
        // stored in progress. A result of zero or less from the update stops the run with code -1.
        if (currentBytes - taskInfo.lastReportedBytes > 2048
                && now - taskInfo.lastReportTime > 1000) {
            long timeAdd = now - taskInfo.startTime;
            long totalTime = timeAdd + (taskInfo.progress == null ? 0 : taskInfo.progress.elapsedTime);
            int finished = DownloadDao.updateProgressWithTime(context, taskInfo, totalTime);

            if (finished <= 0) {
                throw new InsufficientSpaceException(-1, "");
            }
            taskInfo.lastReportedBytes = currentBytes;
            taskInfo.lastReportTime = now;
        }

        // The switch increments the active pair's counter, which flips whether resolveDownloadUrl
        // picks the primary or the backup next time, and saves it. urlSwitched is set only if the
        // update changed a row; that makes run end the read loop and refresh the manager's
        // downloads.
        if (!urlSwitched && shouldSwitchUrl) {
            if (taskInfo.isFlagged()) {
                taskInfo.sslUrlSwitchCount += 1;
            } else {
                taskInfo.urlSwitchCount += 1;
            }
            Context c = context;
            ContentValues cv = new ContentValues();
            if (taskInfo.isFlagged()) {
                cv.put("SSL_URL_SWITCH_COUNT", taskInfo.sslUrlSwitchCount);
            } else {
                cv.put("URL_SWITCH_COUNT", taskInfo.urlSwitchCount);
            }
            int count = ContentHelper.update(c, c.getContentResolver(), DownloadInfoTable.CONTENT_URI, cv, "_id=?",
                    new String[]{String.valueOf(taskInfo.downloadId)});
            if (count > 0) {
                urlSwitched = true;
            }
        }
    }

    /**
     * An IllegalArgumentException from execute stops the run with code 8. An IOException becomes a
     * RequestException with code 14 and goes to run's retry handler. Both are kept in
     * lastException for the final report.
     */
    public final HttpResponse executeRequest(HttpClient httpClient, HttpGet httpGet) throws InsufficientSpaceException, RequestException {
        try {
            return httpClient.execute(httpGet);
        } catch (IllegalArgumentException e) {
            lastException = e;
            throw new InsufficientSpaceException(8, context.getString(R.string.download_exception_content_length), e);
        } catch (IOException e) {
            lastException = e;
            throw new RequestException(14, context.getString(R.string.download_exception_network), e);
        }
    }

    /**
     * Runs the whole download under a partial wake lock. Each pass builds a new client and request
     * from task.url. A redirect, or a size mismatch with a secure URL still unused, starts another
     * pass. A RequestException, end of stream or URL switch leaves the loop. Stop exceptions land
     * in the outer catches, which pick the final status that the finally block writes.
     */
    @Override
    public void run() {

        String userAgent = null;
        boolean finished = false;
        String content = null;
        String logMessage = null;
        String stopMessage = null;
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        task.reset();

        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wakeLock = null;
        try {
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, TAG);
            wakeLock.acquire();
            userAgent = buildUserAgent();
            // With size 5000 and offset 5000, finished is set, so no request is sent; the URL is
            // still resolved, and the status becomes 80 below.
            if (task.getSize() > 0 && task.getOffset() == task.getSize()) {
                String msg = "Skipping initiating request for download， mTotalBytes = " + task.getSize() + "; already completed";
                if (DebugFlags.enabled) {
                    Log.i(TAG, msg);
                    FileUtil.appendDlLog(context, msg);
                }
                finished = true;
            }

            // Status 1 is set before URL resolution; status 2 is set once a response arrives.
            task.setStatus(1, "");

            resolveDownloadUrl();

            while (!finished) {
                if (DebugFlags.enabled) {
                    String logStr = String.format("start download : threadId=%d|name=%s|currentByte=%d|totalByte=%d|state=%d|etag=%s|url=%s|retryCount=%d|maxRetryCount=%d"
                            , Thread.currentThread().getId(), task.name, task.getOffset(), task.getSize(), task.status, task.etag, task.url, task.retryCount, task.maxRetryCount);
                    Log.e(TAG, logStr);
                    FileUtil.appendDlLog(context, logStr);
                }

                httpClient = createHttpClient(userAgent);
                httpGet = new HttpGet(task.url.trim());
                try {
                    // Data is read and written in chunks of up to 4096 bytes.
                    byte[] mTempByte = new byte[4096];
                    // Preparing the file first sets paused and the offset, which addRequestHeaders
                    // needs to build the Range header.
                    setupDestinationFile(task);
                    addRequestHeaders(task, httpGet);

                    checkNetworkAllowed();
                    HttpResponse response = executeRequest(httpClient, httpGet);

                    task.setStatus(2, "");
                    handleStatusCode(task, response);
                    processResponseHeaders(task, response);

                    InputStream entityStream = openContentStream(response);

                    try {
                        // Append mode keeps the bytes already on disk, so a resumed body continues
                        // after them.
                        task.outputStream = new FileOutputStream(task.filePath, true);
                    } catch (FileNotFoundException ex) {
                        lastException = ex;
                        throw new RequestException(11, context.getString(R.string.download_exception_fd), ex);
                    }

                    while (true) {
                        // Checked before each read. If the task's status has become 3 or 4, the
                        // connection is closed and the run stops with that status. An offset
                        // beyond a known size stops the run with the current status.
                        if (task.status == 4 || task.status == 3) {
                            closeConnection();
                            throw new InsufficientSpaceException(task.status, "");
                        }
                        if (task.getSize() > 0 && task.getOffset() > task.getSize()) {
                            throw new InsufficientSpaceException(task.status, "");
                        }
                        checkNetworkAllowed();

                        int mBytes = readResponseChunk(task, mTempByte, entityStream);
                        // End of stream saves progress and marks the download finished.
                        if (mBytes == -1) {
                            persistTask(task);
                            finished = true;
                            if (DebugFlags.enabled) Log.d(TAG, "download finished!!");
                            break;
                        }

                        writeChunkToFile(task, mTempByte, mBytes);

                        // A successful chunk clears the retry state, so a later failure is
                        // recorded as a first retry.
                        task.countRetry = false;
                        task.retryCount = 0;
                        task.setOffset(task.getOffset() + mBytes);
                        updateProgress(task);
                        // After a URL switch, the partial file is kept and the loop ends; the
                        // finally block then calls refreshDownloads on the manager.
                        if (urlSwitched) {
                            persistTask(task);
                            finished = true;
                            if (DebugFlags.enabled) Log.d(TAG, "download finished!!");
                            break;
                        }
                    }

                } catch (HttpException2 redirectExcep) {
                    // Status 6 is set and the loop runs again with the redirected task.url;
                    // redirectCount on the task limits how many times this happens.
                    task.status = 6;
                    if (DebugFlags.enabled) {
                        DebugFlags.log(TAG, "RedirectException task uri is %s ", task.url);
                        FileUtil.appendDlLog(context, String.format("RedirectEx : %s %s", task.name,
                                task.url));
                    }
                    closeConnection();
                } catch (UnspecifiedException unspecExp) {
                    // A size mismatch ends the run with code 17 if there is no secure URL or
                    // isFlagged() is already true. Otherwise useHttpsUrlTag is set, the URL is
                    // resolved again and the loop repeats.
                    if (TextUtils.isEmpty(task.sslUrl) || task.isFlagged()) {
                        //do not get secure url or it is already flagged
                        throw new InsufficientSpaceException(17, context.getString(R.string.download_exception_specify));
                    } else {
                        //process again with secure url
                        task.useHttpsUrlTag = 1;
                        resolveDownloadUrl();
                    }
                    closeConnection();
                } catch (RequestException retryException) {
                    retryException.printStackTrace();

                    // maxRetryCount becomes 5 when online, or when offline with the retry setting
                    // on, and 0 otherwise. countRetry makes updateTaskStatus store retryCount plus
                    // one.
                    boolean availableNetwork = networkStateProvider.isOnline(context);
                    if (availableNetwork) {
                        task.maxRetryCount = 5;
                    } else {
                        if (DownloadHelper.isDownRetryEnabled()) {
                            task.maxRetryCount = 5;
                        } else {
                            task.maxRetryCount = 0;
                        }
                    }
                    task.countRetry = true;
                    // Status becomes 6 unless it is already 3, 4, 11, 15 or 80. The loop is then
                    // left, so no retry happens inside this run.
                    if (task.status != 3 && task.status != 80
                            && task.status != 4 && task.status != 11
                            && task.status != 15) {
                        task.status = 6;
                    }
                    File file = getDestinationFile();
                    if (DebugFlags.enabled) {
                        String logStr = String.format("RetryException task threadId=%d|name=%s|isWifi=%b|retryLimit=%b|fileExist=%b|fileLength=%d|retryCount=%d",
                                Thread.currentThread().getId(), task.name, availableNetwork, DownloadHelper.isDownRetryEnabled()
                                , file.exists(), file.length(), task.retryCount);
                        Log.e(TAG, logStr);
                        FileUtil.appendDlLog(context, logStr);

                    }
                    closeConnection();
                    break;

                } finally {
                    // Runs after every pass, so the output stream and connection never outlive an
                    // attempt.
                    closeOutputStream(task);
                    closeConnection();
                }
            }

            // A fully reached known size overrides the status with 80 before it is written.
            if (task.getSize() != 0 && task.getOffset() == task.getSize()) {
                task.status = 80;
            }
        } catch (InsufficientSpaceException stopException) {
            stopMessage = stopException.getMessage();

            if (DebugFlags.enabled) {
                String abortMessage = "Aborting request for download " + task.url + ": " + stopMessage;
                Log.e(TAG, abortMessage);
                File file = getDestinationFile();
                String logStr = String.format("StopRequestException threadId=%d|fileExist=%b|fileLength=%d"
                        , Thread.currentThread().getId(), file.exists(), file.length());
                FileUtil.appendDlLog(context, logStr);
            }
            // The exception's code becomes the task status, and its message becomes the stored
            // error text.
            task.status = stopException.errorCode;
            postStopEvent(task.status);
            closeConnection();

        } catch (MessageException messageException) {
            logMessage = messageException.getMessage();
            content = logMessage;
            if (DebugFlags.enabled) {
                String logStr = "Exception for mUri " + task.url + " : " + logMessage;
                DebugFlags.log(TAG, logStr);
                FileUtil.appendDlLog(context, logStr);
            }
            // Server-supplied messages end with status 18, and the text is stored as both
            // ERROR_MSG and REMARK.
            task.status = 18;
            closeConnection();

        } catch (Exception exception) {
            logMessage = exception.getMessage();
            if (DebugFlags.enabled) {
                String logStr = "Exception for mUri " + task.url + " : " + logMessage;
                DebugFlags.log(TAG, logStr);
                FileUtil.appendDlLog(context, logStr);
            }
            // Any other exception, including runtime ones from parsing headers, ends the run with
            // status -1.
            task.status = -1;
            closeConnection();

        } finally {
            closeConnection();

            // ERROR_MSG holds the server message, or failing that the stop text; REMARK holds the
            // raw exception message.
            if (TextUtils.isEmpty(content)) {
                content = stopMessage;
            }
            updateTaskStatus(task.status, content, logMessage);

            // lastException is set only by I/O and argument failures in the helpers, so a report
            // is sent only for those, together with the last HTTP status code.
            if (null != lastException) {
                String report = task.buildErrorReport(lastException, statusCode);
                lastException.getMessage();
                AppUtils.requestUnusualDownload(context, report);
            }

            if (DebugFlags.enabled) {
                File file = getDestinationFile();
                String logStr = String.format("NWT.run.finally, ThreadId=%d|%s|%d|%b|%d|%s|%s|%d|%d|fileExist=%b|fileLength=%d"
                        , Thread.currentThread().getId(), task.name, task.status, task.countRetry, task.retryAttempts, content
                        , logMessage, task.getOffset(), task.getSize(), file.exists(), file.length());
                Log.e(TAG, logStr);
                FileUtil.appendDlLog(context, logStr);
            }
            // Released on every exit path; wakeLock is null only if creating it failed.
            if (wakeLock != null) {
                wakeLock.release();
            }
            // Set only after a URL switch was saved, so the manager refreshes its downloads only
            // in that case.
            if (urlSwitched) {
                listener.refreshDownloads();
            }
        }
    }

    /**
     * Prepares the destination file and sets the starting offset; an empty filePath skips all of
     * this. An existing file longer than a known size is deleted and the offset reset to 0, as
     * with size 10000 and 12000 bytes on disk. Any other existing file, even an empty one, sets
     * the offset to its length and marks the task paused, so a Range request follows and the reply
     * must be 206. A missing file is created at offset 0, and a creation failure throws
     * RequestException with code 11.
     */
    public void setupDestinationFile(DownloadInfo taskInfo) throws InsufficientSpaceException, RequestException {
        if (!TextUtils.isEmpty(taskInfo.filePath)) {
            File destinationFile = new File(taskInfo.filePath);
            if (destinationFile.exists()) {
                long fileLength = destinationFile.length();
                long totalLength = taskInfo.getSize();
                long currentLength = taskInfo.getOffset();

                if (totalLength > 0 && fileLength > totalLength) {
                    if (DebugFlags.enabled) {
                        String logStr = String.format("file length error: threadId=%d|name=%s|fileLength=%d|totalLength=%d|currentLegnth=%d"
                                , Thread.currentThread().getId(), taskInfo.name, fileLength, totalLength, currentLength);
                        FileUtil.appendDlLog(context, logStr);
                    }

                    FileUtil.deleteFile(destinationFile);
                    taskInfo.progress.offset = 0;
                    DownloadDao.updateProgressWithTime(context, taskInfo, 0);
                } else {
                    taskInfo.progress.offset = fileLength;
                    taskInfo.paused = true;
                }
            } else {
                try {
                    FileUtil.createFile(taskInfo.filePath);
                    taskInfo.progress.offset = 0;
                    DownloadDao.updateProgressWithTime(context, taskInfo, 0);
                } catch (IOException exception) {
                    lastException = exception;
                    throw new RequestException(11, context.getString(R.string.download_exception_fd), exception);
                }
            }
            if (DebugFlags.enabled) {
                String logStr = String.format("setupDestinationFile threadId=%d|name=%s|continue=%b|currentBytes=%d|totalBytes=%d|fileexist=%b"
                        , Thread.currentThread().getId(), taskInfo.name, taskInfo.paused, taskInfo.getOffset(), taskInfo.getSize(), destinationFile.exists());
                FileUtil.appendDlLog(context, logStr);
            }
        }

    }

    /**
     * Adds the chunk length to the shared counter under its lock. Once the counter is at least
     * 1048576 (1 MiB), the checker is asked to verify space for this path. A failed write triggers
     * one space check and one retry.
     */
    public final void writeChunkToFile(DownloadInfo taskInfo, byte[] mTempByte, int mBytes) throws InsufficientSpaceException, RequestException {
        StorageChecker checker = this.writeThrottle;
        String filePath = taskInfo.filePath;
        long length = mBytes;
        int pendingBytes;
        // 累计写入量，每满1M检查一次存储空间
        synchronized (checker) {
            pendingBytes = checker.counter = (int) (checker.counter + length);
        }
        if (pendingBytes >= 1048576) {
            checker.verifySpace(filePath, length);
        }

        boolean forced = false;

        // The loop runs at most twice: a successful write returns, and a second IOException throws
        // RequestException with code 11.
        for (; ; ) {
            try {
                taskInfo.outputStream.write(mTempByte, 0, mBytes);

                return;
            } catch (IOException e) {
                lastException = e;

                if (forced) {
                    throw new RequestException(11, context.getString(R.string.download_exception_write));
                } else {
                    writeThrottle.verifySpace(taskInfo.filePath, length);
                    forced = true;
                }
            }
        }
    }
}
