/*
 * Shows a two-tab pager, with member orders first and prizes second, and can open on the prizes
 * tab.
 */
package com.obmelin.account.center;

import android.os.Bundle;

import app.account.ui.MemberOrderListFragment;
import app.account.ui.PrizeListFragment;
import app.ui.list.TabPagerAdapter;

import com.obmelin.R;
import com.obmelin.ui.BasePagerActivity;

public class PersonalAwardActivity extends BasePagerActivity {
    @Override
    public TabPagerAdapter createAdapter() {
        // Also sets the screen title and stores the adapter in pagerAdapter before returning it.
        setTitle(R.string.personal_award_title);

        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addTab(getString(R.string.personal_award_orders_tab),
                MemberOrderListFragment.class.getName(), null);
        pagerAdapter.addTab(getString(R.string.personal_award_prizes_tab),
                PrizeListFragment.class.getName(), null);

        return pagerAdapter;
    }

    @Override
    public void onStart() {
        super.onStart();
        Bundle bundle = getIntent().getExtras();
        // Any fragmentPosition above 0 selects index 1, so 2 also lands on prizes. A missing key
        // reads as 0 and keeps the first tab. This check runs on every start.
        if (bundle != null && bundle.getInt("fragmentPosition") > 0) {
            viewPager.setCurrentItem(1);
        }
    }
}
