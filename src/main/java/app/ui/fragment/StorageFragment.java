/*
 * Lists the APK records stored in the database as a sectioned, sortable list, with a usage bar for
 * each storage volume below it. loadData drops records whose file no longer exists.
 * buildLoadExtras sorts the remaining records in place and computes section titles, start
 * positions and per-section counts, and onLoadFinished passes the records and those extras to the
 * adapter and updates a tab badge. The chosen sort order is saved as an int preference under
 * getTagName() and read back by loadSortOrder. Selected rows can be deleted after a confirmation
 * dialog or sent to a silent-install check.
 */
package app.ui.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import app.data.ApkRecordDao;
import app.ui.AppUtils;
import app.download.model.SortOrder;
import app.db.table.ApkTable;
import app.download.model2.DownloadRecord;
import app.download.model2.Keyed;
import app.backup.task.DeleteConfirmListener;
import app.backup.task.DownloadStateTracker;
import app.backup.task.FileUsageTracker;
import app.backup.task.ForwardingClickListener;
import app.ui.list.ApkStickyAdapter;
import app.ui.list.DialogConfirmListener;
import app.ui.list.ManageListAdapter;
import app.ui.list.SilentInstallCallback;
import app.ui.list.TabPagerAdapter;
import app.ui.ActivityHolder;
import app.ui.FileUtil;
import app.ui.PreferenceUtil;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.mgmt.service.ScanApkService;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.ManageActivity;
import com.obmelin.ui.widget.BaseManageLayout;
import com.obmelin.ui.widget.CustomTabPageIndicator;
import com.obmelin.ui.widget.item.StorageUsageDigest;
import app.storage.PathConfig;
import app.util.StringUtils;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class StorageFragment extends BaseListFragment {

    /**
     * Public and static, so it is reachable without a reference to this fragment. It is rebuilt in
     * each onCreateView and set to null in onDestroyView, so anything sending to it must check for
     * null first.
     */
    public static Handler refreshHandler;
    /**
     * Created lazily by getAdapter. setSortOrder and the action handlers read this field directly,
     * so getAdapter must have run before they are called.
     */
    public ApkStickyAdapter adapter;
    /**
     * Holds one usage view per volume path. It is built once by onCreateView and kept with the
     * fragment, so the receiver can update the same views in place.
     */
    public List<StorageUsageDigest> storageDigests;
    public BroadcastReceiver storageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (storageDigests != null && !storageDigests.isEmpty()) {
                for (int i = 0; i < storageDigests.size(); i++) {
                    StorageUsageDigest storageDigest = storageDigests.get(i);
                    if (storageDigest != null) {
                        String sd = storageDigest.getSDVolumn();
                        // A volume that is absent from ScanApkService.scanningPaths gets scan flag
                        // true, otherwise it takes the map's value; onCreateView applies the same
                        // rule.
                        if (ScanApkService.scanningPaths.containsKey(sd)) {
                            storageDigest.setScan(ScanApkService.scanningPaths.get(sd));
                        } else {
                            storageDigest.setScan(true);
                        }
                        File sdRoot = new File(sd);
                        long totalSpace = FileUtil.getTotalSpace(sdRoot);
                        long availableSpace = FileUtil.getAvailableSpace(sdRoot);
                        // Total and free space are read again on every broadcast, so the bar
                        // follows deletions and downloads made while the fragment is started.
                        storageDigest.updateUsage(availableSpace, totalSpace);
                    }
                }
            }
            // Scheduled even when there are no volumes: the same StorageRefreshTask that
            // onLoadFinished posts, run 50 ms later on the app handler.
            DiguaApp.instance.getHandler().postDelayed(new StorageRefreshTask(StorageFragment.this), 50L);
        }
    };

    public void setSortOrder(SortOrder sortOrder) {
        // Does nothing when the order is unchanged. Otherwise the adapter's current items are
        // re-sorted and re-sectioned through onLoadFinished without reloading from the database;
        // buildLoadExtras sorts that same list in place.
        if (!this.sortOrder.equals(sortOrder)) {
            this.sortOrder = sortOrder;
            List<DownloadRecord> items = adapter.items;
            onLoadFinished(listLoader, items, buildLoadExtras(items));
        }
    }

    @Override
    public Uri getContentUri() {
        Uri baseUri = DatabaseProvider.BASE_URI;
        return ApkTable.CONTENT_URI;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedinstanceState) {
        View rootView = super.onCreateView(inflater, container, savedinstanceState);
        // The scan service is started on every view creation, not only the first.
        Intent intentService = new Intent(getActivity(), ScanApkService.class);
        getActivity().startService(intentService);
        // Because of this guard the volume views are made only for the first view; later calls to
        // onCreateView keep the existing list.
        if (null == storageDigests) {
            storageDigests = new ArrayList<>();
            List<String> listSDPaths = PathConfig.getSdPaths(mContext);

            if (listSDPaths != null && !listSDPaths.isEmpty()) {
                for (int i = 0; i < listSDPaths.size(); i++) {

                    StorageUsageDigest storageDigest = new StorageUsageDigest(inflater.getContext());
                    String sd = listSDPaths.get(i);
                    if (ScanApkService.scanningPaths.containsKey(sd)) {
                        storageDigest.setScan(ScanApkService.scanningPaths.get(sd));
                    } else {
                        storageDigest.setScan(true);
                    }
                    // Volumes are named by their position in the path list. For example, the
                    // second path gets the storage_title string followed by "2".
                    storageDigest.setStorageName(getString(R.string.storage_title) + (i + 1));
                    storageDigest.setSDVolumn(listSDPaths.get(i));
                    storageDigests.add(storageDigest);
                    File sdRoot = new File(sd);
                    long totalSpace = FileUtil.getTotalSpace(sdRoot);
                    long availableSpace = FileUtil.getAvailableSpace(sdRoot);
                    storageDigest.updateUsage(availableSpace, totalSpace);
                    bottomBar.addView(storageDigest);
                    // The bar becomes visible only once a volume has been added here; with no
                    // paths found it is left as the layout set it.
                    bottomBar.setVisibility(View.VISIBLE);
                }
            }
        }

        // Created without a Looper argument, so it uses the looper of the thread running
        // onCreateView, which is the main thread. Message 1000 redraws the list, and any other
        // message is left unhandled by returning false.
        refreshHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1000) {
                    adapter.notifyDataSetChanged();
                    return true;
                }
                return false;
            }
        });
        manageLayout.setDirectionListener(new BaseManageLayout.DirectionListener() {

                                              @Override
                                              public void handle(boolean up) {
                                              }
                                          }
        );
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Cleared before the base class tears the view down, so messages sent afterwards find no
        // handler and do not reach an adapter whose view is gone.
        refreshHandler = null;
        super.onDestroyView();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The base class handles the item first; the sort entries below are checked only when it
        // declines.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {

            // The ints saved here must match the switch in loadSortOrder: 0 name, 1 date, 2
            // install state, 3 size.
            case R.id.menu_sort_by_date:
                PreferenceUtil.getInstance(mContext).putInt(getTagName(), 1);
                setSortOrder(SortOrder.DATE_DESC);
                return true;
            case R.id.menu_sort_by_size:
                PreferenceUtil.getInstance(mContext).putInt(getTagName(), 3);
                setSortOrder(SortOrder.SIZE_DESC);
                return true;
            case R.id.menu_sort_by_install_state:
                PreferenceUtil.getInstance(mContext).putInt(getTagName(), 2);
                setSortOrder(SortOrder.INSTALL_STATE);
                return true;
            case R.id.menu_sort_by_name_in_alphabet:
                PreferenceUtil.getInstance(mContext).putInt(getTagName(), 0);
                setSortOrder(SortOrder.NAME_ASC);
                return true;
        }

        return false;
    }

    @Override
    public void onStart() {
        super.onStart();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("SHOW_DOWNLOADED_LOADINGBAR");
        // Paired with the unregister in onStop, so volume refreshes arrive only while the fragment
        // is started.
        DiguaApp.instance.registerLocalReceiver(intentFilter, storageReceiver);
    }

    @Override
    public void onStop() {
        super.onStop();
        DiguaApp.instance.unregisterLocalReceiver(storageReceiver);
    }

    // Sorts the records in place and groups them into titled sections for the current sort order.
    @Override
    public Bundle buildLoadExtras(List<? extends Keyed> data) {
        SortOrder sortOrder = this.sortOrder;
        Bundle sections = new Bundle();
        Bundle counts = new Bundle();
        ArrayList<String> titles = new ArrayList<>();
        ArrayList<Integer> positions = new ArrayList<>();

        if (data != null && !data.isEmpty()) {
            // The unchecked cast requires the data to hold DownloadRecord items. The sorts below
            // reorder the caller's list itself, not a copy.
            List<DownloadRecord> records = (List<DownloadRecord>) (List) data;
            int ordinal = sortOrder.ordinal();
            // Chooses a branch by the enum's ordinal: 0 name, 1 size, 2 date, any other value
            // install state. The pairing therefore rests on the declaration order of SortOrder.
            if (ordinal == 0) {
                // The comparator and its collator are created together on first use, because
                // compare reads the static collator.
                if (NameComparator.instance == null) {
                    NameComparator.instance = new NameComparator();
                    NameComparator.collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
                }
                Collections.sort(records, NameComparator.instance);
                int position = 0;
                // After sorting by sign, equal signs sit next to each other, so each sign opens
                // exactly one section. For example, signs A, A, B call addSection with A at
                // position 0 and B at position 2, and incrementCounter counts A twice and B once.
                for (DownloadRecord digest : records) {
                    String sign = digest.sign;
                    if (!titles.contains(sign)) {
                        StringUtils.addSection(titles, sign, position, positions);
                    }
                    position++;

                    incrementCounter(sign, counts);
                }
            } else if (ordinal == 1) {
                if (SizeComparator.instance == null) {
                    SizeComparator.instance = new SizeComparator();
                }
                Collections.sort(records, SizeComparator.instance);
                // Size order produces a single section at position 0 that covers every record,
                // titled with the installed_check_empty string and counted as data.size().
                String largeSize = mContext.getString(R.string.installed_check_empty);
                titles.add(largeSize);
                positions.add(Integer.valueOf(0));
                counts.putInt(largeSize, data.size());
            } else if (ordinal == 2) {
                if (DateComparator.instance == null) {
                    DateComparator.instance = new DateComparator();
                }
                Collections.sort(records, DateComparator.instance);
                // Taken once, so every record in the pass is measured against the same instant.
                Date now = new Date();
                String today = mContext.getString(R.string.today);
                String week = mContext.getString(R.string.latest_week);
                String beyond1week = mContext.getString(R.string.beyond_1_week);
                int position = 0;
                for (DownloadRecord r : records) {
                    long date = r.offset;
                    // A record whose offset is 0 or negative is compared with a fresh Date, which
                    // treats it as dated now.
                    long diffDays = UiHelper.diffDate(3, now, date > 0L ? new Date(date) : new Date());
                    String title;
                    // Buckets: a difference of 0 or less is today, 1 to 6 is the latest week, and
                    // 7 or more is beyond one week. The titles.contains check opens each bucket's
                    // section once, at the index of the first record that falls in it.
                    if (diffDays <= 0L) {
                        if (!titles.contains(today)) {
                            StringUtils.addSection(titles, today, position, positions);
                        }
                        position++;
                        title = today;
                    } else if (diffDays < 7L) {
                        if (!titles.contains(week)) {
                            StringUtils.addSection(titles, week, position, positions);
                        }
                        position++;
                        title = week;
                    } else {
                        if (!titles.contains(beyond1week)) {
                            StringUtils.addSection(titles, beyond1week, position, positions);
                        }
                        position++;
                        title = beyond1week;
                    }
                    incrementCounter(title, counts);
                }
            } else {
                // As in the name branch, the collator is set in the same guard as the instance,
                // because compare breaks ties with it.
                if (InstallStateComparator.instance == null) {
                    InstallStateComparator.instance = new InstallStateComparator();
                    InstallStateComparator.collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
                }
                // The sort puts records that are not installed first. The section titles come from
                // a separate installation check for each record, made here without the exception
                // handling used inside the comparator.
                Collections.sort(records, InstallStateComparator.instance);
                String installed = mContext.getString(R.string.installed);
                String notInstalled = mContext.getString(R.string.not_installed);
                int position = 0;
                for (DownloadRecord apk : records) {
                    String title;
                    if (AppUtils.isPackageInstalled(mContext, apk.packageName)) {
                        if (!titles.contains(installed)) {
                            StringUtils.addSection(titles, installed, position, positions);
                        }
                        position++;
                        title = installed;
                    } else {
                        if (!titles.contains(notInstalled)) {
                            StringUtils.addSection(titles, notInstalled, position, positions);
                        }
                        position++;
                        title = notInstalled;
                    }
                    incrementCounter(title, counts);
                }
            }
        }
        // Bundle stores only primitive int arrays, so the Integer list is copied into one.
        int count = positions.size();
        int[] posArray = new int[count];
        for (int j = 0; j < count; j++) {
            posArray[j] = positions.get(j);
        }
        // onLoadFinished hands these three keys to the adapter's setData. With null or empty data
        // all three are still written, just empty.
        sections.putStringArray("SECTION_TEXT", titles.toArray(new String[titles.size()]));
        sections.putIntArray("SECTION_POSITION", posArray);
        sections.putBundle("SECTION_COUNT", counts);
        return sections;
    }

    @Override
    public String getTagName() {
        // A key of its own: the downloads tab keeps its sort order under the plain tag name.
        return super.getTagName() + "apk";
    }

    @Override
    public SortOrder loadSortOrder(Context context) {
        SortOrder so = SortOrder.NAME_ASC;
        // A missing preference reads as 0, which is name order; any value outside 0 to 3 also
        // falls back to name order.
        int mode = PreferenceUtil.getInstance(context).getInt(getTagName(), 0);
        switch (mode) {
            case 0:
                return SortOrder.NAME_ASC;
            case 1:
                return SortOrder.DATE_DESC;
            case 2:
                return SortOrder.INSTALL_STATE;
            case 3:
                return SortOrder.SIZE_DESC;
        }
        return so;
    }

    @Override
    public List<? extends Keyed> loadData() {
        List<DownloadRecord> list = ApkRecordDao.getAllApks(mContext);
        System.currentTimeMillis();
        if (!list.isEmpty()) {
            int count = list.size();
            List<String> invalids = new ArrayList<>();

            File currentDir = null;
            String path = null;
            // Walks from the end, so removing index i does not shift records that have not been
            // visited yet. For example, with three records where only index 1's file is gone, i=2
            // is kept, i=1 is removed and i=0 is kept, leaving two.
            for (int i = count - 1; i >= 0; i--) {
                // Each record's title holds its file path; a null or empty path is treated the
                // same as a missing file.
                path = list.get(i).title;

                currentDir = TextUtils.isEmpty(path) ? null : new File(path);
                if (null == currentDir || !currentDir.exists()) {
                    invalids.add(path);
                    list.remove(i);
                }
            }

            //清除不匹配的记录
            if (!invalids.isEmpty()) {
                // Stale rows are deleted from the database and the download tracker, and the
                // returned list no longer contains them.
                ApkRecordDao.deleteByPaths(mContext, invalids);
                DownloadStateTracker.clearPaths(mContext, invalids.toArray(new String[invalids.size()]));
            }
            if (!invalids.isEmpty()) {
                ApkRecordDao.deleteByPaths(mContext, invalids);
                DownloadStateTracker.clearPaths(mContext, invalids.toArray(new String[invalids.size()]));
            }
        }
        System.currentTimeMillis();
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

    }

    @Override
    public void prepareActionMode(ActionMode actionMode) {
        // Each new action mode starts with no rows selected.
        adapter.clearSelection();
    }

    @Override
    public void onLoadFinished(Loader<List<? extends Keyed>> listLoader, List<? extends Keyed> data, Bundle args) {
        // The loader argument is not used. The extras built by buildLoadExtras arrive as args and
        // go to the adapter together with the data.
        ManageListAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.setData(data, args);
        }
        // Refreshes the volume bars 50 ms after each load. The tab badge shows the record count,
        // or 0 when data is null.
        DiguaApp.instance.getHandler().postDelayed(new StorageRefreshTask(this), 50L);
        updateTabCount(data == null ? 0 : data.size());

    }

    public void updateTabCount(int count) {
        TabPagerAdapter pagerAdapter = null;
        CustomTabPageIndicator indicator = null;
        FragmentActivity activity = getActivity();
        // Only a ManageActivity host supplies the pager adapter and tab indicator; with any other
        // host the method returns without change.
        if (activity != null && activity instanceof ManageActivity) {
            ManageActivity manageActivity = (ManageActivity) activity;
            pagerAdapter = manageActivity.createAdapter();
            indicator = manageActivity.getTabIndicator();
        }
        if (pagerAdapter == null) {
            return;
        }
        // Tab index 3 receives the count, and the indicator then rebuilds its tabs so the new flag
        // is shown.
        pagerAdapter.setTabFlag(3, count);
        indicator.populateTabs();
    }


    @Override
    public boolean onActionItemClicked(final ActionMode mode, MenuItem item) {

        switch (item.getItemId()) {

            case R.id.uninstall_apks:
                if (adapter != null) {
                    // The selected keys are narrowed by filterAndReport into the file paths that
                    // the delete acts on; the full key list goes to the confirm listener.
                    List<String> all = adapter.getSelectedKeys();
                    if (!all.isEmpty()) {
                        List<String> paths = adapter.filterAndReport(all);
                        // Shares the adapter's current item list through the static
                        // FileUsageTracker.cachedEntries before the dialog opens.
                        FileUsageTracker.cachedEntries = adapter.items;
                        Context context = adapter.context;
                        DialogConfirmListener confirmListener = new DialogConfirmListener(adapter, all);
                        String[] pathArray = paths.toArray(new String[0]);
                        // The dialog is built on ActivityHolder.current. OK runs
                        // DeleteConfirmListener with the paths and the confirm listener, and
                        // cancel forwards to that same confirm listener, so both buttons end up
                        // there.
                        CustomAlertDialog dialog = new CustomAlertDialog(ActivityHolder.current);
                        dialog.setTitle(R.string.dialog_title_notice);
                        dialog.setMessage(R.string.storage_delete_apks_message);
                        dialog.setPositiveButton(R.string.dialog_ok, new DeleteConfirmListener(context, pathArray, confirmListener));
                        dialog.setNegativeButton(R.string.dialog_cancel, new ForwardingClickListener(confirmListener));
                        dialog.show();
                    }
                }
                return true;
            case R.id.silent_install:
                if (adapter != null) {
                    List<String> all = adapter.getSelectedKeys();
                    if (!all.isEmpty()) {
                        List<String> paths = adapter.filterAndReport(all);
                        // Uses the same selection as the delete; the callback receives both the
                        // keys and the filtered paths.
                        UiHelper.checkSilentInstall(new SilentInstallCallback(adapter, all, paths));
                    }
                }
                return true;
        }
        // Any other item is also reported as handled.
        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {

        // Both actions are always shown in the action bar, in the order they are added.
        menu.add(0, R.id.uninstall_apks, 0, R.string.perform_uninstall).setIcon(R.drawable.clean_menu_selector).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
        menu.add(0, R.id.silent_install, 0, R.string.install).setIcon(R.drawable.download_locaton).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

        return true;
    }

    @Override
    public int getEmptyIconRes() {
        return R.drawable.empty;
    }

    @Override
    public int getEmptyTextRes() {
        return R.string.no_storage_apk;
    }

    @Override
    public ManageListAdapter getAdapter() {
        // Created on the first call and reused afterwards, so every caller works with the one
        // instance held in the field.
        if (adapter == null) {
            adapter = new ApkStickyAdapter(listView, this, mContext);
        }
        return adapter;
    }

    /**
     * Orders records by sign with the Chinese-locale collator. The collator must be assigned
     * before any sort, since compare uses it without a null check.
     */
    public static final class NameComparator implements Comparator<DownloadRecord> {
        public static Comparator<DownloadRecord> instance;
        public static RuleBasedCollator collator;

        @Override
        public int compare(DownloadRecord lhs, DownloadRecord rhs) {
            return collator.compare(lhs.sign, rhs.sign);
        }
    }

    public static final class DateComparator implements Comparator<DownloadRecord> {

        public static Comparator<DownloadRecord> instance;

        @Override
        public int compare(DownloadRecord lhs, DownloadRecord rhs) {
            // Larger offset comes first and equal offsets compare as 0. For example, offsets 5 and
            // 9 sort as 9, then 5.
            return lhs.offset == rhs.offset ? 0 : lhs.offset > rhs.offset ? -1 : 1;
        }
    }

    public static final class SizeComparator implements Comparator<DownloadRecord> {
        public static Comparator<DownloadRecord> instance;

        @Override
        public int compare(DownloadRecord lhs, DownloadRecord rhs) {
            // Larger size comes first and equal sizes compare as 0, so the size order is
            // descending.
            return lhs.size == rhs.size ? 0 : lhs.size > rhs.size ? -1 : 1;
        }
    }

    public static final class InstallStateComparator implements Comparator<DownloadRecord> {

        public static Comparator<DownloadRecord> instance;
        public static RuleBasedCollator collator;

        @Override
        public int compare(DownloadRecord lhs, DownloadRecord rhs) {
            // Records that are not installed sort first: an installed lhs against an uninstalled
            // rhs returns 1, which places lhs after. When both have the same state, the collator
            // orders them by sign.
            if (isInstalled(lhs) && !isInstalled(rhs)) {
                return 1;
            } else if (!isInstalled(lhs) && isInstalled(rhs)) {
                return -1;
            } else {
                return collator.compare(lhs.sign, rhs.sign);
            }
        }

        /**
         * Any exception from the lookup is printed and the record counts as not installed. The
         * lookup runs on every comparison, so one sort checks package state many times.
         */
        public final boolean isInstalled(DownloadRecord record) {
            try {
                return AppUtils.isPackageInstalled(DiguaApp.instance, record.packageName);
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            }
        }

    }
}
