/*
 * When the loading view's retry is tapped, resends the adapter's stored backup-list request and
 * shows the loading state again.
 */
package com.obmelin.account.center;

import android.view.View;

final class RetryListener implements View.OnClickListener {
    final CloudRestoreActivity activity;

    RetryListener(CloudRestoreActivity activity) {
        this.activity = activity;
    }

    public final void onClick(View view) {
        this.activity.adapter.request.retry();
        this.activity.loadingView.showLoading();
    }
}
