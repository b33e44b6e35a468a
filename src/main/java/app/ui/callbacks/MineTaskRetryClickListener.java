/*
 * Retry handler for the task detail screen: it shows the loading state first, then reloads the
 * task detail, so the loading view is up before the request starts.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.MineTaskDetailActivity;

public class MineTaskRetryClickListener implements View.OnClickListener {
	public final MineTaskDetailActivity taskActivity;

	public MineTaskRetryClickListener(MineTaskDetailActivity taskActivity) {
		this.taskActivity = taskActivity;
	}

	@Override
	public void onClick(View v) {
		taskActivity.loadingView.showLoading();
		taskActivity.loadTaskDetail();
	}
}
