/*
 * Keeps live download tasks in step with the stored download table, runs them on thread pools
 * chosen by file type, and finishes completed files. Intents to onStart and changes seen by
 * TaskObserver post messages to a handler on a dedicated thread. There messageCallback runs
 * updateTasks under the activeTasks lock. updateTasks reloads every stored row and reconciles it
 * with activeTasks, starting, pausing, purging or scheduling retries, then passes ids to
 * removeTasks and completeTasks; completeTasks moves finished files and calls onTaskFinished,
 * which records each result by resource type. onCreate must run before any message is handled,
 * because it creates the handler, notifier and repository the passes use.
 */
package com.obmelin.mgmt.service;

import app.ui.AppUtils;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import app.util.StringUtils;
import app.data.ApkRecordDao;
import app.data.DownloadDao;
import app.data.ResourceCache;
import app.database.ContentHelper;
import app.db.table.AppTable;
import app.db.table.ArchiveTable;
import app.db.table.DownloadInfoTable;
import app.geetest.UiHelper;
import app.download2.DownloadTaskManager;
import app.download2.DownloadNotifier;
import app.download2.DownloadRecordStore;
import app.download2.FileType;
import app.download2.NetworkHelper;
import app.download2.NetworkAccess;
import app.download.model2.DownloadInfo;
import app.download.model2.DownloadRecord;
import app.download.model2.DownloadTask;
import app.backup.task.DeleteFilesTask;
import app.backup.task.DownloadStateTracker;
import app.emulator.EmulatorManager;
import app.api2.ApiUrls;
import app.data.request.TypedRequest;
import app.ui.DebugFlags;
import app.ui.DownloadHelper;
import app.ui.NotificationChannels;
import app.ui.FileUtil;
import app.ui.EventTracker;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.data.api.to.UpgradeResourceTO;
import com.obmelin.mgmt.domain.Resource;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Runs as a foreground service under notification id 18, and clients in the same process reach the
 * instance directly through LocalBinder.
 */
public class DownloadService extends Service {

    /**
     * Passed as arg1 of every message this service posts; the callback reads only message.what, so
     * the value has no effect on a pass.
     */
    public static final int NO_FLAG = 0;

    /**
     * Created and started in onCreate; its looper is quit in onDestroy, which also discards
     * messages still queued.
     */
    public HandlerThread updateThread;
    public Looper updateLooper;
    public Handler updateHandler;
    /**
     * Each message triggers one full update pass, with the thread lowered to background priority
     * first. Holding the activeTasks lock keeps a pass and onDestroy's cancellation loop from
     * running at the same time. When the pass reports no started task, the service stops itself;
     * returning true marks the message as handled.
     */
    public Handler.Callback messageCallback = new Handler.Callback() {
        @Override public boolean handleMessage(Message message) {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            boolean anyStarted;
            synchronized (activeTasks) {
                anyStarted = updateTasks(DownloadService.this, message.what);
            }
            if (!anyStarted) {
                DownloadService.this.stopSelf();
            }
            return true;
        }
    };

    /**
     * Registered in onCreate on the download table URI with descendants, and unregistered in
     * onDestroy.
     */
    public TaskObserver downloadObserver;
    public AlarmManager alarmManager;
    /**
     * Live tasks keyed by download id. Entries persist across passes, so a running task keeps its
     * future and cancellation state, and each pass refreshes an entry in place instead of
     * replacing it.
     */
    public final Map<Long, DownloadInfo> activeTasks = new HashMap<>();
    /**
     * One pool per key, created lazily by executorFor under the service monitor and shut down with
     * shutdownNow in onDestroy.
     */
    public final Map<FileType, ThreadPoolExecutor> executors = new HashMap<>();
    public DownloadTaskManager downloadManager;
    public Context appContext;
    /**
     * Supplies the clock used for retry delays and is attached as checker to each task before it
     * starts; onCreate fills it only when it is still null, so a value set earlier is kept.
     */
    public NetworkAccess taskRepository;
    public LocalBinder binder = new LocalBinder();
    /**
     * Stays null until onCreate, and updateTasks, removeTasks and onDestroy all call it, so
     * nothing may post a message before onCreate has run.
     */
    public DownloadNotifier taskDispatcher = null;

    //更新完成之后，安装版本
    public boolean installPending = false;

