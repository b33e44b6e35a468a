/*
 * Runnable that shows the news like button as red after a successful request and gray otherwise,
 * doing nothing when the button is null.
 */
package app.ui.callbacks;

import com.obmelin.R;
import com.obmelin.ui.NewsDetailNewActivity;

public class NewsLikeStateRunnable implements Runnable {
    public final NewsDetailNewActivity activity;
    public final boolean success;

    public NewsLikeStateRunnable(NewsDetailNewActivity activity, boolean success) {
        this.activity = activity;
        this.success = success;
    }

    /**
     * Built and posted by NewsDetailResponseListener with the success flag of the reply.
     */
    @Override
    public void run() {
        if (activity.collectButton == null) {
            return;
        }
        if (success) {
            activity.collectButton.setImageResource(R.drawable.like_red);
        } else {
            activity.collectButton.setImageResource(R.drawable.like_gray);
        }
    }
}
