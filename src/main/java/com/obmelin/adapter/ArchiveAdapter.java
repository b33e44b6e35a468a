/*
 * Binds archive rows to AppItemView items and tracks each archive's download state. The
 * constructor loads pending archive download tasks by resource id, plus the ids of already
 * downloaded archives. At bind time each row is marked downloaded, gets a per-task ContentObserver
 * for a known pending task, or gets a download button. Clicking that button queues a task through
 * DownloadManager and registers an observer, whose onChange reads the task's bytes and status and
 * updates whichever view itemViews maps to the archive. Observers are keyed by archive id, so each
 * archive has at most one, and they are dropped once the task reports finished.
 */
package com.obmelin.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.DiguaApp;
import com.obmelin.dao.ArchiveDao;
import com.obmelin.dao.DownloadDao;
import com.obmelin.data.to.ArchiveTO;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.data.enums.ResourceType;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.download.DownloadManager;
import app.download2.FileType;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.ArchiveManageActivity;
import com.obmelin.ui.widget.item.AppItemView;
import app.ui.ActivityHolder;
import com.obmelin.util.TaskRunner;

import java.util.HashMap;
import java.util.List;

public final class ArchiveAdapter extends ModelListAdapter {

	private DownloadManager taskManager;
	private List<Long> downloadedTaskIds;
	/**
	 * One view per archive id, updated on every bind. A recycled view is mapped only to the
	 * archive it currently shows.
	 */
	private HashMap<Long, AppItemView> itemViews = new HashMap<Long, AppItemView>();
	private HashMap<Long, ArchiveObserver> observers = new HashMap<Long, ArchiveObserver>();
	/**
	 * Pending archive downloads from the database, keyed by resource id; filled once in the
	 * constructor and read at bind time to resume observing.
	 */
	private HashMap<Long, DownloadInfo> downloadingTasks = new HashMap<Long, DownloadInfo>();
	/**
	 * Read once at construction from TaskRunner.canRun.
	 */
	private boolean downloadEnabled;

	public ArchiveAdapter(Context context, PagedLoader dataModel) {
		super(context, dataModel);
		taskManager = DownloadManager.getInstance(context.getApplicationContext());
		downloadEnabled = TaskRunner.canRun();
		List<DownloadInfo> tasks = DownloadDao.queryByType(this.context,
				FileType.ARCHIVE);
		if (tasks != null && !tasks.isEmpty()) {
			for (DownloadInfo task : tasks) {
				downloadingTasks.put(task.resourceId.getId(), task);
			}
		}
		downloadedTaskIds = ArchiveDao.queryArchiveIds(this.context);
		disableAnimation();
	}

	/**
	 * Reloads the downloaded ids from the database and redraws, so rows finished since
	 * construction show as downloaded.
	 */
	public void refreshDownloaded() {
		downloadedTaskIds = ArchiveDao.queryArchiveIds(context);
		notifyDataSetChanged();
	}
	
