/*
 * Builds a five-tab pager of news pages once and hands back the same adapter on every later call.
 * The first tab receives the article URL under "requestUrl"; the other four receive their position
 * under "fragmentPosition" and this class's name under ApiRequests.viewPagerShowKey. Activity
 * results are passed on to the fragment of the page currently shown, after the base handling.
 */
package com.obmelin.original;

import android.content.Intent;
import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.adapter.FragmentTabPagerAdapter;
import com.obmelin.constant.SyncStateKeys;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.fragment.TabbedPagerFragment;

public class OriginalTabFragment extends TabbedPagerFragment implements SyncStateKeys {

    private FragmentTabPagerAdapter tabAdapter;

    @Override
    protected final int getIndicatorId() {
        return R.id.gn_tab_indicator;
    }

    @Override
    protected final int getPagerId() {
        return R.id.gn_pager;
    }

    @Override
    public final FragmentTabPagerAdapter createAdapter() {
        // Created lazily so repeated createAdapter calls return the same tabs; the child fragment
        // manager nests the pages inside this fragment.
        if (tabAdapter == null) {
            tabAdapter = new FragmentTabPagerAdapter(getChildFragmentManager(), getActivity());
            Bundle b = new Bundle();
            b.putString("requestUrl", ApiRequests.getNewsArticleUrl());
            // The first tab is the only one given a request URL, and it carries no position.
            tabAdapter.addTab(getString(R.string.ng_adv), OriginalFragment.class.getName(), b);

            b = new Bundle();
            // Positions 1 to 4 match each tab's index in the order the tabs are added.
            b.putInt("fragmentPosition", 1);
            b.putString(ApiRequests.viewPagerShowKey, OriginalTabFragment.class.getName());
            tabAdapter.addTab(getString(R.string.original_topic), OriginalCategory004Fragment.class.getName(), b);

            b = new Bundle();
            b.putInt("fragmentPosition", 2);
            b.putString(ApiRequests.viewPagerShowKey, OriginalTabFragment.class.getName());
            tabAdapter.addTab(getString(R.string.original_review), OriginalReviewFragment.class.getName(), b);

            b = new Bundle();
            b.putInt("fragmentPosition", 3);
            b.putString(ApiRequests.viewPagerShowKey, OriginalTabFragment.class.getName());
            tabAdapter.addTab(getString(R.string.original_info), OriginalInfoFragment.class.getName(), b);

            b = new Bundle();
            b.putInt("fragmentPosition", 4);
            b.putString(ApiRequests.viewPagerShowKey, OriginalTabFragment.class.getName());
            tabAdapter.addTab(getString(R.string.original_strategy), OriginalCategory003Fragment.class.getName(), b);
        }

        return tabAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The pager's current index picks the tab in the order added above, so the result reaches
        // only the page now in view.
        tabAdapter.getFragment(viewPager.getCurrentItem()).onActivityResult(requestCode,
                resultCode, data);
    }
}
