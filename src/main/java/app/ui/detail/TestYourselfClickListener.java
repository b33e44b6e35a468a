/*
 * On click, opens TestYourselfAboutActivity with the user's run count under "key_user_run_count",
 * then logs a game-detail view event.
 */
package app.ui.detail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import app.ui.EventTracker;
import com.obmelin.ui.TestYourselfAboutActivity;
import com.obmelin.ui.widget.ResDetailTopLayout;

public final class TestYourselfClickListener implements View.OnClickListener {
    public final ResDetailTopLayout topLayout;
    public final int runCount;

    public TestYourselfClickListener(ResDetailTopLayout topLayout, int runCount) {
        this.topLayout = topLayout;
        this.runCount = runCount;
    }

    @Override
    public final void onClick(View v) {
        FrameLayout layout = this.topLayout;
        int count = this.runCount;
        Context context = layout.getContext();
        Intent intent = new Intent(context, TestYourselfAboutActivity.class);
        intent.putExtra("key_user_run_count", count);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK
            // throws AndroidRuntimeException.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        // The label "cloaseTest" is sent as written.
        EventTracker.logEventRes("view", "gameDetail", "gameDetail", "cloaseTest", 0L, 0L);
    }
}
