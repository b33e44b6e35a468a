/*
 * Tracks one resumable package download split into byte-range segments, two when the size is
 * known, which DownloadThread workers fill in parallel. Constructors either plan fresh segments
 * and save their ranges through DownloadDatabaseUtil, rebuild segments from saved TaskConfigInfo
 * rows, or wrap a file that is already downloaded. start() submits threads for idle segments. The
 * segments report back through onSizeChange and onStatusChange, and removeDownloadThread runs the
 * completion check that renames the temp file. statusLock serializes status reads and changes, a
 * separate lock guards start and config writes, and progress and status changes are broadcast.
 */
package com.obmelin.download;

import android.content.Context;
import android.os.Bundle;

import com.obmelin.constants.Constant;
import com.obmelin.constants.DiguaErrorCode;
import com.obmelin.to.PkgRefGameInfoTO;
import com.obmelin.util.FileUtil;
import com.obmelin.util.LOG;
import com.obmelin.util.NotificationHelper;
import com.obmelin.util.StringHelper;

import java.io.Externalizable;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReentrantLock;

/**
 * Serves as the ManagedItem shown in lists, as the SegmentObserver its segments call back, and as
 * an Externalizable record.
 */
public class DownloadTask implements ManagedItem, SegmentObserver, Constant,
        Externalizable {

    private static final long serialVersionUID = 1L;

    private static final String TAG = "DownloadTask";

    /**
     * writeExternal does not write it, so a task restored through readExternal has no context,
     * segments or file.
     */
    private Context context;
    private String downloadKey; // 下载键值
    private Long resourceTypeId;
    private Long gameId;
    private String gameName;
    private String gameIcon;
    private Long packageId;
    private String packageName;
    private String url; // 下载链接
    /**
     * A value of -1 means the size is unknown. genDownloadSegments then makes one open-ended
     * segment, and onHttpHeaderReviced later replaces the value with the server's content length.
     */
    private long fileSize; // 文件大小
    /**
     * Bytes received across all segments. onSizeChange adds deltas to it, and
     * updateDownloadedLength periodically recomputes it from the segments.
     */
    private long curDownLen; // 已下载的长度
    @Deprecated
    private String chargeType; // 收费类型
    @Deprecated
    private String categoryName; // 分类名
    /**
     * Starts as the temporary downloading path and moves to the downloaded path in onCompleted
     * when the rename succeeds. The downloaded-file constructor points it at the final file
     * directly.
     */
    private File file;
    /**
     * New tasks begin PAUSED, so their first start() takes the branch that switches to RUNNING and
     * launches every idle segment.
     */
    private TaskStatus taskStatus = TaskStatus.PAUSED;

    /**
     * Thread-safe queues, because workers and callers touch them concurrently. Iteration follows
     * insertion order, which getTaskStatus relies on to pick the first and last segment.
     */
    private LinkedBlockingQueue<DownloadSegment> segments = new LinkedBlockingQueue<DownloadSegment>();
    /**
     * start() adds threads here after the pool accepts them, and removeDownloadThread takes them
     * out again.
     */
    private LinkedBlockingQueue<DownloadThread> threads = new LinkedBlockingQueue<DownloadThread>();

    @Deprecated
    private long lastOperateTime;

    /**
     * A window of [timestampMillis, curDownLen] samples, at most 11 long. onSizeChange adds at
     * most one per second and updateSpeed reads them.
     */
    private LinkedList<long[]> speedList = new LinkedList<long[]>();
    /**
     * Bytes per second, averaged over the sample window.
     */
    private float speed; // 下载速度
    /**
     * Seconds left, computed as remaining bytes divided by speed.
     */
    private long restTime; // 剩余时间
    private long lastAddSpeedTime;
    private long lastUpdateRestTime;
    private long lastNotifyTime;
    /**
     * The value of curDownLen at the last save triggered by onSizeChange, used to save again after
     * every 64 KiB or so.
     */
    private long lastCurDownLen;

    @Deprecated
    private int stars = 3;

    // thread lock
    private ReentrantLock lock = new ReentrantLock();

    /**
     * Guards taskStatus and itemStatus. It is reentrant so that pause and
     * checkAndModifyDownloadProgress can call the is* helpers, which take the same lock, while
     * already holding it.
     */
    private ReentrantLock statusLock = new ReentrantLock();

    /**
     * No-argument constructor required by Externalizable. Fields are then filled only by
     * readExternal.
     */
    public DownloadTask() {

    }

    /**
     * Creates a new download. It derives the temp file from the ids and the URL's file type, plans
     * the segments, and then replaces any saved segment rows for this key with the new plan. The
     * observer argument is not kept, because start() receives its own.
     */
    public DownloadTask(Context context, ThreadObserver observer, String downloadKey, Long resourceTypeId,
            Long gameId, String gameName, String gameIcon, Long packageId, String packageName, String url,
            long fileSize, int versionCode, String versionName, Date createdDate, int upgradeStatus) {
        this.context = context;
        this.downloadKey = downloadKey;
        this.resourceTypeId = resourceTypeId;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameIcon = gameIcon;
        this.packageId = packageId;
        this.packageName = packageName;
        this.url = url;
        this.fileSize = fileSize;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.createdDate = createdDate;
        this.upgradeStatus = upgradeStatus;

        this.file = FileUtil.getDownloadingTempFile(resourceTypeId, gameId, packageId, FileUtil
                .getFileTypeByUrl(url));

        // 生成下载段
        this.genDownloadSegments();

        // 插入数据库
        List<TaskConfigInfo> infos = new ArrayList<TaskConfigInfo>();
        for (DownloadSegment seg : this.segments) {
            TaskConfigInfo config = new TaskConfigInfo(downloadKey, seg.getStartPos(), seg.getOffset(), seg
                    .getCurrentLength());
            infos.add(config);
        }
        // Rows for the same key are deleted first, so a restarted download does not keep ranges
        // from an earlier attempt next to the new ones.
        DownloadDatabaseUtil.getInstance(context).deleteDownloadingTaskInfos(downloadKey);
        DownloadDatabaseUtil.getInstance(context).insertDownloadingTaskInfos(infos);
    }

    /**
     * 断点续传下载时构造下载任务
     */
    public DownloadTask(Context context, ThreadObserver observer, List<TaskConfigInfo> configs, String downloadKey,
            Long resourceTypeId, Long gameId, String gameName, String gameIcon, Long packageId, String packageName,
            String url, long fileSize, int versionCode, String versionName, Date createdDate) {
        // Resume constructor: fields are restored as passed, and upgradeStatus is not set here, so
        // it stays 0.
        this.context = context;
        this.downloadKey = downloadKey;
        this.resourceTypeId = resourceTypeId;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameIcon = gameIcon;
        this.packageId = packageId;
        this.packageName = packageName;
        this.url = url;
        this.fileSize = fileSize;
        this.versionCode = versionCode;
        this.versionName = versionName;
        this.createdDate = createdDate;

        this.file = FileUtil.getDownloadingTempFile(resourceTypeId, gameId, packageId, FileUtil
                .getFileTypeByUrl(url));

        // 生成下载段
        for (TaskConfigInfo config : configs) {
            // Each saved row gives a segment its start position, range length and bytes already
            // written. curDownLen becomes the sum of the saved lengths.
            DownloadSegment segment = new DownloadSegment(this, this.file, config.getStartPos(), config.getOffset(),
                    config.getCurDownLen());
            segment.check();
            this.segments.add(segment);

            this.curDownLen += config.getCurDownLen();
        }

        this.checkAndModifyDownloadProgress();
    }

    /**
     * 以已下载的文件构造任务
     */
    public DownloadTask(Context context, String downloadKey, Long resourceTypeId, Long gameId, String gameName,
            String gameIcon, Long packageId, String packageName, String url, long fileSize, int versionCode,
            String versionName, List<String> signatures, Date createdDate, int upgradeStatus) {
        // Wraps a file already at the downloaded path. No segments are created and nothing is
        // written to the database, so the task stays PAUSED with curDownLen at 0.
        this.context = context;
        this.downloadKey = downloadKey;
        this.resourceTypeId = resourceTypeId;
        this.gameId = gameId;
        this.gameName = gameName;
        this.gameIcon = gameIcon;
        this.packageId = packageId;
        this.packageName = packageName;
        this.url = url;
        this.fileSize = fileSize;

        this.file = FileUtil.getDownloadedFile(resourceTypeId, gameId, packageId, FileUtil.getFileTypeByUrl(url));

        this.versionCode = versionCode;
        this.versionName = versionName;
        this.signatures = signatures;
        this.createdDate = createdDate;
        this.upgradeStatus = upgradeStatus;
    }

    public String getDownloadKey() {
        return this.downloadKey;
    }

    public long getCurDownLen() {
        return curDownLen;
    }

    /**
     * While RUNNING, reports a finer state derived from the segments. seg1 ends as the first
     * segment and seg2 as the last of the others. INITING on either wins over receiving, which
     * wins over CONNECTING, and when both are idle RUNNING is returned. With fewer than two
     * segments the stored status is returned unchanged.
     */
    public TaskStatus getTaskStatus() {
        statusLock.lock();
        try {
            if (TaskStatus.RUNNING.equals(taskStatus)) {
                // 审查下载状态
                DownloadSegment seg1 = null;
                DownloadSegment seg2 = null;
                for (DownloadSegment seg : segments) {
                    if (seg1 == null) {
                        seg1 = seg;
                    } else {
                        seg2 = seg;
                    }
                }
                if (seg1 != null && seg2 != null) {
                    if (seg1.isIniting() || seg2.isIniting()) {
                        return TaskStatus.INITING;
                    } else if (seg1.isReceiving() || seg2.isReceiving()) {
                        return TaskStatus.RUNNING;
                    } else if (seg1.isConnecting() || seg2.isConnecting()) {
                        return TaskStatus.CONNECTING;
                    } else {
                        return TaskStatus.RUNNING;
                    }
                }
            }
            return taskStatus;
        } finally {
            statusLock.unlock();
        }
    }

    /**
     * Plans ranges as (start, length, received). An unknown size of -1 gives one segment from 0
     * with length -1. Otherwise the first segment gets fileSize/2 + 1 bytes and the second gets
     * the rest. For 1000 bytes the average is 501, giving (0, 501) and (501, 499). For 1 byte it
     * gives (0, 1) and (1, 0).
     */
    private void genDownloadSegments() {
        if (this.fileSize == -1) {
            DownloadSegment segment = new DownloadSegment(this, this.file, 0, -1, 0);
            this.segments.add(segment);
        } else {
            // 平均值
            long avgSegmentDownLength = (this.fileSize / 2) + 1;
            for (int i = 1; i <= 2; i++) {
                DownloadSegment segment = null;
                if (i == 2) { // 最后一个不能平分的段
                    segment = new DownloadSegment(this, this.file, (i - 1) * avgSegmentDownLength, this.fileSize
                            - ((i - 1) * avgSegmentDownLength), 0);
                } else {
                    segment = new DownloadSegment(this, this.file, (i - 1) * avgSegmentDownLength, avgSegmentDownLength,
                            0);
                }
                this.segments.add(segment);
            }
        }

    }

    /**
     * Acts only when exactly one segment exists, typically the open-ended one made for an unknown
     * size. With range support it shrinks that segment to fileSize/2 and adds a second segment
     * from there to the end; for 1001 bytes that is (0, 500) and (500, 501). The loop runs once
     * with i == 2, so only the last-segment branch is taken.
     */
    private void deassignSegments(boolean acceptRanges) {
        if (this.segments.size() == 1) {
            DownloadSegment segment = this.segments.peek();
            if (acceptRanges) {
                // 平均值
                long avgSegmentDownLength = (this.fileSize / 2);
                segment.setOffset(avgSegmentDownLength);
                // 插入配置信息
                List<TaskConfigInfo> configInfoList = new ArrayList<TaskConfigInfo>();
                for (int i = 2; i <= 2; i++) {
                    DownloadSegment newSegment = null;
                    if (i == 2) { // 最后一个不能平分的段
                        newSegment = new DownloadSegment(this, this.file, (i - 1) * avgSegmentDownLength, this.fileSize
                                - ((i - 1) * avgSegmentDownLength), 0);
                    } else {
                        newSegment = new DownloadSegment(this, this.file, (i - 1) * avgSegmentDownLength,
                                avgSegmentDownLength, 0);
                    }
                    TaskConfigInfo newConfigInfo = new TaskConfigInfo(this.downloadKey, newSegment.getStartPos(),
                            newSegment.getOffset(), newSegment.getCurrentLength());
                    configInfoList.add(newConfigInfo);
                    this.segments.add(newSegment);
                }
                if (configInfoList.size() > 0) {
                    // Only the added segment is inserted here. The first segment's new offset goes
                    // out later, when writeConfig passes all ranges to updateDownloadingTaskInfos.
                    DownloadDatabaseUtil.getInstance(context).insertDownloadingTaskInfos(configInfoList);
                }
            } else {
                // Without range support the single segment has to cover the whole file, so its
                // offset is set to fileSize.
                segment.setOffset(this.fileSize);
            }
        }
    }

    /**
     * Compares under statusLock so the read matches any change in progress. The argument must not
     * be null, because equals is called on it.
     */
    private boolean expectStatus(TaskStatus taskStatus) {
        statusLock.lock();
        try {
            return taskStatus.equals(this.taskStatus);
        } finally {
            statusLock.unlock();
        }
    }

    public boolean isRunning() {
        return expectStatus(TaskStatus.RUNNING);
    }

    public boolean isWaiting() {
        return expectStatus(TaskStatus.WAITING);
    }

    public boolean isPaused() {
        return expectStatus(TaskStatus.PAUSED);
    }

    public boolean isCompleted() {
        return expectStatus(TaskStatus.COMPLETED);
    }

    public boolean isDeleted() {
        return expectStatus(TaskStatus.DELETED);
    }

    public boolean isRetry() {
        return expectStatus(TaskStatus.RETRY);
    }

    /**
     * Does nothing once the task is COMPLETED or DELETED. Otherwise it marks the task PAUSED and
     * drops the speed samples, so a later run does not average across the pause. It then saves
     * segment progress and sends the task-over broadcast with the resource type, game id and name.
     */
    public void pause() {
        statusLock.lock();
        try {
            if (!isCompleted() && !isDeleted()) {
                taskStatus = TaskStatus.PAUSED;
                // 清空速度记录列表
                speedList.clear();
                writeConfig();
                Bundle bundle = new Bundle();
                bundle.putLong("NOTIFICATION_ENTRY_KEY_RESOURCE_TYPE", resourceTypeId);
                bundle.putLong("NOTIFICATION_ENTRY_KEY_GAME_ID", gameId);
                bundle.putString("NOTIFICATION_ENTRY_KEY_GAME_NAME", gameName);
                NotificationHelper.sendDownloadTaskOverBroadcast(context, bundle, false);
            }

        } finally {
            statusLock.unlock();
        }
    }

    /**
     * Sets WAITING unconditionally, unlike pause, and broadcasts the change.
     */
    public void waiting() {
        statusLock.lock();
        try {
            taskStatus = TaskStatus.WAITING;
            notifyTaskStatusChange();
        } finally {
            statusLock.unlock();
        }
    }

    /**
     * Marks the task DELETED first, so start() refuses it from then on. If any segment is still
     * running, it returns before touching the file or the saved rows, and the finally block still
     * releases the lock.
     */
    public void delete() {
        statusLock.lock();
        try {
            taskStatus = TaskStatus.DELETED;
            for (DownloadSegment downloadSegment : segments) {
                if (downloadSegment.isRunning()) {
                    // 仍有下载段在运行时不删除文件
                    return;
                }
            }

            file.delete();
            DownloadDatabaseUtil.getInstance(context).deleteDownloadingTaskInfos(downloadKey);
        } finally {
            statusLock.unlock();
        }
    }

    /**
     * Sets RETRY without checking segments. canRetry tells callers whether any segment is still
     * running.
     */
    public void retry() {
        statusLock.lock();
        try {
            taskStatus = TaskStatus.RETRY;
            notifyTaskStatusChange();
        } finally {
            statusLock.unlock();
        }
    }

    /**
     * Returns true only when no segment reports running, which includes the case of no segments at
     * all. The lock is released before the final return.
     */
    public boolean canRetry() {
        statusLock.lock();
        try {
            for (DownloadSegment downloadSegment : segments) {
                if (downloadSegment.isRunning()) {
                    LOG.dev(TAG, "canRetry()=false");
                    return false;
                }
            }
        } finally {
            statusLock.unlock();
        }

        return true;
    }

    /**
     * Moves the temp file to the downloaded path. If renameTo returns false, file keeps the temp
     * path while the status is still COMPLETED. Saved segment rows are deleted in both cases,
     * because nothing is left to resume.
     */
    private void onCompleted() {
        statusLock.lock();
        try {
            LOG.dev(TAG, "onCompleted");
            taskStatus = TaskStatus.COMPLETED;
            File downloadedFile = FileUtil.getDownloadedFile(resourceTypeId, gameId, packageId, FileUtil
                    .getFileTypeByUrl(url));
            if (file.renameTo(downloadedFile)) {
                file = downloadedFile;
            }

            DownloadDatabaseUtil.getInstance(context).deleteDownloadingTaskInfos(downloadKey);
        } catch (Exception e) {
            LOG.dev(TAG, "" + e.getMessage());
        } finally {
            statusLock.unlock();
        }
    }

    /**
     * <p>
     * Description: 校验所有下载段是否已完成，全部完成时结束任务<br>
     */
    private void checkAndModifyDownloadProgress() {
        statusLock.lock();
        try {
            // Zero segments count as all complete. Completion goes ahead only when every segment
            // is complete and the status is not DELETED, PAUSED or already COMPLETED. Because this
            // runs under statusLock, a second caller finds COMPLETED and stops.
            boolean allSegComplete = true;
            for (DownloadSegment handle : segments) {
                if (!handle.isCompleted()) {
                    allSegComplete = false;
                }
            }
            // 当前状态为删除 或 暂停或完成时，不处理
            if (isDeleted() || isPaused() || !allSegComplete || isCompleted()) {
                return;
            }
            // 全部文件下载完成
            onCompleted();
        } catch (Exception e) {
            LOG.dev(TAG, "" + e.getMessage());
        } finally {
            statusLock.unlock();
        }
    }

    /**
     *
     * <p>
     * Description: 移除线程<br>
     *
     * @param downloadThread
     */
    public void removeDownloadThread(DownloadThread downloadThread) {
        // Called as a worker finishes. Once the thread has left both this task and the daemon, the
        // completion check runs, so whichever segment finishes last triggers onCompleted.
        this.threads.remove(downloadThread);
        DownloadThreadDaemon.getInstance().removeDownloadThread(downloadThread);
        // Begin check task process
        this.checkAndModifyDownloadProgress();
    }

    // 判断 是否具有高优先级
    public boolean hasHighPriority() {
        // Only a RUNNING task qualifies. It returns true when some segment was canceled, or
        // stopped before completing, meaning it has work waiting for a thread. A canceled segment
        // counts even if it is complete.
        if (TaskStatus.RUNNING.equals(this.taskStatus)) {
            for (DownloadSegment downloadSegment : segments) {
                if (downloadSegment.isCanceled()) {
                    return true;
                }
                if (!downloadSegment.isCompleted() && downloadSegment.isStoped()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns false for a DELETED task or on an exception. If the task is already RUNNING, it
     * submits a thread for the first idle, unfinished segment the pool accepts and returns whether
     * one was submitted. Otherwise it switches to RUNNING, tries every idle unfinished segment and
     * returns true even if the pool refused all of them. The finally block sends the status
     * broadcast and the start notification on every path, including the DELETED return.
     */
    public boolean start(ThreadObserver threadObserver) {
        lock.lock();
        try {
            // 如果任务为已删除状态，不允许开始任务
            if (TaskStatus.DELETED.equals(this.taskStatus)) {
                return false;
            }
            boolean result = false;
            if (TaskStatus.RUNNING.equals(this.taskStatus)) {
                LOG.dev(TAG, "task start() TaskStatus is RUNNING");
                // 下载段启动
                for (DownloadSegment segment : segments) {
                    // A segment counts as idle when it is canceled or stopped. Completed ones are
                    // skipped so finished ranges are not fetched again.
                    if (segment.isCanceled() || segment.isStoped()) {
                        if (segment.isCompleted()) {
                            continue;
                        }
                        // 开始准备
                        segment.onReady();
                        // 创建下载线程
                        DownloadThread thread = new DownloadThread(this, threadObserver, segment);
                        // The thread is recorded, marked connecting and handed to the daemon only
                        // after the pool accepts it, so a refused segment stays idle for a later
                        // start().
                        if (DownloadThreadPool.getInstance().ececutor(thread)) {
                            threads.add(thread);
                            // 状态：连接中
                            segment.connect();

                            DownloadThreadDaemon.getInstance().addDownloadThread(thread);
                            result = true;
                            // Stopping after one submit means each call on an already running task
                            // fills at most one slot.
                            break;
                        }
                    }
                }

            } else {
                this.taskStatus = TaskStatus.RUNNING;
                // 下载段启动
                for (DownloadSegment segment : segments) {
                    if (segment.isCanceled() || segment.isStoped()) {
                        if (segment.isCompleted()) {
                            continue;
                        }

                        LOG.dev(TAG, "task start() segment start=" + segment.getStartPos() + ",cur="
                                + segment.getCurrentLength());
                        // 开始准备
                        segment.onReady();
                        // 创建下载线程
                        DownloadThread thread = new DownloadThread(this, threadObserver, segment);

                        if (DownloadThreadPool.getInstance().ececutor(thread)) {
                            threads.add(thread);

                            // 状态：连接中
                            segment.connect();

                            DownloadThreadDaemon.getInstance().addDownloadThread(thread);
                        } else {
                            LOG.dev(TAG, "start segment failure");
                        }
                    }
                }
                result = true;
            }
            return result;
        } catch (Exception e) {
            LOG.dev(TAG, "" + e.getMessage());
            return false;
        } finally {
            this.notifyTaskStatusChange();

            NotificationHelper.notifyDownloadTaskStart(resourceTypeId, gameId, gameName);
            lock.unlock();
        }
    }

    /**
     * Snapshots each segment's start, range length and received bytes and updates the saved rows
     * for this key, which the resume constructor reads back. It takes lock, so it waits for any
     * start() in progress.
     */
    private void writeConfig() {
        lock.lock();
        try {
            List<TaskConfigInfo> configs = new ArrayList<TaskConfigInfo>();
            for (DownloadSegment seg : segments) {
                TaskConfigInfo config = new TaskConfigInfo(downloadKey, seg.getStartPos(), seg.getOffset(), seg
                        .getCurrentLength());
                configs.add(config);
            }
            DownloadDatabaseUtil.getInstance(context).updateDownloadingTaskInfos(configs);
        } finally {
            lock.unlock();
        }
    }

    /**
     * Segments call this with the bytes just written. It throttles its work: a speed sample at
     * most every second, a rest-time update at most every 3 s, a progress recount every second,
     * and a save whenever more than 65,536 bytes have arrived since the last one while RUNNING.
     */
    @Override
    public void onSizeChange(long downSize) {
        curDownLen += downSize;
        // 1. 记录速度
        if (System.currentTimeMillis() - lastAddSpeedTime > 1000) {
            // Polling before adding caps the window at 11 samples, about ten seconds of history.
            if (speedList.size() >= 11) {
                speedList.poll();
            }
            speedList.add(new long[] { System.currentTimeMillis(), curDownLen });
            lastAddSpeedTime = System.currentTimeMillis();
            // At least three samples, that is two intervals, are needed before averaging.
            if (speedList.size() > 2) {
                // 更新速度
                updateSpeed();
            }
        }

        // 2. 更新剩余时间
        long curLastUpdateRestTime = System.currentTimeMillis();
        if (curLastUpdateRestTime - lastUpdateRestTime > 3000 && speed > 0) {
            // Speed is in bytes per second, so this yields seconds: 10,485,760 bytes left at
            // 524,288 B/s gives 20.
            restTime = (long) ((fileSize - curDownLen) / speed);
            lastUpdateRestTime = curLastUpdateRestTime;
        }
        // 通知任务下载进度改变
        long curNotifyTime = System.currentTimeMillis();
        if ((curNotifyTime - lastNotifyTime) > 1000) {
            lastNotifyTime = curNotifyTime;
            // Recomputes curDownLen from the segment lengths, replacing the running sum built from
            // deltas.
            updateDownloadedLength();
        }

        // 3. 写配置选项
        if (this.isRunning()) {
            // Saves only while RUNNING, so a paused task's rows come from pause()'s own write.
            if ((curDownLen - lastCurDownLen) > 65536) {
                lastCurDownLen = curDownLen;
                writeConfig();
            }
        }

    }

    @Override
    public void onStatusChange() {
        this.notifyTaskStatusChange();
    }

    /**
     * Called once the response headers are known. It stores the server's content length as the
     * file size, saves it in the task row, and then lets deassignSegments split or widen a lone
     * segment.
     */
    public void onHttpHeaderReviced(long contentLength, boolean acceptRanges) {
        // 修改文件大小
        this.fileSize = contentLength;

        TaskInfo info = new TaskInfo(downloadKey, this.fileSize);
        DownloadDatabaseUtil.getInstance(context).updateDownloadingTask(info);

        // 重新分配下载工作量
        this.deassignSegments(acceptRanges);
    }

    /**
     * 更新下载速度
     *
     */
    public void updateSpeed() {
        // Averages the rates between consecutive samples, skipping intervals with no elapsed time
        // or no new bytes. Samples (0 ms, 0), (1000 ms, 200000) and (2000 ms, 500000) give 200000
        // and 300000 B/s, so speed becomes 250000.
        float sum = 0.0f;
        int count = 0;
        int size = this.speedList.size();
        for (int i = 0; i < size - 1; i++) {
            long[] arr = this.speedList.get(i);
            long[] arr2 = this.speedList.get(i + 1);

            float g = arr2[1] - arr[1];
            float h = arr2[0] - arr[0];
            if (g == 0 || h == 0) {
                continue;
            }
            float f = ((g / h) * 1000);
            sum += f;

            count++;
        }
        speed = sum / count;
    }

    /**
     * Reads back the same 14 values writeExternal writes, in the same order and with the same
     * wrapper types, so a change to one method has to be mirrored in the other. Segments, file,
     * context, status and version data are not restored.
     */
    @Override
    public void readExternal(ObjectInput input) throws IOException, ClassNotFoundException {
        this.downloadKey = (String) input.readObject();
        this.resourceTypeId = (Long) input.readObject();
        this.gameId = (Long) input.readObject();
        this.gameName = (String) input.readObject();
        this.gameIcon = (String) input.readObject();
        this.packageId = (Long) input.readObject();
        this.packageName = (String) input.readObject();
        this.url = (String) input.readObject();
        this.chargeType = (String) input.readObject();
        this.categoryName = (String) input.readObject();
        this.fileSize = (Long) input.readObject();
        this.curDownLen = (Long) input.readObject();
        this.lastOperateTime = (Long) input.readObject();
        this.stars = (Integer) input.readObject();

    }

    /**
     * writeObject receives the primitive fields autoboxed to Long and Integer, which is why
     * readExternal casts to those wrapper types.
     */
    @Override
    public void writeExternal(ObjectOutput output) throws IOException {
        output.writeObject(this.downloadKey);
        output.writeObject(this.resourceTypeId);
        output.writeObject(this.gameId);
        output.writeObject(this.gameName);
        output.writeObject(this.gameIcon);
        output.writeObject(this.packageId);
        output.writeObject(this.packageName);
        output.writeObject(this.url);
        output.writeObject(this.chargeType);
        output.writeObject(this.categoryName);
        output.writeObject(this.fileSize);
        output.writeObject(this.curDownLen);
        output.writeObject(this.lastOperateTime);
        output.writeObject(this.stars);
    }

    /**
     * Sums each segment's current length, so the result reflects what the segments actually hold.
     */
    public void updateDownloadedLength() {
        long curDownLen = 0;
        for (DownloadSegment seg : this.segments) {
            curDownLen += seg.getCurrentLength();
        }
        this.curDownLen = curDownLen;
    }

    /**
     * Sends the task status broadcast with the failure flag off and no memo.
     */
    public void notifyTaskStatusChange() {
        DownloadBroadcastHelper.sendTaskStatusChange(context, resourceTypeId, gameId, packageName, false, null);
    }

    /**
     * Sends the same broadcast as notifyTaskStatusChange, but with the failure flag set and the
     * memo attached.
     */
    public void notifyTaskFailure(DiguaErrorCode code, String memo) {
        DownloadBroadcastHelper.sendTaskStatusChange(context, resourceTypeId, gameId, packageName, true, memo);
    }

    public void notifyItemStatusChange() {
        DownloadBroadcastHelper.sendItemStatusChange(context, packageName, resourceTypeId, gameId);
    }

    /**
     * Set by the new-download and downloaded-file constructors; the resume constructor leaves it
     * at 0.
     */
    private int upgradeStatus = 0;

    /**
     * Each of the four item-status setters updates itemStatus under statusLock and then broadcasts
     * the package name, resource type and game id.
     */
    public void setUndownloaded() {
        statusLock.lock();
        try {
            this.itemStatus = ManagedItemStatus.UNDOWNLOADED;
            notifyItemStatusChange();
        } finally {
            statusLock.unlock();
        }
    }

    public void setDownloading() {
        statusLock.lock();
        try {
            this.itemStatus = ManagedItemStatus.DOWNLOADING;
            notifyItemStatusChange();
        } finally {
            statusLock.unlock();
        }
    }

    public void setDownloaded() {
        statusLock.lock();
        try {
            this.itemStatus = ManagedItemStatus.DOWNLOADED;
            notifyItemStatusChange();
        } finally {
            statusLock.unlock();
        }
    }

    public void setInstalling() {
        statusLock.lock();
        try {
            this.itemStatus = ManagedItemStatus.INSTALLING;
            notifyItemStatusChange();
        } finally {
            statusLock.unlock();
        }
    }

    /**
     *
     * Description:apk 应用的app名字
     *
     */
    @Override
    public String getAppName() {
        return gameName;
    }

    /**
     *
     * Description:apk 应用的包名
     *
     */
    @Override
    public String getPackageName() {
        return packageName;
    }

    /**
     *
     * Description:文件大小
     *
     */
    @Override
    public long getFileSize() {
        return fileSize;
    }

    /**
     *
     * Description:apk文件的版本名字
     *
     */
    @Override
    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    /**
     *
     * Description:apk文件的版本号
     *
     * @return
     */
    @Override
    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    /**
     *
     * Description:signatures
     *
     */
    @Override
    public List<String> getSignatures() {
        return signatures;
    }

    public void setSignatures(List<String> signatures) {
        this.signatures = signatures;
    }

    /**
     *
     * Description:apk 解析扩展信息<br>
     *
     */
    @Override
    public ManagedItemExtInfo getExtInfo() {
        // This task keeps no extension info, related games or upgrade infos, so these three
        // getters return null.
        return null;
    }

    /**
     *
     * Description:下载apk对应的详情信息
     *
     */
    @Override
    public List<PkgRefGameInfoTO> getRefGameInfos() {
        return null;
    }

    /**
     *
     * Description:可更新的apk信息
     *
     */
    @Override
    public List<PkgRefGameInfoTO> getUpgradableInfos() {
        return null;
    }

    /**
     *
     * Description:资源类型id
     *
     */
    @Override
    public Long getResourceTypeId() {
        return resourceTypeId;
    }

    /**
     *
     * Description:downloadKey
     *
     */
    @Override
    public String getKey() {
        return downloadKey;
    }

    /**
     *
     * Description:下载游戏对应的id
     *
     */
    @Override
    public Long getGameId() {
        return gameId;
    }

    /**
     *
     * getGameName:下载游戏对应的name
     *
     */
    @Override
    public String getGameName() {
        return gameName;
    }

    @Override
    public String getGameIcon() {
        return gameIcon;
    }

    /**
     *
     * Description:apk 对应的id
     *
     */
    @Override
    public Long getPackageId() {
        return packageId;
    }

    /**
     *
     * Description: apk 对应的下载链接
     *
     */
    @Override
    public String getUrl() {
        return url;
    }

    private ManagedItemStatus itemStatus = ManagedItemStatus.UNDOWNLOADED;

    /**
     *
     * Description:下载任务itemStatus
     *
     */
    @Override
    public ManagedItemStatus getItemStatus() {
        return itemStatus;
    }

    /**
     *
     * 下载任务对应的文件
     *
     */
    @Override
    public File getApkFile() {
        return this.file;
    }

    /**
     * Reports the creation date passed to the constructor, not the file's modification time.
     */
    @Override
    public Date getApkFileLastModifiedDate() {
        return this.createdDate;
    }

    /**
     *
     * getInstallLocation:安装位置
     *
     */
    @Override
    public int getInstallLocation() {
        return -1;
    }

    /**
     * 获取下载速度
     *
     * @return float
     */
    public float getSpeed() {
        return speed;
    }

    /**
     * 获取剩余时间
     *
     * @return long
     */
    public long getRestTime() {
        return restTime;
    }

    public int getUpgradeStatus() {
        return upgradeStatus;
    }

    /**
     * Uses the same four fields as equals (key, game, package and resource type), so equal tasks
     * hash alike. Status and progress play no part.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((downloadKey == null) ? 0 : downloadKey.hashCode());
        result = prime * result + ((gameId == null) ? 0 : gameId.hashCode());
        result = prime * result + ((packageId == null) ? 0 : packageId.hashCode());
        result = prime * result + ((resourceTypeId == null) ? 0 : resourceTypeId.hashCode());
        return result;
    }

    /**
     * Requires the exact same class, then compares each of the four identity fields in a null-safe
     * way.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        DownloadTask other = (DownloadTask) obj;
        if (downloadKey == null) {
            if (other.downloadKey != null) {
                return false;
            }
        } else if (!downloadKey.equals(other.downloadKey)) {
            return false;
        }
        if (gameId == null) {
            if (other.gameId != null) {
                return false;
            }
        } else if (!gameId.equals(other.gameId)) {
            return false;
        }
        if (packageId == null) {
            if (other.packageId != null) {
                return false;
            }
        } else if (!packageId.equals(other.packageId)) {
            return false;
        }
        if (resourceTypeId == null) {
            if (other.resourceTypeId != null) {
                return false;
            }
        } else if (!resourceTypeId.equals(other.resourceTypeId)) {
            return false;
        }
        return true;
    }

    /**
     * Computed on first use by getFirstSpell and then cached.
     */
    private String firstSpell;
    private String versionName;
    private int versionCode;
    private List<String> signatures;
    private Date createdDate;

    /**
     * Names whose first character is not a letter are grouped under "#".
     */
    @Override
    public String getFirstSpell() {
        if (null == firstSpell) {
            firstSpell = StringHelper.getFirstLetter(gameName);
            if (!StringHelper.isLetter(firstSpell)) {
                firstSpell = "#";
            }
        }
        return firstSpell;
    }

    /**
     * packageId feeds hashCode and equals, so changing it while the task is in a hash-based
     * collection leaves it filed under the old hash.
     */
    public void setPackageId(Long packageId) {
        this.packageId = packageId;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }


}
