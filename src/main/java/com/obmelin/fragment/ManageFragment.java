/*
 * Shows one tab of the app-management screen, picking its content from the integer "mode"
 * argument: installed apps, upgradable apps, or apps movable off the phone. A background load
 * (loadInBackgroundData) builds the PackageRecord list, and buildLoaderArgs sorts it and splits it
 * into titled sections by the current SortOrder. onLoadFinished passes the result to the
 * superclass and writes the item count into the owning ManageActivity's tab title. The sort choice
 * is saved per mode under getTagName() and read back by createDataSource. In mode 4 only, a
 * ContentObserver on the download table refreshes the upgrade markers while the fragment is
 * started.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;
import androidx.core.view.MenuItemCompat;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.obmelin.R;
import app.ui.list.TabPagerAdapter;
import com.obmelin.adapter.ManageAppAdapter;
import com.obmelin.adapter.SectionSelectAdapter;
import com.obmelin.dao.DownloadDao;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.dao.ResourceStore;
import com.obmelin.data.enums.SortOrder;
import com.obmelin.data.enums.StorageType;
import app.db.table.DownloadInfoTable;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.apps.ResourceStatus;
import com.obmelin.mgmt.apps.ResourceSyncUtil;
import com.obmelin.mgmt.domain.DownloadInfo;
import app.download.model2.Keyed;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.ManageActivity;
import app.ui.AppUtils;
import com.obmelin.util.BackgroundTask;
import com.obmelin.util.DateFormatter;
import com.obmelin.util.DeviceUtils;
import com.obmelin.util.NotificationHelper;
import app.ui.PreferenceUtil;
import com.obmelin.util.TaskRunner;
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

/**
 * Most list, loader and menu wiring lives in ManageFragment2; this class supplies the
 * mode-specific data, sections, menus and empty-state resources.
 */
public class ManageFragment extends ManageFragment2 {

