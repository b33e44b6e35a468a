/*
 * Lists remote archives supplied by a PagedLoader and lets the user download one, showing each row
 * as downloaded, downloading with progress, or not downloaded. Three maps keyed by archive id hold
 * the bound row view, the download task and the ContentObserver watching that task, and
 * downloadedIds lists archives already stored locally. A tap adds a download task and registers a
 * TaskObserver on that task's download-info URI; each change notification re-reads the task and
 * updates the row, and on completion moves the archive into downloadedIds and unregisters the
 * observer.
 */
package com.obmelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.dao.ArchiveDao;
import com.obmelin.dao.DownloadDao;
import com.obmelin.data.to.ArchiveTO;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.data.enums.ResourceType;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.mgmt.download.DownloadManager;
import app.download2.FileType;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.ArchiveManageActivity;
import com.obmelin.ui.SearchActivity;
import com.obmelin.ui.widget.CustomAlertDialog;
import com.obmelin.ui.widget.item.ArchiveRemoteItem;
import app.ui.ActivityHolder;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;

import java.util.HashMap;
import java.util.List;

public final class ArchiveRemoteAdapter extends ModelListAdapter {

    /**
     * Filled only the first time an id is bound, so an id keeps its first row view even after that
     * view is recycled for another archive; TaskObserver compares the view's current archive id
     * before updating it.
     */
    private HashMap<Long, ArchiveRemoteItem> itemViews = new HashMap<Long, ArchiveRemoteItem>();

    private HashMap<Long, TaskObserver> observers = new HashMap<Long, TaskObserver>();

    /**
     * Seeded in the constructor with stored archive downloads; entries are removed when
     * TaskObserver sees a finished task.
     */
    private HashMap<Long, DownloadInfo> downloadTasks = new HashMap<Long, DownloadInfo>();

    private DownloadManager downloadManager;

    /**
     * TaskObserver appends finished downloads here so rows show as downloaded without querying
     * ArchiveDao again.
     */
    private List<Long> downloadedIds;

    /**
     * Seeds downloadTasks from stored archive-type downloads and downloadedIds from ArchiveDao
     * before the first draw.
     */
    public ArchiveRemoteAdapter(Context context, PagedLoader loader) {
        super(context, loader);
        this.downloadManager = DownloadManager.getInstance(context.getApplicationContext());

        List<DownloadInfo> downloads = DownloadDao.findByType(this.context, FileType.ARCHIVE);
        if (downloads != null && !downloads.isEmpty()) {
            for (DownloadInfo download : downloads) {
                downloadTasks.put(download.resourceId.getId(), download);
            }
        }

        this.downloadedIds = ArchiveDao.queryArchiveIds(this.context);

        notifyDataSetChanged();
    }

    public void reloadDownloaded() {
        this.downloadedIds = ArchiveDao.queryArchiveIds(context);
        notifyDataSetChanged();
    }

    /**
     * Binds one archive row: records the view for its id, fills text and icon, picks the download
     * status, and sets the tap handler on the operate view, whose tag carries the archive.
     */
    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ArchiveRemoteItem item = null;
        if (convertView == null) {
            item = new ArchiveRemoteItem(context);
        } else {
            item = (ArchiveRemoteItem) convertView;
        }
        ArchiveTO archive = (ArchiveTO) getItem(position);
        if (!itemViews.containsKey(archive.getId())) {
            itemViews.put(archive.getId(), item);
        }
        item.setArchiveId(archive.getId());
        View view = item.getOperateView();
        view.setTag(archive);
        item.setArchiveName(archive.getName());
        item.setArchiveIntroduce(archive.getDescription());
        item.setSize(archive.getFileSize());
        item.setVersionName(archive.getVersionName());

        // Installed packages use the device's icon for the package; others load the archive's own
        // icon value.
        if (PackageHelper.isInstalled(context, archive.getPackageName())) {
            ImageLoadUtils.loadPackageIcon(context, item.getIcon(), archive.getPackageName());
        } else {
            ImageLoadUtils.loadImage(context, item.getIcon(), archive.getIcon());
        }
        // Downloaded wins over any task; otherwise an existing task marks the row downloading with
        // its total and saved bytes and gets an observer, so tasks loaded in the constructor also
        // report progress.
        if (isDownloaded(archive.getId())) {
            item.updateDownloadStatus(DownloadStatus.DOWNLOADED, 0, 0);
        } else {
            DownloadInfo task = downloadTasks.get(archive.getId());
            if (task != null) {
                if (downloadTasks.containsKey(archive.getId())) {
                    archive.setTaskId(task.id);
                    addTaskObserver(archive);
                }

                long totalSize = task.getTotalSize();
                long downloadSize = task.getSavedBytes();
                item.updateDownloadStatus(DownloadStatus.DOWNLOADING, totalSize, downloadSize);
            } else {
                item.updateDownloadStatus(DownloadStatus.UNDOWNLOADED, 0, 0);
            }
        }

        final ArchiveRemoteItem remoteItem = item;
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag is read at click time, so a recycled view acts on the archive it
                // currently shows.
                Object tag = v.getTag();
                if (tag == null || !(tag instanceof ArchiveTO)) {
                    return;
                }

                final ArchiveTO to = (ArchiveTO) tag;

