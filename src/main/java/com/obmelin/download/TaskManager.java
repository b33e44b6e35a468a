package com.obmelin.download;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;

import com.obmelin.constants.Constant;
import com.obmelin.constants.DiguaErrorCode;
import com.obmelin.util.DateUtil;
import com.obmelin.util.LOG;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * The download tasks of the older UI. Tasks are keyed "resourceTypeId_gameId"; the unfinished
 * ones are kept in DownloadDatabaseUtil's downloading table with their segment rows, the finished
 * ones in its downloaded table. At most MAX_RUNNING tasks download at once, the others wait.
 */
public class TaskManager implements ThreadObserver, Constant {

    private static final String TAG = "TaskManager";

    private static final int MAX_RUNNING = 3;

    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    private static TaskManager instance;

    private final Context context;

    private final Map<String, DownloadTask> downloadings = Collections
            .synchronizedMap(new LinkedHashMap<String, DownloadTask>());

    private final Map<String, DownloadTask> downloadeds = Collections
            .synchronizedMap(new LinkedHashMap<String, DownloadTask>());

    /** Tasks paused by autoPause, started again by autoResume. */
    private final Set<String> autoPaused = new HashSet<String>();

    private TaskManager(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        load();
    }

    public static synchronized TaskManager getInstance(Context context) {
        if (instance == null) {
            instance = new TaskManager(context);
        }
        return instance;
    }

    private static String keyOf(Long resourceTypeId, Long gameId) {
        return resourceTypeId + "_" + gameId;
    }

    private static Date parseDate(String date) {
        if (date == null) {
            return new Date();
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(date);
        } catch (ParseException e) {
            return new Date();
        }
    }

    private static String formatDate(Date date) {
        return new SimpleDateFormat(DATE_FORMAT, Locale.US).format(date);
    }

    /** Reads the stored tasks; unfinished ones come back paused. */
    private void load() {
        DownloadDatabaseUtil db = DownloadDatabaseUtil.getInstance(context);
        for (TaskInfo info : db.getDownloadingTasks()) {
            List<TaskConfigInfo> configs = db.getDownloadingTaskInfos(info.getKey());
            DownloadTask task;
            if (configs == null || configs.isEmpty()) {
                task = new DownloadTask(context, this, info.getKey(), info.getResourceTypeId(), info.getGameId(),
                        info.getGameName(), info.getGameIcon(), info.getPackageId(), info.getPackageName(),
                        info.getUrl(), info.getFileSize(), info.getVersionCode(), info.getVersionName(),
                        parseDate(info.getCreatedDate()), info.getUpgradeStatus());
            } else {
                task = new DownloadTask(context, this, configs, info.getKey(), info.getResourceTypeId(),
                        info.getGameId(), info.getGameName(), info.getGameIcon(), info.getPackageId(),
                        info.getPackageName(), info.getUrl(), info.getFileSize(), info.getVersionCode(),
                        info.getVersionName(), parseDate(info.getCreatedDate()));
            }
            task.setDownloading();
            downloadings.put(info.getKey(), task);
        }
        for (TaskInfo info : db.getDownloadedTasks()) {
            DownloadTask task = new DownloadTask(context, info.getKey(), info.getResourceTypeId(), info.getGameId(),
                    info.getGameName(), info.getGameIcon(), info.getPackageId(), info.getPackageName(),
                    info.getUrl(), info.getFileSize(), info.getVersionCode(), info.getVersionName(), null,
                    parseDate(info.getCreatedDate()), info.getUpgradeStatus());
            task.setDownloaded();
            downloadeds.put(info.getKey(), task);
        }
    }

    public Map<String, DownloadTask> getDownloadings() {
        synchronized (downloadings) {
            return new LinkedHashMap<String, DownloadTask>(downloadings);
        }
    }

    public Map<String, DownloadTask> getDownloadeds() {
        synchronized (downloadeds) {
            return new LinkedHashMap<String, DownloadTask>(downloadeds);
        }
    }

