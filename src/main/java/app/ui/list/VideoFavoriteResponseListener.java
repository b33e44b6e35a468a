package app.ui.list;

import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGBaseTO;

import app.data.request.ResponseCallback;
import app.download.model.TaskType;
import app.ui.AppUtils;
import app.ui.ToastManager;

/**
 * GameVideoItem's like reply: on success, posts a video-favourite action for the id; an id that
 * does not parse falls back to 0.
 */
public class VideoFavoriteResponseListener implements ResponseCallback {
    public final GameVideoItem owner;
    public final TextView textView;
    public final String videoId;

    public VideoFavoriteResponseListener(GameVideoItem owner, TextView textView, String videoId) {
        this.owner = owner;
        this.textView = textView;
        this.videoId = videoId;
    }

    @Override
    public void onResponse(Object response) {
        if (((DGBaseTO) response).isSuccess() && this.textView != null) {
            ToastManager.getInstance(this.owner.context).postActionWithRes(TaskType.VIDEO_FAVORITE.toString(), "", (long) AppUtils.parseIntOrDefault(this.videoId, 0), 1L);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }
}
