/*
 * Supplies the base tabbed pager with its view-pager and indicator ids, plus an adapter of four
 * tabs in this order: essential, newest, ranking and category. The adapter is built on the first
 * createAdapter call and cached in a field. Later calls return the same instance, so the tabs are
 * never added twice.
 */
package com.obmelin.fragment;

import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.adapter.FragmentTabPagerAdapter;
import com.obmelin.data.newmodel.ApiRequests;

public class HomeTabFragment extends TabbedPagerFragment{
    private FragmentTabPagerAdapter pagerAdapter;

    @Override
    protected final int getPagerId() {
        return R.id.home_tab_viewpager;
    }

    @Override
    protected final int getIndicatorId() {
        return R.id.home_tab_indicator;
    }

    @Override
    public final FragmentTabPagerAdapter createAdapter() {
        if(pagerAdapter == null){
            // The child fragment manager makes the tab fragments children of this fragment rather
            // than of the activity.
            pagerAdapter = new FragmentTabPagerAdapter(getChildFragmentManager(),getActivity());
            
            // Each tab's arguments carry its request URL, its pager index (which must match the
            // order of the addTab calls, 0 to 3) and this class's name under VIEWPAGER_SHOW_KEY.
            Bundle argsVender = new Bundle();
            argsVender.putString("requestUrl", ApiRequests.getOrderUrl());
            argsVender.putInt("FRAGMENT_POSITION", 0);
            argsVender.putString("VIEWPAGER_SHOW_KEY",HomeTabFragment.class.getName());
            pagerAdapter.addTab(getString(R.string.essential), EssentialFragment.class.getName(), argsVender);  
            
            Bundle argsNew = new Bundle();
            argsNew.putString("requestUrl", ApiRequests.getPayUrl());
            argsNew.putInt("FRAGMENT_POSITION", 1);
            argsNew.putString("VIEWPAGER_SHOW_KEY",HomeTabFragment.class.getName());
            pagerAdapter.addTab(getString(R.string.newest), NewGamesFragment.class.getName(), argsNew);  
            
            Bundle argsRank = new Bundle();
            argsRank.putString("requestUrl", ApiRequests.getRechargeUrl());
            argsRank.putInt("FRAGMENT_POSITION", 2);
            argsRank.putString("VIEWPAGER_SHOW_KEY",HomeTabFragment.class.getName());
            pagerAdapter.addTab(getString(R.string.ranking), ResourceListFragment4.class.getName(), argsRank);  
            
            // No request URL is passed here; CategoryFragment2 builds its own URL from
            // ApiRequests.
            Bundle argsCategory = new Bundle();
            argsCategory.putInt("FRAGMENT_POSITION", 3);
            argsCategory.putString("VIEWPAGER_SHOW_KEY",HomeTabFragment.class.getName());
            pagerAdapter.addTab(getString(R.string.category), CategoryFragment2.class.getName(), argsCategory);  
            
        }
        return pagerAdapter;
    }
}
