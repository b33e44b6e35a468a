/*
 * Pull-to-refresh action that reloads the fragment's list request when one exists and does nothing
 * otherwise.
 */
package app.original;

import common.action.Action;

public final class PullRefreshAction implements Action {
    public final OriginalHomeFragment fragment;

    public PullRefreshAction(OriginalHomeFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void execute() {
        if (this.fragment.listRequest != null) {
            this.fragment.listRequest.load();
        }
    }
}
