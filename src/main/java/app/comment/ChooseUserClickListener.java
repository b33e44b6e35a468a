/*
 * Click handler for a ChooseUserActivity view that retries loading: it shows the loading state and
 * asks the activity's request to load data again.
 */
package app.comment;

import android.view.View;

import com.obmelin.comment.ChooseUserActivity;

public class ChooseUserClickListener implements View.OnClickListener {
	public final ChooseUserActivity activity;


	public ChooseUserClickListener(ChooseUserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		ChooseUserActivity a = activity;
		// A null request means there is nothing to reload, so the click does nothing.
		if (a.request != null) {
			a.loadingView.showLoading();
			a.request.loadData();
		}
	}
}
