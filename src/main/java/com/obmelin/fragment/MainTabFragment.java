/*
 * Supplies TabbedPagerFragment with the main screen's five tabs and fixed pager and indicator ids.
 * createAdapter builds the FragmentTabPagerAdapter once and then reuses it. It adds the category,
 * selection, newest, ranking and special tabs in that order. Each tab's Bundle holds a
 * fragmentPosition and this class's name under ApiRequests.KEY_VIEWPAGER_SHOW.
 */
package com.obmelin.fragment;

import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.adapter.FragmentTabPagerAdapter;
import com.obmelin.data.newmodel.ApiRequests;

public class MainTabFragment extends TabbedPagerFragment
{

    private FragmentTabPagerAdapter adapter;

    public MainTabFragment()
    {
    }

    @Override
    public final FragmentTabPagerAdapter createAdapter()
    {
        if(adapter == null)
        {
            adapter = new FragmentTabPagerAdapter(getChildFragmentManager(), getActivity());
            Bundle bundle = new Bundle();
            // fragmentPosition does not equal the tab index: the first tab carries 5 and the next
            // four carry 0 to 3, so the third tab carries 1.
            bundle.putInt("fragmentPosition", 5);
            bundle.putString(ApiRequests.KEY_VIEWPAGER_SHOW, MainTabFragment.class.getName());
            adapter.addTab(getString(R.string.category), GameCategoryFragment2.class.getName(), bundle);
            Bundle bundle1 = new Bundle();
            bundle1.putInt("fragmentPosition", 0);
            bundle1.putString(ApiRequests.KEY_VIEWPAGER_SHOW, MainTabFragment.class.getName());
            adapter.addTab(getString(R.string.selection), AccountActionFragment.class.getName(), bundle1);
            Bundle bundle2 = new Bundle();
            // NEW_TITLE makes NewGamesFragment attach its notice header, and it reads "requestUrl"
            // to build its list loader.
            bundle2.putBoolean("NEW_TITLE", true);
            bundle2.putString("requestUrl", ApiRequests.getSearchUrl());
            bundle2.putInt("fragmentPosition", 1);
            bundle2.putString(ApiRequests.KEY_VIEWPAGER_SHOW, MainTabFragment.class.getName());
            adapter.addTab(getString(R.string.newest), NewGamesFragment.class.getName(), bundle2);
            Bundle bundle3 = new Bundle();
            // This tab's URL comes from getCollectionUrl, unlike the search URL used by the newest
            // tab.
            bundle3.putString("requestUrl", ApiRequests.getCollectionUrl());
            bundle3.putInt("fragmentPosition", 2);
            bundle3.putString(ApiRequests.KEY_VIEWPAGER_SHOW, MainTabFragment.class.getName());
            adapter.addTab(getString(R.string.ranking), ResourceListFragment.class.getName(), bundle3);
            Bundle bundle4 = new Bundle();
            bundle4.putInt("fragmentPosition", 3);
            bundle4.putString(ApiRequests.KEY_VIEWPAGER_SHOW, MainTabFragment.class.getName());
            adapter.addTab(getString(R.string.special), TopicFragment.class.getName(), bundle4);
        }
        return adapter;
    }

    @Override
    protected final int getPagerId()
    {
        // Constant id handed to the base class for the pager; the indicator id is the next value.
        return 1309041958;
    }

    @Override
    protected final int getIndicatorId()
    {
        return 1309041959;
    }
}
