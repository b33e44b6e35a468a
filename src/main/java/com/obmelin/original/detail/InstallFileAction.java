/*
 * Once the silent-install check calls onDone, finds the locally cached APK for the runnable's
 * resource and package and passes its path to ApkRecordDao.refreshNotification.
 */
package com.obmelin.original.detail;

import app.data.ApkRecordDao;
import app.ui.FileUtil;
import app.ui.ResultCallback;

import java.io.File;

// 安装
public class InstallFileAction implements ResultCallback {

    public final StatusActionRunnable statusRunnable;

    public InstallFileAction(StatusActionRunnable statusRunnable) {
        this.statusRunnable = statusRunnable;
    }

    @Override
    public void onDone() {
        // With no package there is no file to look up, so nothing happens.
        if (statusRunnable.packageTO != null) {
            // The cache location comes from the download URL, resource type and id, package id,
            // package name and extension.
            File localFile = FileUtil.getCachedFile(statusRunnable.js.mContext, statusRunnable.packageTO.getDownloadUrl(),
                    statusRunnable.resource.getResourceType(), statusRunnable.resource.getId(), statusRunnable.packageTO.getId(),
                    statusRunnable.packageTO.getPackageName(), statusRunnable.packageTO.getExtension());
            ApkRecordDao.refreshNotification(statusRunnable.js.mContext, localFile.getPath());
        }
    }
}
