/*
 * Deletes downloaded APK files on a background thread. Each non-null path has its notification
 * cancelled and is deleted through ApkFileManager unless it is marked in use. Only paths that were
 * actually deleted are removed from the local app store and download tables, while every passed
 * path is handed to ResourceStatus. The result is the number of paths passed in, which the
 * optional toast reports.
 */
package com.obmelin.mgmt.apps;

import android.content.Context;

import com.obmelin.R;
import com.obmelin.dao.DownloadDao;
import com.obmelin.dao.LocalAppStore;
import com.obmelin.mgmt.domain.TaskInfo;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.NotificationHelper;
import app.ui.ToastHelper;
import com.dorrevik.libcore.BackgroundTask;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class DeleteApksTask extends BackgroundTask {
    Context context;
    /** 显示对话框等待动画 **/
    private boolean showProgress = false;
    /** 显示删除成功提示 **/
    private boolean showToast = false;

    /**
     * 直接删除
     */
    public DeleteApksTask(Context context) {
        // This constructor enables the toast but no wait dialog; the other constructor leaves the
        // toast off.
        this.context = context;

        showProgress = false;
        showToast = true;
    }

    /**
     * @param showProgress 显示删除对话框等待动画
     */
    public DeleteApksTask(Context context, boolean showProgress) {
        this.context = context;
        this.showProgress = showProgress;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress) {
            DialogUtils.showWaitDialog();
        }
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // params must really be a String[] or this cast throws.
        String[] paths = (String[]) params;
        ArrayList<String> del = new ArrayList<String>();
        for (String path : paths) {
            if (path != null) {
                String hash = findAppName(path);
                NotificationHelper.getInstance().cancelNotification(hash.hashCode());

                if (ApkFileManager.deleteIfUnused(new File(path))) {
                    del.add(path);
                }
            }
        }
        if (!del.isEmpty()) {
            LocalAppStore.deleteByPaths(context, del);
            // 如果已经删除了下载的apk文件，则同步更新数据库中的状态。
            DownloadDao.deleteByPaths(context, del);
        }

        ResourceStatus.removeDownloaded(context, paths);

        // Counts every passed path, including null ones and files kept because they were in use.
        return paths.length;
    }

    /**
     * 查找apk文件对应任务的hash，找不到返回空串
     */
    private static String findAppName(String apkPath) {
        List<TaskInfo> list = ApkFileManager.getApps();
        if (list != null) {
            for (TaskInfo item : list) {
                // The path is compared with each task's getPackageName value, and the first
                // match's hash is returned.
                if (apkPath.equals(item.getPackageName())) {
                    return item.getHash();
                }
            }
        }
        return "";
    }

    @Override
    protected void onPostExecute(Object result) {
        Integer count = (Integer) result;
        super.onPostExecute(count);
        // The wait dialog is dismissed even if it was never shown.
        DialogUtils.dismissWaitDialog();
        if (showToast) {
            ToastHelper.getInstance(context).show(
                    String.format(context.getString(R.string.deleteapks_successed_toast), count));
        }
    }
}
