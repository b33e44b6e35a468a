package com.obmelin.ui.widget.pullableview;

/**
 * Told when the user pulls a list down far enough to reload it.
 */
public interface PullRefreshListener {
    void onRefresh();
}
