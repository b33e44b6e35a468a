/*
 * Callback whose onDone caches the latest icon for the task's package name and version code, using
 * the owner's activity as context.
 */
package com.obmelin.util;

import app.ui.ResultCallback;
import app.ui.AppUtils;

public class OpenInstalledCallback implements ResultCallback {
    private final ResourceActionTask task;

    public OpenInstalledCallback(ResourceActionTask task) {
        this.task = task;
    }

    @Override
    public void onDone() {
        AppUtils.cacheLatestIcon(task.owner.updateActivity, task.pkg.getPackageName(), task.pkg.getVersionCode());
    }
}
