/*
 * Retry click listener with no state of its own beyond the activity. Each click puts the loading
 * view in its loading state first and then starts the static detail load.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.NewsDetailNewActivity;

/**
 * Shows the loading state and loads the news detail again.
 */
public class NewsDetailRefreshClickListener2 implements View.OnClickListener {
    public final NewsDetailNewActivity activity;

    public NewsDetailRefreshClickListener2(NewsDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadingView.showLoading();
        NewsDetailNewActivity.loadNewsDetail(activity);
    }
}
