/*
 * Builds the four-tab pager for this home screen. A lazily created adapter registers each tab's
 * fragment by class name, along with an argument bundle that holds the tab's position and a
 * view-pager key. Activity results delivered to this fragment are passed on to the fragment on the
 * currently visible page. The indicator and pager view ids are fixed constants handed to the base
 * class.
 */
package com.obmelin.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.adapter.FragmentTabPagerAdapter;
import com.obmelin.constant.SyncStateKeys;
import com.obmelin.data.newmodel.ApiRequests;

public class NgHomeFragment extends TabbedPagerFragment implements SyncStateKeys {

    private FragmentTabPagerAdapter tabAdapter;

    @Override
    public final FragmentTabPagerAdapter createAdapter() {
        // The adapter is built only once and then reused, so later calls return the same four
        // tabs. The order of the addTab calls matches the "fragmentPosition" values 0 to 3.
        if (this.tabAdapter == null) {
            tabAdapter = new FragmentTabPagerAdapter(getChildFragmentManager(), getActivity());
            Bundle bundle = new Bundle();
            bundle.putInt("fragmentPosition", 0);
            // The first two tabs put NgHomeFragment's class name under the view-pager key. The
            // last two put their own fragment's class name there.
            bundle.putString(ApiRequests.viewPagerShowKey, NgHomeFragment.class.getName());
            tabAdapter.addTab(getString(R.string.ng_adv), RecommendFragment.class.getName(), bundle);
            
            Bundle bundle1 = new Bundle();
            bundle1.putInt("fragmentPosition", 1);
            bundle1.putString(ApiRequests.viewPagerShowKey, NgHomeFragment.class.getName());
            tabAdapter.addTab(getString(R.string.ng_hottest), ResourceListFragment3.class.getName(),
                    bundle1);

            Bundle bundle2 = new Bundle();
            bundle2.putInt("fragmentPosition", 2);
            bundle2.putString(ApiRequests.viewPagerShowKey, NewGamesFragment.class.getName());
            // Only the third tab is given the NEW_TITLE flag.
            bundle2.putBoolean("NEW_TITLE", true);
            tabAdapter.addTab(getString(R.string.ng_newest), NewGamesFragment.class.getName(),
                    bundle2);

            Bundle bundle3 = new Bundle();
            bundle3.putInt("fragmentPosition", 3);
            bundle3.putString(ApiRequests.viewPagerShowKey, CategoryFragment.class.getName());
            tabAdapter.addTab(getString(R.string.category),
                    CategoryFragment.class.getName(), bundle3);
        }
        return tabAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Hands the result to the fragment on the visible page, looked up by the pager's current
        // index. This needs createAdapter to have run first so that tabAdapter is set.
        tabAdapter.getFragment(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected final int getIndicatorId() {
        // A fixed id returned to the base class. getPagerId returns a different constant, so the
        // indicator and the pager get distinct ids.
        return 1309041903;
    }

    @Override
    protected final int getPagerId() {
        return 1309041904;
    }
}
