/*
 * Like-request callback for the topic page that clears activity.requesting on every outcome. Only
 * a non-null response with code 200 on an activity that is not finishing counts as success. On
 * success the like view gets the liked icon, a higher count and a new color, and a Tag2 event is
 * posted on the default EventBus.
 */
package app.ui.callbacks;

import android.widget.Toast;
import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.TopicActivity;

import app.data.request.ResponseCallback;
import app.event.Tag2;
import app.ui.AppUtils;
import app.ui.ToastHelper;
import app.ui.UiUtils;

/**
 * Handles the topic like response: increments the like count and updates its icon,
 * or shows the server message on failure.
 */
public class TopicLikeCallback implements ResponseCallback {
    public final TopicActivity activity;

    public TopicLikeCallback(TopicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors only reset the flag; the like view is left unchanged.
        activity.requesting = false;
    }

    @Override
    public void onResponse(Object rawResponse) {
        DGRespTO dgRespTO = (DGBaseTO) rawResponse;
        activity.requesting = false;
        if (dgRespTO != null && !activity.isFinishing()) {
            if (dgRespTO.getCode() == 200) {
                UiUtils.applyCompoundDrawables(activity.likeView, 4, R.drawable.ic_topic_liked_p2, 0);
                // Text that cannot be parsed falls back to 0, so an empty label becomes 1 and 12
                // becomes 13.
                int like = AppUtils.parseIntOrDefault(activity.likeView.getText().toString(), 0);
                activity.likeView.setText(String.valueOf(like + 1));
                activity.likeView.setTextColor(activity.getResources().getColor(R.color.topic_like_callback_like_view_text_color));
                EventBus.getDefault().post(new Tag2());
            } else {
                ToastHelper toastHelper = ToastHelper.getInstance(activity);
                String msg = dgRespTO.getMsg();
                try {
                    toastHelper.showToastText(msg, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    // a failed toast is ignored
                }
            }
        }
    }
}