    /**
     * The "_data" extra of 3 makes onStart post message 3, so the next pass calls
     * handleSilentDownloads before it reads the table. On Android O and later the service is
     * started as a foreground service; onCreate's startForeground call meets the requirement that
     * this brings.
     */
    public static void startSilenceDownload(Context context) {
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("_data", 3);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    /**
     * Every binding gets the same LocalBinder, which returns this instance.
     */
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * Puts status 2 ahead of every other status and treats all other pairs as equal.
     * Collections.sort is stable, so the other rows keep their stored order; for example statuses
     * [5, 2, 1, 2] sort to [2, 2, 5, 1].
     */
    public static class StatusComparator
            implements Comparator {
        /**
         * Created lazily by updateTasks on first use and shared by all later passes.
         */
        public static StatusComparator INSTANCE;

        public int compare(Object lhs, Object rhs) {
            DownloadInfo leftTask = ((DownloadInfo) lhs);
            DownloadInfo rightTask = ((DownloadInfo) rhs);
            int status1 = leftTask.status;
            int status2 = rightTask.status;
            if (status1 != status2 && (status1 == 2 || status2 == 2)) {
                return status1 == 2 ? -1 : 1;
            }
            return 0;
        }
    }


    /**
     * 从内容提供器中读取后，更新相关的任务
     * 任务内容提供器中更改，或者控件触发的通知
     *
     * @param service
     * @param downloadListEvent
     */
    public static boolean updateTasks(DownloadService service, int downloadListEvent) {
        // Collects the startDownload results of this pass; the callback stops the service when it
        // stays false, including when an exception ends the pass before any start.
        boolean anyStarted = false;
        // Read once, so every retry delay in this pass is measured against the same instant.
        long systemTime = service.taskRepository.currentMillis();
        // Starts as a copy of the live ids, because the loop adds entries to activeTasks while it
        // runs. Each id found in the table is removed from the copy, so whatever is left
        // afterwards has no stored row and gets purged below.
        Set<Long> idSet = service.activeTasks.keySet();
        idSet = (idSet == null || idSet.isEmpty()) ? new HashSet<>()
                : new HashSet<>(idSet);

        try {
            if (DebugFlags.enabled) {
                Log.e("DownloadService", "updateLocked what=" + downloadListEvent);
            }
            // Silent-download handling writes status changes to the table before findAll runs, so
            // this same pass reads and acts on them.
            if (downloadListEvent == 3) {
                service.handleSilentDownloads();
            }
            // A null or empty result skips the loop, which leaves every live id in idSet and
            // purges all live tasks.
            List<DownloadInfo> taskList = DownloadDao.findAll(service.appContext);
            ArrayList<Long> removedTasks = new ArrayList<>();
            ArrayList<Long> completedTasks = new ArrayList<>();
            ArrayList<DownloadInfo> updatedList = new ArrayList<>();
            // Smallest pending retry delay over all tasks in this pass; it stays Long.MAX_VALUE
            // when none is pending.
            long nextChecked = Long.MAX_VALUE;
            if (taskList != null && !taskList.isEmpty()) {
                if (StatusComparator.INSTANCE == null) {
                    StatusComparator.INSTANCE = new StatusComparator();
                }
                // Status 2 rows are visited first, so they are offered to the thread pools before
                // tasks in other states.
                Collections.sort(taskList, StatusComparator.INSTANCE);
                Iterator<DownloadInfo> taskIterator = taskList.iterator();
                while (taskIterator.hasNext()) {
                    DownloadInfo storedTask = taskIterator.next();
                    idSet.remove(storedTask.downloadId);
                    // A live object is refreshed from the stored row so that its future survives;
                    // an id seen for the first time adopts the freshly read row.
                    DownloadInfo downloadInfo = service.activeTasks.get(storedTask.downloadId);
                    if (downloadInfo != null) {
                        downloadInfo.copyFrom(storedTask);
                    } else {
                        service.activeTasks.put(storedTask.downloadId, storedTask);
                        downloadInfo = storedTask;
                    }
                    int status = downloadInfo.status;
                    // Status 3 rows are collected for removeTasks, which cancels them, deletes
                    // their rows and deletes their files.
                    if (status == 3) {
                        removedTasks.add(downloadInfo.downloadId);
                    } else if (status == 80) {
                        if (storedTask.isFinalFile()) {
                            if ((((!storedTask.resumable
                                    && !new File(storedTask.filePath).exists())))) {
                                //文件已不存在，删除表中的数据
                                DownloadDao.deleteById(service.appContext, storedTask.downloadId);
                                DownloadStateTracker.clearPaths(service.appContext, storedTask.filePath);
                            }
                        } else {
                            //任务完成，需要复制文件
                            updatedList.add(downloadInfo);
                            completedTasks.add(downloadInfo.downloadId);
                        }
                    } else {
                        // The repository is attached before startDownload, which uses it through
                        // the task.
                        downloadInfo.checker = service.taskRepository;
                        boolean flag = false;
                        // Event 2 pauses everything: each task whose status is not 4, 3, 80, 10 or
                        // 404 is cancelled and set to 7. flag stays false on this path, so paused
                        // tasks never count as started.
                        if (downloadListEvent == 2) {
                            if (status != 4 && status != 3 && status != 80
                                    && status != 10 && status != 404) {
                                flag = true;
                            }
                            if (flag) {
                                downloadInfo.cancel();
                                downloadInfo.setStatus(7, "");
                            }
                        } else {
                            // For any other event each task is offered to its pool; a refused
                            // start only clears that task's notification.
                            flag = downloadInfo.startDownload(service.appContext,
                                    service.executorFor(downloadInfo), service.taskDispatcher);
                            if (!flag) {
                                service.taskDispatcher.cancelTaskNotification(downloadInfo);
                            } else {
                                // A started task counts as running only while its status is 1 or 2
                                // and its future exists and is not done. Otherwise it is set to 5;
                                // for example a task in status 2 whose future has finished becomes
                                // 5, and so does one left in status 4.
                                int startedStatus = downloadInfo.status;
                                boolean running;

                                if (((startedStatus == 2) || (startedStatus == 1))) {
                                    Future future = downloadInfo.future;
                                    boolean futureActive = false;
                                    if (future != null) {
                                        if (!future.isDone()) {
                                            futureActive = true;
                                        }
                                    }
                                    if (futureActive) {
                                        running = true;
                                    } else {
                                        running = false;
                                    }
                                } else {
                                    running = false;
                                }
                                if (!running && downloadInfo.status != 5) {
                                    downloadInfo.setStatus(5, "");
                                }
                            }
                            anyStarted |= flag;
                            // A nextRun of Long.MAX_VALUE means no pending retry or a retry already
                            // due. Because of the < Long.MAX_VALUE check below, it never schedules
                            // an alarm.
                            long nextRun = Long.MAX_VALUE;

                            // A cancelled task never asks for a retry. For a task with a retry
                            // count and a retry time still ahead, the delay is the difference; for
                            // example a retry due 30000 ms after systemTime gives nextRun 30000.
                            if (downloadInfo.isCancelled()) {
                                nextRun = Long.MAX_VALUE;
                            } else if (downloadInfo.retryCount != 0) {
                                long retryTime = downloadInfo.getNextRetryTime();
                                if (retryTime > systemTime) {
                                    nextRun = retryTime - systemTime;
                                }
                            }
                            nextChecked = Math.min(nextRun, nextChecked);
                        }
                        // Tasks in status 1 or 2 after handling, from either branch, go to the
                        // notifier for a progress refresh.
                        int newStatus = downloadInfo.status;
                        if (newStatus == 1 || newStatus == 2) {
                            updatedList.add(downloadInfo);
                        }
                    }
                }
            }

            // purge tasks that don't exist
            for (Long staleId : idSet) {
                // Every remaining id was a key when the pass began and nothing else removes keys
                // before this point, so the lookup finds a task. It is marked 3, cancelled,
                // dropped from the map and its notification is cleared.
                DownloadInfo downloadTask = service.activeTasks.get(staleId);
                if (downloadTask.status != 3) {
                    downloadTask.status = 3;
                }
                downloadTask.cancel();
                service.activeTasks.remove(staleId);
                service.taskDispatcher.cancelTaskNotification(downloadTask);
            }
            // Both calls look up their ids in activeTasks, which still holds those entries because
            // the loop above only adds to the map.
            service.removeTasks(removedTasks);
            service.completeTasks(completedTasks);

            // An alarm is set only when a positive, finite delay exists and no task started in
            // this pass. With nextChecked 30000 the retry broadcast fires 30 s from now; request
            // code 100 with FLAG_UPDATE_CURRENT reuses one PendingIntent, so a later pass updates
            // it instead of adding a second one.
            if (nextChecked > 0L && nextChecked < Long.MAX_VALUE) {
                if (!anyStarted) {
                    if (DebugFlags.enabled) {
                        Log.e("DownloadService", "scheduling start in " + nextChecked + "ms");
                    }
                    Intent intent = new Intent("com.obmelin.action.ACTION_RETRY");
                    service.alarmManager.set(AlarmManager.RTC_WAKEUP,
                            System.currentTimeMillis() + nextChecked, PendingIntent
                                    .getBroadcast(service.appContext, 100, intent,
                                            PendingIntent.FLAG_UPDATE_CURRENT
                                                    | PendingIntent.FLAG_ONE_SHOT));
                }
            }

            // Receives status 1 or 2 tasks together with finished files awaiting a move.
            service.taskDispatcher.refreshNotifications(updatedList);
            // Holds the update thread for 100 ms after each pass. Meanwhile TaskObserver keeps
            // replacing any pending message 1, so a burst of table changes leads to one more pass
            // instead of many.
            Thread.sleep(100L);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return anyStarted;
    }

    /**
     * Handles ids of status 3 tasks from updateTasks. It drops them from the two
     * DownloadStateTracker maps, notifies three list URIs, cancels each task, deletes its rows and
     * hands the file paths to DeleteFilesTask. The activeTasks entries stay; once their rows are
     * gone the next pass finds them stale and purges them.
     */
    public final void removeTasks(Collection<Long> taskIds) {
        if (!taskIds.isEmpty()) {
            ArrayList<DownloadInfo> tasksToRemove = new ArrayList<>();
            for (long taskId : taskIds) {
                tasksToRemove.add(activeTasks.get(taskId));
            }

            ContentResolver contentResolver = appContext.getContentResolver();
            for (DownloadInfo downloadInfo : tasksToRemove) {
                // containsKey boxes the primitive id, and remove is given an explicit Long so it
                // matches the map's Long keys.
                if (DownloadStateTracker.downloadTasks.containsKey(downloadInfo.downloadId)) {
                    DownloadStateTracker.downloadTasks.remove(Long.valueOf(downloadInfo.downloadId));
                }
                if (DownloadStateTracker.upgradeTasks.containsKey(downloadInfo.downloadId)) {
                    DownloadStateTracker.upgradeTasks.remove(Long.valueOf(downloadInfo.downloadId));
                }
            }
            contentResolver.notifyChange(AppUtils.taskListUri(), null);
            contentResolver.notifyChange(AppTable.CONTENT_URI, null);
            contentResolver.notifyChange(AppUtils.taskCountUri(), null);
            // Paths are gathered in the same order as tasksToRemove, one per removed id.
            String[] filePaths = new String[tasksToRemove.size()];
            for (int i = 0; i < filePaths.length; i++) {
                DownloadInfo downloadInfo = tasksToRemove.get(i);
                downloadInfo.cancel();
                filePaths[i] = downloadInfo.filePath;
            }
            if (!taskIds.isEmpty()) {
                ArrayList<ContentProviderOperation> operations = new ArrayList<>();
                Uri uri = DownloadInfoTable.CONTENT_URI;
                for (Long taskId : taskIds) {
                    // Each id gets its own delete operation selected by _id, and the whole list
                    // runs as one batch.
                    operations.add(ContentProviderOperation.newDelete(uri)
                            .withSelection("_id=?", new String[]{String.valueOf(taskId)}).build());
                }
                // The table change is broadcast only when the batch deleted at least one row.
                if (ContentHelper.applyBatch(appContext.getContentResolver(), uri, operations) > 0) {
                    appContext.getContentResolver().notifyChange(DownloadInfoTable.CONTENT_URI, null);
                }
            }
            new DeleteFilesTask(appContext, false).execute((Object[]) filePaths);
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    /** The live task with this id when the service runs it as a stored record, else null. */
    public com.obmelin.mgmt.domain.DownloadInfo getTask(long id) {
        DownloadInfo task = activeTasks.get(id);
        return task instanceof com.obmelin.mgmt.domain.DownloadInfo ? (com.obmelin.mgmt.domain.DownloadInfo) task : null;
    }

    /**
     * Resumable tasks are pooled by their own type, while every non-resumable task shares the
     * HIDDEN pool; a resumable HIDDEN task also lands there. The HIDDEN pool runs 1 thread and the
     * others run 2, each with a queue of one slot, so a pool holds at most 2 or 3 tasks at once. A
     * further submission meets the pool's default rejection policy, which throws
     * RejectedExecutionException.
     */
    public final ThreadPoolExecutor executorFor(DownloadInfo downloadInfo) {
        synchronized (this) {
            FileType downloadType = FileType.HIDDEN;
            FileType executorType = downloadInfo.downloadType;
            if (!downloadInfo.resumable) {
                executorType = downloadType;
            }
            if (!executors.containsKey(executorType)) {
                ThreadPoolExecutor threadPoolExecutor;
                if (executorType == downloadType) {
                    threadPoolExecutor = new ThreadPoolExecutor(1, 1, 10L,
                            TimeUnit.SECONDS, new LinkedBlockingQueue(1));
                } else {
                    threadPoolExecutor = new ThreadPoolExecutor(2, 2, 10L,
                            TimeUnit.SECONDS, new LinkedBlockingQueue(1));
                }
                // Core threads may time out too, so a pool left idle for 10 s holds no threads.
                threadPoolExecutor.allowCoreThreadTimeOut(true);
                executors.put(executorType, threadPoolExecutor);
            }
            return executors.get(executorType);
        }
    }

    /**
     * 更新完成后移动文件
     *
     * @param list
     */
    public final void completeTasks(List<Long> list) {
        // Handles ids of finished files that are not yet final. Each id's recent-size entry is
        // cleared first; after that only tasks that are cancelled and still not final go on to the
        // move and finish steps.
        if (!list.isEmpty()) {
            for (Long i : list) {
                long id = i;
                DownloadInfo downloadInfo = activeTasks.get(id);
                if (downloadInfo == null) {
                    continue;
                }
                downloadManager.recentSizes.remove(downloadInfo.downloadId);
                if (!downloadInfo.isCancelled() || downloadInfo.isFinalFile()) {
                    continue;
                }
                Context context = appContext;
                // The move happens under the task's own monitor, and its status and final-file
                // state are checked again inside the lock.
                synchronized (downloadInfo) {
                    try {
                        if (downloadInfo.status == 80 && !downloadInfo
                                .isFinalFile()) {
                            // The destination path comes from the checksum, file name, resource
                            // ids, package name and an extension derived from the MIME type.
                            // Missing parent folders are created before the rename.
                            File newFile = FileUtil.getDownloadFile(context, downloadInfo.checksum,
                                    downloadInfo.fileName, downloadInfo.resourceId.getResTypeId
                                            (), downloadInfo.resourceId.getId(),
                                    downloadInfo.resourceId.getPkgId(), downloadInfo.packageName,
                                    FileUtil.getExtension(downloadInfo.fileMimeType));
                            if (!newFile.getParentFile().exists()) {
                                newFile.getParentFile().mkdirs();
                            }
                            File f = new File(downloadInfo.filePath);
                            // Going by the code, newFileExist tells whether the temporary file
                            // exists and oldfileExist whether the destination does; an existing
                            // destination is deleted so the rename can take its place.
                            boolean newFileExist = f.exists();
                            boolean oldfileExist = newFile.exists();
                            if (newFileExist) {
                                if (oldfileExist) {
                                    FileUtil.deleteFile(newFile);
                                }
                                boolean suc = f.renameTo(newFile);
                                // filePath changes only when the rename succeeds. The path is
                                // written to the table either way, so a failed rename stores the
                                // unchanged temporary path.
                                if (suc) {
                                    downloadInfo.filePath = newFile.getAbsolutePath();
                                }
                            }
                            if (DebugFlags.enabled) {
                                // The format has one %s and one %b, so it prints the path and
                                // isFinalFile, and String.format ignores the two trailing values.
                                FileUtil.appendDlLog(context, String.format("task " +
                                        "Completed delete temp new " + "path is %s, " +
                                                "taskFile.exists" + "():%b",
                                        downloadInfo.filePath, downloadInfo.isFinalFile(), newFileExist,
                                        oldfileExist));
                            }
                            DownloadDao.updatePath(downloadInfo.context, downloadInfo.downloadId,
                                    downloadInfo.filePath);
                        }
                    } catch (Exception e) {
                        if (DebugFlags.enabled) {
                            Log.e("Exception", "onTaskCompleted : \n", e);
                        }
                    }
                }
                // This runs on the update thread, so the toast is posted to the app's main
                // handler; only resumable APK tasks show one.
                final Context appCtx = DiguaApp.instance.getApplicationContext();
                if (downloadInfo.downloadType == FileType.APK && downloadInfo.resumable) {
                    String toast = downloadInfo.name + appCtx.getString(R.string.app_download_done);
                    Runnable r = new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(appCtx, toast, Toast.LENGTH_LONG).show();
                        }
                    };

                    DiguaApp.instance.getMainHandler().post(r);
                }

                // 最新版本安装更新
                if (downloadInfo.isFinalFile()) {
                    try {
                        onTaskFinished(downloadInfo);
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (!downloadInfo.resumable) {
                            long ms = System.currentTimeMillis();
                            startSilenceDownload(appCtx);
                        }
                    }
                }
            }
        }
    }

    /**
     * Creation order matters here: the notifier needs the repository, and the handler must exist
     * before the observer is registered because onChange posts to it. The observer is built on
     * this thread, so its callbacks arrive on the main looper.
     */
    public void onCreate() {
        super.onCreate();
        appContext = getApplicationContext();
        if (taskRepository == null) {
            taskRepository = new NetworkHelper(appContext);
        }
        taskDispatcher = new DownloadNotifier(taskRepository, appContext);
        downloadManager = DownloadTaskManager.getInstance(appContext);
        // "alarm" is the string value of Context.ALARM_SERVICE.
        alarmManager = ((AlarmManager) getSystemService("alarm"));
        updateThread = new HandlerThread("DownloadService-UpdateThread");
        updateThread.start();
        updateLooper = updateThread.getLooper();
        updateHandler = new Handler(updateLooper, messageCallback);
        downloadObserver = new TaskObserver();
        getContentResolver().registerContentObserver(DownloadInfoTable.CONTENT_URI, true,
                downloadObserver);

        // make in foreground
        Notification.Builder nfBuilder = NotificationChannels.createChannelBuilder(this, "app_install");
        nfBuilder.setSmallIcon(R.drawable.dgyx_ic_p);
        nfBuilder.setContentTitle("星河下载");
        nfBuilder.setContentText("下载中");
        Notification nf = nfBuilder.build();
        startForeground(18, nf);
    }

    public void onDestroy() {
        // Quitting the looper first stops any further passes. The lock below then waits for a pass
        // already in progress before each live task is cancelled and its notification cleared.
        updateLooper.quit();
        getContentResolver().unregisterContentObserver(downloadObserver);
        synchronized (activeTasks) {
            for (DownloadInfo downloadInfo : activeTasks.values()) {
                taskDispatcher.cancelTaskNotification(downloadInfo);
                downloadInfo.cancel();
            }
        }
        Iterator<ThreadPoolExecutor> iterator;
        for (iterator = this.executors.values().iterator();
             iterator.hasNext(); ) {
            ExecutorService executor =
                    iterator.next();
            // shutdownNow interrupts running workers and drops queued tasks in every pool.
            executor.shutdownNow();
        }
        if (DebugFlags.enabled) {
            Log.e("DownloadService", "onDestroy");
        }
        super.onDestroy();
    }

    /**
     * 进行控制的地方
     *
     * @param intent
     * @param start
     */
    public void onStart(Intent intent, int start) {
        // The "_data" extra picks the action, with 1 when the intent is null or has no extra.
        // Message 3 is posted without clearing earlier ones; 2 clears pending 1 and 2 messages
        // before posting; any other value except 4 replaces a pending message 1.
        super.onStart(intent, start);
        int flag = 1;
        if (intent != null) {
            flag = intent.getIntExtra("_data", 1);
        }
        if (flag == 3) {
            updateHandler.obtainMessage(3, NO_FLAG, -1)
                    .sendToTarget();
        } else if (flag == 2) {
            updateHandler.removeMessages(2);
            updateHandler.removeMessages(1);
            updateHandler.obtainMessage(2, NO_FLAG, -1)
                    .sendToTarget();
        } else if (flag == 4) {
            // Flag 4 inserts a stored APK task for the upgrade described by "_resource" and sets
            // installPending even when that extra is missing. It posts no message itself; the
            // intent is non-null here because a null intent leaves flag at 1.
            final UpgradeResourceTO upgradeTask =
                    intent.getParcelableExtra("_resource");
            if (upgradeTask != null) {
                long typeId = upgradeTask.getResourceType();
                new DownloadRecordStore(appContext)
                        .insertTask(upgradeTask.getDownloadUrl(),
                                null,
                                FileType.APK, typeId, upgradeTask.getResourceId(),
                                upgradeTask.getPkgId(), upgradeTask.getName(),
                                upgradeTask.getIconUrl(), upgradeTask.getPkgName(),
                                upgradeTask.getVersionName(), upgradeTask.getVersionCode(), null,
                                false, true, "apk", upgradeTask.getFileSize(),
                                null, null);
            }
            installPending = true;
        } else {
            updateHandler.removeMessages(1);
            updateHandler.obtainMessage(1, NO_FLAG, -1)
                    .sendToTarget();
        }
    }

    /**
     * Logs the finish event, then sends a request to clear the task URL's "auth" query value when
     * one exists; a parse failure is caught and leaves auth empty. The rest depends on the
     * resource type: types 6, 7, 10, 11 and 9 are recorded and their download rows deleted, and
     * anything else is treated as an installable package.
     */
    public final void onTaskFinished(final DownloadInfo task) {
        EventTracker.logResource("download_finish", task.resourceId.getId(),
                task.resourceId.getResTypeId());

        String auth = "";
        try {
            Uri taskUri = Uri.parse(task.url);
            auth = taskUri.getQueryParameter("auth");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (!TextUtils.isEmpty(auth)) {
            String authApi = StringUtils.concat(ApiUrls.PAY_CLEAR_CDN_AUTH, ApiUrls.encryptedApiUri);
            Map<String, String> params = StringUtils.mapOf("auth", auth);
            new TypedRequest<>(appContext, authApi, params, DGRespTO.class).reload();
        }

        // Types 6, 7, 10 and 11 follow one pattern, and each is skipped for one fixed package
        // name. The file is recorded as a downloaded game named after the last path segment; for
        // example "/sdcard/x/game.zip" becomes "game.zip", and a path without a slash is used
        // whole. A change is broadcast, the download row and paths are cleared, and the method
        // returns.
        if (task.resourceId != null && task.resourceId.getResTypeId() == 6L) {
            if (!"com.dorrevik.emulator.arcade".equals(task.packageName)) {
                String filePath = task.filePath;
                String fileName = filePath.substring(filePath.lastIndexOf('/') + 1, filePath
                        .length());
                EmulatorTO emulator = new EmulatorTO();
                emulator.setId(task.resourceId.getId());
                emulator.setRoomName(fileName);
                emulator.setPath(task.filePath);
                emulator.setDownloaded(true);
                AppUtils.updateEmulatorGame(appContext, emulator, 6L);
            }
            EmulatorManager.broadcastChange(task.resourceId.getResTypeId(), task.resourceId.getId());
            DownloadDao.deleteById(appContext, task.downloadId);
            DownloadStateTracker.clearPaths(appContext, task.filePath);
            return;
        }

        if (task.resourceId != null && task.resourceId.getResTypeId() == 7L) {
            if (!"com.androidemu.nes".equals(task.packageName)) {
                String filePath = task.filePath;
                String fileName = filePath.substring(filePath.lastIndexOf('/') + 1, filePath
                        .length());
                EmulatorTO emulator = new EmulatorTO();
                emulator.setId(task.resourceId.getId());
                emulator.setRoomName(fileName);
                emulator.setPath(task.filePath);
                emulator.setDownloaded(true);
                AppUtils.updateEmulatorGame(appContext, emulator, 7L);
            }
            EmulatorManager.broadcastChange(task.resourceId.getResTypeId(), task.resourceId.getId());
            DownloadDao.deleteById(appContext, task.downloadId);
            DownloadStateTracker.clearPaths(appContext, task.filePath);
            return;
        }

        if (task.resourceId != null && task.resourceId.getResTypeId() == 10L) {
            if (!"com.fastemulator.gba".equals(task.packageName)) {
                String filePath = task.filePath;
                String fileName = filePath.substring(filePath.lastIndexOf('/') + 1, filePath
                        .length());
                EmulatorTO emulator = new EmulatorTO();
                emulator.setId(task.resourceId.getId());
                emulator.setRoomName(fileName);
                emulator.setPath(task.filePath);
                emulator.setDownloaded(true);
                AppUtils.updateEmulatorGame(appContext, emulator, 10L);
            }
            EmulatorManager.broadcastChange(task.resourceId.getResTypeId(), task.resourceId.getId());
            DownloadDao.deleteById(appContext, task.downloadId);
            DownloadStateTracker.clearPaths(appContext, task.filePath);
            return;
        }

        if (task.resourceId != null && task.resourceId.getResTypeId() == 11L) {
            if (!"com.dsemu.drasticcn".equals(task.packageName)) {
                String filePath = task.filePath;
                String fileName = filePath.substring(filePath.lastIndexOf('/') + 1, filePath
                        .length());
                EmulatorTO emulator = new EmulatorTO();
                emulator.setId(task.resourceId.getId());
                emulator.setRoomName(fileName);
                emulator.setPath(task.filePath);
                emulator.setDownloaded(true);
                AppUtils.updateEmulatorGame(appContext, emulator, 11L);
            }
            EmulatorManager.broadcastChange(task.resourceId.getResTypeId(), task.resourceId.getId());
            DownloadDao.deleteById(appContext, task.downloadId);

            DownloadStateTracker.clearPaths(appContext, task.filePath);

            return;
        }


        // Type 9 stores the file as an archive row with its size and modification time, recounts
        // the archives for the package, and deletes the download row so the file leaves the
        // download list.
        if (task.resourceId != null && task.resourceId.getResTypeId() == 9L) {
            //存档下载
            File file = new File(task.filePath);
            String path = task.filePath;
            String packageName = task.packageName;
            String name = task.name;
            long fileSize = file.length();
            long versionCode = task.versionCode;
            String versionName = task.versionName;
            long createdDate = file.lastModified();
            Long archiveId = task.resourceId.getId();

            ContentValues values = new ContentValues();
            values.put("PATH", path);
            values.put("PACKAGE_NAME", packageName);
            values.put("NAME", name);
            values.put("FILE_SIZE", fileSize);
            values.put("VERSION_CODE", versionCode);
            values.put("VERSION_NAME", versionName);
            values.put("CREATED_DATE", createdDate);
            values.put("ARCHIVE_ID", archiveId);
            values.put("SIGNATURES_STR", (String) null);
            ContentHelper.insert(appContext, appContext.getContentResolver(),
                    ArchiveTable.CONTENT_URI, values);
            appContext.getContentResolver().notifyChange(ArchiveTable.CONTENT_URI, null);

            //更新存档数量
            int archiveCount = AppUtils.countPackageRecords(appContext, task.packageName);
            AppUtils.saveArchiveCount(appContext, task.packageName, archiveCount);

            DownloadDao.deleteById(appContext, task.downloadId);

            DownloadStateTracker.clearPaths(appContext, task.filePath);

            appContext.getContentResolver().notifyChange(AppTable.CONTENT_URI, null);
            return;
        }

        // Every other type is handled as an installable package whose details start from the
        // task's stored fields.
        String name = task.name;
        String filePath = task.filePath;
        String packageName = task.packageName;
        String versionName = task.versionName;
        String sign = UiHelper.getFirstSpell(name);
        long versionCode = task.versionCode;
        File file = new File(filePath);
        //未关联资源的安装包，从文件中读取包信息
        if (task.resourceId.getResTypeId() == -1 && task.resourceId.getId() == -1) {
            try {
                PackageManager pm = appContext.getPackageManager();
                PackageInfo packageInfo = pm.getPackageArchiveInfo(filePath, PackageManager
                        .GET_ACTIVITIES);
                packageName = packageInfo.packageName;

                final ApplicationInfo info = packageInfo.applicationInfo;
                info.sourceDir = filePath;
                info.publicSourceDir = filePath;
                name = pm.getApplicationLabel(info).toString();
                sign = UiHelper.getFirstSpell(name);
                versionName = packageInfo.versionName;
                versionCode = packageInfo.versionCode;
                DownloadDao.updateInfo(appContext, task.downloadId, name, packageName, sign,
                        versionName, versionCode);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Going by the code: title gets the file path, lastModified the version code, path the
        // version name, and offset the file's modification time.
        DownloadRecord apk = new DownloadRecord();
        apk.label = name;
        apk.packageName = packageName;
        apk.title = filePath;
        apk.sign = sign;
        apk.lastModified = versionCode;
        apk.path = versionName;
        apk.size = file.length();
        apk.offset = file.lastModified();
        // Acts as an upsert: a new record is inserted only when the update touched no rows.
        if (ApkRecordDao.updateApk(appContext, apk) <= 0) {
            ApkRecordDao.saveApk(appContext, apk);
        }
        // A scan is started, then the tracker is told the task is finished.
        startService(new Intent(appContext, ScanApkService.class));

        //    notify completion
        DownloadStateTracker.removeTask(appContext, apk,
                task.mimeType != null, task.resourceId.getId(),
                task.resourceId.getResTypeId());

        // While the app is not suspended, a resumable task gets its notification refreshed after
        // 500 ms and returns early, which leaves installPending untouched. Otherwise a pending
        // self-update is consumed once the finished package matches this app's own package.
        if (!DiguaApp.isSuspended && task.resumable) {

            Runnable r = new Runnable() {
                @Override
                public void run() {
                    ApkRecordDao.refreshNotification(appContext, task.filePath);
                }
            };
            DiguaApp.instance.getMainHandler().postDelayed(r, 500);
            return;
        }

        if (installPending && TextUtils.equals(appContext.getPackageName(), task.packageName)) {
            installPending = false;
            final Runnable r = new Runnable() {
                @Override
                public void run() {
                    ApkRecordDao.refreshNotification(appContext, task.filePath);
                }
            };
            DiguaApp.instance.getMainHandler().postDelayed(r, 500);
        }
    }

    /**
     * Does nothing while auto download is off. If hidden, unfinished rows exist, those in any
     * status outside 1 through 5 are set to 5 so the following pass starts them, and no new task
     * is made. Otherwise it looks for upgradable apps and creates at most one new hidden download,
     * returning at the first one created.
     */
    public final void handleSilentDownloads() {

        if (DebugFlags.enabled) {
            Log.e("DownloadService", "handleSilenceDownload");
        }

        if (!DownloadHelper.isAutoDownloadEnabled()) {
            return;
        }

        // A null cursor leaves the list null, which counts as empty and moves on to searching for
        // upgrades.
        Cursor downloadedCursor = ContentHelper.query(appContext,
                appContext.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                null, "VISIBLE=0 and STATUS!=80",
                null, null);
        ArrayList<DownloadInfo> downloadedList = null;
        if (downloadedCursor != null) {
            downloadedList = new ArrayList<>();
            while (downloadedCursor.moveToNext()) {
                downloadedList.add(DownloadDao.readTask(
                        appContext, downloadedCursor));
            }
            downloadedCursor.close();
        }

        if (downloadedList != null && !downloadedList.isEmpty()) {
            for (DownloadInfo downloadInfo : downloadedList) {
                int status = downloadInfo.status;
                if (status != 1 && status != 3 && status != 2 && status != 5 && status != 4) {
                    //开启静默下载
                    DownloadDao.updateStatus(appContext, downloadInfo.downloadId,
                            5, "");
                }
            }
        } else {
            Cursor downloadableCursor = ContentHelper.query(appContext,
                    appContext.getContentResolver(), AppTable.CONTENT_URI,
                    null, "UPGRADABLE_CNT>0 and APP_TYPE!=1 and IGNORE_UPDATE=0",
                    null, null);
            ArrayList<DownloadTask> downloadableList = new ArrayList<>();
            if (downloadableCursor != null) {
                while (downloadableCursor.moveToNext()) {
                    DownloadTask downloadTask = AppUtils.readPackageEntry(appContext,
                            downloadableCursor);
                    if (downloadTask != null) {
                        downloadableList.add(downloadTask);
                    }
                }
                downloadableCursor.close();
            }
            // Apps with none or several cached resources are skipped; only a single candidate
            // version is downloaded.
            if (!downloadableList.isEmpty()) {
                for (DownloadTask downloadTask : downloadableList) {
                    List<Resource> resources = ResourceCache.getResourcesByPackage(appContext,
                            downloadTask.key);
                    //判断是不是有单一的更新版本
                    if (resources.size() == 1) {
                        final Resource resource = resources.get(0);
                        //1.暂停同一个 pkgName 比version code 低的任务
                        Cursor lowerVerCursor = ContentHelper.query(appContext,
                                appContext.getContentResolver(), DownloadInfoTable.CONTENT_URI,
                                null, "PACKAGE_NAME=? and VERSION_CODE <? and VISIBLE=0",
                                new String[]{resource.getPackageName(),
                                        String.valueOf(resource.getVersionCode())}, null);
                        ArrayList<DownloadInfo> lowerVerList = null;
                        if (lowerVerCursor != null) {
                            lowerVerList = new ArrayList<>();
                            while (lowerVerCursor.moveToNext()) {
                                lowerVerList.add(DownloadDao.readTask(appContext, lowerVerCursor));
                            }
                            lowerVerCursor.close();
                        }
                        if (lowerVerList != null && !lowerVerList.isEmpty()) {
                            ArrayList<Long> toPauseTaskIds = new ArrayList<>();
                            for (DownloadInfo downloadInfoLh : lowerVerList) {
                                toPauseTaskIds.add(downloadInfoLh.downloadId);
                            }
                            downloadManager.pauseTasks(toPauseTaskIds);
                        }
                        //2.开启下载
                        if (DownloadTaskManager.getInstance(appContext)
                                .createApkTaskChecked(resource.getUrl(), resource
                                        .getHttpsUrl
                                                (), resource.getResourceTypeId(), resource.getResourceId(),
                                        resource.getPackageId(), resource.getName(), resource.getIcon(),
                                        resource.getPackageName(), resource.getVersionName(), resource
                                        .getVersionCode(), resource.getPackageName(),
                                        false, false, resource.getExtension(), resource.getSize(),
                                        null,
                                        null) != null) {
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * The Handler given to super is bound to the thread that builds the observer, which is the
     * main thread in onCreate.
     */
    public class TaskObserver extends ContentObserver {

        public TaskObserver() {
            super(new Handler());
        }

        /**
         * Pending message 1 is replaced rather than stacked, so many quick table changes lead to a
         * single pass; queued messages 2 or 3 are left alone.
         */
        public void onChange(boolean selfChange) {
            updateHandler.removeMessages(1);
            updateHandler.obtainMessage(1, NO_FLAG, -1)
                    .sendToTarget();
        }

    }

    /**
     * Works only for clients in the same process, since getService returns the service object
     * itself.
     */
    public class LocalBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }
}
