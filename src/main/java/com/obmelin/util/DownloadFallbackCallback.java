/*
 * Callback whose onDone does the same as DownloadCallback: it starts the task's package download
 * and logs it with fromAdv false.
 */
package com.obmelin.util;

import app.ui.ResultCallback;

public class DownloadFallbackCallback implements ResultCallback {
    private final ResourceActionTask task;

    public DownloadFallbackCallback(ResourceActionTask task) {
        this.task = task;
    }

    @Override
    public void onDone() {
        VideoDetailJS.startDownload(task.owner, task.pkg, task.resource, false);
    }
}
