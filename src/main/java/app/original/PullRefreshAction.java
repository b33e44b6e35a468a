package app.original;

import common.action.Action;

/**
 * Pull-to-refresh reloads the fragment's list request when one exists.
 */
public final class PullRefreshAction implements Action {
    public final OriginalHomeFragment f;

    public PullRefreshAction(OriginalHomeFragment activity) {
        super();
        this.f = activity;
    }

    @Override
    public void execute() {
        if (this.f.listRequest != null) {
            this.f.listRequest.load();
        }
    }
}
