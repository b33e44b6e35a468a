/*
 * Click listener tied to one comment: any click calls openUserProfile on the owning CommentAdapter
 * with that comment, whichever view was clicked.
 */
package app.comment;

import android.view.View;

import com.obmelin.data.api.to.CommentTO;

public final class CommentReplyListener implements View.OnClickListener {
    public final CommentAdapter owner;
    public final CommentTO selected;

    public CommentReplyListener(CommentAdapter owner, CommentTO selected) {
        this.owner = owner;
        this.selected = selected;
    }

    @Override
    public final void onClick(View view) {
        owner.openUserProfile(selected);
    }
}
