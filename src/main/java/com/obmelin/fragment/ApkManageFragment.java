/*
 * Shows the locally stored APK packages as a sectioned, selectable list, with one storage-usage
 * footer per volume. onCreateView starts the scanning service and builds the footers.
 * loadInBackgroundData queries the local store and purges entries whose files are gone.
 * buildLoaderArgs sorts that list in place by the current SortOrder and describes its sections in
 * a Bundle, which onLoadFinished passes with the data to the adapter. The chosen order is saved as
 * an int preference under getTagName() and read back by createDataSource, while a local broadcast
 * refreshes the footers during scanning.
 */
package com.obmelin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;
import androidx.core.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.ApkSectionedAdapter;
import app.ui.list.TabPagerAdapter;
import com.obmelin.adapter.SectionSelectAdapter;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.data.enums.SortOrder;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.apps.ResourceStatus;
import app.download.model2.Keyed;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.mgmt.service.ScanApkService;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.item.StorageUsageDigest;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.FileUtils;
import app.ui.PreferenceUtil;
import com.dorrevik.libcore.zip.StorageVolumes;
import com.obmelin.ui.widget.CustomTabPageIndicator;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class ApkManageFragment extends ManageFragment2{
	
    /**
     * One footer view per storage volume, built once in onCreateView and refreshed by
     * storageReceiver. The path stored in each digest is the key into
     * ScanApkService.scanningPaths.
     */
    private List<StorageUsageDigest> digests;
    private ApkSectionedAdapter adapter;
    
    /**
     * Runs on each local broadcast registered in onStart. For every footer it re-reads the
     * scanning flag and the total and used space of its path, then may reveal the empty view.
     */
    private BroadcastReceiver storageReceiver = new BroadcastReceiver() {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (digests != null && !digests.isEmpty()) {
                for (int i = 0; i < digests.size(); i++) {
                    StorageUsageDigest digest = digests.get(i);
                    if (digest != null) {
                        String path = digest.getPath();
                        // A path the service has not recorded is treated as still scanning, so the
                        // footer keeps its scanning state until the service reports a value for
                        // it.
                        if (ScanApkService.scanningPaths.containsKey(path)) {
                            digest.setScanning(ScanApkService.scanningPaths
                                    .get(path));
                        } else {
                            digest.setScanning(true);
                        }
                        File file = new File(path);
                        long total = FileUtils.getTotalSpace(file);
                        long used = FileUtils
                                .getUsedSpace(file);
                        digest.updateUsage(used, total);
                    }
                }
            }
            // Called even when there are no footers, since the broadcast can mean scanning has
            // ended and the list may be empty.
            updateEmptyView();
        }

    };
    
    /**
     * Static so other components can post to it. While a view exists, a message with what == 1000
     * redraws the list, and onDestroyView sets the field back to null.
     */
    public static Handler refreshHandler = null;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        View v =  super.onCreateView(inflater, container, savedInstanceState);
        // The scanning service is started on every view creation, not only the first.
        Intent intent = new Intent(getActivity(),ScanApkService.class);
        getActivity().startService(intent);
        // Footers are built once per fragment instance; when the view is recreated, the existing
        // digests are kept and no new footers are added.
        if (digests == null) {
            digests = new ArrayList<StorageUsageDigest>();
            List<String> sdcardPaths = StorageVolumes
                    .getVolumePaths(mContext);
            if (sdcardPaths != null && !sdcardPaths.isEmpty()) {
                for (int i = 0; i < sdcardPaths.size(); i++) {
                    StorageUsageDigest digest = new StorageUsageDigest(
                            inflater.getContext());
                    String path = sdcardPaths.get(i);
                    if (ScanApkService.scanningPaths.containsKey(path)) {
                        digest.setScanning(ScanApkService.scanningPaths.get(path));
                    } else {
                        digest.setScanning(true);
                    }
                    // Volumes are numbered from 1, so the second path is labelled with the sdcard
                    // string followed by 2.
                    digest.setStorageName(getString(R.string.sdcard)
                            + (i + 1));
                    digest.setPath(sdcardPaths.get(i));
                    digests.add(digest);
                    File file = new File(path);
                    long total = FileUtils.getTotalSpace(file);
                    long used = FileUtils
                            .getUsedSpace(file);
                    digest.updateUsage(used, total);
                    addFootView(digest);
                }
            }
        }
		refreshHandler = new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				boolean processed = false;
				// Returning false for any other code lets the Handler fall through to its own
				// handleMessage.
				if (msg.what == 1000) {
					adapter.notifyDataSetChanged();
					processed = true;
				}
				return processed;
			}
		});
        return v;
    }

    @Override
    protected final void notifyActivityCounts(int downloaded, int downloading) {
        FragmentActivity activity = getActivity();
        TabPagerAdapter adapter = null;
        CustomTabPageIndicator indicator = null;
        if (activity != null && activity instanceof ManageActivity) {
            ManageActivity mngAct = (ManageActivity) activity;
            adapter = mngAct.createAdapter();
            indicator = mngAct.getTabIndicator();
        }
        if (adapter != null) {
            String tabTitle = mContext.getString(R.string.apk_manager);
            if (downloading > 0) {
                tabTitle = String.format("%s(%d)", tabTitle, downloading);
            }
            adapter.setTabTitle(3, tabTitle);
            indicator.notifyDataSetChanged();
        }
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position,
            long id) {
    }

    @Override
    public final boolean handleMenuItem(MenuItem item) {
        switch (item.getItemId()){
         case R.id.menu_delete:
              adapter.confirmDelete(adapter.getSelectedKeys());
              break;
         case R.id.menu_install:
             adapter.deleteFiles(adapter.getSelectedKeys());
             break;
         default:
             break;
        }
        return true;
    }

    @Override
    public final boolean prepareMenu(Menu menu) {
        MenuItem menuDelete = menu.add(Menu.NONE, R.id.menu_delete, Menu.NONE,
                R.string.delete);
        menuDelete.setIcon(R.drawable.actionbar_delete);
        MenuItemCompat.setShowAsAction(menuDelete,
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        
        MenuItem menuInstall = menu.add(Menu.NONE, R.id.menu_install,
                Menu.NONE, R.string.install);
        menuInstall.setIcon(R.drawable.actionbar_ic_install);
        MenuItemCompat.setShowAsAction(menuInstall,
                MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
        return true;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = super.onOptionsItemSelected(item);
        if (!handled) {
            switch (item.getItemId()) {
            case R.id.menu_sort_by_name:
            	PreferenceUtil.getInstance(mContext).putInt(getTagName(), 0);
                setDataSource(SortOrder.NAME_ASC);
                handled = true;
                break;
            case R.id.menu_sort_by_date:
            	PreferenceUtil.getInstance(mContext).putInt(getTagName(), 1);
                setDataSource(SortOrder.DATE_DESC);
                handled = true;
                break;
            case R.id.menu_sort_by_status:
            	PreferenceUtil.getInstance(mContext).putInt(getTagName(), 2);
                setDataSource(SortOrder.INSTALL_STATE);
                handled = true;
                break;
            case R.id.menu_sort_by_size:
            	PreferenceUtil.getInstance(mContext).putInt(getTagName(), 3);
                setDataSource(SortOrder.SIZE_DESC);
                handled = true;
                break;
            }
        }
        return handled;
    }
    
    @Override
    public final void refreshAdapter() {
        adapter.clearSelection();
    }

    @Override
    public final SectionSelectAdapter getAdapter() {
        SectionSelectAdapter adapter;
        if (this.adapter == null) {
            // Created lazily and cached, so refreshAdapter, handleMenuItem and refreshHandler depend on
            // this having been called first.
            adapter = this.adapter = new ApkSectionedAdapter(listView, this, mContext);
        } else {
            adapter = this.adapter;
        }
        return adapter;
    }
    
    @Override
    public final List<? extends Keyed> loadInBackgroundData() {
        List<TaskInfo> downloaded = LocalAppStore
                .queryAll(mContext);
        long startTime = System.currentTimeMillis();
        if (downloaded != null && !downloaded.isEmpty()) {
            int count = downloaded.size();
            List<String> removedHashs = new ArrayList<String>();
            for (int i = count - 1; i >= 0; i--) {
                TaskInfo apk = downloaded.get(i);
                String packagePath = apk.getPackageName();
                File apkFile = null;
                if (!TextUtils.isEmpty(packagePath)) {
                    apkFile = new File(packagePath);
                }
                if (apkFile == null || !apkFile.exists()) {
                    removedHashs.add(packagePath);
                }
            }

            if (!removedHashs.isEmpty()) {
                LocalAppStore.deleteByPaths(mContext, removedHashs);
                ResourceStatus.removeDownloaded(mContext,
                        removedHashs.toArray(new String[removedHashs.size()]));
            }

            if (!removedHashs.isEmpty()) {
                LocalAppStore.deleteByPaths(mContext, removedHashs);
                ResourceStatus.removeDownloaded(mContext,
                        removedHashs.toArray(new String[removedHashs.size()]));
            }
        }
        long duration = System.currentTimeMillis() - startTime;
        return downloaded;
    }
    
    @Override
    protected final Bundle buildLoaderArgs(List<? extends Keyed> newData) {
        SortOrder sortBy = this.dataSource;
        Bundle sectionMapping = new Bundle();
        Bundle sectionCount = new Bundle();
        Context context = mContext;
        ArrayList<String> sectionTexts = new ArrayList<String>();
        ArrayList<Integer> sectionDesc = new ArrayList<Integer>();
        if (newData != null && !newData.isEmpty()) {
            // INSTALL_STATE has no case of its own and falls to default. Java still matches the
            // NAME_ASC label even though it comes after default.
            switch (sortBy) {
            case DATE_DESC:
                Collections.sort((List<TaskInfo>) (List) newData, DateComparator.getInstance());
                String sectionTextToday = context.getString(R.string.section_today);
                String sectionTextWeek = context.getString(R.string.section_week);
                String sectionTextLongAgo = context.getString(R.string.section_long_ago);
                Date today = new Date();
                int position = 0;
                for (TaskInfo di : (List<TaskInfo>) (List) newData) {
                    // A creation time of 0 or less is taken as now, so the item lands in the today
                    // section.
                    Date date = di.getCreatedTime() > 0 ? new Date(
                            di.getCreatedTime()) : new Date();
                    long diff = DateFormatter.daysBetween(today, date);
                    String sectionText = null;
                    // A difference of 0 or less is today, 1 to 6 is this week, and 7 or more is
                    // long ago. A title is added with its position only the first time it appears,
                    // which relies on the newest-first sort keeping each group together.
                    if (diff <= 0) {
                        // today's download
                        sectionText = sectionTextToday;
                        if (!sectionTexts.contains(sectionText)) {
                            sectionTexts.add(sectionText);
                            sectionDesc.add(position);
                        }
                    } else if (diff < 7) {
                        // this week's download
                        sectionText = sectionTextWeek;
                        if (!sectionTexts.contains(sectionText)) {
                            sectionTexts.add(sectionText);
                            sectionDesc.add(position);
                        }
                    } else {
                        sectionText = sectionTextLongAgo;
                        if (!sectionTexts.contains(sectionText)) {
                            sectionTexts.add(sectionText);
                            sectionDesc.add(position);
                        }
                    }
                    position++;
                    increaseCount(sectionText, sectionCount);
                }
                break;
            case SIZE_DESC:
                // Size order has a single section starting at 0, whose count is the size of the
                // whole list.
                Collections.sort((List<TaskInfo>) (List) newData, SizeComparator.getInstance());
                String sectionName = context.getString(R.string.section_size_desc);
                sectionTexts.add(sectionName);
                sectionDesc.add(0);
                sectionCount.putInt(sectionName, newData.size());
                break;
            default:
                // The comparator puts items that are not installed first, so the not-installed
                // title, when present, comes before installed. The installed check is repeated
                // here for each item to choose its section.
                Collections.sort((List<TaskInfo>) (List) newData, InstalledComparator.getInstance());
                
                String sectionTextInstalled = context
                        .getString(R.string.section_installed);
                String sectionTextNotInstalled = context
                        .getString(R.string.section_not_installed);
                String sectionText = null;
                position = 0;
                for (TaskInfo di : (List<TaskInfo>) (List) newData) {
                    if (PackageHelper.isInstalled(context,
                            di.getHash())) {
                        sectionText = sectionTextInstalled;
                        if (!sectionTexts.contains(sectionText)) {
                            sectionTexts.add(sectionText);
                            sectionDesc.add(position);
                        }
                    } else {
                        sectionText = sectionTextNotInstalled;
                        if (!sectionTexts.contains(sectionText)) {
                            sectionTexts.add(sectionText);
                            sectionDesc.add(position);
                        }
                    }
                    increaseCount(sectionText, sectionCount);
                    position++;
                }
                break;
            case NAME_ASC:
                // Sections are keyed by each item's getIconUrl value, the same key NameComparator
                // sorts by, so items with equal values share one section.
                Collections.sort((List<TaskInfo>) (List) newData, NameComparator.getInstance());
                position = 0;
                for (TaskInfo di : (List<TaskInfo>) (List) newData) {
                    sectionText = di.getIconUrl();
                    if (!sectionTexts.contains(sectionText)) {
                        sectionTexts.add(sectionText);
                        sectionDesc.add(position);
                    }
                    position++;
                    increaseCount(sectionText, sectionCount);
                }
                break;
            }
        }
        // Unboxes the collected first-item positions into the int array that the Bundle needs.
        int[] sectionPositions = new int[sectionDesc.size()];
        for (int i = 0; i < sectionPositions.length; i++) {
            sectionPositions[i] = sectionDesc.get(i);
        }
        sectionMapping.putStringArray("SECTION_TEXT",
                sectionTexts.toArray(new String[sectionTexts.size()]));
        sectionMapping.putIntArray("SECTION_POSITION", sectionPositions);
        sectionMapping.putBundle("SECTION_COUNT", sectionCount);
        return sectionMapping;
    }
    
    @Override
    public final void setDataSource(SortOrder dataSource) {
        if (!this.dataSource.equals(dataSource)) {
            this.dataSource = dataSource;
            List<TaskInfo> data = adapter.getItems();
            this.onLoadFinished(loader, data, buildLoaderArgs(data));
        }
    }
    
    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SHOW_DOWNLOADED_LOADINGBAR");
        DiguaApp.getInstance()
                .registerLocalReceiver(intentFilter, storageReceiver);
    }
    
    @Override
    public void onStop() {
        super.onStop();
        DiguaApp.getInstance().unregisterLocalReceiver(storageReceiver);
    };
    
    @Override
    public void onDestroyView() {
		// Dropped when the view is destroyed, so the static field no longer refers to this
		// fragment's handler.
		refreshHandler = null;
    	super.onDestroyView();
    }

    /**
     * Orders by size, largest first, and equal sizes compare as 0. A single instance is created
     * lazily in getInstance.
     */
    static final class SizeComparator implements Comparator {
        static Comparator<TaskInfo> instance;

        @Override
        public final int compare(Object lhs, Object rhs) {
            TaskInfo l = (TaskInfo) lhs;
            TaskInfo r = (TaskInfo) rhs;

            return (l.getSize() == r.getSize()) ? 0 : (l.getSize() > r
                    .getSize() ? -1 : 1);
        }

        private SizeComparator() {
        }

        public static Comparator<TaskInfo> getInstance() {
            if (instance == null) {
                instance = new SizeComparator();
            }
            return instance;
        }
    }
    
    /**
     * Orders by creation time, newest first, which buildLoaderArgs relies on to keep each date
     * section together.
     */
    static final class DateComparator implements Comparator {
        static Comparator<TaskInfo> instance;

        @Override
        public final int compare(Object lhs, Object rhs) {
            TaskInfo l = (TaskInfo) lhs;
            TaskInfo r = (TaskInfo) rhs;

            return (l.getCreatedTime() == r.getCreatedTime()) ? 0 : ((l
                    .getCreatedTime() > r.getCreatedTime()) ? -1 : 1);
        }

        private DateComparator() {
        }

        public static Comparator<TaskInfo> getInstance() {
            if (instance == null) {
                instance = new DateComparator();
            }
            return instance;
        }
    }
    
    /**
     * Puts items that are not installed before installed ones and orders each group by getIconUrl,
     * using a collator for Locale.CHINA. The collator is set only in getInstance, and the
     * constructor is private, so the collator is ready before compare can run.
     */
    static final class InstalledComparator implements Comparator {
        static Comparator<TaskInfo> instance;
        private static RuleBasedCollator collator;

        /**
         * Any exception from the installed check is printed and the item counts as not installed.
         */
        private static boolean isInstalled(TaskInfo di) {
            boolean result = false;
            try {
                final DiguaApp app = DiguaApp.getInstance();
                result = PackageHelper
                        .isInstalled(app, di.getHash());
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public final int compare(Object lhs, Object rhs) {
            TaskInfo l = (TaskInfo) lhs;
            TaskInfo r = (TaskInfo) rhs;
            final int result;
            if (isInstalled(l) && !isInstalled(r)) {
                result = 1;
            } else if (!isInstalled(l) && isInstalled(r)) {
                result = -1;
            } else {
                result = collator.compare(l.getIconUrl(), r.getIconUrl());
            }
            return result;
        }

        private InstalledComparator() {
        }

        public static Comparator<TaskInfo> getInstance() {
            if (instance == null) {
                instance = new InstalledComparator();
                collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
            }
            return instance;
        }
    }

    static final class NameComparator implements Comparator {
        static Comparator<TaskInfo> instance;
        private static RuleBasedCollator collator;

        @Override
        public final int compare(Object lhs, Object rhs) {
            TaskInfo l = (TaskInfo) lhs;
            TaskInfo r = (TaskInfo) rhs;
            return collator.compare(l.getIconUrl(), r.getIconUrl());
        }

        /**
         * Same lazy pattern as InstalledComparator: the Locale.CHINA collator is created together
         * with the single instance.
         */
        public static Comparator<TaskInfo> getInstance() {
            if (instance == null) {
                instance = new NameComparator();
                collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
            }
            return instance;
        }

        private NameComparator() {
        }
    }
    
    @Override
    protected final SortOrder createDataSource(Context context) {
        final SortOrder dataSource;
        switch (PreferenceUtil.getInstance(context).getInt(getTagName(), 0)) {
        case 0:
            dataSource = SortOrder.NAME_ASC;
            break;
        case 1:
            dataSource = SortOrder.DATE_DESC;
            break;
        case 2:
            dataSource = SortOrder.INSTALL_STATE;
            break;
        case 3:
            dataSource = SortOrder.SIZE_DESC;
            break;
        default:
            dataSource = SortOrder.NAME_ASC;
        }
        return dataSource;
    }
    
    @Override
    protected final Uri getStatusUri2() {
        return DatabaseProvider.getApkUri();
    }
    
    @Override
    protected final int getEmptyIconRes() {
        return R.drawable.image_no_apk;
    }

    @Override
    protected final int getEmptyTextRes() {
        return R.string.error_no_apk;
    }
    
    @Override
    public final void onLoadFinished(Loader<List<? extends Keyed>> loader,
            List<? extends Keyed> data, Bundle args) {
        SectionSelectAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.updateData(data, args);
        }
        updateEmptyView();
        notifyActivityCounts(0, data == null ?0 : data.size());
    }
    
    private void updateEmptyView() {
        // Only ever reveals the empty layout, and only when the scan has finished, the adapter
        // exists and it has zero items. Otherwise the views are left as they are.
        if (!ScanApkService.isScanning() && adapter != null && adapter.getCount() <= 0) {
            loadingView.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onConnectChange() {
    }
}
