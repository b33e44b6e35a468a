/*
 * Adapts the list of unfinished downloads into rows, one DownloadingItem per task key, cached in
 * itemMap until the data set changes. Each row gets its progress, state text, error memo and a
 * popup menu whose actions go to operateListener. onShow registers a receiver for task, list and
 * APK broadcasts and starts a timer task that runs every 500 ms. That task posts live progress
 * onto the main thread for tasks that are running, connecting or initing. onPause undoes both, so
 * it must follow an onShow. Selected list positions drive the control-button events and
 * getChoosedItems.
 */
package com.obmelin.data.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.widget.BaseManagedItemAdapter;
import com.obmelin.download.DiguaService;
import com.obmelin.download.ManagedItem;
import com.obmelin.download.TaskStatus;
import com.obmelin.ui.listener.ManagedItemOperateListener;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SettingManager;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.DGCheckBox;
import com.obmelin.ui.widget.listitem.DownloadingItem;
import com.obmelin.util.LOG;
import com.obmelin.util.UiUtil;
import com.obmelin.util.UpgradeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class DownloadingListAdapter extends BaseManagedItemAdapter {

	private static final String TAG = "DownloadingListAdapter";

	/**
	 * Timer period in milliseconds; also the animation period used when no measured period exists
	 * yet.
	 */
	private static final int UPDATE_PROGRESS_PERIOD = 500;

	/**
	 * The Timer is created once in the constructor; onShow makes a fresh task each time, because a
	 * cancelled TimerTask cannot be scheduled again.
	 */
	private Timer timer;
	private TimerTask timerTask;

	/**
	 * Time of the last completed timer tick; 0 means no tick has finished yet.
	 */
	private long lastUpdateProgressTime;

	/**
	 * Bound to the main looper, so view updates requested from the timer thread run on the UI
	 * thread.
	 */
	private Handler handler;

	/**
	 * Cleared on every notifyDataSetChanged, so rows are rebuilt after each change; it also gates
	 * bindingData, which only updates keys whose row has been built.
	 */
	private Map<String, DownloadingItem> itemMap = new HashMap<String, DownloadingItem>();

	/**
	 * Error memos from TASK broadcasts; a memo is shown while its task is paused and dropped once
	 * the task leaves the paused state.
	 */
	private Map<String, String> errorMap = new HashMap<String, String>();

	private ListView listView;

	/**
	 * Holds list positions, not keys, so it is cleared whenever the list may have shifted.
	 */
	private Set<Integer> choosedItems = new HashSet<Integer>();

	private ManagedItemOperateListener operateListener;

	private BroadcastReceiver apkReceiver = new BroadcastReceiver() {

		// A TASK broadcast with IS_ERROR records its memo. A LIST broadcast reloads the data and
		// resets the tab counts. Any other action only redraws.
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if ("com.obmelin.download.action.TASK".equals(action)) {
				boolean isError = intent.getBooleanExtra("IS_ERROR", false);

				if (isError) {
					String key = intent.getStringExtra("DOWNLOAD_KEY");
					errorMap.put(key, intent.getStringExtra("ERROR_MEMO"));
				}
			}
			// Cleared for every received action, because positions may no longer point at the same
			// tasks.
			choosedItems.clear();
			if ("com.obmelin.download.action.LIST".equals(action)) {
				refresh();
				operateListener.resetTabsNum();
			} else {
				DownloadingListAdapter.this.notifyDataSetChanged();
			}
		}
	};

	public DownloadingListAdapter(Context context,
			ManagedItemOperateListener operateListener, ListView listView) {
		super(context);
		handler = new Handler(context.getMainLooper());
		this.listView = listView;
		timer = new Timer();
		this.operateListener = operateListener;
	}

	/**
	 * A null status leaves the row untouched. Paused shows the stored memo, or hides the time
	 * field if there is none. Waiting hides it. Any other state shows it empty, to be filled later
	 * by bindingData.
	 */
	private void notifyForState(String key, Long rtid, Long gid,
			DownloadingItem listItem, int position) {

		TaskStatus status = DiguaService.getInstance().getTaskStatus(rtid, gid);
		if (status != null) {
			listItem.setState(status.getDescription());
			if (status.equals(TaskStatus.PAUSED)) {
				if (!errorMap.containsKey(key)) {
					listItem.hideNeedTime();
				} else {
					String errorMemo = errorMap.get(key);
					listItem.setNeedTime(errorMemo);
					listItem.showNeedTime();
				}
			} else {
				// Discarding the memo here means a later pause shows no error unless a new error
				// broadcast arrives.
				errorMap.remove(key);
				if (status.equals(TaskStatus.WAITING)) {
					listItem.hideNeedTime();
				} else {
					listItem.setNeedTime("");
					listItem.showNeedTime();
				}
			}
		}
	}

	/**
	 * Selects every position whose item is non-null. An empty list returns early without clearing
	 * the current selection.
	 */
	public void onChooseAll() {
		int cnt = getCount();
		if (cnt == 0) {
			return;
		}
		choosedItems.clear();
		for (int i = 0; i < cnt; i++) {
			if (getItem(i) == null)
				continue;
			choosedItems.add(i);
		}
		onConfigChanged();
	}

	/**
	 * Inverts the selection among non-null items; for example, 4 items with {1} selected become
	 * {0, 2, 3}.
	 */
	public void onChooseContrary() {
		int cnt = getCount();
		if (cnt == 0) {
			return;
		}
		Set<Integer> result = new HashSet<Integer>();
		for (int i = 0; i < cnt; i++) {
			if (choosedItems.contains(i))
				continue;
			if (getItem(i) == null)
				continue;
			result.add(i);
		}

		choosedItems.clear();
		choosedItems.addAll(result);
		onConfigChanged();
	}

	/**
	 * First tick comes after 100 ms, then every UPDATE_PROGRESS_PERIOD.
	 */
	public void onShow() {

		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obmelin.download.action.APK");
		intentFilter.addAction("com.obmelin.download.action.LIST");
		intentFilter.addAction("com.obmelin.download.action.TASK");
		getContext().registerReceiver(apkReceiver, intentFilter);
		timerTask = new UpdateProgressTimerTask();
		timer.schedule(timerTask, 100, UPDATE_PROGRESS_PERIOD);

		// 升级老版本未完成下载
		UpgradeUtil.getInstance(getContext()).importDownloadTask(getContext());
	}

	/**
	 * Depends on the receiver and timerTask set up in onShow; the Timer itself stays alive for the
	 * next onShow.
	 */
	public void onPause() {

		getContext().unregisterReceiver(apkReceiver);
		choosedItems.clear();
		timerTask.cancel();
	}

	/**
	 * Called on the timer thread. The progress bundle is read inside the posted runnable, on the
	 * main thread. That runnable writes "speed remaining-time" text and the progress; a period of
	 * 0 falls back to 500.
	 */
	private void bindingData(final String key, final Long resourceTypeId,
			final Long gameId, final long fileSize, final long period) {
		final DiguaService diguaService = DiguaService.getInstance();
		TaskStatus status = diguaService
				.getTaskStatus(resourceTypeId, gameId);
		if (status != null
				&& (TaskStatus.RUNNING.equals(status)
						|| TaskStatus.CONNECTING.equals(status) || TaskStatus.INITING
							.equals(status))) {
			// Checked on the timer thread. The runnable re-fetches the row and null-checks it,
			// because itemMap may be cleared between the post and the run.
			if (itemMap.containsKey(key)) {
				handler.post(new Runnable() {
					public void run() {
						Bundle bundle = diguaService.getDownloadingTaskProgress(
								resourceTypeId, gameId);
						long downLength = bundle
								.getLong("TASK_PROGRESS_CUR_DOWN_LEN");
						long restTime = bundle
								.getLong("TASK_PROGRESS_REST_TIME");
						float speed = bundle
								.getFloat("TASK_PROGRESS_SPEED");
						DownloadingItem viewItem = itemMap.get(key);
						if (viewItem != null) {
							long progressPeriod = period == 0 ? UPDATE_PROGRESS_PERIOD
									: period;
							viewItem.setNeedTime(new StringBuilder().append(
									UiUtil.getSpeedString(speed)).append(" ")
									.append(UiUtil.getRemainingTimeStr(restTime))
									.toString());
							viewItem.setProgress(downLength, fileSize, progressPeriod);
						}
					}
				});

			}
		}
	}

	/**
	 * Creates and caches a row the first time a key is seen, so later calls for that key return
	 * the same view.
	 */
	private DownloadingItem getDownloadingListItem(final String key) {
		DownloadingItem downloadingListItem = itemMap.get(key);
		if (downloadingListItem == null) {
			downloadingListItem = new DownloadingItem(getContext());
			itemMap.put(key, downloadingListItem);
		}
		return downloadingListItem;
	}

	public void notifyDataSetChanged() {
		// Dropping cached rows makes getItemView build fresh ones; the control buttons are updated
		// before the base class is notified.
		itemMap.clear();
		notifyControlBotton();
		super.notifyDataSetChanged();
	}

	private void notifyControlBotton() {
		// Acts only when the current page id equals this constant. An empty list or an empty
		// selection dismisses the control buttons; otherwise they are shown.
		if (2409050201L == PageLayoutManager
				.getInstance(getContext()).getPageIdNow()) {
			if (this.getCount() == 0) {
				UiEventManager.getInstance().triggerUiEvent(
						new UiEvent(EventConstant.CATEGORY_UI, EventConstant.UI_ACTION_DISMISS_CONTROL_BOTTONS));
			} else {
				if (this.choosedItems.size() != 0) {
					UiEventManager.getInstance().triggerUiEvent(
							new UiEvent(EventConstant.CATEGORY_UI, EventConstant.UI_ACTION_SHOW_CONTROL_BOTTONS));
				} else {
					UiEventManager.getInstance().triggerUiEvent(
							new UiEvent(EventConstant.CATEGORY_UI, EventConstant.UI_ACTION_DISMISS_CONTROL_BOTTONS));
				}
			}
		}
	}

	private void setIcon(final ImageView view, final String url) {
		BitmapManager bitmapManager = BitmapManager.getInstance();
		bitmapManager.bind(view, url, R.drawable.icon_null,
				SettingManager.isAutoLoadIcon());
	}

	/**
	 * Ignores convertView and reuses the cached row for the item's key, so every field is reset
	 * here.
	 */
	public View getItemView(final int position, final ManagedItem item,
			View convertView) {
		final String key = item.getKey();

		final DownloadingItem itemView = getDownloadingListItem(key);

		itemView.setListView(listView);
		itemView.setPosition(position);
		DiguaService diguaService = DiguaService.getInstance();
		Long rtid = item.getResourceTypeId();
		Long gid = item.getGameId();

		if (ConfigManager.getConfig() == Configuration.ORIENTATION_LANDSCAPE) {
			itemView.changeToLandMode();
		} else {
			itemView.changeToPortMode();
		}

		itemView.setGameName(item.getGameName());

		setIcon(itemView.getIcon(), item.getGameIcon());

		// 设置进度
		long downLength = diguaService.getTaskCurrentDownLength(rtid, gid);
		long fileSize = item.getFileSize();
		int percent = 0;
		if (fileSize > 0) {
			// Multiplying before dividing keeps integer precision; 250 of 1000 bytes gives 25, and
			// 3 of 7 gives 300/7 = 42.
			percent = (int) ((downLength * 100) / fileSize);
		}
		itemView.setProgress(downLength, fileSize);
		// With fileSize of 0 or less the info text is empty and percent stays 0.
		String downLoadInfo = fileSize <= 0 ? "" : new StringBuilder().append(
				UiUtil.getFileSizeString(downLength)).append("/").append(
				UiUtil.getFileSizeString(fileSize)).append("(")
				.append(percent).append("%").append(")").toString();
		itemView.setDownLoadInfo(downLoadInfo);
		// The memo is set first; notifyForState then decides whether it stays visible.
		if (errorMap.containsKey(key)) {
			String errorMemo = errorMap.get(key);
			itemView.setNeedTime(errorMemo);
		}
		notifyForState(key, rtid, gid, itemView, position);

		// 处理选择
		if (choosedItems.contains(position)) {
			itemView.setChecked(true);
		} else {
			itemView.setChecked(false);
		}
		itemView
				.setOnCheckedChangeListener(new DGCheckBox.OnCheckedChangeListener() {

					public void onCheckedChanged(DGCheckBox buttonView,
							boolean isChecked) {
						if (isChecked) {
							choosedItems.add(position);
						} else {
							choosedItems.remove(position);
						}
						notifyControlBotton();
					}
				});
		itemView.setPosition(position);
		// The detail entry is offered only when the item has a non-empty icon URL.
		boolean isTOInfo = true;
		String icon = item.getGameIcon();
		if (null == icon || "".equals(icon)) {

			isTOInfo = false;
		}
		// Index 0 holds the button names and index 1 the listeners; listener i belongs to button
		// i.
		Object[] ps = getOperatableStrings(itemView, item, isTOInfo);
		// 设置操作菜单
		itemView.setPopupBtnNames((String[]) ps[0]);

		View.OnClickListener[] listeners = (View.OnClickListener[]) ps[1];
		for (int i = 0; i < listeners.length; i++) {
			itemView.setPopupBtnOnClick(listeners[i], i);
		}
		itemView.hidePopupItem();
		itemView.setTag(ListViewManager.getInstance().getAppInfoIdentity(item));
		itemView.requestFocus();
		return itemView;
	}

	/**
	 * Renders as section name plus count, for example "Games[3]".
	 */
	public View getSectionView(String section, int originPosition, int itemsCnt) {
		TextView textView = new TextView(getContext());
		textView.setText(new StringBuilder().append(section).append("[").append(
				itemsCnt).append("]").toString());
		return textView;
	}

	public boolean hasSection() {
		// Always false.
		return false;
	}

	/**
	 * Builds two or three entries. A detail entry comes first, only for items not from package
	 * "com.obmelin" and when isToInfo is set. Next comes resume if the task is paused, otherwise
	 * pause, including when the status is null. Cancel is always last.
	 */
	private Object[] getOperatableStrings(final DownloadingItem itemView,
			final ManagedItem item, boolean isToInfo) {
		List<String> names = new ArrayList<String>();

		List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

		if (!"com.obmelin".equals(item.getPackageName()) && isToInfo) {
			names.add("查看详情");
			listeners.add(new View.OnClickListener() {

				public void onClick(View v) {
					operateListener.showDetail(itemView, item);
				}
			});
		}

		DiguaService diguaService = DiguaService.getInstance();
		TaskStatus state = diguaService.getTaskStatus(item.getResourceTypeId(),
				item.getGameId());
		if (TaskStatus.PAUSED.equals(state)) {
			names.add("继续");
			listeners.add(new View.OnClickListener() {
				public void onClick(View v) {

					operateListener.resumeDownloading(item.getKey());
				}
			});
		} else {
			names.add("暂停");
			listeners.add(new View.OnClickListener() {
				public void onClick(View v) {
					operateListener.pauseDownloading(item.getKey());
				}
			});
		}
		names.add("取消");
		listeners.add(new View.OnClickListener() {

			public void onClick(View v) {
				operateListener.removeDownloading(item.getKey());
			}
		});
		Object[] result = {
				names.toArray(new String[0]),
				listeners.toArray(new View.OnClickListener[0])
		};
		return result;
	}

	/**
	 * Runs on the Timer's thread. The period is the time since the previous completed tick,
	 * normally about 500, for example 520.
	 */
	private final class UpdateProgressTimerTask extends TimerTask {

		public void run() {
			try {
				int size = getCount();
				if (size != 0) {

					for (int i = 0; i < size; i++) {
						long period;
						if (lastUpdateProgressTime == 0) {
							period = UPDATE_PROGRESS_PERIOD;
						} else {
							period = System.currentTimeMillis()
									- lastUpdateProgressTime;
						}
						try {
							ManagedItem item = getItem(i);
							// 设置进度
							bindingData(item.getKey(), item
									.getResourceTypeId(), item.getGameId(),
									item.getFileSize(), period);
						} catch (Exception e) {
							// A failure on one item skips only that item.
							continue;
						}
					}
					// Updated only when the list is non-empty, so after an empty stretch the next
					// period spans the whole gap.
					lastUpdateProgressTime = System.currentTimeMillis();
				}
			} catch (Exception e) {
				LOG.dev(TAG, "", e);
			}
		}
	}

	/**
	 * Scans positions 0 to getCount()-1 in order, so stale positions beyond the current count are
	 * ignored.
	 */
	public List<ManagedItem> getChoosedItems() {
		List<ManagedItem> list = new ArrayList<ManagedItem>();
		if (choosedItems == null || choosedItems.size() == 0) {
			return list;
		}
		int cnt = getCount();
		for (int i = 0; i < cnt; i++) {
			if (choosedItems.contains(i)) {
				list.add(getItem(i));
			}
		}
		return list;
	}

	public void clearChoosedItems() {
		choosedItems.clear();
	}
}
