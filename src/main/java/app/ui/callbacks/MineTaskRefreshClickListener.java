/*
 * Retry click for the task screen: shows the loading state, then reloads the task list.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.MineTaskActivity;

public class MineTaskRefreshClickListener implements View.OnClickListener {
    public final MineTaskActivity activity;

    public MineTaskRefreshClickListener(MineTaskActivity activity) {

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Shown first, so the indicator is up while the list request runs.
        activity.loadingView.showLoading();
        activity.loadTaskList();
    }
}
