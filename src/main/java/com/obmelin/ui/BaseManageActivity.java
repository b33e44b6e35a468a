package com.obmelin.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.obmelin.R;
import com.obmelin.adapter.ManageTabsAdapter;
import com.obmelin.data.enums.SortOrder;
import com.obmelin.fragment.ManageFragment2;
import com.obmelin.ui.widget.CustomTabPageIndicator;

import app.ui.callbacks.BaseManageTouchListener;

/**
 * Tabs of local lists (downloads, saves …) that can be sorted and selected; the menu of the
 * current tab is the tab fragment's own. Swiping back works only on the first tab.
 */
public abstract class BaseManageActivity extends BaseActivity {

    public ViewPager viewPager;
    public CustomTabPageIndicator tabIndicator;
    public int totalCount;
    public int selectedCount;

    public abstract ManageTabsAdapter getPagerAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_manage);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabIndicator = (CustomTabPageIndicator) findViewById(R.id.indicator);
        viewPager.setAdapter(getPagerAdapter());
        tabIndicator.setViewPager(viewPager);
        viewPager.setOnTouchListener(new BaseManageTouchListener(this));
    }

    /** Key under which the sort order of the current tab is stored. */
    protected String getPageKey() {
        return getClass().getName() + "_sort_";
    }

    /** A tab's item count changed; subclasses put it into the tab title. */
    public void updateTabTitle(int mode, int num) {
    }

    /** The current tab's list reports its item and selection counts. */
    public void updateCounts(int total, int selected) {
        totalCount = total;
        selectedCount = selected;
        supportInvalidateOptionsMenu();
    }

    public final Fragment getCurrentFragment() {
        return getPagerAdapter().getFragment(viewPager.getCurrentItem());
    }

    public void applySortOrder(SortOrder order) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ManageFragment2) {
            ((ManageFragment2) fragment).setDataSource(order);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof ManageFragment2) {
            ((ManageFragment2) fragment).prepareMenu(menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        Fragment fragment = getCurrentFragment();
        return fragment instanceof ManageFragment2 && ((ManageFragment2) fragment).handleMenuItem(item);
    }
}
