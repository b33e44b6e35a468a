/*
 * Shows one category's resources in two tabs, hottest and newest, each one a ResourceListFragment.
 * createPagerAdapter reads the category from the "to" extra, builds first-page request parameters
 * for it, and gives both tabs the same parameter map together with their own request URL and tab
 * position.
 */
package com.obmelin.ui;

import android.os.Bundle;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import app.ui.list.TabPagerAdapter;
import app.api.ApiUrls;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.CategoryTO;
import com.obmelin.fragment.ResourceListFragment;

import java.util.HashMap;
import java.util.Map;

public class NgCategoryActivity extends BasePagerActivity {
    CategoryTO category;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final TabPagerAdapter createPagerAdapter() {
        Bundle bundle = getIntent().getExtras();
        // Requires a "to" extra; the title is set here because the category is read only while the
        // adapter is built.
        category = bundle.getParcelable("to");
        setTitle(category.getName());

        Bundle arg;
        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pn", "1");
        DiguaApp.initPaging();
        paramsMap.put("ps", String.valueOf(DiguaApp.getPageSize()));
        paramsMap.put("categoryId", String.valueOf(category.getId()));
        // Raw ParcelableMap holding String keys and values, which Parcel.writeMap can write; the
        // same instance goes into both tabs' arguments.
        ParcelableMap parcelableMap = new ParcelableMap();
        parcelableMap.setMap(paramsMap);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        arg = new Bundle();
        arg.putString("requestUrl", ApiUrls.getHottestUrl());
        arg.putParcelable("map", parcelableMap);
        arg.putInt("FRAGMENT_POSITION", 0);
        arg.putString("VIEWPAGER_SHOW_KEY", NgCategoryActivity.class.getName());
        pagerAdapter.addTab(getResources().getString(R.string.hottest), ResourceListFragment.class.getName(), arg);
        arg = new Bundle();
        arg.putString("requestUrl", ApiUrls.getNewestUrl());
        arg.putParcelable("map", parcelableMap);
        arg.putInt("FRAGMENT_POSITION", 1);
        arg.putString("VIEWPAGER_SHOW_KEY", NgCategoryActivity.class.getName());
        pagerAdapter.addTab(getResources().getString(R.string.newest), ResourceListFragment.class.getName(), arg);
        return pagerAdapter;
    }

    @Override
    protected boolean hasGoDownloadingBtn() {
        return true;
    }

}
