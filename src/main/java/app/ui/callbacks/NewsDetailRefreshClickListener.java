package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.NewsDetailActivity;

public class NewsDetailRefreshClickListener implements View.OnClickListener {

    public final NewsDetailActivity activity;

    public NewsDetailRefreshClickListener(NewsDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The loading state is shown before the reload starts.
        activity.loadingView.showLoading();
        NewsDetailActivity.loadDetail(activity);
    }
}
