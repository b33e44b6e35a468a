/*
 * Collapses the video screen's app bar to its fully scrolled position and then opens the share
 * dialog; as a Runnable it does both whenever a handler or view runs it.
 */
package app.ui.callbacks;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.obmelin.ui.VideoPlayActivity;
import com.google.android.material.appbar.AppBarLayout;

public class AppBarResetTask implements Runnable {

    public final VideoPlayActivity activity;

    public AppBarResetTask(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // 先 reset 到未展开状态
        final int totalScrollRange = activity.appBarLayout.getTotalScrollRange();
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams)activity.appBarLayout.getLayoutParams();
        CoordinatorLayout.Behavior behavior = lp.getBehavior();
        // Only the stock AppBarLayout behavior has the offset setter; with any other behavior the
        // bar stays where it is, but the share dialog still opens.
        if (behavior instanceof AppBarLayout.Behavior) {
            AppBarLayout.Behavior appBarLayoutBehavior = (AppBarLayout.Behavior) behavior;
            // A negative offset equal to the total scroll range moves the bar fully up; for
            // example, a range of 300 gives an offset of -300.
            appBarLayoutBehavior.setTopAndBottomOffset(-totalScrollRange);
        }
        activity.showShareDialog(false, 0L, 0L, null);
    }
}