    /**
     * Adds a download of the first download address. A task that is already downloading is only
     * resumed (when asked to start), and one already downloaded is kept.
     */
    public void addDownloading(Long resourceTypeId, Long gameId, String gameName, String gameIcon,
            Long packageId, String packageName, List<String> urls, List<String> downUrls, long fileSize,
            String versionName, int versionCode, boolean startImmediately, int upgradeStatus) {
        if (downUrls == null || downUrls.isEmpty()) {
            return;
        }
        String key = keyOf(resourceTypeId, gameId);
        DownloadTask existing = downloadings.get(key);
        if (existing != null) {
            if (startImmediately) {
                resumeTask(key);
            }
            return;
        }
        if (downloadeds.containsKey(key) && upgradeStatus == 0) {
            return;
        }
        if (downloadeds.containsKey(key)) {
            // An upgrade replaces the older downloaded file.
            removeDownloaded(key);
        }
        Date created = new Date();
        String url = downUrls.get(0);
        DownloadDatabaseUtil.getInstance(context).insertDownloadingTask(new TaskInfo(key, resourceTypeId, gameId,
                packageId, packageName, gameName, gameIcon, url, fileSize, formatDate(created), versionName,
                versionCode, upgradeStatus));
        DownloadTask task = new DownloadTask(context, this, key, resourceTypeId, gameId, gameName, gameIcon,
                packageId, packageName, url, fileSize, versionCode, versionName, created, upgradeStatus);
        task.setDownloading();
        downloadings.put(key, task);
        if (startImmediately) {
            task.waiting();
            startNext();
        } else {
            task.notifyTaskStatusChange();
        }
    }

    /** Records a file found already downloaded on the storage as a finished task. */
    public void addDownloadedTask(String key, Long resourceTypeId, Long gameId, String gameName, String gameIcon,
            Long packageId, String packageName, String url, long fileSize, int versionCode, String versionName,
            List<String> signatures) {
        if (downloadeds.containsKey(key) || downloadings.containsKey(key)) {
            return;
        }
        Date created = new Date();
        DownloadDatabaseUtil.getInstance(context).insertDownloadedTask(new TaskInfo(key, resourceTypeId, gameId,
                packageId, packageName, gameName, gameIcon, url, fileSize, formatDate(created), versionName,
                versionCode, 0));
        DownloadTask task = new DownloadTask(context, key, resourceTypeId, gameId, gameName, gameIcon, packageId,
                packageName, url, fileSize, versionCode, versionName, signatures, created, 0);
        task.setDownloaded();
        downloadeds.put(key, task);
    }

    /** Number of tasks downloading now. */
    private int runningCount() {
        int running = 0;
        synchronized (downloadings) {
            for (DownloadTask task : downloadings.values()) {
                if (task.isRunning()) {
                    running++;
                }
            }
        }
        return running;
    }

    /** Starts waiting tasks, oldest first, while fewer than MAX_RUNNING run. */
    private void startNext() {
        List<DownloadTask> waiting = new ArrayList<DownloadTask>();
        synchronized (downloadings) {
            for (DownloadTask task : downloadings.values()) {
                if (task.isWaiting() || task.isRetry()) {
                    waiting.add(task);
                }
            }
        }
        int free = MAX_RUNNING - runningCount();
        for (DownloadTask task : waiting) {
            if (free <= 0) {
                break;
            }
            if (task.start(this)) {
                free--;
            }
        }
    }

    public void resumeTask(String key) {
        DownloadTask task = downloadings.get(key);
        if (task == null || task.isRunning()) {
            return;
        }
        task.waiting();
        startNext();
    }

    public void pauseTask(String... keys) {
        for (String key : keys) {
            DownloadTask task = downloadings.get(key);
            if (task != null) {
                task.pause();
                task.notifyTaskStatusChange();
            }
        }
        startNext();
    }

    public void pauseAllTask() {
        for (DownloadTask task : getDownloadings().values()) {
            task.pause();
            task.notifyTaskStatusChange();
        }
    }

    /** Deletes unfinished downloads with their temp files and rows. */
    public void removeTask(String... keys) {
        DownloadDatabaseUtil db = DownloadDatabaseUtil.getInstance(context);
        for (String key : keys) {
            DownloadTask task = downloadings.remove(key);
            if (task != null) {
                task.delete();
                db.deleteDownloadingTask(key);
                task.setUndownloaded();
                task.notifyTaskStatusChange();
            }
        }
        startNext();
    }

