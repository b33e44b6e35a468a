/*
 * Portal screen with four tabs: recommend, fresh, rank and category. Each fragment is given its
 * URL, its position and the auto-load-next-page flag. The adapter is built once and cached, and
 * Back brings FirstActivity forward instead of finishing this activity.
 */
package com.obmelin.ui;

import android.content.Intent;
import android.os.Bundle;

import com.obmelin.R;
import app.ui.list.TabPagerAdapter;
import com.obmelin.api.CommentApi;
import com.obmelin.fragment.NewResourceFragment;
import com.obmelin.fragment.PortalCategoryFragment;
import com.obmelin.fragment.PortalHomeFragment;
import com.obmelin.fragment.PortalRankFragment;

public class NgPortalActivity extends BasePagerActivity {

    TabPagerAdapter pagerAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With four tabs, a limit of 4 means every page stays attached once created, so switching
        // tabs does not recreate them.
        viewPager.setOffscreenPageLimit(4);
    }

    @Override
    public final TabPagerAdapter buildPagerAdapter() {

        // Built only on the first call; later calls return the same adapter, so the URLs are read
        // once per activity.
        if (null == pagerAdapter) {
            pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), this);

            // Positions 0 to 3 follow the order in which tabs are added.
            Bundle bundle = new Bundle();
            bundle.putString("KEY_URL", CommentApi.getHomeUrl());
            bundle.putInt("FRAGMENT_POSITION", 0);
            bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
            pagerAdapter.addTab(NgPortalActivity.this.getString(R.string.recomend),
                    PortalHomeFragment.class.getName(), bundle);

            bundle = new Bundle();
            bundle.putString("KEY_URL", CommentApi.getNewUrl());
            bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
            bundle.putInt("FRAGMENT_POSITION", 1);
            pagerAdapter.addTab(NgPortalActivity.this.getString(R.string.fresh),
                    NewResourceFragment.class.getName(), bundle);

            bundle = new Bundle();
            bundle.putString("KEY_URL", CommentApi.getRankUrl());
            bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
            bundle.putInt("FRAGMENT_POSITION", 2);
            pagerAdapter.addTab(NgPortalActivity.this.getString(R.string.rank),
                    PortalRankFragment.class.getName(), bundle);

            bundle = new Bundle();
            bundle.putString("KEY_URL", CommentApi.getCategoryUrl());
            bundle.putInt("FRAGMENT_POSITION", 3);
            bundle.putBoolean("KEY_AUTO_LOAD_NEXT_PAGE", true);
            pagerAdapter.addTab(NgPortalActivity.this.getString(R.string.category),
                    PortalCategoryFragment.class.getName(), bundle);
        }

        return pagerAdapter;
    }

    @Override
    public void onBackPressed() {
        // super is not called, so this activity stays alive. REORDER_TO_FRONT moves an existing
        // FirstActivity in the task to the top instead of creating another.
        Intent intent = new Intent(this, FirstActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        startActivity(intent);
    }
}
