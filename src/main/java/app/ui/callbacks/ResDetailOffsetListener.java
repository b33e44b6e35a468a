/*
 * While a video plays, each settled app bar state restyles the resource detail header and
 * schedules a ResDetailAppBarRunnable; state 2 and a stopped video are ignored.
 */
package app.ui.callbacks;

import android.view.View;

import app.ui.detail.AppBarOffsetListener;
import com.obmelin.R;
import com.obmelin.ui.ResDetailActivity;
import com.google.android.material.appbar.AppBarLayout;

public class ResDetailOffsetListener extends AppBarOffsetListener {
    public final ResDetailActivity activity;

    public ResDetailOffsetListener(ResDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStateChanged(AppBarLayout appBarLayout,
                               int position) {
        // 2 is the intermediate state, 0 the expanded one
        if (position == 2) {
            return;
        }
        if (!activity.videoPlaying) {
            return;
        }
        // State 0 flattens the header and hides the R.id.last view; other states raise it with
        // elevation 15 and the detail background and show that view.
        activity.headerLayout.setElevation(
                position == 0 ? 0 : 15f);
        activity.headerLayout.setBackground(
                position == 0 ?
                        null : activity.getResources().getDrawable(R.color.deft_detail_layout_bg));
        activity.findViewById(R.id.last).setVisibility(
                position == 0 ?
                        View.GONE : View.VISIBLE);
        // Clearing every pending callback and message on the handler first means rapid state
        // changes run only the last runnable, 400 ms later.
        activity.handler.removeCallbacksAndMessages(null);
        activity.handler.postDelayed(new ResDetailAppBarRunnable(this, position), 400L);
    }
}
