/*
 * Removes one stored archive: it deletes the file, removes its row from the archive table, then
 * recounts the package's archives and stores that count on the installed-app record. Afterwards,
 * observers of the app URI are notified and the wait dialog is closed.
 */
package com.obmelin.mgmt.apps;

import android.content.Context;

import com.obmelin.DiguaApp;
import com.obmelin.dao.ArchiveDao;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.FileUtils;
import com.dorrevik.libcore.BackgroundTask;

import java.io.File;

/**
 * 删除存档
 */
public final class DeleteBackupTask extends BackgroundTask {

    private Context context;
    private String packageName;
    private String path;

    public DeleteBackupTask(Context context, String packageName, String path) {
        this.context = context;
        this.packageName = packageName;
        this.path = path;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showWaitDialog();
    }

    @Override
    protected Object doInBackground(Object[] params) {
        FileUtils.delete(new File(path));
        ArchiveDao.deleteByPath(context, path);
        // The count is taken after the row is removed, so it excludes the deleted archive.
        int acount = ArchiveDao.countByPackageName(context, packageName);
        InstalledAppDao.setArchiveCount(context, packageName, acount);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute((Long) result);
        DiguaApp.getContext().getContentResolver().notifyChange(DatabaseProvider.getAppUri(), null);
        DialogUtils.dismissWaitDialog();
    }

}
