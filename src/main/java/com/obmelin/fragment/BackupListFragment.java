/*
 * Lists stored package records in one of two modes, chosen by the "mode" argument, and groups them
 * into sections for a sectioned list adapter. loadInBackgroundData picks the DAO query by mode.
 * buildLoaderArgs sorts the loaded list in place and packs section titles, start rows and
 * per-section counts into a Bundle. onLoadFinished then reports the row count to the activity. The
 * sort order is read from a preference keyed by getTagName(), which includes the mode, and a
 * ContentObserver registered in onCreate and removed in onDestroy calls reloadData whenever the
 * game filter URI changes.
 */
package com.obmelin.fragment;

import android.content.Context;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import androidx.loader.content.Loader;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.obmelin.R;
import com.obmelin.adapter.ArchiveLocalAdapter;
import com.obmelin.adapter.SectionSelectAdapter;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.data.enums.SortOrder;
import app.download.model2.Keyed;
import com.obmelin.mgmt.domain.PackageRecord;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.util.DateFormatter;
import app.ui.PreferenceUtil;

import java.text.RuleBasedCollator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 备份
 */
public class BackupListFragment extends ManageFragment2 {


    /**
     * Set once in onCreate from the arguments, defaulting to 2. It selects the empty-state
     * resources, the DAO query, the adapter variant and the preference tag.
     */
    private int mode;
    /**
     * The Handler is created without a Looper, so it binds to the thread that constructs the
     * fragment; onChange and the reloadData it triggers run on that thread.
     */
    private ContentObserver observer = new ContentObserver(new Handler()) {
        @Override
        public void onChange(boolean selfChange) {
            super.onChange(selfChange);
            reloadData();
        }
    };
    private ArchiveLocalAdapter adapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(false);
        // getArguments() must be non-null here; when the "mode" key is missing, 2 is used.
        mode = getArguments().getInt("mode", 2);
        // Only this exact URI is observed, because notifyForDescendants is false; the matching
        // unregister is in onDestroy so the observer does not outlive the fragment.
        mContext.getContentResolver().registerContentObserver(DatabaseProvider.getGameFilterUri(), false, observer);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        mContext.getContentResolver().unregisterContentObserver(observer);
    }


    @Override
    public void onConnectChange() {

    }


    @Override
    protected final int getEmptyIconRes() {
        // Mode 2 and mode 4 each have their own empty-state image; any other mode returns 0, and
        // getEmptyTextRes below follows the same mapping.
        switch (mode) {
            case 2:
                return R.drawable.image_no_backup;
            case 4:
                return R.drawable.image_no_recovery;
        }
        return 0;
    }

    @Override
    protected final int getEmptyTextRes() {
        switch (mode) {
            case 2:
                return R.string.error_no_backup;
            case 4:
                return R.string.error_no_recovery;
        }
        return 0;
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

    }


    @Override
    public final boolean handleMenuItem(MenuItem menuItem) {
        return false;
    }


    @Override
    public final boolean prepareMenu(Menu menu) {
        return false;
    }


    @Override
    public final void refreshAdapter() {

    }

    @Override
    public final SectionSelectAdapter getAdapter() {
        // Built lazily on the first request and then reused, so listView and mContext must already
        // be set when this is first called.
        if (adapter == null) {
            adapter = new ArchiveLocalAdapter(listView, this, mContext, mode);
        }
        return adapter;
    }

    @Override
    public final List<? extends Keyed> loadInBackgroundData() {
        List<? extends Keyed> list;
        // Mode 2 reads getUnarchivedTypeOneApps, and every other mode, including 4, reads
        // getArchivedApps.
        switch (mode) {
            case 2:
                list = InstalledAppDao.getUnarchivedTypeOneApps(mContext);
                break;
            default:
                list = InstalledAppDao.getArchivedApps(mContext);
        }
        return list;
    }

    @Override
    public String getTagName() {
        // Appending the mode gives each mode its own preference key, so a base tag T becomes T2 or
        // T4 and each mode keeps its own sort choice.
        return super.getTagName() + mode;
    }


    @Override
    public final void setDataSource(SortOrder dataSource) {
        // Only a changed order does anything. The items already in the adapter are regrouped
        // without querying the DAO, by feeding them back through buildLoaderArgs and
        // onLoadFinished with the parent's loader.
        if (!this.dataSource.equals(dataSource)) {
            this.dataSource = dataSource;
            //每次加载数据之前把Adapter中的数据取出来
            List<PackageRecord> items = adapter.getItems();
            onLoadFinished(loader, items, buildLoaderArgs(items));
        }
    }

    @Override
    protected final Uri getStatusUri2() {
        return DatabaseProvider.getAppUri();
    }


    @Override
    protected final Bundle buildLoaderArgs(List<? extends Keyed> list) {
        // The list is sorted in place, so the caller sees the new order as well. The casts to
        // List<PackageRecord> assume every element is a PackageRecord.
        SortOrder load = this.dataSource;
        Bundle bundle = new Bundle();
        Bundle countBundle = new Bundle();

        List<String> sectionList = new ArrayList<String>();
        List<Integer> positionList = new ArrayList<Integer>();
        int position = 0;
        // A null or empty list skips grouping and yields empty section arrays and an empty count
        // bundle.
        if (list != null && !list.isEmpty()) {
            switch (load) {
                case NAME_ASC:
                    // Section keys are the getIconUrl() values themselves. After sorting, equal
                    // keys are adjacent, so the first index of each key is where its section
                    // starts; for example, keys A, A, B give sections [A, B] at positions [0, 2],
                    // with counts A=2 and B=1.
                    Collections.sort((List<PackageRecord>) list, NameComparator.instance());
                    for (PackageRecord item : (List<PackageRecord>) list) {
                        String key = item.getIconUrl();
                        if (!sectionList.contains(key)) {
                            sectionList.add(key);
                            positionList.add(position);
                        }
                        position++;
                        increaseCount(key, countBundle);
                    }
                    break;
                default:
                    // Any order other than NAME_ASC, DATE_DESC included, sorts newest first and
                    // then buckets each record into today, the week section or long ago.
                    Collections.sort((List<PackageRecord>) list, DateDescComparator.instance());
                    Date today = new Date();
                    String keyToday = mContext.getString(R.string.section_today);
                    String keyWeek = mContext.getString(R.string.section_week);
                    String keyBefore = mContext.getString(R.string.section_long_ago);
                    position = 0;
                    for (PackageRecord item : (List<PackageRecord>) list) {
                        // getDownloadCount() is used as an epoch time in milliseconds. A value of
                        // 0 or less is replaced by the current time, so that record lands in the
                        // today section.
                        long downloadTime=item.getDownloadCount();
                        Date otherDate = downloadTime > 0 ? new Date(downloadTime) : new Date();
                        long offset = DateFormatter.daysBetween(today, otherDate);
                        String key;
                        // Offset 0 maps to today, and any other offset below 7 (negative ones
                        // included) maps to the week section; for example, offset 3 is week and
                        // offset 10 is long ago. Because the list is newest first, the first
                        // record in each bucket marks that section's start row.
                        if (offset == 0) {
                            key = keyToday;
                            if (!sectionList.contains(key)) {
                                sectionList.add(key);
                                positionList.add(position);
                            }
                            position++;
                        } else if (offset < 7) {
                            key = keyWeek;
                            if (!sectionList.contains(key)) {
                                sectionList.add(key);
                                positionList.add(position);
                            }
                            position++;
                        } else {
                            key = keyBefore;
                            if (!sectionList.contains(key)) {
                                sectionList.add(key);
                                positionList.add(position);
                            }
                            position++;
                        }
                        increaseCount(key, countBundle);
                    }
                    break;
            }
        }
        // Unboxes the positions into an int[], because Bundle stores primitive int arrays.
        int[] intPositionArray = new int[positionList.size()];
        for (int i = 0; i < intPositionArray.length; i++) {
            intPositionArray[i] = positionList.get(i);
        }
        // SECTION_TEXT and SECTION_POSITION are parallel arrays: entry i is a section title and
        // the row where that section starts, while SECTION_COUNT maps each title to its row count.
        bundle.putStringArray("SECTION_TEXT",
                sectionList.toArray(new String[sectionList.size()]));
        bundle.putIntArray("SECTION_POSITION", intPositionArray);
        bundle.putBundle("SECTION_COUNT", countBundle);
        return bundle;
    }


    @Override
    public final void onLoadFinished(Loader<List<? extends Keyed>> loader,
            List<? extends Keyed> list, Bundle arg) {
        super.onLoadFinished(loader, list, arg);
        // A null list is reported as a count of 0 for this mode.
        int count = list == null ? 0 : list.size();
        notifyActivityCounts(mode, count);
    }

    @Override
    protected final SortOrder createDataSource(Context context) {
        SortOrder order = null;
        String tagName = getTagName();
        // A stored value of 0, which is also the default when nothing is stored, selects NAME_ASC,
        // and 1 selects DATE_DESC; any other stored value makes this return null.
        int sort = PreferenceUtil.getInstance(getActivity()).getInt(tagName,
                0);
        switch (sort) {
            case 0:
                order = SortOrder.NAME_ASC;
                break;
            case 1:
                order = SortOrder.DATE_DESC;
                break;
        }
        return order;
    }


    /**
     * A lazily created shared comparator that orders records by their getIconUrl() strings using
     * the collation rules of Locale.CHINA.
     */
    static final class NameComparator implements Comparator<PackageRecord> {

        static Comparator<PackageRecord> INSTANCE;
        private static RuleBasedCollator collator;

        public static Comparator<PackageRecord> instance() {
            if (INSTANCE == null) {
                INSTANCE = new NameComparator();
                // The collator is assigned only when the first instance is created, so compare
                // depends on instance() having been called. The cast assumes Collator returns a
                // RuleBasedCollator for this locale.
                collator = (RuleBasedCollator) java.text.Collator
                        .getInstance(Locale.CHINA);
            }
            return INSTANCE;
        }

        private NameComparator() {
        }

        @Override
        public final int compare(PackageRecord first, PackageRecord second) {
            return collator.compare(first.getIconUrl(), second.getIconUrl());
        }
    }


    /**
     * Orders records by getDownloadCount() in descending order: larger values come first, and
     * equal values compare as 0.
     */
    static final class DateDescComparator implements
            Comparator<PackageRecord> {

        static Comparator<PackageRecord> INSTANCE;

        public static Comparator<PackageRecord> instance() {
            if (INSTANCE == null) {
                INSTANCE = new DateDescComparator();
            }
            return INSTANCE;
        }

        private DateDescComparator() {
        }

        @Override
        public final int compare(PackageRecord first, PackageRecord second) {
            // Explicit comparisons rather than subtracting the longs, so the int result cannot
            // overflow; for example, 500 against 200 returns -1, which places 500 first.
            return first.getDownloadCount() > second.getDownloadCount() ? -1
                    : first.getDownloadCount() == second.getDownloadCount() ? 0
                    : 1;
        }
    }
}
