/*
 * Handles the reply to a topic favorite toggle: it clears the activity's requesting flag, asks for
 * login on code 403, and on any other code except 500 and 501 flips the collected state and
 * updates the count, icon and text color of the collect view.
 */
package app.ui.callbacks;

import android.content.Context;

import com.android.volley.VolleyError;
import app.device.DeviceUtils;
import app.download.model.TaskType;
import app.data.request.ResponseHandler;
import app.ui.AppUtils;
import app.ui.ToastManager;
import app.ui.UiUtils;
import com.obmelin.R;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.TopicActivity;

/**
 * 专题收藏
 */
public class TopicFavoriteResponseListener extends ResponseHandler<DGBaseTO> {
    public final TopicActivity activity;

    public TopicFavoriteResponseListener(TopicActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // The requesting flag is cleared on both error and reply, and before the destroyed check,
        // so a new request can start afterwards.
        activity.requesting = false;
    }

    @Override
    public void onResponse(DGBaseTO baseTO) {
        super.onResponse(baseTO);
        activity.requesting = false;
        if (activity.hasDestroyed() || baseTO == null) {
            return;
        }
        if (baseTO.getCode() == 403) {
            UiUtils.showLoginPrompt(activity, true);
            return;
        }
        if (baseTO.getCode() != 500
                && baseTO.getCode() != 501) {
            // The toast is chosen by the state before the flip; only a new collect posts the
            // FAVARITE task action to ToastManager.
            if (activity.collected) {
                DeviceUtils.showShortToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.topic_uncollect_success));
            } else {
                DeviceUtils.showShortToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.topic_collect_success));
                ToastManager.getInstance(activity.getApplicationContext()).postAction(
                        TaskType.FAVARITE.toString());
            }
            activity.collected = !activity.collected;
            // The count is parsed from the view's text with 0 as the fallback; for example, text
            // 12 becomes 13 after collecting and 11 after uncollecting.
            int favorNum = AppUtils.parseIntOrDefault(activity.collectView.getText().toString(),
                    0);
            activity.collectView.setText(String.valueOf(activity.collected ? favorNum + 1 : favorNum - 1));
            int resId = activity.collected ? R.drawable.collect :  R.drawable.uncollect;
            UiUtils.applyCompoundDrawables(activity.collectView, 4, resId, 0);
            activity.collectView.setTextColor(activity.collected ? activity.getResources()
                    .getColor(R.color.favo_txt_on) : activity.getResources().getColor(R.color.favo_txt_off));
        } else {
            // Codes 500 and 501 keep the collected state and count unchanged and only show a limit
            // message.
            if (activity.collected) {
                DeviceUtils.showShortToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.topic_exceed_limit));
            } else {
                DeviceUtils.showShortToast(activity.getApplicationContext(),
                        activity.getResources().getString(R.string.topic_exceed_list));
            }
        }
    }
}
