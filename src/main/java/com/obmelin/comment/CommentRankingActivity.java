/*
 * Shows three ranking tabs in a pager (comment list, active users and game ranking), opening on
 * the tab given by the "fragmentPosition" extra.
 */
package com.obmelin.comment;

import android.os.Bundle;

import com.obmelin.R;
import app.ui.list.TabPagerAdapter;
import com.obmelin.ui.BasePagerActivity;

public class CommentRankingActivity extends BasePagerActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.comment_ranking_title);

        int position = getIntent().getIntExtra("fragmentPosition", 0);
        // A pager starts on item 0, so only another index needs a jump.
        if (position != 0) {
            viewPager.setCurrentItem(position);
        }
    }

    @Override
    public TabPagerAdapter createPagerAdapter() {
        // The adapter and its tabs are built once; later calls return the same adapter.
        if (null == pagerAdapter) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

            Bundle args = new Bundle();
            // Only the first tab gets a value, marking its list as not the replied list. Each tab
            // still gets its own Bundle.
            args.putBoolean("KEY_IS_REPLIED_LIST", false);
            pagerAdapter.addTab(getString(R.string.comment_gorenumber_ranking),
                    CommentListFragment.class.getName(), args);

            args = new Bundle();
            pagerAdapter.addTab(getString(R.string.comment_activeuser_ranking),
                    ActiveUserRankFragment.class.getName(), args);

            args = new Bundle();
            pagerAdapter.addTab(getString(R.string.comment_game_ranking),
                    CommentRankFragment.class.getName(), args);
        }
        return pagerAdapter;
    }
}
