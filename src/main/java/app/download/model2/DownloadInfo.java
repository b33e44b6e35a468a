/*
 * Holds one download's stored row values together with its runtime state, and decides whether the
 * download may start. shouldDownload combines the status code, the retry delay from
 * getNextRetryTime, and network and storage checks. startDownload runs that check under the
 * class-wide LOCK, then either submits a new DownloadWorker to the given pool or cancels the task
 * when the pool is full. Byte counts live in the inner Progress object, which all the size and
 * offset accessors read and write. setStatus keeps the in-memory status and the stored row in
 * step.
 */
package app.download.model2;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;
import android.util.Log;

import app.data.DownloadDao;
import app.download2.DownloadNotifier;
import app.download2.DownloadTaskManager;
import app.download2.FileType;
import app.download2.DownloadWorker;
import app.download2.ErrorCodes;
import app.download2.NetworkAccess;
import app.download2.NetworkHelper;
import app.ui.DownloadHelper;
import app.ui.FileUtil;
import app.ui.AppUtils;

import app.storage.PathConfig;

import com.obmelin.data.api.to.ResourceId;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.ReentrantLock;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo implements Keyed {

    /**
     * Shared by every instance: startDownload holds it while it checks and submits, so start
     * decisions for all downloads run one at a time.
     */
    public static final Object LOCK = new Object();

    public Context context;
    public DownloadWorker worker;
    /**
     * Handle to the submitted worker. startDownload treats a non-null future that is not done as
     * already running, and cancel clears it.
     */
    public Future<?> future;

    public FileOutputStream outputStream = null;
    public boolean paused = false;
    public Progress progress;
    public int errorCount = 0;
    public long startTime = 0L;
    public long startTimeMillis;
    public long lastSpeedBytes = 0L;
    public long lastSpeedTime = 0L;
    public long initialBytes;// initial download offset
    public long downloadedBytes;
    public boolean countRetry = false;
    public int retryAttempts = 0;

    public long downloadId;
    public String url;
    public int status;// indicate the download state
    public int flag;
    public String name;
    public String title;
    public String checksum;
    public String savedName;
    public String cacheKey;
    public String iconUrl;
    public String filePath;
    public String savePath;
    public String packageName;
    public long versionCode;
    public String versionName;
    public String mimeType;
    public long childTaskId;
    public long channelId = 0;
    /**
     * When false, shouldDownload also rejects the start if there is no network or if auto-download
     * is off for another app's package, unless the first status branch has already allowed it.
     */
    public boolean resumable = true;
    public long createTime;
    public String extra;
    public String ownerKey;
    public ResourceId resourceId;
    public String fileName;
    public int maxRetryCount;

    public int priority;
    public String remark;
    public NetworkAccess checker;
    // retry time
    public long baseTime;
    /**
     * Sets the delay in getNextRetryTime: one minute per retry up to five retries, then a flat ten
     * minutes.
     */
    public int retryCount;
    public FileType downloadType;
    public int sortOrder;
    // row columns the worker and the lists read
    public String etag;
    public long timestamp;
    public String fileMimeType;
    public String sslUrl;
    public String urlBackup;
    public String sslUrlBackup;
    public int urlSwitchCount;
    public int sslUrlSwitchCount;
    public int useHttpsUrlTag;
    public int redirectCount;
    public long lastReportedBytes;
    public long lastReportTime;
    public long id;
    public long taskId;
    public long retryStep;
    public boolean retryPending;
    public boolean finished;
    public boolean networkOk = true;
    public long speed;
    /**
     * setTotalSize keeps this equal to progress.size, but getTotalSize and getTotalBytes read
     * progress.size, not this field.
     */
    public long totalSize;
    public long bytesDownloaded;
    public long lastBytes;
    public String errorMsg;
    public String errorMessage;
    public String statusText;
    public String fileUrl;
    public String path;
    public String upgradePackageName;
    public String sdPath;
    public long lastModification;
    public long createdDate;
    public String firstSpell;
    public int resourceCount;
    public boolean visible = true;
    public String realUrl;
    public long realUrlParseTime;
    public long totalTime;


    /**
     * Updates the in-memory status and the stored row for downloadId. errorMessage goes only to
     * the stored row and is not kept on this object.
     */
    public void setStatus(int status, String errorMessage) {
        this.status = status;
        DownloadDao.updateStatus(context, this.downloadId, status, errorMessage);
    }

    /**
     * Always creates a Progress, so at first getSize and getOffset return its defaults of -1 and 0
     * rather than their null fallbacks.
     */
    public DownloadInfo(Context context) {
        this.context = context;
        this.progress = new Progress();
    }

    /**
     * 开始下载前重置运行状态
     */
    public void reset() {
        // Clears the per-run counters, but initialBytes is taken from the saved offset so a
        // resumed run measures from where it stopped. For example, with 3000 bytes saved,
        // initialBytes becomes 3000 and downloadedBytes starts at 0.
        this.startTime = System.currentTimeMillis();
        this.outputStream = null;
        this.paused = false;
        this.errorCount = 0;
        this.lastSpeedBytes = 0L;
        this.countRetry = false;
        this.retryAttempts = 0;
        this.downloadedBytes = 0L;
        this.initialBytes = getOffset();
        // Requires checker to be non-null and to be a NetworkHelper; otherwise reset throws before
        // startTimeMillis is set.
        Objects.requireNonNull((NetworkHelper) checker);
        this.startTimeMillis = System.currentTimeMillis();
    }

    /**
     * Copies display fields, status and retry scheduling from another row. downloadId, url,
     * savePath and the Progress counters are left unchanged.
     */
    public void copyFrom(DownloadInfo info) {
        this.title = info.title;
        this.iconUrl = info.iconUrl;
        this.name = info.name;
        this.filePath = info.filePath;
        this.packageName = info.packageName;
        this.status = info.status;
        this.versionCode = info.versionCode;
        this.versionName = info.versionName;
        this.resumable = info.resumable;
        this.retryCount = info.retryCount;
        this.baseTime = info.baseTime;
        this.createTime = info.createTime;
    }

    /**
     * Compares downloadId only, so two objects for the same download are equal even when their
     * other fields differ.
     */
    public boolean equals(java.lang.Object obj) {

        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (obj instanceof DownloadInfo) {
            return downloadId == ((DownloadInfo)obj).downloadId;
        }

        return false;
    }

    public boolean isCancelled() {
        return this.status == 80;
    }

    public boolean isFlagged() {
        return useHttpsUrlTag == 1;
    }

    /**
     * Builds a flat JSON report. rId and rType appear only when resourceId is set, size is -1
     * while unknown, and the full stack trace is added when an exception is given. A JSONException
     * is printed, and the fields put so far are still returned.
     */
    public String buildErrorReport(Exception exception, int responseCode) {
        JSONObject json = new JSONObject();
        try {
            json.put("url", this.url);
            if (resourceId != null) {
                json.put("rId", this.resourceId.getId());
                json.put("rType", this.resourceId.getResTypeId());
            }
            json.put("statusCode", responseCode);
            json.put("versionName", this.versionName);
            json.put("versionCode", this.versionCode);
            json.put("name", this.name);
            json.put("packageName", this.packageName);
            json.put("channelId", this.channelId);
            json.put("size", this.getSize());
            if (exception != null) {
                json.put("exception", Log.getStackTraceString(exception));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * 延迟重试时间 前5次，后面10分种重试
     */
    public long getNextRetryTime() {
        // A positive retryAttempts is added to baseTime as it stands, and the retryCount schedule
        // is skipped.
        if (retryAttempts > 0) {
            return baseTime + retryAttempts;
        }

        // Examples: retryCount 0 gives baseTime itself, retryCount 3 gives baseTime + 180000 ms,
        // and 6 or more gives baseTime + 600000 ms.
        if (this.retryCount <= 5) {
            return baseTime + 60 * 1000L * this.retryCount;
        } else {
            return baseTime + 10 * 60 * 1000L;
        }
    }

    /**
     * 是否能够开始下载
     */
    public boolean shouldDownload(Context context, NetworkAccess checker, long now) {
        // Statuses 0, 1, 2 and 5 start once the retry time has passed. If it has not passed, they
        // fall through to the later checks and end at the ErrorCodes list.
        if ((this.status == 0 || 1 == this.status || 2 == this.status || 5 == this.status)
                && getNextRetryTime() <= now) {
            return true;
        } else if (!this.resumable && !((NetworkHelper)checker).isOnline(this.context)) {
            return false;
        } else if (!this.resumable && !DownloadHelper.isAutoDownloadEnabled()
                && !AppUtils.isSelfPackage(context, this.packageName)) {
            return false;
        }

        // Status 11 needs writable app external storage, a passed retry time, and either no
        // checksum or a passing FileUtil.canWriteDir check on it.
        if (11 == this.status) {
            ReentrantLock lock = FileUtil.LOCK;
            List<String> paths = PathConfig.PATHS;
            if (context.getExternalFilesDir("").canWrite() && getNextRetryTime() <= now
                    && (TextUtils.isEmpty(checksum) || FileUtil.canWriteDir(checksum))) {
                return true;
            }
        }

        // Statuses 4, 404 and 3 never start from here.
        if (4 == this.status) {
            return false;
        }

        if (404 == this.status) {
            return false;
        }

        if (3 == this.status) {
            return false;
        }

        if (this.status == 7) {
            // Status 7 depends only on the stored checker reporting a connection, not on the retry
            // time.
            return ((NetworkHelper) this.checker).isOnline(this.context);
        }

        if (13 == this.status && FileUtil.hasFreeSpace(context, 2048.0)) {
            return true;
        }

        // Statuses 6 and 15 wait for the retry time, like the first group.
        if (6 == this.status && getNextRetryTime() <= now) {
            return true;
        }

        if (15 == this.status && getNextRetryTime() <= now) {
            return true;
        }

        // 其余状态码只有在可重试列表中才下载
        int s = this.status;
        for (int code : ErrorCodes.codes) {
            if (code == s) {
                return true;
            }
        }
        return false;
    }

    /**
     * Throws NullPointerException when filePath is null, whereas isTempFile returns false in that
     * case.
     */
    public boolean isFinalFile() {
        return !filePath.endsWith(".tmp");
    }

    /**
     * 获取文件大小
     */
    public long getSize() {
        // -1 means unknown, both when progress is null and before setTotalSize has run, since
        // Progress.size starts at -1.
        return (progress == null) ? -1 : progress.size;
    }

    /**
     * 获取下载偏移量
     */
    public long getOffset() {
        return (progress == null) ? 0 : progress.offset;
    }

    /**
     * Writes straight into progress, which must not be null. The saved and current byte setters
     * below all end here.
     */
    public void setOffset(long offset) {
        progress.offset = offset;
    }

    public String getKey() {
        return String.valueOf(this.downloadId);
    }

    /**
     * Returns whether the task was eligible, not whether a worker was submitted. It is also true
     * when a worker is already running, or when the pool was full and the task was cancelled
     * instead.
     */
    public boolean startDownload(Context context, ThreadPoolExecutor pool, DownloadNotifier notifier) {
        synchronized (LOCK) {
            boolean shouldDownload = shouldDownload(context, checker, System.currentTimeMillis());
            boolean alreadyDownloading = (future != null) && !future.isDone();
            if (shouldDownload && !alreadyDownloading) {
                // When active threads reach the pool maximum, any earlier worker is removed from
                // the pool queue and disconnected. cancel then clears future and worker so a later
                // call can try again.
                if (pool.getActiveCount() >= pool.getMaximumPoolSize()) {
                    if (this.worker != null) {
                        pool.remove(this.worker);
                        this.worker.closeConnection();
                    }
                    // cancel takes this object's monitor while LOCK is held, so the lock order
                    // here is LOCK first, then the instance.
                    cancel();
                } else {
                    worker = new DownloadWorker(this.context, checker, this,
                            DownloadTaskManager.getInstance(this.context));
                    // Storing the future lets the already-running check see this worker on the
                    // next call.
                    future = pool.submit(worker);
                }
            }
            return shouldDownload;
        }
    }

    /**
     * cancel(true) interrupts a running worker. future and worker are set to null so startDownload
     * no longer sees the task as running. Exceptions from either step are printed and swallowed.
     */
    public synchronized void cancel() {
        try {
            if (future != null) {
                future.cancel(true);
                future = null;
            }
            if(this.worker != null){
                this.worker.closeConnection();
                this.worker = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DownloadInfo [mName=").append(name).append(",mCountRetry=").append(countRetry).append(", mId=")
                .append(downloadId).append(", mPath=").append(filePath).append(", mStatus=").append(status)
                .append(", mRetryCount=").append(retryCount).append(", mMaxRetryCount=").append(maxRetryCount)
                .append(", mPkgName=").append(packageName).append(", mDownloadType=").append(downloadType)
                .append(", mState=").append(progress).append("]");
        return sb.toString();
    }

    public long getTotalSize() { return getSize(); }
    public long getTotalBytes() { return getSize(); }

    public void setTotalSize(long size) {
        progress.size = size;
        totalSize = size;
    }

    public void setTotalBytes(long size) { setTotalSize(size); }

    /**
     * These four getters all return progress.offset; none of them reads the downloadedBytes or
     * bytesDownloaded fields.
     */
    public long getSavedBytes() { return getOffset(); }
    public long getCurrentBytes() { return getOffset(); }
    public long getDownloadedBytes() { return getOffset(); }
    public long getDownloaded() { return getOffset(); }
    public void setSavedBytes(long bytes) { setOffset(bytes); }
    public void setCurrentBytes(long bytes) { setOffset(bytes); }
    public void setTotalTime(long totalTime) { this.totalTime = totalTime; }

    /** Finished means the downloader reported code 80 (completed). */
    public boolean isFinished() { return status == 80; }
    public boolean isCompleted() { return isFinished(); }

    public boolean isTempFile() { return filePath != null && filePath.endsWith(".tmp"); }

    public boolean isFileExists() { return filePath != null && new File(filePath).exists(); }

    /**
     * True by declared type, or by a .apk suffix in any letter case, so a file saved under another
     * type still counts when its path ends in .apk.
     */
    public boolean isApk() {
        return downloadType == FileType.APK
                || (filePath != null && filePath.toLowerCase().endsWith(".apk"));
    }

    public String toJson(Exception e, int responseCode) {
        return buildErrorReport(e, responseCode);
    }

    /** 1 when a network is connected, else 0. */
    public int getNetworkType() {
        if (context == null) {
            return 0;
        }
        // Also returns 0 when the system gives no ConnectivityManager or there is no active
        // network.
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
        return ni != null && ni.isConnected() ? 1 : 0;
    }

    /**
     * Inner non-static class holding the byte counters, so it keeps a reference to its
     * DownloadInfo. size -1 means not yet known, and offset is the byte count the saved-bytes
     * accessors report.
     */
    public class Progress {

        public long size = -1L;
        public long offset = 0L;
        public long elapsedTime = 0L;

        Progress() {

        }

    }

}
