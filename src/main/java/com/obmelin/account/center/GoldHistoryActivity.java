package com.obmelin.account.center;

import android.os.Bundle;

import app.ui.list.TabPagerAdapter;

import com.obmelin.R;
import com.obmelin.ui.BasePagerActivity;

/**
 * History of the user's points and gold: one GoldHistoryFragment tab each ("KEY_TYPE" 0 and 1).
 * The extra pagerIndexKey picks the tab shown first.
 */
public class GoldHistoryActivity extends BasePagerActivity {
    public static final String pagerIndexKey = "pagerIndex";

    @Override
    public TabPagerAdapter createAdapter() {
        setTitle(R.string.gold_history_title);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        Bundle points = new Bundle();
        points.putInt("KEY_TYPE", 0);
        pagerAdapter.addTab(getString(R.string.gold_history_points_tab), GoldHistoryFragment.class.getName(), points);
        Bundle golds = new Bundle();
        golds.putInt("KEY_TYPE", 1);
        pagerAdapter.addTab(getString(R.string.gold_history_golds_tab), GoldHistoryFragment.class.getName(), golds);
        return pagerAdapter;
    }

    @Override
    protected int getDefaultPage() {
        return getIntent().getIntExtra(pagerIndexKey, 0);
    }
}
