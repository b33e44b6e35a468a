/*
 * Checks the comment ban for the publish screen. When a successful reply carries a ban end later
 * than now, it shows the ban layout with the remaining time and hides the keyboard from the
 * content input. Failed, empty or expired answers change nothing.
 */
package app.ui.callbacks;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentBanTimeTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.ui.PublishCommentOrScoreActivity;

import app.geetest.UiHelper;
import app.data.request.ResponseHandler;
import app.ui.UiUtils;

public class PublishBanCallback extends ResponseHandler<DGBaseTO<CommentBanTimeTO>> {

    public final PublishCommentOrScoreActivity activity;

    public PublishBanCallback(PublishCommentOrScoreActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // Errors only reach the base handler and leave the ban layout as it is.
        super.onErrorResponse(error);
    }

    @Override
    public void onResponse(DGBaseTO<CommentBanTimeTO> response) {
        super.onResponse(response);
        if (response == null || !response.isSuccess()) {
            return;
        }

        CommentBanTimeTO data = response.getData();
        if (data == null) {
            return;
        }

        long currentTime = System.currentTimeMillis();
        // getBanTime is compared with System.currentTimeMillis, so it is in epoch milliseconds; a
        // ban ending exactly now counts as over.
        if (currentTime < data.getBanTime()) {
            // 在禁言期间内
            String time = UiHelper.formatRemainingTime(activity.context, System.currentTimeMillis(), data.getBanTime());
            activity.banTimeText.setText(activity.context.getString(R.string.public_comment_ban_all_time, time));
            activity.banLayout.setVisibility(View.VISIBLE);
            UiUtils.hideKeyboard(activity.context, activity.contentInput);
        }
    }
}
