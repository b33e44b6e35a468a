/*
 * Callback whose onDone starts downloading the task's package through VideoDetailJS.startDownload
 * and logs the download with fromAdv set to true.
 */
package com.obmelin.util;

import app.ui.ResultCallback;

public class AdvDownloadCallback implements ResultCallback {
    private final AdvResourceActionTask task;

    public AdvDownloadCallback(AdvResourceActionTask task) {
        this.task = task;
    }

    @Override
    public void onDone() {
        VideoDetailJS.startDownload(task.owner, task.pkg, task.resource, true);
    }
}
