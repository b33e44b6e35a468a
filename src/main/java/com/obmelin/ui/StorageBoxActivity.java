/*
 * Hosts three pager tabs, StorageBoxFragment, GiftAccountFragment and GiftBookedFragment, each
 * started with an empty argument bundle. The adapter is built lazily once and cached. The screen
 * title is set when the options menu is created.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.view.Menu;

import com.obmelin.R;

import app.ui.list.TabPagerAdapter;
import app.ui.fragment.GiftAccountFragment;
import com.obmelin.fragment.StorageBoxFragment;
import app.ui.fragment.GiftBookedFragment;

public class StorageBoxActivity extends BasePagerActivity {

    public TabPagerAdapter boxAdapter;

    @Override
    public TabPagerAdapter createAdapter() {
        // Later calls return the cached adapter, so the three tabs are added only once.
        if (boxAdapter == null) {
            boxAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

            Bundle gachaArgs = new Bundle();
            boxAdapter.addTab(getString(R.string.giftgacha),StorageBoxFragment.class.getName(),gachaArgs);
            Bundle accountArgs = new Bundle();
            boxAdapter.addTab(getString(R.string.myaccount2),GiftAccountFragment.class.getName(),accountArgs);
            Bundle bookedArgs = new Bundle();
            boxAdapter.addTab(getString(R.string.myaccount_booked), GiftBookedFragment.class.getName(),bookedArgs);
        }
        return boxAdapter;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        setTitle(R.string.title_storage_box);
        // Returning true keeps the options menu shown.
        return true;
    }
}
