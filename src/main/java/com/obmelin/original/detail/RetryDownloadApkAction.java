/*
 * Once the silent-install check calls onDone, restarts the APK download for the runnable's
 * resource and first package, the same call DownloadApkAction makes.
 */
package com.obmelin.original.detail;

import app.ui.ResultCallback;

//重试
public class RetryDownloadApkAction implements ResultCallback {
    public final StatusActionRunnable statusRunnable;

    public RetryDownloadApkAction(StatusActionRunnable runnable) {
        this.statusRunnable = runnable;
    }

    @Override
    public void onDone() {
        statusRunnable.js.downloadApk(statusRunnable.packageTO, statusRunnable.resource);
    }
}
