/*
 * Handles the comment-ban lookup for PublishCommentActivity. When a successful response carries a
 * ban end time still in the future, it puts a note with the remaining duration in the status text,
 * shows the footer and hides the keyboard from the comment field. A null or failed response,
 * missing data, or a past end time leaves the screen unchanged.
 */
package app.comment;

import android.content.Context;
import android.view.View;

import app.data.request.ResponseHandler;
import app.geetest.UiHelper;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.comment.PublishCommentActivity;
import com.obmelin.data.api.to.CommentBanTimeTO;
import com.obmelin.data.api.to.DGBaseTO;

public class PublishBanCallback extends ResponseHandler<DGBaseTO<CommentBanTimeTO>> {
    public final PublishCommentActivity activity;


    public PublishBanCallback(PublishCommentActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResponse(DGBaseTO<CommentBanTimeTO> o) {
        super.onResponse(o);

        if (o == null || !o.isSuccess()) {
            return;
        }
        final CommentBanTimeTO t = o.getData();
        if (t == null) {
            return;
        }
        // The ban time is compared with the current epoch milliseconds, so it is treated as an
        // absolute end time; an end time equal to now counts as expired.
        final long expiredTimeMills = t.getBanTime();
        final long nowTimeMills = System.currentTimeMillis();
        if (!(nowTimeMills < expiredTimeMills)) {
            return;
        }
        // The remaining duration is formatted from a fresh current time to the end time.
        final String s = UiHelper.formatDuration(this.activity.context, System.currentTimeMillis(),
                expiredTimeMills);
        PublishCommentActivity h = this.activity;
        h.statusText.setText(h.context.getString(R.string.comment_stop_note, s));
        h.footerLayout.setVisibility(View.VISIBLE);
        h = this.activity;
        UiUtils.hideKeyboard(h.context, h.commentEditText);
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
    }
}
