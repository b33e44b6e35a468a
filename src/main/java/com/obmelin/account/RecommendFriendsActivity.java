/*
 * Pager screen for friend recommendations: three tabs, each a RecommendFriendsFragment, told apart
 * only by the int "type" in their arguments (4, 1 and 2).
 */
package com.obmelin.account;

import android.os.Bundle;

import app.account.RecommendFriendsFragment;
import app.ui.list.TabPagerAdapter;

import com.obmelin.R;
import com.obmelin.ui.BasePagerActivity;

/**
 * 推荐好友
 * 
 *
 */
public class RecommendFriendsActivity extends BasePagerActivity {
	@Override
	public TabPagerAdapter createPagerAdapter() {
		
		tabAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
		
		// The same Bundle reference travels through all three tabs; "type" is overwritten to 1,
		// then 2, just before the next tab is added.
		Bundle item0 = app.util.StringUtils.bundleWithInt("type", 4);
		item0 = app.util.StringUtils.addTabReturningBundle(RecommendFriendsFragment.class, tabAdapter, getResources().getString(R.string.recommend_frients_click_to_attention), item0);
		Bundle item1 = item0;
		item1.putInt("type", 1);
		item1 = app.util.StringUtils.addTabReturningBundle(RecommendFriendsFragment.class, tabAdapter, getResources().getString(R.string.profile_attention), item1);
		item1.putInt("type", 2);
		// The last tab is added directly on the adapter, not through the helper.
		tabAdapter.addTab(getResources().getString(R.string.profile_friends), RecommendFriendsFragment.class.getName(), item1);
		
		return tabAdapter;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(getString(R.string.friend_recommend));
	}
}