                // Unless the HASROOT preference is true, a tap only shows a toast.
                if (!PreferenceUtil.getInstance(DiguaApp.getAppContext()).getBoolean("HASROOT", false)) {
                    ToastHelper.getInstance(context).showMessage(R.string.error_no_root);
                    return;
                }

                // An already downloaded archive opens the archive manager at pager position 1
                // instead of downloading again.
                if (isDownloaded(to.getId())) {
                    Activity activity = ActivityHolder.getActivity();
                    Intent intent = new Intent(activity, ArchiveManageActivity.class);
                    intent.putExtra("TURN_TO_PAGER_POSITION", 1);
                    activity.startActivity(intent);
                } else {
                // 判断是否安装了此应用, 没安装就提示用户.
                    String packageName = to.getPackageName();
                    if (!PackageHelper.isInstalled(context, packageName)) {
                        CustomAlertDialog dlg = new CustomAlertDialog(ActivityHolder.getActivity());
                        dlg.setTitle(R.string.dialog_title_prompt);
                        dlg.setMessage(R.string.game_not_install_in_archive);
                        dlg.setPositiveButton(R.string.dialog_button_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Activity activity = ActivityHolder.getActivity();
                                        // Opens the in-app SearchActivity with a market search URI
                                        // built from the package name.
                                        Uri searchUri = Uri.parse("market://search?q=pname:"
                                                + to.getPackageName());
                                        Intent searchIntent = new Intent(activity, SearchActivity.class);
                                        searchIntent.setData(searchUri);
                                        activity.startActivity(searchIntent);
                                    }
                                });

                        dlg.setNegativeButton(R.string.dialog_button_no, null);
                        dlg.show();
                    } else {
                        // A download starts only when get returns no task for this archive; the
                        // row switches to downloading at 0 bytes before the task is added.
                        DownloadInfo task = downloadTasks.get(to.getId());
                        if (task == null) {
                            remoteItem.updateDownloadStatus(DownloadStatus.DOWNLOADING, to.getFileSize(),
                                    0);
                            DownloadInfo localTask =
                                    DownloadManager.getInstance(context).addArchiveTask(to.getDownloadUrl(),
                                            ResourceType.ARCHIVE.getId(), to.getId(), 0L, 0L, to.getName(),
                                            to.getPackageName(), to.getVersionName(), to.getVersionCode());
                            if (localTask != null) {
                                to.setTaskId(localTask.id);
                                addTaskObserver(to);
                            }
                            // Stored even when addArchiveTask returned null, so later taps on this
                            // archive do nothing.
                            downloadTasks.put(to.getId(), localTask);
                        }
                    }
                }
            }

        });

        return item;
    }

    /**
     * List lookup uses Long.equals, so a different box with the same id value still matches.
     */
    private boolean isDownloaded(Long archiveId) {
        return downloadedIds.contains(archiveId);
    }

    /**
     * Removes and unregisters the observer for this archive id; does nothing if none is
     * registered.
     */
    public void removeTaskObserver(ArchiveTO archive) {
        TaskObserver observer = observers.remove(archive.getId());
        if (observer != null) {
            context.getContentResolver().unregisterContentObserver(observer);
        }
    }

    /**
     * At most one observer per archive id; the archive's task id must already be set because the
     * watched URI is built from it, and descendant URIs are not observed.
     */
    public void addTaskObserver(ArchiveTO archive) {
        if (archive == null || observers.containsKey(archive.getId())) {
            return;
        }
        ContentObserver observer = new TaskObserver(archive);
        observers.put(archive.getId(), (TaskObserver) observer);
        context.getContentResolver().registerContentObserver(
                DatabaseProvider.getDownloadInfoUri(archive.getTaskId()), false, observer);
    }

    /** 指定Task的observer, 更新对应条目的下载状态. */
    private final class TaskObserver extends ContentObserver {
        public ArchiveTO archive;

        public TaskObserver(ArchiveTO archive) {
            super(DiguaApp.getHandler());
            this.archive = archive;
        }

        /**
         * Runs on the application handler. Prefers the DownloadManager's in-memory task, falls
         * back to DownloadDao, and returns if neither finds it.
         */
        @Override
        public void onChange(boolean selfChange) {
            ArchiveRemoteItem item = itemViews.get(archive.getId());
            if (archive.getId() != item.getArchiveId()) {
                return;
            }
            long taskId = archive.getTaskId();
            DownloadInfo task = null;
            task = downloadManager.findInfo(taskId);
            if (task == null)
                task = DownloadDao.findById(context, taskId);

            if (task == null)
                return;
            long downloadSize = task.getSavedBytes();
            long totalSize = task.getTotalSize();
            // A finished task marks the row downloaded, drops the task entry, adds the id once,
            // and unregisters this observer so later changes are ignored.
            if (task.isFinished()) {
                item.updateDownloadStatus(DownloadStatus.DOWNLOADED, 0, 0);
                downloadTasks.remove(archive.getId());
                if (!downloadedIds.contains(archive.getId())) {
                    downloadedIds.add(archive.getId());
                }
                removeTaskObserver(archive);
            } else {
                item.updateDownloadStatus(DownloadStatus.DOWNLOADING, totalSize, downloadSize);
            }
        }
    }
}
