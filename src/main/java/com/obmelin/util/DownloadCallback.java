/*
 * Callback whose onDone starts downloading the task's package through VideoDetailJS.startDownload
 * and logs it with fromAdv false.
 */
package com.obmelin.util;

import app.ui.ResultCallback;

public class DownloadCallback implements ResultCallback {
    private final ResourceActionTask task;

    public DownloadCallback(ResourceActionTask task) {
        this.task = task;
    }

    @Override
    public void onDone() {
        VideoDetailJS.startDownload(task.owner, task.pkg, task.resource, false);
    }
}
