/*
 * Action that, when executed, reloads the comments of the CommentListFragment it was created with.
 */
package app.ui.fragment;

import common.action.Action;

public final class ReloadListener implements Action {
    public final CommentListFragment owner;

    public ReloadListener(CommentListFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public void execute() {
        CommentListFragment fragment = owner;
        fragment.reloadComments();
    }
}
