/*
 * Handles a tap on a favourite-forum row by opening an action sheet titled with that forum's name.
 * The sheet's cancel view is wired to a RemoveFavoriteClickListener built from the same adapter,
 * dialog and forum.
 */
package app.ui.fragment;

import android.view.View;

import app.ui.detail.ActionSheetDialog;

import com.obmelin.data.api.to.FavForumTO;

public final class FavForumClickListener implements View.OnClickListener {
    public final FavForumFragment.FavForumAdapter holder;
    public final FavForumTO forum;

    @Override
    public final void onClick(View view) {
        FavForumFragment.FavForumAdapter holder = this.holder;
        FavForumTO to = this.forum;
        ActionSheetDialog dialog = new ActionSheetDialog(holder.fragment.getActivity());
        String forumName = to.getName();
        dialog.titleView.setText(forumName);
        // The listener is handed the very dialog it is attached to, along with the adapter and the
        // forum.
        RemoveFavoriteClickListener listener = new RemoveFavoriteClickListener(holder, dialog, to);
        dialog.cancelView.setOnClickListener(listener);
        dialog.show();
    }

    public FavForumClickListener(FavForumFragment.FavForumAdapter holder, FavForumTO forum) {
        this.holder = holder;
        this.forum = forum;
    }
}
