/*
 * Opens a two-tab pager for one category passed in the launching intent under "to", using its name
 * as the title. createPagerAdapter builds one parameter map (page 1, the app-wide page size and
 * the category id) and hands it to both tabs. The first tab uses ResourceListFragment4 with the
 * URL from ApiRequests.getInvoiceUrl, and the second uses NewGamesFragment with the URL from
 * ApiRequests.getBalanceUrl.
 */
package com.obmelin.ui;

import android.os.Bundle;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.FragmentTabPagerAdapter;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.fragment.NewGamesFragment;
import com.obmelin.fragment.ResourceListFragment4;

import java.util.HashMap;
import java.util.Map;

public class SoftCategoryActivity extends BasePagerActivity {

    CategoryTO category;
    FragmentTabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final FragmentTabPagerAdapter createPagerAdapter() {
        // The intent must carry extras with a CategoryTO under "to"; getExtras() returns null when
        // there are none, so the chained call fails.
        category = (CategoryTO) getIntent().getExtras().getParcelable("to");

        setTitle(category.getName());
        
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        params.put("categoryId", String.valueOf(category.getId()));
        // Both tab bundles get this same ParcelableMap instance.
        ParcelableMap pm = new ParcelableMap();
        pm.setMap(params);
        
        pagerAdapter = new FragmentTabPagerAdapter(getSupportFragmentManager(), this);
        Bundle b = new Bundle();
        b.putString("requestUrl", ApiRequests.getInvoiceUrl());
        b.putParcelable("map", pm);
        // Position 0 here and 1 below match the order of the addTab calls.
        b.putInt("FRAGMENT_POSITION", 0);
        b.putString("VIEWPAGER_SHOW_KEY", SoftCategoryActivity.class.getName());
        pagerAdapter.addTab(getResources().getString(R.string.hottest), ResourceListFragment4.class
                .getName(), b);
        b = new Bundle();
        b.putString("requestUrl", ApiRequests.getBalanceUrl());
        b.putParcelable("map", pm);
        b.putInt("FRAGMENT_POSITION", 1);
        b.putString("VIEWPAGER_SHOW_KEY", SoftCategoryActivity.class.getName());
        pagerAdapter.addTab(getResources().getString(R.string.newest), NewGamesFragment.class.getName(), b);
        return pagerAdapter;
    }

    @Override
    protected final boolean isNavigationEnabled() {
        return true;
    }
}
