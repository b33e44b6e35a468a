/*
 * Share result callback for a video: it shows a success or failure toast and, on success, submits
 * the share as a video like through the activity.
 */
package app.ui.callbacks;

import android.widget.Toast;
import app.util.StringUtils;
import app.ui.ToastHelper;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.VideoPlayActivity;
import com.dorrevik.sharesdk.ShareListener;

public final class VideoShareListener implements ShareListener {
    public final VideoPlayActivity activity;

    public VideoShareListener(VideoPlayActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onShareCompleted(boolean success, String message, String otherInfo) {
        if (success) {
            ToastHelper.getInstance(DiguaApp.appContext).showToast(R.string.share_success, Toast.LENGTH_SHORT);
            // Both values stay -1 when the video has no resource; otherwise they take the resource
            // id and StringUtils.resourceTypeOf of the video.
            long resourceId = -1;
            long resourceSize = -1;
            if (activity.currentVideo.getResource() != null) {
                resourceId = activity.currentVideo.getResource().getId();
                resourceSize = StringUtils.resourceTypeOf(activity.currentVideo);
            }
            // currentVideo is read without a null check here, so it must still be set when the
            // share completes.
            activity.submitVideoLike(activity.currentVideo.getId(), activity.currentVideo.getTitle(),
                    resourceId, resourceSize, true);
        } else {
            ToastHelper.getInstance(DiguaApp.appContext).showToast(R.string.share_fail, Toast.LENGTH_SHORT);
        }
    }
}
