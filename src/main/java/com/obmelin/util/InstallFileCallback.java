/*
 * Callback whose onDone locates the task package's cached file from its download URL, resource
 * type, resource and package ids, package name and extension, then refreshes the notification for
 * that file's path.
 */
package com.obmelin.util;

import app.data.ApkRecordDao;
import app.ui.FileUtil;
import app.ui.ResultCallback;

import java.io.File;

public class InstallFileCallback implements ResultCallback {
    private final ResourceActionTask task;

    public InstallFileCallback(ResourceActionTask task) {
        this.task = task;
    }

    @Override
    public void onDone() {
        // A null package skips both steps, so onDone then does nothing at all.
        if(task.pkg != null){
            File apkFile = FileUtil.getCachedFile(task.owner.updateActivity,
                    task.pkg.getDownloadUrl(),
                    task.resource.getResourceType(),
                    task.resource.getId(),
                    task.pkg.getId(),
                    task.pkg.getPackageName(),
                    task.pkg.getExtension());
            ApkRecordDao.refreshNotification(task.owner.updateActivity, apkFile.getPath());
        }
    }
}
