package app.ui.list;

import android.view.View;

/** A tap on the author's name does what a tap on the author's picture does. */
public final class ViewClickForwarder implements View.OnClickListener {
    public final HomeAdapter.CommentViewHolder holder;

    public ViewClickForwarder(HomeAdapter.CommentViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.authorAvatar.performClick();
    }
}
