package app.ui.callbacks;

import android.content.Context;

import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.VideoPlayActivity;

import app.data.request.ResponseHandler;

/**
 * Answer to asking whether the user keeps the current video as a favourite: a success means it
 * is one, and the favourite button shows it (isPlayingFromCache holds that state on this screen).
 */
public class VideoLikeCallback extends ResponseHandler<DGRespTO> {
    public final VideoPlayActivity activity;

    public VideoLikeCallback(VideoPlayActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(DGRespTO resp) {
        super.onResponse(resp);
        if (activity.hasDestroyed() || resp == null) {
            return;
        }
        activity.isPlayingFromCache = resp.isSuccess();
        activity.updateActionIcon(activity.collectButton, !activity.isPlayingFromCache);
    }
}
