/*
 * Shows apps that have upgrades as a sorted, sectioned and selectable list. loadData returns the
 * upgradable app tasks as rows, prunes stale cancelled download records and hands the remaining
 * records to the adapter. buildLoadExtras then sorts the rows and builds section titles, start
 * positions and per-section counts. Selecting rows opens a support action mode; its custom bar
 * shows the count and its menu item runs an update check on the selected keys. A content observer,
 * registered only between onStart and onStop, refreshes the adapter's records when their count
 * changes.
 */
package app.ui.fragment;

import android.content.ContentResolver;
import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.fragment.app.FragmentActivity;
import androidx.loader.content.Loader;

import app.backup.task.DownloadStateTracker;
import app.data.DownloadDao;
import app.db.table.AppTable;
import app.db.table.DownloadInfoTable;
import app.download.model.SortOrder;
import app.download.model.StorageLocation;
import app.download.model2.DownloadInfo;
import app.download.model2.DownloadTask;
import app.download.model2.Keyed;
import app.geetest.UiHelper;
import app.ui.NotificationHelper;
import app.ui.ResultCallback;
import app.ui.list.ManageListAdapter;
import app.ui.list.UpgradeListAdapter;
import app.ui.AppUtils;
import app.util.StringUtils;
import com.obmelin.R;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.BaseActivity;

