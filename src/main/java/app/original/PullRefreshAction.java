package app.original;

import app.ui.pullrefresh.PullRefreshListenerAction;

/**
 * Pull-to-refresh reloads the fragment's list request when one exists.
 */
public final class PullRefreshAction implements PullRefreshListenerAction {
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
