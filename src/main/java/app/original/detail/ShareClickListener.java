package app.original.detail;

import android.view.View;

import com.obmelin.original.detail.OriginalDetailNewActivity;

/**
 * Retry button of the article screen: loads the detail again, as video news or as article.
 */
public class ShareClickListener implements View.OnClickListener {
    public final OriginalDetailNewActivity activity;

    public ShareClickListener(OriginalDetailNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        OriginalDetailNewActivity.loadDetail(activity, activity.isVideoNews);
    }
}
