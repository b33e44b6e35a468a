/*
 * Shows installed apps in a sectioned list, with a collapsible upgradable section, a checkbox on
 * each row and a popup of per-app actions. The selection is a set of row positions. onChooseAll,
 * onChooseContrary and the checkbox listeners edit it, and getChoosedItems maps it back to items.
 * Popup buttons and their listeners are cached by package name in opts, and clearChoosedItems
 * empties both the selection and that cache. onShow registers a broadcast receiver that onPause
 * unregisters, and each broadcast clears the selection before the list is refreshed or redrawn.
 */
package com.obmelin.data.adapter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.widget.ListView;

import com.obmelin.R;
import com.obmelin.data.widget.BaseManagedItemAdapter;
import com.obmelin.download.DiguaService;
import com.obmelin.download.ManagedItem;
import com.obmelin.download.ManagedItemStatus;
import com.obmelin.system.DiguaApplication;
import com.obmelin.to.PkgRefGameInfoTO;
import com.obmelin.ui.listener.ManagedItemOperateListener;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.AdapterSectionView;
import com.obmelin.ui.widget.DGCheckBox;
import com.obmelin.ui.widget.InstalledTitle;
import com.obmelin.ui.widget.listitem.InstalledItem;
import com.obmelin.util.LOG;
import com.obmelin.util.UiUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class InstalledListAdapter extends BaseManagedItemAdapter {

    /**
     * Positions, not items, are stored, so any change to the list's order or contents makes them
     * stale; the reload and section-toggle paths clear this set first.
     */
    public Set<Integer> choosedItems = new HashSet<Integer>();
    
    /**
     * Receives the user's actions from the popup buttons, and the tab-count reset after a list
     * broadcast.
     */
    private ManagedItemOperateListener operateListener;

    /**
     * Maps a package name to a two-element array: the button labels as String[] at index 0 and the
     * matching click listeners at index 1, in the same order.
     */
    private Map<String, Object[]> opts = new HashMap<String, Object[]>();

    private PackageManager packageManager;
    
    /**
     * Passed to each row view on bind so the row can refer back to its list.
     */
    private ListView listView;

    public InstalledListAdapter(Context context,
            ManagedItemOperateListener operateListener, ListView listView) {
        super(context);
        this.packageManager = context.getPackageManager();
        this.operateListener = operateListener;
        this.listView = listView;
    }

    /**
     * Selects every row whose item is non-null, replacing any earlier selection, then refreshes;
     * an empty list returns without notifying.
     */
    public void onChooseAll() {
        int count = this.getCount();
        if (count == 0) {
            return;
        }
        choosedItems.clear();
        for (int i = 0; i < count; i++) {
            if (null != getItem(i)) {
                choosedItems.add(i);
            }
        }
        onConfigChanged();
    }

    /**
     * Inverts the selection over non-null rows; with three rows and row 0 chosen, the result is
     * rows 1 and 2. A new set is built because the membership test reads the old selection while
     * looping.
     */
    public void onChooseContrary() {
        int count = this.getCount();
        if (count == 0) {
            return;
        }
        Set<Integer> result = new HashSet<Integer>();
        for (int i = 0; i < count; i++) {
            if (!choosedItems.contains(i) && null != getItem(i)) {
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
        // Each onShow registers the same receiver instance, so it is paired with one onPause.
        getContext().registerReceiver(apkReceiver, intentFilter);
    }

    @Override
    public void onPause() {
        getContext().unregisterReceiver(apkReceiver);
        // Selection and cached buttons are dropped on pause so stale positions do not carry into
        // the next showing.
        clearChoosedItems();
    }

    @Override
    public boolean hasSection() {
        return true;
    }
    
    /**
     * Returns 0 when there is at most one section, the position is negative, or the position lies
     * in the upgradable section; only rows of other sections in a multi-section list get the base
     * class's state.
     */
    @Override
    public int getPinnedHeaderState(int position) {
        if (getSections() != null && getSections().length > 1) {
            if (position < 0) {
                return 0;
            }
            int section = getSectionForPosition(position);
            if ("SECTION_UPDATABLE".equals(getSections()[section])) {
                return 0;
            }
            return super.getPinnedHeaderState(position);
        }
        return 0;
    }
    
    
    @Override
    public View getSectionView(String section, int positionStart, int itemsCount) {
        View sectionView;
        // Only an upgradable section starting at position 0 gets the clickable title; any other
        // section gets a plain label with its item count.
        if (positionStart == 0 && "SECTION_UPDATABLE".equals(section)) {
            InstalledTitle it = new InstalledTitle(getContext());
            // The count title is set only while the flag is true; otherwise the title's items are
            // hidden.
            if (DiguaApplication.isHideUpgradableAdapter()) {
                it.setTitle("可升级[" + itemsCount + "]");
            } else {
                it.hideItems();
            }
            it.setOnClickListener(new View.OnClickListener() {
                
                public void onClick(View v) {
                    // Clicking toggles the global flag, then clears selection and cached buttons
                    // and rebuilds the section index before redrawing, since the visible rows
                    // change.
                    if (DiguaApplication.isHideUpgradableAdapter()) {
                        DiguaApplication.setHideUpgradableAdapter(false);
                    } else {
                        DiguaApplication.setHideUpgradableAdapter(true);
                    }
                    clearChoosedItems();
                    resetSectionIndexer();
                    notifyDataSetChanged();
                }
            });
            sectionView = it;
        } else {
            AdapterSectionView sv = new AdapterSectionView(getContext());
            sv.setText(section + "[" + itemsCount + "]");
            sectionView = sv;
        }
        return sectionView;
    }

    @Override
    public View getItemView(final int position, final ManagedItem item, View convertView) {
        InstalledItem itemView;
        if (null != convertView && convertView instanceof InstalledItem) {
            itemView = (InstalledItem)convertView;
        } else {
            itemView = new InstalledItem(getContext());
        }
        itemView.setListView(listView);
        itemView.setPosition(position);
        DiguaService diguaService = DiguaService.getInstance();
        final String packageName = item.getPackageName();
        // A config value of 2 selects the landscape row layout; any other value selects portrait.
        if (ConfigManager.getConfig() == 2) {
            itemView.changeToLandMode();
        } else {
            itemView.changeToPortMode();
        }
        itemView.setName(item.getAppName());
        itemView.getIcon().setTag(packageName);
        // The placeholder icon and package tag are set before the load starts so a recycled row
        // does not keep the previous app's icon; IconTask checks this tag before drawing.
        itemView.getIcon().setImageResource(R.drawable.icon_null);
        new IconTask(itemView).execute(packageName);
        itemView.setOnCheckedChangeListener(new DGCheckBox.OnCheckedChangeListener() {
            
            // The listener captures this row's position, so toggling the box edits the selection
            // by position and then updates the bottom controls.
            public void onCheckedChanged(DGCheckBox dgCheckBox, boolean isChecked) {
                if (isChecked) {
                    choosedItems.add(position);
                } else {
                    choosedItems.remove(position);
                }
                notifyControlBotton();
            }
        });
        // Install location is read only on API 8 and later; older devices always get 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            itemView.setAppPosition(item.getInstallLocation());
        } else {
            itemView.setAppPosition(0);
        }
        // 设置记录的显示隐藏
        if (item.getUpgradableInfos() == null && item.getRefGameInfos() == null) {
            itemView.showRecord();
        } else {
            itemView.hideRecord();
        }
        itemView.setSize(UiUtil.getFileSizeString(item.getFileSize()));
                   
        
        // Status here comes from the download service at bind time, while the popup buttons use
        // the item's own status cached in opts, so the two can differ until the cache is cleared.
        ManagedItemStatus status = diguaService.getManagedItemStatus(packageName,
                item.getResourceTypeId(), item.getGameId());
        // Both upgrading states show the loading indicator instead of version fields.
        if (ManagedItemStatus.UPGRADING_DOWNLOADING.equals(status)
                || ManagedItemStatus.UPGRADING_DOWNLOADED.equals(status)) {
            itemView.setLoading(true);
        } else if (ManagedItemStatus.UPGRADABLE.equals(status)) {
            itemView.setLoading(false);
            itemView.setOldVersion(item.getVersionName());
            List<PkgRefGameInfoTO> infos = item.getUpgradableInfos();
            if (infos != null) {
                // One upgrade target shows its version name, two or more show a fixed label, and a
                // null list leaves the new-version field untouched.
                if (infos.size() == 1) {
                    itemView.setNewVersion(infos.get(0).getVersionName());
                } else {
                    itemView.setNewVersion("多个版本");
                }
            }
        } else if (ManagedItemStatus.INSTALLED.equals(status)) {
            itemView.setLoading(false);
            itemView.setOldVersion(item.getVersionName());
            itemView.setNewVersionGone();
        } 

        // Checkbox state is restored from the set on every bind because views are recycled across
        // positions.
        if (choosedItems.contains(position)) {
            itemView.setChecked(true);
        } else {
            itemView.setChecked(false);
        }

        itemView.setPosition(position);
        
        
        // The label and listener arrays are index-aligned, so listener i is attached to button i.
        Object[] ops = getOperatableStrings(item);
        String[] oss = (String[]) ops[0];
        // The second argument is false only for one fixed package name.
        itemView.setPopupBtnNames(oss, !packageName.equals("com.obmelin"));
        View.OnClickListener[] listeners = (View.OnClickListener[]) ops[1];
        for (int i = 0; i < listeners.length; i++) {
            itemView.setPopupBtnOnClick(listeners[i], i);
        }
        itemView.setTag(ListViewManager.getInstance().getAppInfoIdentity(item));
        // Every bind closes the row's popup, so a recycled row never shows another app's open
        // popup.
        itemView.hidePopupItem();
        return itemView;
    }

    /**
     * Each broadcast clears selection and the button cache first; the list action reloads data
     * through refresh and resets the tab counts, while the other registered action only redraws.
     */
    private BroadcastReceiver apkReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String act = intent.getAction();
            clearChoosedItems();
            if ("com.obmelin.download.action.LIST".equals(act)) {
                refresh();
                operateListener.resetTabsNum();
            } else {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Loads one application icon off the main thread and applies it to the row view it was created
     * for.
     */
    private class IconTask extends AsyncTask<String, Void, Drawable> {

        private InstalledItem item;
        private String packageName;

        public IconTask(InstalledItem item) {
            this.item = item;
        }

        @Override
        protected Drawable doInBackground(String... params) {
            Drawable d = null;
            try {
                // Exactly one package name is expected; any other count returns null without
                // setting packageName.
                if (params.length == 1) {
                    packageName = params[0];
                    // A failed lookup, such as for a package no longer installed, is swallowed and
                    // leaves the result null.
                    d = packageManager.getApplicationIcon(packageName);
                } else {
                    return null;
                }
            } catch (Exception ex) {
            }
            return d;
        }

        @Override
        protected void onPostExecute(Drawable result) {
            // The tag check drops the icon if the row has since been rebound to another package;
            // the null check comes first, so the unset packageName of a skipped load is never
            // read.
            if (result != null && this.packageName.equals(item.getIcon().getTag())) {
                item.getIcon().setImageDrawable(result);
            }
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Bottom controls are updated from the current count and selection before the base class
        // notifies its observers.
        notifyControlBotton();
        super.notifyDataSetChanged();
    }

    private void notifyControlBotton() {
        // Acts only while the current page id equals this fixed id; on any other page nothing is
        // sent.
        if (2609050201L == PageLayoutManager.getInstance(getContext()).getPageIdNow()) {
            // An empty list or empty selection dismisses the controls; at least one chosen row
            // shows them.
            if (getCount() == 0) {
                UiEventManager.getInstance().triggerUiEvent(
                        new UiEvent(EventConstant.CATEGORY_UI, EventConstant.UI_ACTION_DISMISS_CONTROL_BOTTONS));
            } else if (choosedItems.size() != 0) {
                UiEventManager.getInstance().triggerUiEvent(
                        new UiEvent(EventConstant.CATEGORY_UI, EventConstant.UI_ACTION_SHOW_CONTROL_BOTTONS));
            } else {
                UiEventManager.getInstance().triggerUiEvent(
                        new UiEvent(EventConstant.CATEGORY_UI, EventConstant.UI_ACTION_DISMISS_CONTROL_BOTTONS));
            }
        }
    }

    /**
     * Builds the buttons once per package and reuses them until clearChoosedItems. The listeners
     * capture the first item, so the cache must be cleared whenever items change.
     * Button order is launch, optional detail, uninstall, optional move, optional upgrade,
     * optional install.
     */
    private Object[] getOperatableStrings(final ManagedItem item) {
        final String packageName = item.getPackageName();
        Object[] ops;
        // A cached entry is returned as is, even if the item's status has changed since it was
        // built.
        if (opts.containsKey(packageName)) {
            ops = opts.get(packageName);
        } else {
            List<String> ss = new ArrayList<String>();
            List<View.OnClickListener> listeners = new ArrayList<View.OnClickListener>();
            // 启动
            ss.add("启动");        
            listeners.add(new View.OnClickListener() {
                public void onClick(View v) {
                    operateListener.startupApk(packageName);
                }
            });
            // The detail button appears under the same condition that hides the record in
            // getItemView.
            if (item.getUpgradableInfos() != null || item.getRefGameInfos() != null) {
                ss.add("查看详情");
                listeners.add(new View.OnClickListener() {

                    public void onClick(View v) {
                        operateListener.showDetail(v, item);
                    }
                });
            }
            ss.add("卸载");
            listeners.add(new View.OnClickListener() {
                public void onClick(View v) {
                    operateListener.uninstallApk(packageName);
                }
            });

            // 移动
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                // Only a non-zero install location gets the move button.
                if (item.getInstallLocation() != 0) {
                    ss.add("移动");
                    listeners.add(new View.OnClickListener() {

                        public void onClick(View v) {
                            operateListener.moveApkInstallLocation(packageName);
                        }
                    });

                }
            }

            ManagedItemStatus status = item.getItemStatus();
            // 升级
            if (ManagedItemStatus.UPGRADABLE.equals(status)) {
                ss.add("升级");
                listeners.add(new View.OnClickListener() {
                    public void onClick(View v) {
                        operateListener.upgradeApk(item);
                    }
                });
            }

            // 安装升级版
            if (ManagedItemStatus.UPGRADING_DOWNLOADED.equals(status)) {
                ss.add("安装新版");
                listeners.add(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The item's key is passed to the installer as the downloaded file's path.
                        String path = item.getKey();
                        LOG.dev("",String.format("install upgrading_downloaded :%s",path));
                        operateListener.installApk(path);
                    }
                });
            }

            ops = new Object[] {
                    ss.toArray(new String[] {}), listeners.toArray(new View.OnClickListener[] {})
            };
            opts.put(packageName, ops);
        }
        return ops;
    }

    @Override
    public List<ManagedItem> getChoosedItems() {
        List<ManagedItem> ret = new ArrayList<ManagedItem>();
        // A null or empty selection returns an empty list, never null.
        if (choosedItems == null || choosedItems.size() == 0) {
            return ret;
        }
        int count = getCount();
        // Walks rows in order, so the result is sorted by position and any chosen position at or
        // beyond the current count is left out.
        for (int i = 0; i < count; i++) {
            if (choosedItems.contains(i)) {
                ret.add(getItem(i));
            }
        }
        return ret;
    }

    @Override
    public void clearChoosedItems() {
        choosedItems.clear();
        // The button cache is cleared together with the selection because both depend on the
        // current items.
        opts.clear();
    }

}
