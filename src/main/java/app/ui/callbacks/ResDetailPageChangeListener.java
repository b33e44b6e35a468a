/*
 * Sets the search and download floating buttons when a pager page is selected, based on two
 * resource values. The search button is touched only when getHasSearchArea is 1. The download
 * button shows on position 3 when getNewGameVideoCnt is positive and on position 2 otherwise. With
 * videos, entering or leaving position 1 releases all players and resets the top layout's player.
 */
package app.ui.callbacks;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.widget.IJKPlayer;

/**
 * Updates the floating buttons and stops video playback when the selected tab changes.
 */
public class ResDetailPageChangeListener implements ViewPager.OnPageChangeListener {
    public final ResDetailActivity activity;

    public ResDetailPageChangeListener(ResDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        if (activity.resource.getHasSearchArea() == 1) {
            if (activity.resource.getNewGameVideoCnt() > 0) {
                // With videos present, positions 1 and 3 hide search; for example, selecting 0 or
                // 2 shows it.
                if (position == 1 || position == 3) {
                    activity.searchFab.setVisibility(View.GONE);
                } else {
                    activity.searchFab.setVisibility(View.VISIBLE);
                }
            } else {
                if (position == 2) {
                    activity.searchFab.setVisibility(View.GONE);
                    activity.downloadFab.setVisibility(View.VISIBLE);
                } else {
                    activity.searchFab.setVisibility(View.VISIBLE);
                    activity.downloadFab.setVisibility(View.GONE);
                }
            }
        }
        if (activity.resource.getNewGameVideoCnt() > 0) {
            // This runs before tabPosition is overwritten, so it still holds the previous page.
            // For example, moving from 1 to 2 releases the players, but moving from 0 to 2 does
            // not.
            if (activity.tabPosition == 1 || position == 1) {
                IJKPlayer.releaseAll();
                activity.topLayout.resetPlayer();
            }
            // tabPosition is only tracked when videos exist.
            activity.tabPosition = position;
            if (position == 3) {
                activity.downloadFab.setVisibility(View.VISIBLE);
            } else {
                activity.downloadFab.setVisibility(View.GONE);
            }
        } else {
            if (position == 2) {
                activity.downloadFab.setVisibility(View.VISIBLE);
            } else {
                activity.downloadFab.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
