/*
 * Backs up one installed package on a background thread while a loading dialog is shown. The work
 * prepares atar, writes the package's .cfg and runs the archive command into <pkg>.tar. It then
 * copies that tar into a timestamped .dar. Only a non-empty .dar is inserted into the archive
 * table, after which the package's archive count is refreshed. Otherwise the .dar is deleted and a
 * failure dialog appears; a package that is not installed ends without either.
 */
package com.obmelin.mgmt.apps;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.dao.ArchiveDao;
import com.obmelin.dao.InstalledAppDao;
import com.obmelin.mgmt.domain.MetaInfo;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.FileUtils;
import app.ui.ToastHelper;
import com.dorrevik.libcore.BackgroundTask;

import java.io.File;

public final class BackupTask extends BackgroundTask {

    private Context context;
    private String packageName;
    private String label;

    public BackupTask(Context context, final String packageName, String label) {
        this.context = context;
        this.label = label;
        this.packageName = packageName;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        DialogUtils.showLoadingDialog(context.getResources().getString(
                R.string.archive_backup_title),
                String.format(context.getResources().getString(R.string.archive_backup_content),
                        label));
    }

    @Override
    protected Object doInBackground(Object[] params) {
        return performBackup();
  }

    private Long performBackup() {
        Context ctx = context;
        File parentPath = FileUtils.ensureDir(FileUtils.getBackupDirPath(ctx));
        ArchiveHelper.prepareAtarBinary(ctx);
        PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pkgInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            // title, the loaded label, goes into the .cfg, while the archive record stores the
            // label given to the constructor.
            String title = pkgInfo.applicationInfo.loadLabel(pm).toString();
            String author = pkgInfo.packageName;

            String resultFolder = parentPath.getAbsolutePath() + File.separator;
            // 备份配置文件
            ArchiveHelper.saveConfigFile(pkgInfo, resultFolder, title);

            // The app's internal data directory is what is passed as the source directory
            // argument.
            final String sourceDir = pkgInfo.applicationInfo.dataDir;
            String configFilePath = resultFolder.concat(packageName).concat(".cfg");

            // 执行备份
            final long timestamp = System.currentTimeMillis();
            String tmpResultPath = resultFolder.concat(packageName).concat(".tar");
            String resultFilePath = resultFolder.concat(packageName).concat(String.valueOf(timestamp))
                    .concat(".dar");
            ArchiveHelper.runArchiveBackup(ctx, packageName, sourceDir,
                    configFilePath, true);

            // copyFile reads the .tar path that runArchiveBackup names in its command, prefixes a
            // random header and deletes the tar. A missing tar returns 0 and writes no .dar.
            long result = ArchiveHelper.copyFile(tmpResultPath, resultFilePath);
            // author holds pkgInfo.packageName, so apkPath is the same .dar path copyFile was
            // given.
            final String apkPath = resultFolder.concat(author).concat(
                    String.valueOf(timestamp).concat(".dar"));

            final File apkFile = new File(apkPath);
            // The .dar is absent when no tar was produced, for example when runArchiveBackup gave
            // up on an oversized data directory without a white list.
            if (apkFile.exists() && apkFile.length() != 0) {
                // 入库
                MetaInfo mi = new MetaInfo();
                mi.setUrl(apkPath);
                mi.setAuthor(author);
                mi.setSize(result);
                // The version code is kept in the count field and the version name in summary.
                mi.setCount(pkgInfo.versionCode);
                mi.setSummary(pkgInfo.versionName);
                mi.setTimestamp(timestamp);
                mi.setTitle(label);
                ArchiveDao.insert(ctx, mi);

                // The count is re-read after the insert, so the installed-app row includes the new
                // archive.
                int acount = ArchiveDao.countByPackageName(ctx, author);
                InstalledAppDao.setArchiveCount(context, author, acount);
                DialogUtils.dismissLoadingDialog();
                DiguaApp.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastHelper.getInstance(context).show(
                                context.getString(R.string.archive_backup_sucess));
                    }
                });
                
            } else {
                DiguaApp.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        FileUtils.delete(apkFile);
                        DialogUtils.dismissLoadingDialog();
                        DialogUtils.showBackupFailedDialog();
                    }
                });
            }
        } catch (final android.content.pm.PackageManager.NameNotFoundException e) {
        }
        // Always null; onPostExecute only dismisses the loading dialog.
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        super.onPostExecute((Long) result);
        DialogUtils.dismissLoadingDialog();
    }
}
