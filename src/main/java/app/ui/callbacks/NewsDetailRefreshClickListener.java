/*
 * Retries loading a news detail page: the loading view is shown first, then the detail request
 * starts again.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.NewsDetailNewActivity;

public class NewsDetailRefreshClickListener implements View.OnClickListener {

    public final NewsDetailNewActivity activity;

    public NewsDetailRefreshClickListener(NewsDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.loadingView.showLoading();
        NewsDetailNewActivity.loadNewsDetail(activity);
    }
}
