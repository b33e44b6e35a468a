/*
 * Backs a sectioned list of downloaded items and tracks which rows the user has checked.
 * getItemView fills a cached DownloadedItem row for each item key. It sets the row's mode and
 * status text, its checkbox state and its popup buttons. Checked rows are kept as positions in
 * choosedItems, and that set decides whether the control buttons are shown. onShow registers a
 * broadcast receiver and an install observer, and onPause unregisters both, so the two calls must
 * come in pairs. Each broadcast clears the selection and then either reloads the list or only
 * redraws it.
 */
package com.obmelin.data.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.obmelin.R;
import com.obmelin.data.widget.BaseManagedItemAdapter;
import com.obmelin.download.DiguaService;
import com.obmelin.download.InstallObserver;
import com.obmelin.download.ManagedItem;
import com.obmelin.download.ManagedItemStatus;
import com.obmelin.system.SystemUtil;
import com.obmelin.ui.listener.ManagedItemOperateListener;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SettingManager;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.AdapterSectionView;
import com.obmelin.ui.widget.DGCheckBox;
import com.obmelin.ui.widget.listitem.DownloadedItem;
import com.obmelin.util.UiUtil;
import com.obmelin.util.UpgradeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DownloadedListAdapter extends BaseManagedItemAdapter {

	/**
	 * Row views keyed by item key. The map is emptied on every notifyDataSetChanged, so the
	 * observer only updates rows built since the last redraw.
	 */
	private Map<String, DownloadedItem> itemMap = new HashMap<String, DownloadedItem>();
	private ListView listView;

	/**
	 * Holds list positions, not keys, so a reordered list would point at other rows. For that
	 * reason it is cleared on every broadcast and in onPause.
	 */
	public Set<Integer> choosedItems = new HashSet<Integer>();
	/**
	 * Caches, per item key, a two-slot array: popup labels (String[]) at index 0 and matching
	 * click handlers at index 1. Only clearChoosedItems empties it.
	 */
	private Map<String, Object[]> opts = new HashMap<String, Object[]>();

	private ManagedItemOperateListener operateListener;

	private BroadcastReceiver apkReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String act = intent.getAction();
			// The selection is cleared first because the positions it holds may no longer match
			// the list after the change.
			clearChoosedItems();
			// The LIST action reloads the data and updates the tab counts. The other registered
			// action only redraws the rows.
			if ("com.obmelin.download.action.LIST".equals(act)) {
				DownloadedListAdapter.this.refresh();
				DownloadedListAdapter.this.operateListener.resetTabsNum();
			} else {
				DownloadedListAdapter.this.notifyDataSetChanged();
			}
		}
	};

	private InstallObserver observer = new InstallObserver() {

		@Override
		public void update(final String key, final long curSize, final long totalSize) {
			// Posting to SystemUtil's handler runs the row update there, not on the thread that
			// called update. Integer math truncates the percentage, for example curSize 30 and
			// totalSize 120 give 3000 / 120 = "25%".
			SystemUtil.getHandler().post(new Runnable() {
				@Override
				public void run() {
					if (itemMap.containsKey(key)) {
						DownloadedItem viewItem = itemMap.get(key);
						String progress = curSize * 100 / totalSize + "%";
						viewItem.setUpgradeState("准备安装，解压进度：" + progress);
					}
				}
			});
		}
	};

	public DownloadedListAdapter(Context c, ManagedItemOperateListener listener, ListView listView) {
		super(c);
		this.listView = listView;
		this.operateListener = listener;
	}

	/**
	 * An empty list returns early and leaves the selection unchanged. Positions where getItem
	 * returns null are never selected.
	 */
	public void onChooseAll() {
		int cnt = getCount();
		if (cnt == 0) {
			return;
		}
		choosedItems.clear();

		for (int i = 0; i < cnt; i++) {
			if (getItem(i) != null) {
				choosedItems.add(i);
			}
		}

		onConfigChanged();
	}

	public void onChooseContrary() {
		int cnt = getCount();
		if (cnt == 0) {
			return;
		}

		// The inverse is built in a separate set so the one being read is not changed during the
		// loop. For example, count 4 with {1} chosen gives {0, 2, 3}.
		Set<Integer> result = new HashSet<Integer>();

		for (int i = 0; i < cnt; i++) {
			if ((!choosedItems.contains(i)) && getItem(i) != null) {
				result.add(i);
			}
		}

		choosedItems.clear();
		choosedItems.addAll(result);

		onConfigChanged();
	}

	@Override
	public void onShow() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.obmelin.download.action.APK");
		intentFilter.addAction("com.obmelin.download.action.LIST");
		// The receiver listens for the two download actions that onReceive handles.
		getContext().registerReceiver(apkReceiver, intentFilter);
		DiguaService.getInstance().registInstallObserver(observer);
		UpgradeUtil.getInstance(getContext()).importDownloadTask(getContext());
	}

	@Override
	public void onPause() {
		getContext().unregisterReceiver(apkReceiver);
		clearChoosedItems();
		DiguaService.getInstance().unregistInstallObserver(observer);
	}

	/**
	 * Creates a row view the first time a key is seen and reuses it until the map is cleared.
	 */
	private DownloadedItem getDownloadedListItem(String key) {
		DownloadedItem downloadedListItem = itemMap.get(key);
		if (downloadedListItem == null) {
			downloadedListItem = new DownloadedItem(getContext());
			itemMap.put(key, downloadedListItem);
		}

		return downloadedListItem;
	}

	@Override
	public void notifyDataSetChanged() {
		// Clearing the cache before super.notifyDataSetChanged makes the next getItemView build a
		// new row for every key. The control buttons are updated first so their state matches the
		// new count.
		itemMap.clear();
		notifyControlBotton();
		super.notifyDataSetChanged();
	}

	// Enables or dims the control buttons while the downloaded-list page is shown
	private void notifyControlBotton() {
		// Only acts while the current page id equals this constant. Buttons show only when the
		// list is non-empty and at least one row is checked.
		if (2509050201L == PageLayoutManager.getInstance(getContext()).getPageIdNow()) {
			if (getCount() == 0) {
				UiEventManager.getInstance().triggerUiEvent(new UiEvent(EventConstant.CATEGORY_UI, EventConstant.UI_ACTION_DISMISS_CONTROL_BOTTONS));
			} else {
				if (choosedItems.size() != 0) {
					UiEventManager.getInstance().triggerUiEvent(
							new UiEvent(EventConstant.CATEGORY_UI, EventConstant.UI_ACTION_SHOW_CONTROL_BOTTONS));
				} else {
					UiEventManager.getInstance().triggerUiEvent(
							new UiEvent(EventConstant.CATEGORY_UI, EventConstant.UI_ACTION_DISMISS_CONTROL_BOTTONS));
				}
			}
		}
	}

	private void setIcon(ImageView view, String url) {
		BitmapManager bitmapManager = BitmapManager.getInstance();
		// Binds the icon URL with icon_null as the placeholder. The auto-load setting is passed
		// through to the bitmap manager.
		bitmapManager.bind(view, url, R.drawable.icon_null, SettingManager.isAutoLoadIcon());
	}

	@Override
	public View getItemView(final int position, final ManagedItem item, View convertView) {
		final String key = item.getKey();
		final DownloadedItem itemView = getDownloadedListItem(key);
		itemView.setListView(listView);
		itemView.setPosition(position);
		if (ConfigManager.getConfig() == Configuration.ORIENTATION_LANDSCAPE) {
			itemView.changeToLandMode();
		} else {
			itemView.changeToPortMode();
		}
		itemView.setGameName(item.getGameName());
		itemView.setVersion(item.getVersionName());
		itemView.setSize(UiUtil.formatFileSize(item.getFileSize()));
		setIcon(itemView.getIcon(), item.getGameIcon());

		ManagedItemStatus status = item.getItemStatus();
		// An installing row shows a spinner and the installing label. Any other row shows the
		// uninstall state only when DiguaService does not report the key as installed.
		if (ManagedItemStatus.INSTALLING.equals(status)) {
			itemView.setLoading(true);
			itemView.setUpgradeState("安装中");
			itemView.setStateGone();
		} else {
			itemView.setVersion(item.getVersionName());
			itemView.setLoading(false);
			if (DiguaService.getInstance().isInstalled(key)) {
				itemView.setStateGone();
			} else {
				itemView.setState(R.string.uninstall);
			}
		}

		// Restores the checkbox from the position set, since cached rows may have been checked
		// before.
		if (choosedItems.contains(position)) {
			itemView.setChecked(true);
		} else {
			itemView.setChecked(false);
		}

		// The listener captures this row's position. Toggling it updates the set and the buttons
		// without redrawing the list.
		itemView.setOnCheckedChangeListener(new DGCheckBox.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(DGCheckBox dgCheckBox, boolean isChecked) {
				if (isChecked) {
					choosedItems.add(position);
				} else {
					choosedItems.remove(position);
				}
				DownloadedListAdapter.this.notifyControlBotton();
			}
		});

		itemView.setPosition(position);
		// The detail entry is offered only when the item has a non-empty icon URL.
		boolean isTOInfo = true;
		String icon = item.getGameIcon();
		if (icon == null || icon.equals("")) {
			isTOInfo = false;
		}
		// Because button arrays are cached per key, the label set built on the first call is kept
		// until opts is cleared.
		Object[] ops = getOperatableStrings(itemView, item, isTOInfo);
		itemView.setPopupBtnNames((String[]) ops[0]);
		View.OnClickListener[] listeners = (View.OnClickListener[]) ops[1];
		for (int i = 0; i < listeners.length; i++) {
			itemView.setPopupBtnOnClick(listeners[i], i);
		}
		itemView.hidePopupItem();
		// The tag holds the identity ListViewManager derives from the item.
		itemView.setTag(ListViewManager.getInstance().getAppInfoIdentity(item));
		return itemView;
	}

	@Override
	public View getSectionView(String title, int originPosition, int itemsCnt) {
		AdapterSectionView sectionView = new AdapterSectionView(getContext());
		// The header text is the title followed by the item count in brackets, for example
		// "Games[3]".
		sectionView.setText(title + "[" + itemsCnt + "]");

		return sectionView;
	}

	@Override
	public boolean hasSection() {
		return true;
	}

	/**
	 * Builds the buttons in this order: optional detail, install, delete. Label i and listener i
	 * stay aligned because getItemView wires them by the same index.
	 */
	private Object[] getOperatableStrings(final DownloadedItem itemView, final ManagedItem item, boolean isToInfo) {
		Object[] result;

		final String key = item.getKey();

		if (opts.containsKey(key)) {
			result = opts.get(key);
		} else {
			List<String> names = new ArrayList<String>();
			List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();

			if (isToInfo) {
				names.add("查看详情");
				listeners.add(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						operateListener.showDetail(itemView, item);
					}
				});
			}

			names.add("安装");
			listeners.add(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					operateListener.installApk(key);
				}
			});

			names.add("删除");
			listeners.add(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					operateListener.removeDownloaded(key);
				}
			});

			result = new Object[] { names.toArray(new String[0]), listeners.toArray(new View.OnClickListener[0]) };
			opts.put(key, result);
		}

		return result;
	}

	@Override
	public List<ManagedItem> getChoosedItems() {
		// Returns the chosen items in ascending position order. When nothing is chosen it returns
		// an empty list, and any position at or beyond getCount is skipped.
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

	@Override
	public void clearChoosedItems() {
		choosedItems.clear();
		// Also drops the cached popup arrays, so the next getItemView rebuilds them.
		opts.clear();
	}

}