import java.io.File;
import java.text.Collator;
import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FavoriteListFragment extends BaseListFragment implements View.OnClickListener {

    /**
     * Created in onCreate. onStart and onStop skip registering it while it is still null.
     */
    public FavoriteObserver observer;
    public UpgradeListAdapter adapter;
    /**
     * True only between a successful startSupportActionMode and onDestroyActionMode, so a growing
     * selection does not open a second mode.
     */
    public boolean inSelectionMode = false;
    public TextView countView;
    public TextView deleteView;
    public TextView selectAllView;
    public ActionMode actionMode;
    /**
     * A no-argument Handler is bound to the looper of the thread that builds the fragment. The
     * observer and the delayed exit both run on it.
     */
    public Handler handler = new Handler();
    /**
     * Record count seen at the last observer refresh. It starts at -1, before any refresh has run.
     */
    public int lastFavCount = -1;

    /**
     * Runs as the selection changes. A non-empty selection enters selection mode once and
     * afterwards only updates the count text; an empty selection leaves selection mode.
     */
    @Override
    public void updateManageMode() {
        ManageListAdapter manageListAdapter = this.getAdapter();
        List selectedKeys = manageListAdapter.getSelectedKeys();
        int selectedKeysCount = selectedKeys.size();
        manageListAdapter.isAllSelected();
        if (selectedKeysCount > 0) {
            if (!this.inSelectionMode) {
                FragmentActivity activity = this.getActivity();
                // With any other activity type, actionMode keeps its old value, which is null
                // outside selection mode, so the method returns below.
                if (activity instanceof AppCompatActivity) {
                    this.actionMode = ((AppCompatActivity) activity).startSupportActionMode(new FavoriteListFragment.SelectionCallback());
                }

                if (this.actionMode == null) {
                    return;
                }

                // The flag is set only after the mode exists, so a failed start leaves the next
                // call free to try again.
                this.inSelectionMode = true;

                // The custom bar's delete and select-all views send their clicks to this
                // fragment's onClick.
                View view = ((LayoutInflater) mContext.getSystemService("layout_inflater")).inflate(R.layout.favorite_select_action_bar, null);
                // show the custom view in the action mode bar
                actionMode.setCustomView(view);

                countView = (TextView) view.findViewById(R.id.count_view);
                deleteView = (TextView) view.findViewById(R.id.delete_view);
                deleteView.setOnClickListener(this);
                selectAllView = (TextView) view.findViewById(R.id.select_all_view);
                selectAllView.setOnClickListener(this);
            }

            TextView textView1 = this.countView;
            int string = R.string.manage_selected_count;
            // For example, 3 selected keys format manage_selected_count with 3. This runs on every
            // call, including the one that just opened the mode.
            textView1.setText(this.getString(string, selectedKeysCount));
        } else {
            this.exitManageMode();
        }
    }

    /**
     * Keys are captured before the asynchronous silent-install check starts and are used when
     * onDone fires. An empty selection consumes the click without doing anything. Every item is
     * reported handled.
     */
    @Override
    public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
        UpgradeListAdapter upgradeAdapter = this.adapter;
        List keys = upgradeAdapter.getSelectedKeys();
        if (keys.isEmpty()) {
            return true;
        }
        if (R.id.menu_check_update == item.getItemId()) {
            UiHelper.checkSilentInstall(new ResultCallback() {
                @Override
                public void onDone() {
                    // The update check runs on the keys captured at tap time, and only then is
                    // selection mode closed.
                    FavoriteListFragment.this.adapter.checkUpdates(keys);
                    exitManageMode();
                }
            });
        }

        return true;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // A value of 2 is MenuItem.SHOW_AS_ACTION_ALWAYS, so the item stays in the bar rather than
        // the overflow menu.
        menu.add(0, R.id.menu_check_update, 0, R.string.favorite_list_fragment_menu_add).setIcon(R.drawable.ic_menu_check_update).setShowAsAction(2);
        return true;
    }

    @Override
    public String getTagName() {
        return super.getTagName();
    }

    /**
     * Finishing is posted to the handler with a 1 ms delay instead of running inline. The guard is
     * checked when the post runs, so a mode that has already ended is left alone. finish() leads
     * to SelectionCallback.onDestroyActionMode, which resets the flags and the selection.
     */
    @Override
    public void exitManageMode() {
        handler.postDelayed(
                new Runnable() {
                    @Override
                    public void run() {
                        if (actionMode == null || !inSelectionMode) {
                            return;
                        }
                        // end the action mode
                        actionMode.finish();
                    }
                },
                1L
        );
    }

    /**
     * The adapter is created on the first call and reused afterwards. loadData, the observer and
     * the selection callback read the adapter field directly, so they depend on this having run
     * first.
     */
    @Override
    public ManageListAdapter getAdapter() {
        UpgradeListAdapter listAdapter = this.adapter;
        if (listAdapter == null) {
            listAdapter = new UpgradeListAdapter(this.listView, this, this.mContext, 16);
            this.adapter = listAdapter;
        }
        return listAdapter;
    }

    @Override
    public Uri getContentUri() {
        Uri providerUri = DatabaseProvider.CONTENT_URI;
        return AppTable.CONTENT_URI;
    }

    @Override
    public int getEmptyIconRes() {
        return R.drawable.ic_empty_upgrade;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.delete_view) {
            this.removeSelectedItems();
        } else if (view.getId() == R.id.select_all_view) {
            this.selectAllItems();
        }

    }

    /**
     * The observer is bound to the fragment's handler, so onChange is delivered on that handler's
     * thread. Any pending install notification is cancelled when the fragment is created.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.observer = new FavoriteListFragment.FavoriteObserver(this.handler);
        NotificationHelper.getInstance().cancelInstallNotification();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        int menuId = R.menu.menu_manage_common;
        menuInflater.inflate(menuId, menu);
    }

    /**
     * Passing true also delivers changes for URIs below the download-info URI. Together with
     * onStop, this keeps the observer active only while the fragment is started.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (this.observer != null) {
            ContentResolver contentResolver = this.mContext.getContentResolver();
            Uri contentUri = DownloadInfoTable.CONTENT_URI;
            FavoriteListFragment.FavoriteObserver contentObserver3 = this.observer;
            contentResolver.registerContentObserver(contentUri, true, contentObserver3);
        }

    }

    @Override
    public void onStop() {
        super.onStop();
        if (this.observer != null) {
            ContentResolver contentResolver = this.mContext.getContentResolver();
            FavoriteListFragment.FavoriteObserver contentObserver3 = this.observer;
            contentResolver.unregisterContentObserver(contentObserver3);
        }

    }

    // sorts the list for the current sort order and groups it into sections
    @Override
    public Bundle buildLoadExtras(List<? extends Keyed> arrayList) {
        // The three results are parallel. sectionCounts holds the section titles, sectionPositions
        // holds the index in the sorted list where each section begins, and sectionBundle holds a
        // count per title. The list is sorted in place on the caller's list.
        SortOrder sortOrder1 = this.sortOrder;

        int index;
        Bundle bundle;
        bundle = new Bundle();
        Bundle sectionBundle = new Bundle();
        ArrayList sectionCounts = new ArrayList();
        ArrayList sectionPositions = new ArrayList();
        // A null or empty list skips sorting and yields empty arrays and an empty count bundle.
        if (arrayList != null && !arrayList.isEmpty()) {
            switch (sortOrder1.ordinal()) {
                case 0:
                    // Each comparator, and the Chinese-locale collator it needs, is created on the
                    // first load and then kept in static fields for all later loads.
                    if (NameComparator.instance == null) {
                        NameComparator.instance = new NameComparator();
                        NameComparator.collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
                    }

                    Collections.sort((List) arrayList, NameComparator.instance);
                    index = 0;
                    for (Object nameComparator3 : arrayList) {
                        DownloadTask downloadTask1 = (DownloadTask) nameComparator3;
                        String url = downloadTask1.url;
                        // The title list is checked first so each url becomes a section only once.
                        // Sorting puts equal urls next to each other, so each section starts at
                        // its first item. For example, urls a, a, b give section a at 0 and
                        // section b at 2, and incrementCounter tallies each item under its title.
                        if (!sectionCounts.contains(url)) {
                            StringUtils.addSection(sectionCounts, url, index, sectionPositions);
                        }

                        ++index;
                        this.incrementCounter(url, sectionBundle);
                    }
                    break;
                case 1:
                    Comparator addTimeComparator1 = AddTimeComparator.instance;
                    if (addTimeComparator1 == null) {
                        addTimeComparator1 = AddTimeComparator.instance = new AddTimeComparator();
                    }

                    // The list is sorted by size, largest first. Everything goes into one section
                    // at position 0, whose count is the size of the whole list.
                    Collections.sort(arrayList, addTimeComparator1);
                    String cacheMessage = this.mContext.getString(R.string.list_section_size);
                    sectionCounts.add(cacheMessage);
                    sectionPositions.add(Integer.valueOf(0));
                    sectionBundle.putInt(cacheMessage, arrayList.size());
                    break;
                case 2:
                    Comparator addTimeComparator2 = RecentComparator.instance;
                    if (addTimeComparator2 == null) {
                        addTimeComparator2 = RecentComparator.instance = new RecentComparator();
                    }

                    // The list is sorted by offset, largest first. The offset is then read as
                    // epoch milliseconds to pick a bucket for each item.
                    Collections.sort(arrayList, addTimeComparator2);
                    Date date1 = new Date();
                    index = 0;
                    String todaMessage = this.mContext.getString(R.string.list_section_today);
                    String weekMessage = this.mContext.getString(R.string.list_section_week);
                    String olderMessage = this.mContext.getString(R.string.list_section_earlier);
                    for (Object recentComparator5 : arrayList) {

                        DownloadTask downloadTask4 = (DownloadTask) recentComparator5;
                        long created = downloadTask4.offset;
                        // A zero or negative offset is treated as the current time, which puts the
                        // item in the first bucket.
                        Date createDate = created > 0L ? new Date(created) : new Date();
                        // diffDate is called in mode 3 with now and the item's date. A result of 0
                        // or less goes to today, 1 to 6 goes to the week section, and 7 or more
                        // goes to earlier.
                        long diff = UiHelper.diffDate(3, date1, createDate);
                        if (diff <= 0) {
                            if (!sectionCounts.contains(todaMessage)) {
                                StringUtils.addSection(sectionCounts, todaMessage, index, sectionPositions);
                            }

                            ++index;
                            this.incrementCounter(todaMessage, sectionBundle);
                        } else if (diff < 7) {
                            if (!sectionCounts.contains(weekMessage)) {
                                StringUtils.addSection(sectionCounts, weekMessage, index, sectionPositions);
                            }

                            ++index;
                            this.incrementCounter(weekMessage, sectionBundle);
                        } else {
                            if (!sectionCounts.contains(olderMessage)) {
                                StringUtils.addSection(sectionCounts, olderMessage, index, sectionPositions);
                            }

                            ++index;
                            this.incrementCounter(olderMessage, sectionBundle);
                        }
                    }
                    break;
                default:
                    Comparator comparator = TypeNameComparator.instance;
                    if (comparator == null) {
                        comparator = TypeNameComparator.instance = new TypeNameComparator();
                        TypeNameComparator.collator = (RuleBasedCollator) Collator.getInstance(Locale.CHINA);
                    }

                    // The list is sorted by storage type and then by url. Sorting on type first
                    // groups items of the same type together.
                    Collections.sort(arrayList, comparator);
                    index = 0;
                    String gameMessage = this.mContext.getString(R.string.list_section_games);
                    String appMessage = this.mContext.getString(R.string.list_section_apps);
                    for (Object typeItem : arrayList) {

                        DownloadTask downloadTask2 = (DownloadTask) typeItem;
                        // A type with ordinal 3 goes to the games section; every other type goes
                        // to apps.
                        if (downloadTask2.type.ordinal() != 3) {
                            if (!sectionCounts.contains(appMessage)) {
                                StringUtils.addSection(sectionCounts, appMessage, index, sectionPositions);
                            }

                            ++index;
                            this.incrementCounter(appMessage, sectionBundle);
                        } else {
                            if (!sectionCounts.contains(gameMessage)) {
                                StringUtils.addSection(sectionCounts, gameMessage, index, sectionPositions);
                            }

                            ++index;
                            this.incrementCounter(gameMessage, sectionBundle);
                        }
                    }
                    break;
            }
        }

        // The boxed positions are unboxed into an int array that lines up index by index with the
        // SECTION_TEXT array.
        index = sectionPositions.size();
        int[] positionIntArray = new int[index];

        for (int i = 0; i < index; ++i) {
            Integer integer2 = (Integer) sectionPositions.get(i);
            positionIntArray[i] = integer2;
        }

        bundle.putStringArray("SECTION_TEXT", (String[]) sectionCounts.toArray(new String[sectionCounts.size()]));
        bundle.putIntArray("SECTION_POSITION", positionIntArray);
        bundle.putBundle("SECTION_COUNT", sectionBundle);
        return bundle;
    }

    /**
     * Ignores the context and every stored preference; it always starts with NAME_ASC.
     */
    @Override
    public SortOrder loadSortOrder(Context context) {
        return SortOrder.NAME_ASC;
    }

    /**
     * The upgradable app tasks are the list rows. The download records do not become rows; they
     * are only handed to the adapter.
     */
    @Override
    public List<? extends Keyed> loadData() {
        List<DownloadTask> apkTasks = AppUtils.queryUpgradableApps(this.mContext, true);
        List<DownloadInfo> apkInfos = DownloadDao.findUpgradeTasks(mContext);

        if (apkInfos != null && !apkInfos.isEmpty()) {
            for (int i = apkInfos.size() - 1; i >= 0; --i) {
                DownloadInfo apkInfo = apkInfos.get(i);
                // A record is deleted only when it is cancelled, has a file path, that file no
                // longer exists, and it cannot resume. Its tracked paths are then cleared too.
                if (apkInfo.isCancelled() && !TextUtils.isEmpty(apkInfo.filePath) &&
                        !new File(apkInfo.filePath).exists() &&
                        !apkInfo.resumable) {
                    DownloadDao.deleteById(this.mContext, apkInfo.downloadId);
                    DownloadStateTracker.clearPaths(this.mContext, apkInfo.filePath);
                }
            }
        }

        // This uses the adapter field directly, so getAdapter must already have created it. A null
        // or empty record list is passed on unchanged.
        this.adapter.setApkInfos(apkInfos);
        return apkTasks;
    }

    /**
     * Each new action mode starts with nothing selected.
     */
    @Override
    public void prepareActionMode(ActionMode actionMode) {
        this.adapter.clearSelection();
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
    }

    /**
     * A null list counts as 0, so upgrade_list_title is formatted with 0. The title is set only
     * when the host activity is a BaseActivity.
     */
    @Override
    public void onLoadFinished(Loader<List<? extends Keyed>> loader, List<? extends Keyed> list, Bundle bundle) {
        super.onLoadFinished(loader, list, bundle);
        int apkTasksCount = list == null ? 0 : list.size();
        FragmentActivity fragmentActivity = this.getActivity();
        if (fragmentActivity != null && fragmentActivity instanceof BaseActivity) {
            BaseActivity baseActivity = (BaseActivity) fragmentActivity;
            String string = this.mContext.getString(R.string.upgrade_list_title, apkTasksCount);
            baseActivity.setTitle(string);
        }
    }

    @Override
    public int getEmptyTextRes() {
        return R.string.upgrade_list_empty;
    }

    public class FavoriteObserver extends ContentObserver {
        public FavoriteObserver(Handler handler) {
            super(handler);
        }

        /**
         * Reloads only the adapter's download records, not the rows, and only when the record
         * count differs from the count at the last refresh. A change that leaves the count the
         * same is ignored.
         */
        @Override
        public void onChange(boolean bl) {
            super.onChange(bl);
            int apkInfoCount = DownloadDao.countUpgradeTasks(FavoriteListFragment.this.mContext);
            if (FavoriteListFragment.this.lastFavCount != apkInfoCount) {
                List<DownloadInfo> apkInfos = DownloadDao.findUpgradeTasks(FavoriteListFragment.this.mContext);
                FavoriteListFragment.this.adapter.setApkInfos(apkInfos);
                FavoriteListFragment.this.adapter.notifyDataSetChanged();
                FavoriteListFragment.this.lastFavCount = apkInfoCount;
            }
        }
    }

    /**
     * Orders tasks by storage type in enum order, then by url using the shared collator.
     * buildLoadExtras sets collator at the same time as instance, which must happen before any
     * sort.
     */
    public static final class TypeNameComparator implements Comparator {
        public static Comparator<DownloadTask> instance;
        public static RuleBasedCollator collator;

        @Override
        public int compare(Object first, Object second) {
            DownloadTask downloadTask1 = (DownloadTask) first;
            DownloadTask downloadTask2 = (DownloadTask) second;
            StorageLocation storageLocation1 = downloadTask1.type;
            StorageLocation storageLocation2 = downloadTask2.type;

            int compareResult;
            if (storageLocation1 != storageLocation2) {
                compareResult = storageLocation1.compareTo(storageLocation2);
            } else {
                compareResult = collator.compare(downloadTask1.url, downloadTask2.url);
            }

            return compareResult;
        }
    }

    /**
     * Orders tasks by size, largest first, using comparisons rather than subtraction, so large
     * longs cannot overflow the int result. Equal sizes return 0, and because Collections.sort is
     * stable they keep their incoming order.
     */
    public static final class AddTimeComparator implements Comparator {

        public static Comparator<DownloadTask> instance;

        @Override
        public int compare(Object o1, Object o2) {
            DownloadTask downloadTask1 = (DownloadTask) o1;
            DownloadTask downloadTask2 = (DownloadTask) o2;

            long size1 = downloadTask1.size;
            long size2 = downloadTask2.size;
            return size1 == size2 ? 0 : (size1 > size2 ? -1 : 1);
        }
    }

    /**
     * Orders tasks by offset, largest first. Ties return 0 and keep their incoming order.
     */
    public static final class RecentComparator implements Comparator {

        public static Comparator<DownloadTask> instance;

        @Override
        public int compare(Object o1, Object o2) {
            DownloadTask downloadTask1 = (DownloadTask) o1;
            DownloadTask downloadTask2 = (DownloadTask) o2;

            long offset1 = downloadTask1.offset;
            long offset2 = downloadTask2.offset;
            return offset1 == offset2 ? 0 : (offset1 > offset2 ? -1 : 1);
        }
    }

    /**
     * Compares urls with the Chinese-locale collator. That collator is assigned together with
     * instance, and it must be set before compare runs.
     */
    public static final class NameComparator implements Comparator {

        public static Comparator<DownloadTask> instance;
        public static RuleBasedCollator collator;

        @Override
        public int compare(Object o1, Object o2) {
            DownloadTask downloadTask1 = (DownloadTask) o1;
            DownloadTask downloadTask2 = (DownloadTask) o2;

            return collator.compare(downloadTask1.url, downloadTask2.url);
        }
    }

    /**
     * Forwards mode creation and item clicks to the fragment and reports both handled. Returning
     * false from onPrepareActionMode signals that the menu did not change.
     */
    public class SelectionCallback implements ActionMode.Callback {

        // action mode destroyed
        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clearing both fields lets the next non-empty selection start a fresh mode. The
            // adapter's selection is cleared only while the fragment is still attached.
            FavoriteListFragment.this.inSelectionMode = false;
            FavoriteListFragment.this.actionMode = null;
            if (FavoriteListFragment.this.isAdded()) {
                FavoriteListFragment.this.adapter.clearSelection();
            }

        }

        // action item clicked
        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            FavoriteListFragment.this.onActionItemClicked(mode, item);
            return true;
        }

        // action mode created
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            FavoriteListFragment.this.onCreateActionMode(mode, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            return false;
        }
    }
}