	@Override
	protected View createItemView(int position, View convertView,
			ViewGroup parent) {
		final AppItemView item;
		if (convertView != null) {
			item = (AppItemView) convertView;
		} else {
			item = new AppItemView(DiguaApp.getAppContext());
		}

		final ArchiveTO archive = (ArchiveTO) getItem(position);
		item.setName(archive.getName());
		item.setDescription(archive.getDescription());
		item.setSize(archive.getFileSize());
		item.setVersion(archive.getVersionName());

		// Example: a view recycled from archive 7 to archive 9 first loses its 7 -> view entry,
		// then gains 9 -> view, so an observer for archive 7 then finds no view.
		itemViews.values().remove(item);
		itemViews.put(archive.getId(), item);

		long tid = archive.getId();
		if (downloadedTaskIds.contains(tid)) {
			item.setStatus(DownloadStatus.DOWNLOADED);
			item.setButtonClickListener(archiveClickListener);
		} else {
			// A pending task found at load time: its task id is copied onto the archive so the
			// observer watches the right task URI, and registerObserver ignores repeats on later
			// binds.
			if (downloadingTasks.containsKey(archive.getId())) {
				archive.setTaskId(downloadingTasks.get(archive.getId()).taskId);
				registerObserver(archive);
			}
			// Download is offered only when downloads are allowed and the archive's package is
			// installed; otherwise the status is UNKNOWN and the click does nothing.
			final boolean installed = downloadEnabled
					&& PackageHelper.isInstalled(context, archive.getPackageName());
			if (!installed) {
				item.setStatus(DownloadStatus.UNKNOWN);
			} else {
				item.setStatus(DownloadStatus.UNDOWNLOADED);
			}
			item.setButtonClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (installed) {
						item.setStatus(DownloadStatus.DOWNLOADING);
						String fileUrl = archive.getDownloadUrl();
						DownloadInfo downloadInfo = taskManager.addArchiveTask(fileUrl,
								ResourceType.ARCHIVE.getId(),
								archive.getId(), 0l, 0l, archive.getName(),
								archive.getPackageName(),
								archive.getVersionName(),
								archive.getVersionCode());
						// addArchiveTask may return null; the row then stays in DOWNLOADING with
						// no observer to update it.
						if (downloadInfo != null) {
							archive.setTaskId(downloadInfo.taskId);
							registerObserver(archive);
						}
					}
				}
			});
		}
		return item;
	}

	public void registerObserver(ArchiveTO archive) {
		if (archive != null) {
			if (!observers.containsKey(archive.getId())) {
				ArchiveObserver observer = new ArchiveObserver(archive);
				observers.put(archive.getId(), observer);
				// With notifyForDescendants false, changes on paths below this task URI do not
				// trigger onChange.
				context.getContentResolver().registerContentObserver(
						DatabaseProvider.getTaskUri(archive.getTaskId()), false,
						observer);
			}
		}
	}

	/**
	 * Does nothing when no observer is registered for the archive id.
	 */
	public void unregisterObserver(ArchiveTO archive) {
		ArchiveObserver observer = observers.remove(archive.getId());
		if (observer != null) {
			context.getContentResolver().unregisterContentObserver(observer);
		}
	}

	private final class ArchiveObserver extends ContentObserver {

		public ArchiveTO archive;

		public ArchiveObserver(ArchiveTO archive) {
			// onChange is posted through the app's main handler, so view updates run on that
			// handler's thread.
			super(DiguaApp.getMainHandler());
			this.archive = archive;
		}

		@Override
		public void onChange(boolean selfChange) {
			long id = archive.getTaskId();
			// Prefers the in-memory task from DownloadManager and falls back to the database row.
			DownloadInfo downloadInfo = taskManager.getTask(Long.valueOf(id));
			if (downloadInfo == null) {
				downloadInfo = DownloadDao.queryById(context, id);
			}
			if (downloadInfo != null) {
				long currentBytes = downloadInfo.getCurrentBytes();
				long totalBytes = downloadInfo.getTotalBytes();
				// Integer percentage, multiplied before dividing so small ratios survive; e.g. 512
				// of 2048 bytes gives 51200 / 2048 = 25, and a total of 0 gives 0.
				int progress = (totalBytes == 0) ? 0 : (int) ((currentBytes * 100) / totalBytes);
				
				int status = downloadInfo.status;
				// Looked up again on every change, so progress lands on whichever view shows the
				// archive now, or nowhere if none does.
				final AppItemView item = itemViews.get(archive.getId());

				if (item != null) {
					item.setStatus(DownloadStatus.DOWNLOADING);
					item.setProgress(progress);
					// Treated as done when status is 80 or the byte counts are equal with a
					// known total.
					if (status == 80 || (totalBytes > 0 && currentBytes == totalBytes)) {
						item.setStatus(DownloadStatus.DOWNLOADED);
						item.setButtonClickListener(archiveClickListener);
					}
				}
				// A finished task is no longer observed; a later bind registers again only if the
				// archive is still in downloadingTasks and not in downloadedTaskIds.
				if (downloadInfo.isFinished()) {
					unregisterObserver(archive);
				}
			}
		}
	}

	/**
	 * Shared by downloaded rows; starts ArchiveManageActivity with pager position 1, from whatever
	 * activity ActivityHolder reports as current.
	 */
	View.OnClickListener archiveClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			Activity activity = ActivityHolder.getCurrentActivity();
			Intent intent = new Intent(activity, ArchiveManageActivity.class);
			intent.putExtra("TURN_TO_PAGER_POSITION", 1);
			activity.startActivity(intent);
		}
	};
}
