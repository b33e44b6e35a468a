/*
 * Once the silent-install check calls onDone, caches the latest icon of the installed package
 * named by the runnable, keyed by its package name and version code.
 */
package com.obmelin.original.detail;

import app.ui.ResultCallback;
import app.ui.AppUtils;

//打开
public class OpenInstalledAppAction implements ResultCallback {
    public final StatusActionRunnable statusRunnable;

    public OpenInstalledAppAction(StatusActionRunnable runnable) {
        this.statusRunnable = runnable;
    }
    @Override
    public void onDone() {
        AppUtils.cacheLatestIcon(statusRunnable.js.mContext, statusRunnable.packageTO.getPackageName(), statusRunnable.packageTO.getVersionCode());
    }
}
