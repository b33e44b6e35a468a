/*
 * Forwards a tap to the holder's icon by calling performClick on it, so tapping this view acts
 * just like tapping the icon.
 */
package app.ui.list;

import android.view.View;

public final class PerformClickListener implements View.OnClickListener {
    public final HomeAdapter.CommentViewHolder holder;

    @Override
    public final void onClick(View view) {
        this.holder.icon.performClick();
    }

    public PerformClickListener(HomeAdapter.CommentViewHolder commentViewHolder) {
        this.holder = commentViewHolder;
    }
}
