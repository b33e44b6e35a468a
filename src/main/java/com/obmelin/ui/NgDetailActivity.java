/*
 * Channel detail screen with five tabs. buildPagerAdapter reads the channel ID and an icon tag
 * from the current intent and creates a fresh adapter. Each tab receives the channel ID and its
 * position, plus a URL or auto-load flag where used. onNewIntent swaps in the new intent and
 * rebuilds the pager, and updateCommentTab retitles the comments tab once a count is known.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import android.view.Menu;
import com.obmelin.R;
import app.ui.list.TabPagerAdapter;
import com.obmelin.api.CommentApi;
import app.ui.fragment.ChannelHomeFragment;
import com.obmelin.comment.CommentListFragment;
import com.obmelin.fragment.NewResourceFragment;
import com.obmelin.fragment.ResourceListFragment;

public class NgDetailActivity extends BasePagerActivity {

    /**
     * Null until first use. onNewIntent sets it before rebuilding, so the new intent, not
     * getIntent(), supplies the channel.
     */
    private Intent intent;

    TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(null);
        View customView = getSupportActionBar().getCustomView();
        // An existing custom view is reused; otherwise the forward-button layout is inflated.
        // Either way it gets the click listener.
        if (customView == null) {
            customView = getLayoutInflater().inflate(R.layout.tab_forward_button, null);
        }
        getSupportActionBar().setCustomView(customView);
        getSupportActionBar().setDisplayShowCustomEnabled(true);
        customView.setOnClickListener(new NgDetailClickListener(this));
        getTabBar().setTabListener(new NgDetailTabListener(this));
        getTabStrip().setVisibility(View.VISIBLE);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public final TabPagerAdapter buildPagerAdapter() {

        if (null == intent) {
            intent = getIntent();
        }
        // A new adapter on every call, so a rebuild drops the old tabs and any changed titles.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

        // A missing extra yields channel 0.
        Long channelId = intent.getLongExtra("KEY_CHANNEL_ID", 0);
        
        String iconType = intent.getStringExtra("GameIconTag");

        Bundle bundle = new Bundle();
        bundle.putLong("KEY_CHANNEL_ID", channelId);
        bundle.putInt("FRAGMENT_POSITION", 0);
        bundle.putString("GameIconTag", iconType);
        pagerAdapter.addTab(NgDetailActivity.this.getString(R.string.details),
                ChannelHomeFragment.class.getName(), bundle);

        bundle = new Bundle();
        bundle.putLong("KEY_CHANNEL_ID", channelId);
        bundle.putInt("FRAGMENT_POSITION", 1);
        bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
        pagerAdapter.addTab(NgDetailActivity.this.getString(R.string.packages),
                NewResourceFragment.class.getName(), bundle);

        // The news and strategy tabs share ResourceListFragment and differ only by URL: newest
        // versus best for the channel.
        bundle = new Bundle();
        bundle.putLong("KEY_CHANNEL_ID", channelId);
        bundle.putInt("FRAGMENT_POSITION", 2);
        bundle.putString("KEY_URL", CommentApi.getNewestUrl(channelId));
        bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
        pagerAdapter.addTab(NgDetailActivity.this.getString(R.string.news),
                ResourceListFragment.class.getName(), bundle);

        bundle = new Bundle();
        bundle.putLong("KEY_CHANNEL_ID", channelId);
        bundle.putInt("FRAGMENT_POSITION", 3);
        bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
        bundle.putString("KEY_URL", CommentApi.getBestUrl(channelId));
        pagerAdapter.addTab(NgDetailActivity.this.getString(R.string.strategy),
                ResourceListFragment.class.getName(), bundle);

        // The comments tab is index 4. updateCommentTab hard-codes that index, so the tab order
        // must stay as added.
        bundle = new Bundle();
        bundle.putLong("KEY_CHANNEL_ID", channelId);
        bundle.putString("KEY_URL", CommentApi.getCommentUrl(channelId));
        bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
        bundle.putInt("FRAGMENT_POSITION", 4);
        pagerAdapter.addTab(NgDetailActivity.this.getString(R.string.comments),
                CommentListFragment.class.getName(), bundle);

        return pagerAdapter;
    }

    public final void updateCommentTab(int totalComment) {
        // A count of zero or less, or a call before the adapter exists, leaves the title alone. A
        // count of 12 gives the fixed label followed by (12).
        if (totalComment > 0 && pagerAdapter != null) {
            pagerAdapter.setTabTitle(4, "玩家评论(" + totalComment + ")");
            getTabBar().refresh();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Forward items are inflated before the base class adds its items, and search items after.
        getMenuInflater().inflate(R.menu.menu_forward, menu);
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.menu_search, menu);
        return true;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        this.intent = intent;
        // The rebuilt adapter is set, the tab bar is re-bound, then the position from
        // getCurrentPosition is reselected.
        getViewPager().setAdapter(buildPagerAdapter());
        getTabBar().setupWithPager(getViewPager());
        getTabBar().selectTab(getCurrentPosition());
    }

    @Override
    protected final boolean hasTabs() {
        return true;
    }

}
