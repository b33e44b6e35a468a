/*
 * Shows a two-tab pager with the user's follows on tab 0 and fans on tab 1; each list fragment
 * gets its API URL as the requestUrl argument. onCreate opens the tab named by the TO_KEYS extra,
 * and activity results are forwarded to the visible fragment. UpdateCountEvent posts that arrive
 * while the activity is started set a count flag on the matching tab.
 */
package com.obmelin.account;

import android.content.Intent;
import android.os.Bundle;

import app.account.FansListFragment;
import app.account.FollowListFragment;
import app.api.ApiUrls;
import app.ui.list.TabPagerAdapter;

import de.greenrobot.event.EventBus;

import com.obmelin.R;
import com.obmelin.eventbus.event.UpdateCountEvent;
import com.obmelin.ui.BasePagerActivity;

/**
 * 粉丝关注界面
 */
public class FansAndFollowsActivity extends BasePagerActivity {

    @Override
    public TabPagerAdapter createPagerAdapter() {
        setTitle(R.string.fans_and_follows_title);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        Bundle args = new Bundle();
        args.putString("requestUrl", ApiUrls.getUserFollowsUrl());
        pagerAdapter.addTab(getString(R.string.follow_action), FollowListFragment.class.getName(), args);
        Bundle args1 = new Bundle();
        args1.putString("requestUrl", ApiUrls.getUserFansUrl());
        pagerAdapter.addTab(getString(R.string.fans_tab), FansListFragment.class.getName(), args1);

        return pagerAdapter;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results go only to the fragment at the current pager position; nothing is forwarded when
        // the adapter has no fragment there.
        if (pagerAdapter.getFragment(viewPager.getCurrentItem()) != null) {
            pagerAdapter.getFragment(viewPager.getCurrentItem()).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a TO_KEYS extra, the fans tab at index 1 is selected.
        tabLayout.setCurrentItem(getIntent().getIntExtra("TO_KEYS", 1));
    }

    @Override
    public void onStart() {
        // The activity is registered with the EventBus only while started, so onEventMainThread updates
        // arrive only in that window.
        super.onStart();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    /**
     * FANS maps to tab 1 and FOLLOW to tab 0, the order used in createPagerAdapter. Other types,
     * and counts of 0 or less, leave the tabs unchanged.
     */
    public void onEventMainThread(UpdateCountEvent event) {
        if (event != null) {
            int index = -1;
            if (event.fragmentType == UpdateCountEvent.FRAGMENT_FANS) {
                index = 1;
            } else if (event.fragmentType == UpdateCountEvent.FRAGMENT_FOLLOW) {
                index = 0;
            }
            if (index > -1 && event.count > 0) {
                if (pagerAdapter != null) {
                    pagerAdapter.setTabFlag(index, event.count);
                    tabLayout.notifyDataSetChanged();
                }
            }
        }
    }

}
