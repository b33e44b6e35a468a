/*
 * Handles a tap on a comment's reply label by posting a TimeLabel event with the comment id, user
 * and name to the default EventBus. Any subscriber registered for TimeLabel handles it; this
 * listener does nothing else.
 */
package app.ui.list;

import android.view.View;

import com.obmelin.data.api.to.ForumCommentTO;

import app.event.TimeLabel;
import de.greenrobot.event.EventBus;

public final class CommentUserClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View view)
    {
        TimeLabel timeLabel = new TimeLabel(comment.getCommentId(), comment.getUser(), comment.getName());
        EventBus.getDefault().post(timeLabel);
    }

    public CommentUserClickListener(ForumCommentTO comment)
    {
        super();
        this.comment = comment;
    }

    public final ForumCommentTO comment;
}
