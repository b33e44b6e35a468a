/*
 * Builds a pager screen for one OriginalTO passed in the _data extra. The activity title comes
 * from the title extra. The pager gets a single NewsListFragment tab whose arguments carry the
 * item's resource type id as CateCode and "hot" as the sort.
 */
package com.obmelin.original;

import android.os.Bundle;

import app.ui.list.TabPagerAdapter;
import app.original.NewsListFragment;
import app.util.StringUtils;

import com.obmelin.R;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.ui.BasePagerActivity;

public class OriginalListActivity extends BasePagerActivity {
    @Override
    public TabPagerAdapter createPagerAdapter() {
        setTitle(getIntent().getStringExtra("title"));
        // _data must hold an OriginalTO, because getResTypeId is called on it without a null
        // check.
        OriginalTO to = (OriginalTO) getIntent().getParcelableExtra("_data");
        this.pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        Bundle args = new Bundle();
        args.putString("CateCode", to.getResTypeId());
        args.putString("_sort", "hot");
        // newTabArgs returns the bundle used from here on, and CateCode is put again after it, so
        // the tab always receives the type id.
        args = StringUtils.newTabArgs(NewsListFragment.class, this.pagerAdapter, getString(R.string.all), args);
        args.putString("CateCode", to.getResTypeId());
        // The visible tab label is rank_soft_top_list_new, not the all string given to newTabArgs.
        this.pagerAdapter.addTab(getString(R.string.rank_soft_top_list_new), NewsListFragment.class.getName(), args);
        return this.pagerAdapter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
