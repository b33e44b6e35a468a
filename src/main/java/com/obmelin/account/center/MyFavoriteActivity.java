package com.obmelin.account.center;

import app.ui.fragment.FavForumFragment;
import app.ui.fragment.FavVideoFragment;
import app.ui.fragment.FavoriteGamesFragment;
import app.ui.list.TabPagerAdapter;

import com.obmelin.R;
import com.obmelin.ui.BasePagerActivity;

/**
 * A user's favourites in three tabs: games, forum threads and videos. Each tab gets the extras
 * "JUMP_TARGET_MID" (whose favourites, 0 for the signed-in user) and "AUTHORITY_CHECK_FLAG".
 */
public class MyFavoriteActivity extends BasePagerActivity {

    @Override
    public TabPagerAdapter createAdapter() {
        setTitle(R.string.my_favorite_title);
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);
        pagerAdapter.addTab(getString(R.string.my_favorite_games_tab), FavoriteGamesFragment.class.getName(),
                getIntent().getExtras());
        pagerAdapter.addTab(getString(R.string.my_favorite_forum_tab), FavForumFragment.class.getName(),
                getIntent().getExtras());
        pagerAdapter.addTab(getString(R.string.my_favorite_video_tab), FavVideoFragment.class.getName(),
                getIntent().getExtras());
        return pagerAdapter;
    }
}
