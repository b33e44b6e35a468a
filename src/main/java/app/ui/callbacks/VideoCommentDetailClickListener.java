/*
 * On click, submits a reply to the shown comment, passing the comment's user, the parent comment
 * id and the comment's name to the activity.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.VideoCommentDetailActivity;

public final class VideoCommentDetailClickListener implements View.OnClickListener {

    public final VideoCommentDetailActivity activity;

    public VideoCommentDetailClickListener(VideoCommentDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.submitReply(activity.comment.getUser(), activity.parentCommentId, activity.comment.getName());
    }
}
