/*
 * Opens RecommendInfoActivity from the adapter's context and logs the home tab choice.
 */
package app.ui.list;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.list.PageAdapter;
import app.ui.EventTracker;

import com.obmelin.ui.RecommendInfoActivity;

public final class MoreRecommendClickListener implements View.OnClickListener {
    public final HomeAdapter fragment;

    @Override
    public final void onClick(View v) {
        // The held HomeAdapter is used through its PageAdapter type, whose context both starts the
        // activity and decides the task flag.
        PageAdapter fragment = this.fragment;
        Intent intent = new Intent(fragment.context, RecommendInfoActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is what a non-Activity context needs in order
        // to start an activity.
        if (!(fragment.context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        fragment.context.startActivity(intent);
        // The event is logged after startActivity, so a start that throws skips the log.
        EventTracker.logEvent("view", "homepage_tabs_choice", "", "more_内评团");
    }

    public MoreRecommendClickListener(HomeAdapter fragment) {
        this.fragment = fragment;
    }
}
