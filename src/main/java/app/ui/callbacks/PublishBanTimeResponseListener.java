/*
 * Checks the posting ban time returned by the server. While that time lies in the future, it
 * blocks the editor visually: it fills the hint text, shows the header and hides the keyboard.
 * Errors, null or failed replies and missing data get only the base handling.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;
import app.data.request.ResponseHandler;
import app.ui.UiUtils;
import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentBanTimeTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.PublishForumActivity;

public class PublishBanTimeResponseListener extends ResponseHandler<DGBaseTO<CommentBanTimeTO>> {

    public final PublishForumActivity activity;

    public PublishBanTimeResponseListener(PublishForumActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);

    }

    @Override
    public void onResponse(DGBaseTO<CommentBanTimeTO> respTO) {
        super.onResponse(respTO);
        if(respTO != null) {
            if(respTO.isSuccess()) {
                CommentBanTimeTO data = respTO.getData();
                if(data != null) {
                    long time = data.getBanTime();
                    // banTime is compared with the current epoch milliseconds. A ban ending at now
                    // plus 3600000 is passed to formatRelativeTime with both times, and the result
                    // fills the hint. A past or zero value leaves the screen unchanged.
                    if(System.currentTimeMillis() < time) {
                        String timeFinal = UiHelper.formatRelativeTime(activity.context, System.currentTimeMillis(), time);
                        activity.hintView.setText(activity.context.getString(R.string.can_not_submit_now, timeFinal));
                        activity.headerLayout.setVisibility(View.VISIBLE);
                        // Hides the keyboard from whichever editor field currently has focus.
                        UiUtils.hideKeyboard(activity.context, activity.editor.getCurrentFocusEdit());
                    }
                }
            }
        }
    }
}
