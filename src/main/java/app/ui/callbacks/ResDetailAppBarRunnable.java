/*
 * Runnable posted after an app bar state change on the resource detail screen; it collapses or
 * expands the top player layout and moves the search button for that state.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.FrameLayout;

import app.ui.detail.PlayerHolder;
import com.obmelin.ui.widget.IJKPlayer;

public final class ResDetailAppBarRunnable implements Runnable {
    public final ResDetailOffsetListener parent;
    public final int position;

    public ResDetailAppBarRunnable(ResDetailOffsetListener resDetailOffsetListener, int position) {
        parent = resDetailOffsetListener;
        this.position = position;
    }

    @Override
    public final void run() {
        // State 0 collapses the top layout; state 1 expands it unless the resource has new game
        // videos and pager page 1 or 3 is showing, in which case a playing player is paused
        // instead.
        if (position == 0) {
            parent.activity.topLayout.collapse();
        } else if (position == 1) {
            if (parent.activity.resource.getNewGameVideoCnt() > 0) {
                if (parent.activity.viewPager.getCurrentItem() == 1
                        || parent.activity.viewPager.getCurrentItem() == 3) {
                    if (parent.activity.topLayout.player.isPlaying()) {
                        PlayerHolder.getInstance().pause();
                    }
                } else {
                    parent.activity.topLayout.expand();
                }
            } else {
                parent.activity.topLayout.expand();
            }
        }

        // The search button's bottom margin toggles between the activity's fabBottomMargin and
        // IJKPlayer.autoPlayDelay; requestLayout makes each margin change take effect.
        if (parent.activity.searchFab.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) parent.activity.searchFab.getLayoutParams();
            if (position == 0 && lp.bottomMargin == IJKPlayer.autoPlayDelay) {
                lp.bottomMargin = parent.activity.fabBottomMargin;
                parent.activity.searchFab.requestLayout();
            }
            // The margin moves to IJKPlayer.autoPlayDelay only while the shared player plays and
            // the top player is ready.
            if (position == 1 && PlayerHolder.getInstance().isPlaying()) {
                if (parent.activity.topLayout.player.ready) {
                    lp.bottomMargin = IJKPlayer.autoPlayDelay;
                    parent.activity.searchFab.requestLayout();
                }
            }
        }
    }
}
