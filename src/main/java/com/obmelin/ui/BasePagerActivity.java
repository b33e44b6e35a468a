package com.obmelin.ui;

import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.obmelin.R;
import com.obmelin.ui.widget.CustomTabPageIndicator;

import app.ui.list.TabPagerAdapter;

/**
 * A screen of tabs: a tab strip over a ViewPager whose adapter the subclass builds in
 * createAdapter / createPagerAdapter / buildPagerAdapter (whichever it overrides).
 */
public class BasePagerActivity extends BaseActivity {

    public ViewPager viewPager;
    public CustomTabPageIndicator tabLayout;
    public TabPagerAdapter pagerAdapter;
    public TabPagerAdapter tabAdapter;

    public PagerAdapter createAdapter() {
        return createPagerAdapter();
    }

    public PagerAdapter createPagerAdapter() {
        return buildPagerAdapter();
    }

    public PagerAdapter buildPagerAdapter() {
        return getPagerAdapter();
    }

    public PagerAdapter getPagerAdapter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_pager);
        viewPager = (ViewPager) findViewById(R.id.pager);
        tabLayout = (CustomTabPageIndicator) findViewById(R.id.indicator);
        PagerAdapter adapter = createAdapter();
        if (pagerAdapter == null && adapter instanceof TabPagerAdapter) {
            pagerAdapter = (TabPagerAdapter) adapter;
        }
        if (adapter != null) {
            viewPager.setAdapter(adapter);
            tabLayout.setViewPager(viewPager);
            int page = getDefaultPage();
            if (page > 0 && page < adapter.getCount()) {
                tabLayout.setCurrentItem(page);
            }
        }
        if (!hasTabs() || !isTabStripVisible()) {
            tabLayout.setVisibility(View.GONE);
        }
    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public CustomTabPageIndicator getTabIndicator() {
        return tabLayout;
    }

    public int getCurrentItem() {
        return viewPager.getCurrentItem();
    }

    @Override
    protected boolean hasTabs() {
        return true;
    }

    protected boolean isTabStripVisible() {
        return true;
    }

    /** The tab shown first. */
    protected int getDefaultPage() {
        return getCategoryPosition();
    }

    public int getCategoryPosition() {
        return 0;
    }
}
