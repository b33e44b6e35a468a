package app.original.detail;

import android.view.View;

import com.obmelin.original.detail.OriginalDetailNewActivity;

/**
 * Share button handler; passes whether the item is a video news so the matching detail is loaded.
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