    /** Deletes finished downloads with their files. */
    public void removeDownloaded(String... keys) {
        DownloadDatabaseUtil db = DownloadDatabaseUtil.getInstance(context);
        for (String key : keys) {
            DownloadTask task = downloadeds.remove(key);
            if (task != null) {
                if (task.getApkFile() != null) {
                    task.getApkFile().delete();
                }
                db.deleteDownloadedTask(key);
                task.setUndownloaded();
            }
        }
    }

    public int getDownloadingCnt() {
        return downloadings.size();
    }

    public int getDownloadedCnt() {
        return downloadeds.size();
    }

    public List<ManagedItemGroup> getDownloadingManagedItems(SortType sort) {
        return group(new ArrayList<ManagedItem>(getDownloadings().values()), sort);
    }

    public List<ManagedItemGroup> getDownloadedManagedItems(SortType sort) {
        return group(new ArrayList<ManagedItem>(getDownloadeds().values()), sort);
    }

    /** Groups as ApkManager does: by date (today, this week, earlier) or by the name's first letter. */
    private List<ManagedItemGroup> group(List<ManagedItem> items, SortType sort) {
        List<ManagedItemGroup> groups = new ArrayList<ManagedItemGroup>();
        if (sort == SortType.DATE_DESC || sort == SortType.DATE) {
            Collections.sort(items, sort == SortType.DATE ? SortComparator.DATE_ASC : SortComparator.DATE_DESC);
            Date now = new Date();
            List<ManagedItem> today = new ArrayList<ManagedItem>();
            List<ManagedItem> week = new ArrayList<ManagedItem>();
            List<ManagedItem> older = new ArrayList<ManagedItem>();
            for (ManagedItem item : items) {
                long days = DateUtil.getInstance().diffDate(3, now, item.getApkFileLastModifiedDate());
                if (days == 0) {
                    today.add(item);
                } else if (days < 7) {
                    week.add(item);
                } else {
                    older.add(item);
                }
            }
            if (!today.isEmpty()) {
                groups.add(new ManagedItemGroup("今天", today));
            }
            if (!week.isEmpty()) {
                groups.add(new ManagedItemGroup("一周内", week));
            }
            if (!older.isEmpty()) {
                groups.add(new ManagedItemGroup("更早", older));
            }
            return groups;
        }
        Collections.sort(items, SortComparator.NAME);
        Map<String, ManagedItemGroup> bySpell = new HashMap<String, ManagedItemGroup>();
        for (ManagedItem item : items) {
            String spell = item.getFirstSpell();
            ManagedItemGroup group = bySpell.get(spell);
            if (group == null) {
                group = new ManagedItemGroup(spell, new ArrayList<ManagedItem>());
                bySpell.put(spell, group);
            }
            group.getManagedItems().add(item);
        }
        for (String section : ADAPTER_SECTION_ARR) {
            if (bySpell.containsKey(section)) {
                groups.add(bySpell.get(section));
            }
        }
        return groups;
    }

    public DownloadTask getDownloadedTaskByKey(String key) {
        return key == null ? null : downloadeds.get(key);
    }

    /** The finished download of the package; null when there is none. */
    public DownloadTask getDownloadedTaskByPackageName(String packageName) {
        if (packageName == null) {
            return null;
        }
        synchronized (downloadeds) {
            for (DownloadTask task : downloadeds.values()) {
                if (packageName.equals(task.getPackageName())) {
                    return task;
                }
            }
        }
        return null;
    }

    public Long getTaskCurrentDownLength(Long resourceTypeId, Long gameId) {
        DownloadTask task = downloadings.get(keyOf(resourceTypeId, gameId));
        return task == null ? Long.valueOf(0L) : Long.valueOf(task.getCurDownLen());
    }

    /** The task of the resource, downloading or downloaded; null when there is none. */
    public ManagedItem getManagedItem(Long resourceTypeId, Long gameId) {
        String key = keyOf(resourceTypeId, gameId);
        DownloadTask task = downloadings.get(key);
        return task != null ? task : downloadeds.get(key);
    }

    public ManagedItemStatus getItemStatus(Long resourceTypeId, Long gameId) {
        ManagedItem item = getManagedItem(resourceTypeId, gameId);
        return item == null ? null : item.getItemStatus();
    }

