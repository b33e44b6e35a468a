/*
 * Resets the message list's paging helper so its current page is 0 when the action runs.
 */
package app.ui.fragment;

import common.action.Action;

public final class ResetCounterCallback implements Action {
    public final MessageListFragment owner;

    public ResetCounterCallback(MessageListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void execute() {
        owner.pagingHelper.currentPage = 0;
    }
}