    public static int sectionCount = 0;
    private ManageAppAdapter adapter;
    // 2: installed apps, 4: upgradable apps, 8: apps movable to the SD card
    private int mode;
    private int lastState = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing "mode" argument falls back to 2; getArguments() must not return null here.
        mode = getArguments().getInt("mode", 2);
        // Only the upgradable-apps tab watches downloads, so observer stays null in the other
        // modes and onStart/onStop skip it.
        if (mode == 4) {
            observer = new ItemChangeObserver(handler);
        }
        NotificationHelper.getInstance().cancelUpgradeNotice();
    }

    @Override()
    public void onStart() {
        super.onStart();
        if (null != observer) {
            // The second argument true also reports changes to URIs below CONTENT_URI.
            // Registration is paired with the unregister in onStop, so changes arriving while the
            // fragment is stopped are not seen.
            mContext.getContentResolver().registerContentObserver(DownloadInfoTable.CONTENT_URI, true, observer);
        }
    }

    @Override()
    public void onStop() {
        super.onStop();
        if (null != observer) {
            mContext.getContentResolver().unregisterContentObserver(observer);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> l, View view, int position, long id) {
    	// Do nothing;
    }

    @Override
    public void onConnectChange() {
    }
    
    @Override
    protected final void notifyActivityCounts(int mode, int counts) {
        CustomTabPageIndicator indicator = null;
        TabPagerAdapter pagerAdapter = null;

        FragmentActivity activity = getActivity();
        if (null != activity && activity instanceof ManageActivity) {
            // The tab title is set through the activity's pager adapter and indicator; outside a
            // ManageActivity nothing is updated.
            pagerAdapter = ((ManageActivity) activity).createAdapter();
            indicator = ((ManageActivity) activity).getIndicator();
        }
        if (null != pagerAdapter) {
            int index;
            String title;
            // Tab slots are 1 for mode 4, 2 for mode 2, and 4 for every other mode, so mode 8
            // lands in slot 4.
            switch (this.mode) {
            case 4:
                index = 1;
                title = getString(R.string.app_manage_title_upgradble);
                break;
            case 2:
                index = 2;
                title = getString(R.string.app_manage_title_installed);
                break;
            default:
                index = 4;
                title = getString(R.string.app_manage_title_app2sd);
                break;
            }
            // A zero count leaves the bare title; for example, three upgradable apps make the
            // title "<upgradable title>(3)".
            if(counts>0){
            	title = String.format("%s(%d)",title,counts);
            }
            pagerAdapter.setTabTitle(index, title);
            indicator.notifyDataSetChanged();
        }
    }

    @Override
    public final boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();
        final List<String> selected = adapter.getSelectedKeys();
        // With nothing selected the item is reported as handled, so no other handler acts on it.
        if (selected.isEmpty()) {
            return true;
        }
        boolean handled = true;
        switch (id) {
        case R.id.menu_uninstall:
            adapter.removeApps(selected);
            break;
        case R.id.menu_upgrade:
            // Upgrading runs on TaskRunner rather than the calling thread, and the menu is
            // refreshed from that task once upgradeApps returns.
            TaskRunner.execute(new BackgroundTask() {

                @Override
                public void run() {
                    adapter.upgradeApps(selected);
                    refreshManageMenu();
                }

            });
            break;
        default:
            handled = false;
            break;
        }
        return handled;
    }

    @Override
    public final boolean prepareMenu(Menu menu) {

        boolean prepared = true;
        // Modes 2 and 8 offer uninstall and mode 4 offers upgrade; any other mode adds no item and
        // returns false.
        switch (mode) {
        case 2:
            MenuItemCompat.setShowAsAction(
                    menu.add(Menu.NONE, R.id.menu_uninstall, 0, R.string.uninstall).setIcon(
                            R.drawable.actionbar_delete), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            break;
        case 4:
            MenuItemCompat.setShowAsAction(
                    menu.add(Menu.NONE, R.id.menu_upgrade, 0, R.string.upgrade).setIcon(
                            R.drawable.actionbar_upgrade), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            break;
        case 8:
            MenuItemCompat.setShowAsAction(
                    menu.add(Menu.NONE, R.id.menu_uninstall, 0, R.string.uninstall).setIcon(
                            R.drawable.actionbar_delete), MenuItemCompat.SHOW_AS_ACTION_ALWAYS);
            break;
        default:
            prepared = false;
            break;
        }
        return prepared;
    }

    @Override
    public String getTagName() {
        // Adding the mode makes each tab keep its own sort preference; for example, mode 4 reads
        // and writes the key super.getTagName() + "4".
        return super.getTagName() + mode;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = super.onOptionsItemSelected(item);
        if (!result) {
            result = true;
            int id = item.getItemId();
            // The stored integers 0 name, 1 location, 2 date, 3 size must match the switch in
            // createDataSource, or a saved choice reloads as a different order.
            SortOrder so = SortOrder.NAME_ASC;
            switch (id) {
            case R.id.menu_sort_by_name:
                so = SortOrder.NAME_ASC;
                PreferenceUtil.getInstance(mContext).putInt(getTagName(), 0);
                break;
            case R.id.menu_sort_by_date:
                so = SortOrder.DATE_DESC;
                PreferenceUtil.getInstance(mContext).putInt(getTagName(), 2);
                break;
            case R.id.menu_sort_by_size:
                so = SortOrder.SIZE_DESC;
                PreferenceUtil.getInstance(mContext).putInt(getTagName(), 3);
                break;
            case R.id.menu_sort_by_location:
                so = SortOrder.LOCATION;
                PreferenceUtil.getInstance(mContext).putInt(getTagName(), 1);
                break;
            default:
                result = false;
                break;
            }
            // Unknown menu ids leave result false, so they are not saved and do not re-sort.
            if (result) {
                setDataSource(so);
            }
        }
        return result;
    }

    @Override
    public final void refreshAdapter() {
        adapter.clearSelection();
    }

    @Override
    public final SectionSelectAdapter getAdapter() {
        if (null == adapter) {
            // Created lazily on first request; loadInBackgroundData and handleMenuItem use the
            // adapter field directly, so this must have run before them.
            adapter = new ManageAppAdapter(listView, this, mContext, mode);
        }
        return adapter;
    }

    @Override
    public final List<? extends Keyed> loadInBackgroundData() {
        List<PackageRecord> records = null;
        System.currentTimeMillis();

        switch (mode) {
        case 2:
            records = InstalledAppDao.getInstalledApps(mContext, false);
            break;
        case 4:
            records = InstalledAppDao.getUpgradableApps(mContext);
            // An empty upgradable list triggers a resource refresh instead of filtering.
            if (records.isEmpty()) {
                ResourceSyncUtil.refreshResources(mContext, true);
            } else {
                // Walking backwards lets records.remove(i) drop an entry without shifting the
                // indices still to be visited.
                for (int i = records.size() - 1; i >= 0; i--) {
                    String packageName = records.get(i).getPackageName();
                    int versionCode = ResourceStore.getMaxVersionCode(mContext, packageName);
                    // A record is dropped when AppUtils.isInstalled reports the package at the
                    // highest version code ResourceStore knows for it.
                    if (AppUtils.isInstalled(mContext, packageName, versionCode)) {
                        records.remove(i);
                    }
                }
            }
            List<DownloadInfo> upgradePackages = DownloadDao.findWithUpgradePackage(mContext);
            if (null != upgradePackages && !upgradePackages.isEmpty()) {
                for (int i = upgradePackages.size() - 1; i >= 0; i--) {
                    DownloadInfo downloadInfo = upgradePackages.get(i);
                    // A finished download whose file path is set but whose file no longer exists
                    // is deleted from the download table and cleared from ResourceStatus.
                    if (downloadInfo.isFinished() && !TextUtils.isEmpty(downloadInfo.filePath)
                            && !new File(downloadInfo.filePath).exists()) {
                        DownloadDao.deleteById(mContext, downloadInfo.id);
                        ResourceStatus.removeDownloaded(mContext,
                                new String[] { downloadInfo.filePath });
                    }
                }
            }
            // Upgrade download info goes to the adapter here and again in ItemChangeObserver, so
            // the list can mark entries that already have an upgrade package.
            this.adapter.setUpgradeInfos(upgradePackages);
            break;
        case 8:
            // Without removable storage, records stays null and the tab loads nothing.
            if (DeviceUtils.isRemovableStorage()) {
                records = InstalledAppDao.getPhoneApps(mContext);
            }
            break;
        default:
            records = InstalledAppDao.getInstalledApps(mContext, false);
            break;
        }
        if (null != records && !records.isEmpty()) {
            // Each package no longer on the device is passed to PackageHelper.forgetPackage; its
            // record still stays in the returned list.
            for (int i = records.size() - 1; i >= 0; i--) {
                String packageName = records.get(i).getPackageName();
                boolean installed = PackageHelper.isInstalled(mContext, packageName);
                if (!installed) {
                    PackageHelper.forgetPackage(mContext, packageName);
                }
            }
        }

        System.currentTimeMillis();

        return records;
    }

    @Override
    public final void setDataSource(SortOrder dataSource) {
        // A new order re-sections the adapter's current items through onLoadFinished without
        // starting a new background load; choosing the current order does nothing.
        if (!this.dataSource.equals(dataSource)) {
            this.dataSource = dataSource;
            List<PackageRecord> records = adapter.getItems();
            this.onLoadFinished(loader, records, buildLoaderArgs(records));
        }
    }

    @Override
    protected final Bundle buildLoaderArgs(List<? extends Keyed> data) {
        SortOrder so = this.dataSource;
        Bundle sections = new Bundle();
        Bundle counts = new Bundle();

        List<String> sectionList = new ArrayList<String>();
        List<Integer> postionList = new ArrayList<Integer>();
        String title;
        String type;

        List<PackageRecord> records = (List<PackageRecord>) data;
        if (records != null && !records.isEmpty()) {
            switch (so) {
            case SIZE_DESC:
                // Size order uses a single section that starts at 0 and holds every record.
                Collections.sort(records, SizeComparator.getInstance());
                title = mContext.getString(R.string.section_size_desc);
                sectionList.add(title);
                postionList.add(0);
                counts.putInt(title, records.size());
                break;
            case DATE_DESC:
                Collections.sort(records, DateComparator.getInstance());
                int index = 0;
                Date date = new Date();
                String today = mContext.getString(R.string.section_today);
                String late_week = mContext.getString(R.string.section_week);
                String earlier = mContext.getString(R.string.section_long_ago);
                // Example: sorted records whose daysBetween values are 0, 0, 3 and 10 give
                // sections today at 0, week at 2 and earlier at 3, with counts 2, 1 and 1.
                boolean added = true;
                for (PackageRecord record : records) {
                    long time = record.getCreatedDate();
                    // A created date of zero or less counts as now, so such records fall into the
                    // today section.
                    Date date2 = time > 0L ? new Date(time) : new Date();
                    long days = DateFormatter.daysBetween(date, date2);
                    String sectionTitle = null;
                    if (days <= 0L) {
                        sectionTitle = today;
                        added = !sectionList.contains(sectionTitle);
                        if (added) {
                            sectionList.add(sectionTitle);
                            postionList.add(index);
                        }
                        index++;
                    } else if (days < 7L) {
                        sectionTitle = late_week;
                        added = !sectionList.contains(sectionTitle);
                        if (added) {
                            sectionList.add(sectionTitle);
                            postionList.add(index);
                        }
                        index++;
                    } else {
                        sectionTitle = earlier;
                        added = !sectionList.contains(sectionTitle);
                        if (added) {
                            sectionList.add(sectionTitle);
                            postionList.add(index);
                        }
                        index++;
                    }
                    increaseCount(sectionTitle, counts);
                }
                break;
            // This default branch serves LOCATION and any other order not listed. It groups SDCARD
            // records under the sdcard title and every other StorageType under the phone title.
            default:
                // TypeNameComparator puts all records of one StorageType together, so each storage
                // title is added once at its first index.
                Collections.sort(records, TypeNameComparator.getInstance());
                index = 0;
                added = true;
                String sdcard = mContext.getString(R.string.section_sdcard);
                String phone = mContext.getString(R.string.section_phone);
                for (PackageRecord record : records) {
                    StorageType resourceType = record.getResourceType();
                    switch (resourceType) {
                    case SDCARD:
                        type = sdcard;
                        added = !sectionList.contains(sdcard);
                        if (added) {
                            sectionList.add(sdcard);
                            postionList.add(index);
                        }
                        index++;
                        break;
                    default:
                        type = phone;
                        added = !sectionList.contains(phone);
                        if (added) {
                            sectionList.add(phone);
                            postionList.add(index);
                        }
                        index++;
                        break;
                    }
                    increaseCount(type, counts);
                }
                break;
            case NAME_ASC:
                Collections.sort(records, NameComparator.getInstance());
                index = 0;
                for (PackageRecord record : records) {
                    String iconUrl = record.getIconUrl();
                    // Name sections are keyed on the exact getIconUrl value of each record,
                    // matching what NameComparator sorts on, so records with equal values share
                    // one section.
                    String initial = iconUrl;
                    if (!sectionList.contains(initial)) {
                        sectionList.add(initial);
                        postionList.add(index);
                    }
                    index++;
                    increaseCount(initial, counts);
                }
                break;
            }
        }

        int[] positions = new int[postionList.size()];
        for (int i = 0; i < positions.length; i++) {
            positions[i] = postionList.get(i);
        }
        sections.putStringArray("SECTION_TEXT", sectionList.toArray(new String[sectionList.size()]));
        sections.putIntArray("SECTION_POSITION", positions);
        sections.putBundle("SECTION_COUNT", counts);

        return sections;
    }

    @Override
    protected final SortOrder createDataSource(Context context) {
        SortOrder order;
        // Unset or unrecognised stored values both give NAME_ASC.
        switch (PreferenceUtil.getInstance(context).getInt(getTagName(), 0)) {
        case 0:
            order = SortOrder.NAME_ASC;
            break;
        case 1:
            order = SortOrder.LOCATION;
            break;
        case 2:
            order = SortOrder.DATE_DESC;
            break;
        case 3:
            order = SortOrder.SIZE_DESC;
            break;
        default:
            order = SortOrder.NAME_ASC;
            break;
        }
        return order;
    }

    /*
     * sort order
     */
    static final class NameComparator implements Comparator<PackageRecord> {

        private static RuleBasedCollator collator;
        static Comparator<PackageRecord> instance;

        public static Comparator<PackageRecord> getInstance() {
            if (instance == null) {
                instance = new NameComparator();
                // The collator is assigned only when the shared instance is first created, so
                // compare always has it.
                collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
            }
            return instance;
        }

        @Override
        public int compare(PackageRecord lhs, PackageRecord rhs) {
            return collator.compare(lhs.getIconUrl(), rhs.getIconUrl());
        }

        private NameComparator() {
        }

    }

    /**
     * Orders records by created date, newest first; equal dates compare as 0.
     */
    static final class DateComparator implements Comparator<PackageRecord> {
        static Comparator<PackageRecord> instance;

        public static Comparator<PackageRecord> getInstance() {
            if (instance == null) {
                instance = new DateComparator();
            }
            return instance;
        }

        @Override
        public int compare(PackageRecord lhs, PackageRecord rhs) {
            if (lhs.getCreatedDate() == rhs.getCreatedDate()) {
                return 0;
            } else {
                return lhs.getCreatedDate() > rhs.getCreatedDate() ? -1 : 1;
            }
        }

        private DateComparator() {
        }

    }

    /**
     * Shared, lazily created comparator; getInstance returns the same object each time.
     */
    static final class SizeComparator implements Comparator<PackageRecord> {
        static Comparator<PackageRecord> instance;

        public static Comparator<PackageRecord> getInstance() {
            if (instance == null) {
                instance = new SizeComparator();
            }
            return instance;
        }

        @Override
        public int compare(PackageRecord lhs, PackageRecord rhs) {
            // Orders by file size, largest first.
            if (lhs.getFileSize() == rhs.getFileSize()) {
                return 0;
            } else {
                return lhs.getFileSize() > rhs.getFileSize() ? -1 : 1;
            }
        }

        private SizeComparator() {
        }

    }

    /**
     * Orders first by StorageType enum declaration order, then by getIconUrl with the
     * Chinese-locale collator.
     */
    static final class TypeNameComparator implements Comparator<PackageRecord> {
        static Comparator<PackageRecord> instance;
        private static RuleBasedCollator collator;

        public static Comparator<PackageRecord> getInstance() {
            if (instance == null) {
                instance = new TypeNameComparator();
                collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
            }
            return instance;
        }

        @Override
        public int compare(PackageRecord lhs, PackageRecord rhs) {
            if (lhs.getResourceType() != rhs.getResourceType()) {
                return lhs.getResourceType().compareTo(rhs.getResourceType());
            } else {
                return collator.compare(lhs.getIconUrl(), rhs.getIconUrl());
            }
        }

        private TypeNameComparator() {
        }

    }

    @Override
    public final void onLoadFinished(Loader<List<? extends Keyed>> loader,
            List<? extends Keyed> data, Bundle b) {
        super.onLoadFinished(loader, data, b);

        // A null list counts as zero, which leaves the tab title without a count.
        int size = (null == data) ? 0 : data.size();
        notifyActivityCounts(mode, size);

    }

    @Override
    protected final Uri getStatusUri2() {
        return DatabaseProvider.getAppUri();
    }

    @Override
    protected final int getEmptyIconRes() {
        // Modes 2 and any unlisted mode return 0, meaning no empty-state image.
        switch (mode) {
        case 4:
            return R.drawable.image_no_upgrade;
        case 8:
            return R.drawable.image_no_move_app;
        case 2:
        default:
            return 0;
        }
    }

    @Override
    protected final int getEmptyTextRes() {
        // Same mode mapping as getEmptyIconRes; 0 means no empty-state text.
        switch (mode) {
        case 4:
            return R.string.error_no_upgrade;
        case 8:
            return R.string.error_no_move_app;
        case 2:
        default:
            return 0;
        }
    }

    /**
     * Set only in mode 4 by onCreate.
     */
    private ItemChangeObserver observer;

    /*
     * observe the download state to upgrade the tag.
     */
    final class ItemChangeObserver extends ContentObserver {

        public ItemChangeObserver(Handler handler) {
            super(handler);
        }

        @Override()
        public final void onChange(boolean selfChange) {
            super.onChange(selfChange);
            int state = DownloadDao.countUpgradable(mContext);
            // lastState starts at -1, so the first change with any other count always refreshes;
            // later changes with the same count skip the reload.
            if (lastState != state) {
                List<DownloadInfo> upgradePackages = DownloadDao.findWithUpgradePackage(mContext);
                adapter.setUpgradeInfos(upgradePackages);
                adapter.notifyDataSetChanged();
                lastState = state;
            }

        }
    }

}
