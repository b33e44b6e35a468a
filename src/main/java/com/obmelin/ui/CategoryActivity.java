/*
 * Shows one category as two swipeable tabs, hottest and newest. Each tab is a ResourceListFragment
 * that auto-loads further pages of a category list URL. The category arrives as a Parcelable
 * ResourceTO under KEY_ITEM in the launching intent's extras. createPagerAdapter reads it, builds
 * both tabs and stores its name in categoryName.
 */
package com.obmelin.ui;

import android.os.Bundle;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import app.ui.list.TabPagerAdapter;
import app.api.ApiUrls;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.fragment.ResourceListFragment;

public class CategoryActivity extends BasePagerActivity {

    String categoryName;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Relies on createPagerAdapter having already run inside super.onCreate. Otherwise
        // categoryName is still null here.
        setHeaderTitle(categoryName);
    }

    @Override
    public final TabPagerAdapter createPagerAdapter() {
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

        Bundle detailExtras = getIntent().getExtras();
        // Gives the bundle a class loader that can find the ResourceTO classes. Without one,
        // unparcelling a custom Parcelable can fail with ClassNotFoundException.
        detailExtras.setClassLoader(ResourceTO.class.getClassLoader());
        ResourceTO res = detailExtras.getParcelable("KEY_ITEM");

        Bundle hottestItem = new Bundle();
        // Only the last argument to getCategoryListUrl differs between the tabs: 3 here for
        // hottest, and 2 below for newest.
        hottestItem.putString("requestUrl",
                ApiUrls.getCategoryListUrl(res.id, DiguaApp.getInstance().getDeviceParam(), 3));
        hottestItem.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
        // FRAGMENT_POSITION matches the tab's index. This tab is added first, so it is 0, and the
        // newest tab is 1.
        hottestItem.putInt("FRAGMENT_POSITION", 0);
        hottestItem.putString("VIEWPAGER_SHOW_KEY",
                CategoryActivity.class.getName());
        pagerAdapter.addTab(getResources().getString(R.string.hottest),
                ResourceListFragment.class.getName(), hottestItem);

        Bundle newestItem = new Bundle();
        newestItem.putString("requestUrl",
                ApiUrls.getCategoryListUrl(res.id, DiguaApp.getInstance().getDeviceParam(), 2));
        newestItem.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
        newestItem.putInt("FRAGMENT_POSITION", 1);
        newestItem.putString("VIEWPAGER_SHOW_KEY",
                CategoryActivity.class.getName());
        pagerAdapter.addTab(getResources().getString(R.string.newest),
                ResourceListFragment.class.getName(), newestItem);

        categoryName = res.name;
        return pagerAdapter;
    }

    @Override
    protected final boolean isTabStripVisible() {
        return true;
    }
}
