/*
 * Callback whose onDone does the same as AdvDownloadCallback: it starts the task's package
 * download and logs it with fromAdv set to true.
 */
package com.obmelin.util;

import app.ui.ResultCallback;

public class AdvDownloadFallbackCallback implements ResultCallback {
    private final AdvResourceActionTask task;

    public AdvDownloadFallbackCallback(AdvResourceActionTask task) {
        this.task = task;
    }

    @Override
    public void onDone() {
        VideoDetailJS.startDownload(task.owner, task.pkg, task.resource, true);
    }
}
