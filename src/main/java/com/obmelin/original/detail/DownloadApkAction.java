/*
 * Once the silent-install check calls onDone, starts the APK download for the resource and first
 * package held by the StatusActionRunnable.
 */
package com.obmelin.original.detail;

import app.ui.ResultCallback;

// 下载
public class DownloadApkAction implements ResultCallback {

    public final StatusActionRunnable statusRunnable;

    public DownloadApkAction(StatusActionRunnable runnable) {
        this.statusRunnable = runnable;
    }

    @Override
    public void onDone() {
        statusRunnable.js.downloadApk(statusRunnable.packageTO, statusRunnable.resource);

    }
}
