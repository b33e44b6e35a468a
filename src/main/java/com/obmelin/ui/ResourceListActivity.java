/*
 * Hosts one ResourceListFragment in a container made in code, and the title passed in the intent
 * picks how items are dated. getSortTime returns an item's date for the current dateMode, and
 * buildSections uses it to group the adapter's items into day sections keyed 0 to 8, each with a
 * title, item count and list position. onCreate sets dateMode and the fragment's listeners before
 * the fragment is added, and sets the fragment arguments only when no restored fragment exists.
 */
package com.obmelin.ui;

import androidx.fragment.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.Time;
import android.util.SparseArray;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;

import app.ui.fragment.ResourceListFragment;
import app.list.PageAdapter;
import app.ui.callbacks.ResourceListListener;
import app.ui.callbacks.ResourceListPageListener;
import app.geetest.UiHelper;
import app.ui.SectionEntry;

import com.obmelin.data.api.to.PackageTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class ResourceListActivity extends BaseActivity {

    /**
     * Maps a section key to its header entry; buildSections clears and rebuilds it on every call.
     */
    public SparseArray<SectionEntry> sectionHeaders = new SparseArray<>();

    public PageAdapter listAdapter;

    /**
     * Mode 1 dates an item by its creation date; any other value dates it by its first package's
     * creation date.
     */
    public int dateMode = 1;

    public final long getSortTime(ResourceTO resource) {
        if (dateMode == 1) {
            return resource.getCreatedDate();
        } else {
            List<PackageTO> versions = resource.getPackages();
            if (versions != null && !versions.isEmpty()) {
                return versions.get(0).getCreateDate();
            } else {
                // An item with no packages has no date; buildSections removes items whose time is
                // 0.
                return 0;
            }
        }
    }

    /**
     * mItems is changed in place, so it must support Iterator.remove and should be the list the
     * adapter shows for the positions to match.
     */
    public static void buildSections(ResourceListActivity activity, List mItems) {

        activity.sectionHeaders.clear();
        int section;
        // i counts only the items kept, so removed items never move later positions.
        int i = 0;
        Iterator iterator = mItems.iterator();

        while (iterator.hasNext()) {
            long sortTime = activity.getSortTime((ResourceTO) iterator.next());
            if (sortTime == 0) {
                iterator.remove();
                continue;
            }
            // sections 0..7 are days back from today, section 8 collects everything older
            section = -(int) UiHelper.dayOffset(sortTime);
            // The first item of a day creates its header with count 1 and the list position of
            // that item; later items of the same day only add to the count.
            if (section < 8) {
                SectionEntry entry;
                if (activity.sectionHeaders.indexOfKey(section) < 0) {
                    String title;
                    if (section >= 8) {
                        title = activity.getString(R.string.update_history);
                    } else if (section == 0) {
                        title = activity.getString(R.string.update_today);
                    } else if (section == 1) {
                        title = activity.getString(R.string.update_yesterday);
                    } else {
                        Time time = new Time();
                        time.setToNow();
                        long nowMills = time.toMillis(false);
                        // For example, section 3 is now minus 3 × 86,400,000 ms, and the title
                        // uses that day's month and day.
                        long sectionMills = nowMills - section * 24L * 60 * 60 * 1000;
                        Time day = new Time();
                        day.set(sectionMills);
                        // Time.month is zero-based, hence the + 1.
                        title = String.format(activity.getString(R.string.update_month_day),
                                day.month + 1, day.monthDay);
                    }

                    entry = new SectionEntry();
                    entry.count = 1;
                    entry.title = title;
                    entry.position = activity.listAdapter.getHeaderCount() + i;
                    activity.sectionHeaders.put(section, entry);
                } else {
                    entry = activity.sectionHeaders.get(section);
                    entry.count++;
                }
            } else {
                // The older section is built once, from the first older item. Its count is every
                // item from there to the end of the list, e.g. with 10 items and the first older
                // one at i = 6 the count is 4, and with 2 headers its position is 8.
                if (activity.sectionHeaders.indexOfKey(8) < 0) {

                    String title = activity.getString(R.string.update_history);
                    SectionEntry entry = new SectionEntry();
                    entry.title = title;
                    entry.count = mItems.size() - i;
                    entry.position = activity.listAdapter.getHeaderCount() + i;
                    activity.sectionHeaders.put(8, entry);
                }
            }

            i++;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        FrameLayout frameLayout = new FrameLayout(this);
        // The container id lets the fragment manager find a restored fragment in this same layout.
        frameLayout.setId(R.id.container);
        setContentView(frameLayout);

        Intent intent = getIntent();
        String to = intent.getStringExtra("TITLE");
        setTitle(to);

        ResourceListFragment restored = (ResourceListFragment) getSupportFragmentManager().findFragmentById(R.id.container);
        ResourceListFragment resourceListFragment = restored != null ? restored : new ResourceListFragment();
        // The TITLE extra must be present, as a null title would fail here; a title matching
        // neither string leaves dateMode at 1 and sets no listeners.
        if (to.equals(getString(R.string.data_file))) {
            dateMode = 1;
            // Listeners are set on every creation, for a restored fragment as well as a new one.
            resourceListFragment.responseListener = new ResourceListPageListener(this);
            resourceListFragment.listHost = new ResourceListListener(this);
        }
        if (to.equals(getString(R.string.update))) {
            dateMode = 2;
            resourceListFragment.responseListener = new ResourceListPageListener(this);
            resourceListFragment.listHost = new ResourceListListener(this);

        }
        // Arguments are set and the fragment added only the first time; a restored fragment
        // already holds its arguments and its place in the container.
        if (restored == null) {
            Bundle resourcelistBundle = ResourceListFragment.createArgs(
                    getIntent().getStringExtra("URL"),
                    (HashMap<String, String>) getIntent().getSerializableExtra("PARAMAS"), false);
            resourceListFragment.setArguments(resourcelistBundle);
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(R.id.container, resourceListFragment);
            ft.commit();
        }
        // Elevation is in pixels on the toolbar from the base activity.
        mToolbar.setElevation(10);

    }

}
