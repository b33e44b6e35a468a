/*
 * Shows a three-tab pager. Tabs 0 and 1 are both BackupListFragment instances that differ only in
 * their "mode" argument (2 and 4), and tab 2 is an ArchiveListFragment. getPagerAdapter builds the
 * tabs once, and the other methods depend on that fixed position order. Sort items appear only on
 * the first two tabs. A chosen sort is saved under a key derived from the current tab and then
 * applied through applySortOrder. updateTabTitle rewrites a tab's title with an item count and
 * refreshes the indicator.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.obmelin.R;
import com.obmelin.adapter.ManageTabsAdapter;
import com.obmelin.data.enums.SortOrder;
import com.obmelin.fragment.ArchiveListFragment;
import com.obmelin.fragment.BackupListFragment;
import app.ui.PreferenceUtil;

public class ArchiveManageActivity extends BaseManageActivity {

    private ManageTabsAdapter tabsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.archive_manager);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Positions 0 and 1 get the name/date sort items. Position 2 and any other position get
        // only what the superclass adds.
        int pos = viewPager.getCurrentItem();
        switch (pos) {
            case 0:
            case 1:
                getMenuInflater().inflate(R.menu.menu_archive_sort, menu);
                break;
            default:
                break;
        }

        super.onCreateOptionsMenu(menu);
        // Returning true makes the options menu display. The superclass result is not used.
        return true;
    }

    @Override
    protected final String getPageKey() {
        // Turns the tab position into the mode number that tab's fragment was given: 0 becomes 2,
        // 1 becomes 4, and anything else becomes 0. If the base key is K, tab 1 yields K followed
        // by "4", so each tab stores its own sort choice.
        int pos = viewPager.getCurrentItem();
        switch (pos) {
            case 0:
                pos = 2;
                break;
            case 1:
                pos = 4;
                break;
            default:
                pos = 0;
                break;
        }
        return super.getPageKey() + pos;
    }

    @Override
    public final void updateTabTitle(int mode, int num) {
        super.updateTabTitle(mode, num);

        String title;
        int position;
        // Mode 2 targets tab 0 with the backup title. Every other mode targets tab 1 with the
        // recovery title.
        switch (mode) {
            case 2:
                title = getString(R.string.backup);
                position = 0;
                break;
            default:
                title = getString(R.string.recovery);
                position = 1;
                break;
        }
        // A count is appended only when positive. For example, mode 2 with num 3 gives the backup
        // title followed by "(3)". Zero or a negative number leaves the plain title.
        if (num > 0) {
            title = String.format("%s(%d)", title, num);
        }

        getPagerAdapter().setPageTitle(position, title);
        // The indicator caches tab titles, so it must be told to redraw after the adapter's title
        // changes.
        tabIndicator.notifyDataSetChanged();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Items the superclass handles are consumed there, and the sort handling is skipped.
        if (super.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.menu_sort_by_name:
                // Stores 0 for name order or 1 for date order under the current tab's key, then
                // applies the matching SortOrder to the visible list.
                PreferenceUtil.getInstance(getApplicationContext()).putInt(getPageKey(), 0);
                applySortOrder(SortOrder.NAME_ASC);
                break;
            case R.id.menu_sort_by_date:
                PreferenceUtil.getInstance(getApplicationContext()).putInt(getPageKey(), 1);
                applySortOrder(SortOrder.DATE_DESC);
                break;
            default:
                // Returning false for unknown items lets the system keep dispatching the
                // selection.
                return false;
        }
        return true;
    }

    @Override
    public final ManageTabsAdapter getPagerAdapter() {
        // The adapter is created on first call and cached. The tab order added here defines
        // positions 0 to 2, which getPageKey, onCreateOptionsMenu and updateTabTitle assume.
        if (tabsAdapter == null) {
            tabsAdapter = new ManageTabsAdapter(getSupportFragmentManager(), this);

            Bundle args1 = new Bundle();
            // The "mode" values 2 and 4 match the numbers getPageKey appends for tabs 0 and 1.
            args1.putInt("mode", 2);
            args1.putInt("FRAGMENT_POSITION", 0);
            args1.putString("VIEWPAGER_SHOW_KEY", ArchiveManageActivity.class.getName());
            tabsAdapter.addTab(getString(R.string.backup), BackupListFragment.class.getName(), args1);

            Bundle args2 = new Bundle();
            args2.putInt("FRAGMENT_POSITION", 1);
            args2.putString("VIEWPAGER_SHOW_KEY", ArchiveManageActivity.class.getName());
            args2.putInt("mode", 4);
            tabsAdapter.addTab(getString(R.string.recovery), BackupListFragment.class.getName(), args2);

            // This tab gets no "mode" argument, and getPageKey maps its position to 0.
            Bundle args3 = new Bundle();
            args3.putInt("FRAGMENT_POSITION", 2);
            args3.putString("VIEWPAGER_SHOW_KEY", ArchiveManageActivity.class.getName());
            tabsAdapter.addTab(getString(R.string.remote_archive), ArchiveListFragment.class.getName(), args3);
        }
        return tabsAdapter;
    }

}