    public TaskStatus getTaskStatus(String key) {
        DownloadTask task = downloadings.get(key);
        if (task != null) {
            return task.getTaskStatus();
        }
        return downloadeds.containsKey(key) ? TaskStatus.COMPLETED : null;
    }

    /** Progress of a downloading task under the keys DownloadingListAdapter reads. */
    public Bundle getDownloadingTaskProgress(Long resourceTypeId, Long gameId) {
        Bundle bundle = new Bundle();
        DownloadTask task = downloadings.get(keyOf(resourceTypeId, gameId));
        if (task != null) {
            bundle.putLong("TASK_PROGRESS_CUR_DOWN_LEN", task.getCurDownLen());
            bundle.putLong("TASK_PROGRESS_REST_TIME", task.getRestTime());
            bundle.putFloat("TASK_PROGRESS_SPEED", task.getSpeed());
        }
        return bundle;
    }

    /** Without mounted storage the downloads cannot write, so they are paused. */
    public void handleStorgeCardMountChanged() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            pauseAllTask();
        }
    }

    /** Pauses the running downloads (for example when the network is lost) and remembers them. */
    public void autoPause() {
        for (Map.Entry<String, DownloadTask> entry : getDownloadings().entrySet()) {
            DownloadTask task = entry.getValue();
            if (task.isRunning() || task.isWaiting()) {
                synchronized (autoPaused) {
                    autoPaused.add(entry.getKey());
                }
                task.pause();
                task.notifyTaskStatusChange();
            }
        }
    }

    /** Resumes what autoPause paused. */
    public void autoResume() {
        List<String> keys;
        synchronized (autoPaused) {
            keys = new ArrayList<String>(autoPaused);
            autoPaused.clear();
        }
        for (String key : keys) {
            resumeTask(key);
        }
    }

    public boolean isInstalled(String packageName) {
        if (packageName == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /** Pauses every download (their progress is saved) and drops the instance. */
    public void destroy() {
        pauseAllTask();
        DownloadThreadPool.getInstance().shutdown();
        synchronized (TaskManager.class) {
            instance = null;
        }
    }

    @Override
    public void onThreadCheck(DownloadTask task) {
        // The size is known now: the other segments of the task get their threads.
        if (task.isRunning()) {
            task.start(this);
        }
    }

    @Override
    public void onThreadFinished(DownloadTask task) {
        if (task.isCompleted()) {
            onTaskCompleted(task);
        } else if (task.hasHighPriority()) {
            task.start(this);
        }
        startNext();
    }

    private void onTaskCompleted(DownloadTask task) {
        String key = task.getDownloadKey();
        if (downloadings.remove(key) == null) {
            return;
        }
        DownloadDatabaseUtil.getInstance(context).onTaskDownloaded(new TaskInfo(key, task.getResourceTypeId(),
                task.getGameId(), task.getPackageId(), task.getPackageName(), task.getGameName(),
                task.getGameIcon(), task.getUrl(), task.getFileSize(),
                formatDate(task.getApkFileLastModifiedDate() != null ? task.getApkFileLastModifiedDate() : new Date()),
                task.getVersionName(), task.getVersionCode(), task.getUpgradeStatus()));
        DownloadTask done = new DownloadTask(context, key, task.getResourceTypeId(), task.getGameId(),
                task.getGameName(), task.getGameIcon(), task.getPackageId(), task.getPackageName(), task.getUrl(),
                task.getFileSize(), task.getVersionCode(), task.getVersionName(), task.getSignatures(),
                task.getApkFileLastModifiedDate(), task.getUpgradeStatus());
        downloadeds.put(key, done);
        done.setDownloaded();
        task.notifyTaskStatusChange();
    }

    @Override
    public void onThreadException(DownloadTask task, DiguaErrorCode errCode, String errMsg) {
        LOG.dev(TAG, "download failed " + task.getDownloadKey() + ": " + errCode + " " + errMsg);
        task.pause();
        task.notifyTaskFailure(errCode, errMsg);
        startNext();
    }

    @Override
    public void onThreadCanceled(DownloadTask task) {
        task.notifyTaskStatusChange();
    }
}
