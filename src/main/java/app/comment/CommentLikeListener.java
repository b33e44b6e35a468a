/*
 * Click listener tied to one comment: any click on its view calls openUserProfile on the given
 * CommentAdapter2 with that comment, whichever view was clicked.
 */
package app.comment;

import android.view.View;

import com.obmelin.data.api.to.CommentTO;

public final class CommentLikeListener implements View.OnClickListener {
    public final CommentAdapter2 adapter;
    public final CommentTO selected;

    public CommentLikeListener(CommentAdapter2 adapter, CommentTO selected) {
        this.adapter = adapter;
        this.selected = selected;
    }

    @Override
    public final void onClick(View view) {
        adapter.openUserProfile(selected);
    }
}
