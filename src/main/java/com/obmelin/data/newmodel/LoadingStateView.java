package com.obmelin.data.newmodel;

/**
 * A view that shows the state of a list load: loading, error, empty or done.
 */
public interface LoadingStateView {
    void onPrepare();

    void showLoading();

    void showError();

    void showEmpty();

    void onRefreshDone();

    void hideLoading();
}
