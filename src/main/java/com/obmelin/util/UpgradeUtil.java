/*
 * Carries download records left by an older layout of the app into the current download manager,
 * in two stages. upgrade() runs once per install on a background thread: it reads old game records
 * from SQLite or preferences, moves finished APKs to the new downloaded-file names, and replaces
 * unfinished ones with empty temp files. Both of its paths then call prepareImport(), which scans
 * the temp, downloaded and installed directories for names of the form type_id_package.apk|zip,
 * fills the downloadings and downloadeds maps, and joins their keys into keys.
 * importDownloadTask() asks the user whether to import, and doImport() fetches the listed
 * resources from the server and registers each one with TaskManager or DiguaManager. The static
 * running and autoImport flags and the two preference markers fix the order of these steps across
 * threads and launches.
 */
package com.obmelin.util;

import app.ui.ToastHelper;

import app.ui.PreferenceUtil;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;

import com.obmelin.R;
import com.obmelin.constants.Constant;
import com.obmelin.data.net.DataItemLoader;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.to.GameTO;
import com.obmelin.data.to.NetgameTO;
import com.obmelin.data.to.ResourceTO;
import com.obmelin.data.to.SoftwareTO;
import com.obmelin.download.Apk;
import com.obmelin.download.DiguaManager;
import com.obmelin.download.TaskManager;
import com.obmelin.system.SystemUtil;
import com.obmelin.data.enums.ResourceType;
import com.obmelin.ui.manager.UiManager;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * One shared instance is built from the first Context passed to getInstance; later calls get that
 * same object whatever context they pass.
 */
public class UpgradeUtil implements Constant {
    private static final String TAG = "UpgradeUtil";

    /**
     * Subdirectory under ENVIROMENT_DIR where the older layout kept each game as <gameId>.apk;
     * getOldFilePath builds paths from it.
     */
    private static final String DEFAULT_DL_SUBDIR = "/digua/apk/";

    /**
     * Scanned ids above this value are taken as netgame ids that were offset by it. For example,
     * id 500123 becomes netgame 123. An id of exactly 500000 is left as it is, because the check
     * is strictly greater-than.
     */
    private static final int MIN_NETGAME_ID = 500000;

    /**
     * Preference flag set by importComplete(). Once it is true, prepareImport returns at once and
     * importDownloadTask no longer shows the prompt.
     */
    private static final String IMPORT_COMPLETED = "IMPORT_COMPLETED";
    
    /**
     * Preference flag set in the finally block of upgrade's migration thread, so the file
     * migration runs at most once even if it throws.
     */
    private static final String UPGRADE_COMPLETED = "UPGRADE_COMPLETED";

    /**
     * Progress text shown before a resource that is re-queued as a fresh download; the resource
     * name is appended in quotes.
     */
    private static final String downloadingStr = "导入下载中的游戏";

    /**
     * Progress text shown before a resource that is registered as already downloaded.
     */
    private static final String downloadedStr = "导入已下载的游戏";

    private static UpgradeUtil instance;
    /**
     * Comma-separated list of typeId_gameId pairs, in the form gameId_resourceTypeId (for example
     * "123_3,45_1"), built by prepareImport and passed to UriHelper.getResourcesByIdsUri in
     * doImport. It is set only when at least one file was found.
     */
    private String keys;

    /**
     * Files found in the temp directory, keyed by "resourceTypeId_gameId". This is the same key
     * format that doImport builds from each server resource to look them up. Both maps are cleared
     * after an import pass.
     */
    private Map<String, DownloadedTaskFileInfo> downloadings = new HashMap<String, DownloadedTaskFileInfo>();

    /**
     * Files found in the downloaded directory, plus files that were moved there from the installed
     * directory, keyed like downloadings. A later file with the same key replaces the earlier
     * entry.
     */
    private Map<String, DownloadedTaskFileInfo> downloadeds = new HashMap<String, DownloadedTaskFileInfo>();

    /**
     * Allows the import prompt to be shown at most once per instance. It is cleared inside the
     * posted runnable, when the dialog is actually built.
     */
    private boolean isFirstShow = true;

    private PreferenceUtil preferenceUtil;

    /**
     * Static guard shared by the migration thread, prepareImport, the prompt and importComplete.
     * It stops a second upgrade() from starting and holds back the prompt while work is in
     * progress.
     */
    private static boolean running = false;
    
    /**
     * Set when importDownloadTask is called while work is still running. The migration thread
     * reads it after clearing running and calls importDownloadTask again, so the prompt appears
     * once migration is done.
     */
    private static boolean autoImport = false;

    /**
     * Installed-package snapshot taken once in the constructor and used by checkInstallPackage.
     * importComplete clears it, so any check made after that reports nothing as installed.
     */
    private List<PackageInfo> packageInfos;

    /**
     * Captures preferences and the installed-package list up front, so the later background work
     * needs no Context for these lookups.
     */
    private UpgradeUtil(Context context) {
        
        preferenceUtil = PreferenceUtil.getInstance(context);
        
        PackageManager packageManager = context.getPackageManager();
        packageInfos = packageManager.getInstalledPackages(0);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance. The package list is
     * therefore read only once per process.
     */
    public static synchronized UpgradeUtil getInstance(Context context) {
        if (instance == null) {
            instance = new UpgradeUtil(context);
        }
        return instance;
    }

    /**
     * 应用版本升级
     * 
     * @param context
     */
    public void upgrade(final Context context) {

        // Check-and-set of the static flag; a call made while a previous run is still active
        // returns without doing anything.
        if (!running) {
            running = true;
        } else {
            return;
        }

        // The migration has already been done, so only the directory scan is needed. It still runs
        // off the caller's thread because it lists directories and may rename files.
        if (preferenceUtil.getBoolean(UPGRADE_COMPLETED, false)) {
            
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        prepareImport();
                    } catch (Exception e) {
                        LOG.dev(TAG, "", e);
                    } finally {
                        running = false;
                        
                        if (autoImport) {
                            importDownloadTask(context);
                        }
                    }
                }
            }).start();
            
            return;
        }
        
        // Migration path: old records are turned into files named in the new scheme, which the
        // prepareImport call in the finally block can then pick up.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    // The map is keyed by game id string, so each old game is handled once. If the
                    // read fails, the map is empty and the loop does nothing.
                    Map<String, DownloadInfo> map = readDownloadData(context);

                    Iterator<DownloadInfo> iterator = map.values().iterator();     
                    while (iterator.hasNext()) {

                        DownloadInfo downloadInfo = iterator.next();

                        // A per-record try block, so that one bad record does not stop the
                        // remaining migrations.
                        try {

                            // Finished or installed games keep their APK. It is moved under
                            // resource type GAME with package id 0, and doImport later replaces
                            // that 0 with the server's package id.
                            if (downloadInfo.downloadState == DownloadInfo.STATE_DOWNLOAD_DOWNLOADED
                                    || downloadInfo.downloadState == DownloadInfo.STATE_DOWNLOAD_INSTALLED) {

                                LOG.dev(TAG, "upgrade downloaded, gameId=" + downloadInfo.gameID);

                                // Long.valueOf throws on a non-numeric gameID; the per-record
                                // catch logs it and moves on.
                                File apkFile = getOldFilePath(Long.valueOf(downloadInfo.gameID));

                                if (apkFile.exists()) {

                                    File file = FileUtil.getDownloadedFile(ResourceType.GAME.getId(),
                                            Long.valueOf(downloadInfo.gameID), 0l, FileUtil
                                                    .getFileTypeByUrl(apkFile.getName()));

                                    // The result of renameTo is not checked. If the move fails,
                                    // the old file stays where it is and prepareImport will not
                                    // find it in the downloaded directory.
                                    apkFile.renameTo(file);
                                }

                            } else if (downloadInfo.downloadState == DownloadInfo.STATE_DOWNLOAD_DOWNLOADING
                                    || downloadInfo.downloadState == DownloadInfo.STATE_DOWNLOAD_PUASE) {

                                // Unfinished downloads are not resumed from the old bytes. An
                                // empty temp file only marks the game so that prepareImport lists
                                // it, and the old partial APK is removed.
                                LOG.dev(TAG, "upgrade downloading, gameId=" + downloadInfo.gameID);

                                File apkFile = getOldFilePath(Long.valueOf(downloadInfo.gameID));
                                // The file type comes from the old file's name. This works even
                                // when that file does not exist, since only the name is parsed.
                                File file = FileUtil.getDownloadingTempFile(ResourceType.GAME.getId(),
                                        Long.valueOf(downloadInfo.gameID), 0l, FileUtil.getFileTypeByUrl(apkFile
                                                .getName()));
                                file.createNewFile();

                                apkFile.delete();
                            }
                        } catch (Exception e) {
                            LOG.dev(TAG, "upgrade() for", e);
                        }
                    }

                } catch (Exception e) {
                    LOG.dev(TAG, "upgrade()", e);
                } finally {
                    // Saved in finally so that a failed migration is never retried, even if it
                    // threw before finishing.
                    preferenceUtil.saveBoolean(UPGRADE_COMPLETED, true);
                    try {
                        // Runs even when the migration threw, so any files that were already moved
                        // are still scanned.
                        prepareImport();
                    } catch (Exception e) {
                        LOG.dev(TAG, "upgrade()", e);
                    } finally {
                        // Cleared before the autoImport check, because importDownloadTask returns
                        // early while running is true.
                        running = false;
                            
                        if (autoImport) {
                            importDownloadTask(context);
                        }
                    }
                }
            }
        }).start();
    }

    /**
     * Fills downloadings and downloadeds from three directories, which keyed the file name pattern
     * maps back to a resource type, id and package id. If nothing is found it marks the import
     * complete; otherwise it stores keys for doImport. Calling it again adds to the existing maps
     * and rebuilds keys from scratch.
     */
    private void prepareImport() {
        if (preferenceUtil.getBoolean(IMPORT_COMPLETED, false)) {
            return;
        }

        // Groups are resource type, resource id and package id, then the apk or zip extension and
        // an optional .tmp suffix, matched case-insensitively. matches() requires the whole name
        // to fit, so "2_15_7.zip.tmp" matches but "x2_15_7.apk" does not.
        Pattern pattern = Pattern.compile("(\\d+)_(\\d+)_(\\d+)\\.(zip|apk)(\\.tmp)?$", Pattern.CASE_INSENSITIVE);

        // 查找待下载的文件
        StringBuilder sb = new StringBuilder();
        File downloadingDir = FileUtil.getTempDir();
        if (downloadingDir.exists()) {
            // listFiles() can return null for an unreadable directory; only exists() is checked
            // before iterating.
            File[] downloadingFiles = downloadingDir.listFiles();
            for (File file : downloadingFiles) {
                LOG.dev(TAG, "foreach file=" + file.getName());
                Matcher matcher = pattern.matcher(file.getName());
                if (matcher.matches()) {
                    LOG.dev(TAG, "put downloadings name=" + file.getName());
                    // For example, "1_500123_7.apk" gives type 1, id 500123 and package 7. The
                    // offset rule then turns this into the netgame type with id 123.
                    Long resourceTypeId = Long.valueOf(matcher.group(1));
                    Long gameId = Long.valueOf(matcher.group(2));
                    if (gameId.intValue() > MIN_NETGAME_ID) {
                        resourceTypeId = ResourceType.NETGAME.getId();
                        gameId -= MIN_NETGAME_ID;
                    }

                    DownloadedTaskFileInfo downloadedTaskFileInfo = new DownloadedTaskFileInfo(resourceTypeId, gameId,
                            Long.valueOf(matcher.group(3)), file);
                    // The key uses type first to match the lookup in doImport. The text appended
                    // to sb below puts the id first, which is the form the server query expects.
                    downloadings.put(resourceTypeId + "_" + gameId, downloadedTaskFileInfo);

                    sb.append(gameId).append("_").append(resourceTypeId).append(",");
                }
            }
        }

        // 查找已下载的文件
        File downloadedDir = FileUtil.getDownloadedDir();
        if (downloadedDir.exists()) {
            File[] downloadedFiles = downloadedDir.listFiles();
            for (File file : downloadedFiles) {
                LOG.dev(TAG, "foreach file=" + file.getName());
                Matcher matcher = pattern.matcher(file.getName());
                if (matcher.matches()) {
                    LOG.dev(TAG, "put downloadeds name=" + file.getName());
                    Long resourceTypeId = Long.valueOf(matcher.group(1));
                    Long gameId = Long.valueOf(matcher.group(2));
                    if (gameId.intValue() > MIN_NETGAME_ID) {
                        resourceTypeId = ResourceType.NETGAME.getId();
                        gameId -= MIN_NETGAME_ID;
                    }

                    DownloadedTaskFileInfo downloadedTaskFileInfo = new DownloadedTaskFileInfo(resourceTypeId, gameId,
                            Long.valueOf(matcher.group(3)), file);
                    downloadeds.put(resourceTypeId + "_" + gameId, downloadedTaskFileInfo);

                    sb.append(gameId).append("_").append(resourceTypeId).append(",");
                }
            }
        }

        // 查找已安装的文件，移入已下载目录
        File installed = FileUtil.getInstalledDir();
        // Files left in the installed directory are moved into the downloaded directory under
        // their canonical name, so they can be imported as downloaded tasks.
        if (installed.exists()) {
            File[] installedFiles = installed.listFiles();
            for (File file : installedFiles) {
                LOG.dev(TAG, "foreach file=" + file.getName());
                Matcher matcher = pattern.matcher(file.getName());
                if (matcher.matches()) {
                    LOG.dev(TAG, "put installed name=" + file.getName());

                    Long resourceTypeId = Long.valueOf(matcher.group(1));
                    Long gameId = Long.valueOf(matcher.group(2));
                    Long packageId = Long.valueOf(matcher.group(3));
                    if (gameId.intValue() > MIN_NETGAME_ID) {
                        resourceTypeId = ResourceType.NETGAME.getId();
                        gameId -= MIN_NETGAME_ID;
                    }

                    File destFile = FileUtil.getDownloadedFile(resourceTypeId, gameId, packageId, FileUtil
                            .getFileTypeByUrl(file.getName()));
                    // Only a successful move records the file. A failed rename leaves the file out
                    // of both downloadeds and keys.
                    boolean optFlag = file.renameTo(destFile);

                    if (optFlag) {
                        DownloadedTaskFileInfo downloadedTaskFileInfo = new DownloadedTaskFileInfo(resourceTypeId,
                                gameId, packageId, destFile);
                        downloadeds.put(resourceTypeId + "_" + gameId, downloadedTaskFileInfo);

                        sb.append(gameId).append("_").append(resourceTypeId).append(",");
                    }
                }
            }
        }

        // With nothing to import, the process is marked complete now, and later calls to
        // importDownloadTask will never prompt.
        if (downloadings.isEmpty() && downloadeds.isEmpty()) {
            importComplete();
        } else {
            // Drops the trailing comma. For example, "123_3,45_1," becomes "123_3,45_1". This
            // branch runs only when a match was appended, so a comma is always present.
            keys = sb.deleteCharAt(sb.lastIndexOf(",")).toString();
        }
    }

    /**
     * 导入原来的下载任务
     * 
     * @param context
     */
    public void importDownloadTask(final Context context) {
        
        if (UiManager.getStartMode() == 1) {
            return;
        }
        
        if (!isFirstShow) {
            return;
        }
        
        // If IMPORT_COMPLETED is already true, this also sets autoImport, but the next call will
        // return here again because the flag stays true.
        if (running || preferenceUtil.getBoolean(IMPORT_COMPLETED, false)) {
            autoImport = true;
            return;
        }

        // Set before posting, so that a second call in the meantime defers through autoImport and
        // does not post a second dialog.
        running = true;

        // The dialog is built on the handler's thread with the caller's context, which must be
        // able to show a window.
        SystemUtil.getHandler().post(new Runnable() {
            @Override
            public void run() {

                // Cleared here and not when posting, so the once-only limit applies to a dialog
                // that was actually built.
                isFirstShow = false;

                AlertDialog.Builder builder = new AlertDialog.Builder(context);
                builder.setMessage("发现已存在下载数据，是否导入？");

                builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Without a network connection the server lookup cannot run, so it only
                        // shows a toast and leaves the import for a later prompt.
                        if (!NetHelpers.hasConnectedNetwork(context)) {
                            ToastHelper.getInstance(context).makeText(R.string.dialog_no_network_title);

                            return;
                        }

                        doImport(context);
                    }
                });

                builder.setNegativeButton(R.string.dialog_button_no, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // do nothing
                    }
                });
                builder.create().show();
            }
        });
    }

    /**
     * Shows a blocking progress dialog and asks the server for the resources listed in keys. When
     * they arrive, a background task matches each resource against the scanned maps and registers
     * it. It must run on the UI thread, since it creates a dialog and an AsyncTask there.
     */
    private void doImport(final Context context) {

        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setTitle("数据导入中,请等待...");
        dialog.setIndeterminate(true);
        // Not cancelable, so the dialog stays until the finally block in doInBackground dismisses
        // it.
        dialog.setCancelable(false);
        dialog.show();

        // The listener runs once the loader delivers the resource list for the URI set at the end
        // of this method.
        DataItemLoader<List<ResourceTO>> dataLoader = new DataItemLoader<List<ResourceTO>>(context,
                new DataItemLoader.DataItemLoadListener<List<ResourceTO>>() {

                    @Override
                    public void onLoaded(final List<ResourceTO> list, final Bundle extras) {

                        // The file moves and task registrations run off the UI thread.
                        // publishProgress sends each resource's message to onProgressUpdate, which
                        // updates the dialog on the UI thread.
                        new AsyncTask<Void, String, Void>() {

                            @Override
                            protected void onProgressUpdate(String... values) {
                                dialog.setMessage(values[0]);
                            }

                            @Override
                            protected Void doInBackground(Void... params) {

                                // An error code in extras, or a null list, ends the task with
                                // nothing imported. The import is not marked complete, and the
                                // finally block still dismisses the dialog.
                                try {

                                    // 如果响应的Bundle extras 中 RESPONSE_CODE 不为空，则说明 response 数据有错误
                                    // 否则 response 返回的数据是正确的。
                                    if (extras
                                            .get("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE") != null
                                            || list == null) {
                                        return null;
                                    }

                                    LOG.dev(TAG, "onLoaded, list.size=" + list.size());

                                    DiguaManager dgMgr = DiguaManager.getInstance(context);
                                    DownloadedTaskFileInfo downloadedTaskFileInfo = null;
                                    // Per-resource try block: a failure on one item (a bad cast,
                                    // an empty downUrls, a file error) is logged and the loop
                                    // moves on.
                                    for (ResourceTO res : list) {
                                        try {
                                            // The three cases repeat the same steps with each
                                            // type's own id and icon fields. "continue" skips to
                                            // the next resource, while "break" only leaves the
                                            // switch.
                                            switch (res.dataType) {

                                            case Game:
                                                GameTO game = (GameTO) res;
                                                String key = game.resourceTypeId + "_" + game.gameId;

                                                // Resources that TaskManager already tracks are
                                                // skipped, so running the import twice does not
                                                // create duplicate tasks.
                                                if (!isTaskNotExist(context, game.resourceTypeId, game.gameId)) {
                                                    continue;
                                                }

                                                // A downloaded file is checked before a temp file.
                                                // If both exist for the same key, only the
                                                // downloaded one is imported.
                                                if (downloadeds.containsKey(key)) {
                                                    downloadedTaskFileInfo = downloadeds.get(key);

                                                    Long destPackageId = null;
                                                    // Package id 0 marks a file with no known package,
                                                    // such as one migrated by upgrade(). In that case
                                                    // the server's packageId is used, otherwise the one
                                                    // from the file name is kept.
                                                    if (downloadedTaskFileInfo.packageId.intValue() == 0) {
                                                        destPackageId = game.packageId;
                                                    } else {
                                                        destPackageId = downloadedTaskFileInfo.packageId;
                                                    }

                                                    File destFile = FileUtil.getDownloadedFile(game.resourceTypeId,
                                                            game.gameId, destPackageId, FileUtil
                                                                    .getFileTypeByUrl(downloadedTaskFileInfo.file
                                                                            .getName()));
                                                    // The rename is skipped when the name is already
                                                    // canonical, which lets files moved from the
                                                    // installed directory pass without a second rename.
                                                    boolean renameFlag = true;
                                                    if (!downloadedTaskFileInfo.file.getName().equals(
                                                            destFile.getName())) {
                                                        renameFlag = downloadedTaskFileInfo.file.renameTo(destFile);
                                                    }

                                                    if (renameFlag) {
                                                        publishProgress(downloadedStr + "“" + res.name + "”");
                                                        // The APK is read after the rename, so the version
                                                        // and signature data come from the file at its final
                                                        // path.
                                                        Apk apk = FileUtil.getApkFromFile(context, destFile);
                                                        // The server's first download URL, with its
                                                        // extension swapped to the local file's type, so
                                                        // that a zip file is recorded with a zip URL.
                                                        String url = FileUtil.replaceFileType(game.downUrls.get(0), FileUtil
                                                                .getFileTypeByUrl(destFile.getName()));
                                                        // Registers the task as complete, using the local
                                                        // file length as its size, so it appears as
                                                        // downloaded without being fetched again.
                                                        TaskManager.getInstance(context).addDownloadedTask(key,
                                                                game.resourceTypeId, game.gameId, game.name, game.gameIcon,
                                                                destPackageId, game.packageName, url,
                                                                destFile.length(), apk.getVersionCode(),
                                                                apk.getVersionName(), apk.getSignatures());
                                                    }

                                                    continue;
                                                }

                                                // Old partial data is discarded: the temp file is
                                                // deleted, a fresh download task is created from
                                                // server data, and a new empty temp file is made for
                                                // it.
                                                if (downloadings.containsKey(key)) {
                                                    publishProgress(downloadingStr + "“" + res.name + "”");

                                                    // 先删除老临时文件
                                                    downloadedTaskFileInfo = downloadings.get(key);
                                                    downloadedTaskFileInfo.file.delete();

                                                    // The server's package id and size are used here,
                                                    // not the values from the old file name.
                                                    dgMgr.addDownloading(game.resourceTypeId, game.gameId, game.name,
                                                            game.gameIcon, game.packageId, game.packageName, game.urls,
                                                            game.downUrls, game.fileSize, game.versionName,
                                                            game.versionCode, false);
                                                    
                                                    // Recreated empty at the canonical temp name. This
                                                    // appears to keep the same temp directory entry that
                                                    // the next scan would list.
                                                    File file = FileUtil.getDownloadingTempFile(game.resourceTypeId,
                                                            game.gameId, game.packageId, FileUtil.getFileTypeByUrl(game.downUrls.get(0)));
                                                    
                                                    file.createNewFile();
                                                }

                                                break;
                                            // Same steps as the Game case, keyed by softwareId and
                                            // using sfIcon.
                                            case Software:
                                                SoftwareTO software = (SoftwareTO) res;
                                                key = software.resourceTypeId + "_" + software.softwareId;

                                                if (!isTaskNotExist(context, software.resourceTypeId, software.softwareId)) {
                                                    continue;
                                                }

                                                if (downloadeds.containsKey(key)) {
                                                    downloadedTaskFileInfo = downloadeds.get(key);

                                                    Long destPackageId = null;
                                                    if (downloadedTaskFileInfo.packageId.intValue() == 0) {
                                                        destPackageId = software.packageId;
                                                    } else {
                                                        destPackageId = downloadedTaskFileInfo.packageId;
                                                    }

                                                    File destFile = FileUtil.getDownloadedFile(software.resourceTypeId,
                                                            software.softwareId, destPackageId, FileUtil
                                                                    .getFileTypeByUrl(downloadedTaskFileInfo.file
                                                                            .getName()));
                                                    boolean renameFlag = true;
                                                    if (!downloadedTaskFileInfo.file.getName().equals(
                                                            destFile.getName())) {
                                                        renameFlag = downloadedTaskFileInfo.file.renameTo(destFile);
                                                    }

                                                    if (renameFlag) {
                                                        publishProgress(downloadedStr + "“" + res.name + "”");
                                                        Apk apk = FileUtil.getApkFromFile(context, destFile);
                                                        String url = FileUtil.replaceFileType(software.downUrls.get(0), FileUtil
                                                                .getFileTypeByUrl(destFile.getName()));
                                                        TaskManager.getInstance(context).addDownloadedTask(key,
                                                                software.resourceTypeId, software.softwareId, software.name,
                                                                software.sfIcon, destPackageId, software.packageName, url,
                                                                destFile.length(), apk.getVersionCode(),
                                                                apk.getVersionName(), apk.getSignatures());
                                                    }

                                                    continue;
                                                }

                                                if (downloadings.containsKey(key)) {
                                                    publishProgress(downloadingStr + "“" + res.name + "”");

                                                    // 先删除老临时文件
                                                    downloadedTaskFileInfo = downloadings.get(key);
                                                    downloadedTaskFileInfo.file.delete();

                                                    dgMgr.addDownloading(software.resourceTypeId, software.softwareId,
                                                            software.name, software.sfIcon, software.packageId,
                                                            software.packageName, software.urls, software.downUrls,
                                                            software.fileSize, software.versionName,
                                                            software.versionCode, false);
                                                    
                                                    File file = FileUtil.getDownloadingTempFile(software.resourceTypeId,
                                                            software.softwareId, software.packageId, FileUtil.getFileTypeByUrl(software.downUrls.get(0)));
                                                    
                                                    file.createNewFile();
                                                }

                                                break;

                                            // Same steps, keyed by netgameId and using ngIcon.
                                            // Scanned ids above MIN_NETGAME_ID were already mapped
                                            // to these netgame keys.
                                            case Netgame:
                                                NetgameTO netgame = (NetgameTO) res;
                                                key = netgame.resourceTypeId + "_" + netgame.netgameId;

                                                if (!isTaskNotExist(context, netgame.resourceTypeId, netgame.netgameId)) {
                                                    continue;
                                                }

                                                if (downloadeds.containsKey(key)) {
                                                    downloadedTaskFileInfo = downloadeds.get(key);

                                                    Long packageId = null;
                                                    if (downloadedTaskFileInfo.packageId.intValue() == 0) {
                                                        packageId = netgame.packageId;
                                                    } else {
                                                        packageId = downloadedTaskFileInfo.packageId;
                                                    }

                                                    File destFile = FileUtil.getDownloadedFile(netgame.resourceTypeId,
                                                            netgame.netgameId, packageId, FileUtil
                                                                    .getFileTypeByUrl(downloadedTaskFileInfo.file
                                                                            .getName()));

                                                    boolean renameFlag = true;
                                                    if (!downloadedTaskFileInfo.file.getName().equals(destFile.getName())) {
                                                        renameFlag = downloadedTaskFileInfo.file.renameTo(destFile);
                                                        LOG.dev(TAG, "renameFlag=" + renameFlag);
                                                    }
                                                    
                                                    if (renameFlag) {
                                                        publishProgress(downloadedStr + "“" + res.name + "”");
                                                        Apk apk = FileUtil.getApkFromFile(context, destFile);
                                                        String url = FileUtil.replaceFileType(netgame.downUrls.get(0), FileUtil
                                                                .getFileTypeByUrl(destFile.getName()));
                                                        TaskManager.getInstance(context).addDownloadedTask(key,
                                                                netgame.resourceTypeId, netgame.netgameId, netgame.name,
                                                                netgame.ngIcon, packageId, netgame.packageName,
                                                                url, destFile.length(), apk.getVersionCode(), apk.getVersionName(), 
                                                                apk.getSignatures());
                                                    }

                                                    continue;
                                                }

                                                if (downloadings.containsKey(key)) {
                                                    publishProgress(downloadingStr + "“" + res.name + "”");

                                                    // 先删除老临时文件
                                                    downloadedTaskFileInfo = downloadings.get(key);
                                                    downloadedTaskFileInfo.file.delete();

                                                    dgMgr.addDownloading(netgame.resourceTypeId, netgame.netgameId,
                                                            netgame.name, netgame.ngIcon, netgame.packageId,
                                                            netgame.packageName, netgame.urls, netgame.downUrls,
                                                            netgame.fileSize, netgame.versionName, netgame.versionCode,
                                                            false);
                                                    
                                                    File file = FileUtil.getDownloadingTempFile(netgame.resourceTypeId,
                                                            netgame.netgameId, netgame.packageId, FileUtil.getFileTypeByUrl(netgame.downUrls.get(0)));
                                                    
                                                    file.createNewFile();
                                                }

                                                break;

                                            default:
                                                break;
                                            }
                                        } catch (Exception e) {
                                            LOG.dev(TAG, "", e);
                                        }
                                    }

                                    // Cleared only after the whole list is processed. Resources
                                    // the server did not return, or that failed inside the loop,
                                    // are also dropped and will not be offered again.
                                    downloadings.clear();
                                    downloadeds.clear();

                                    // Reached only when the response was valid, and it sets
                                    // IMPORT_COMPLETED even if some items failed.
                                    importComplete();

                                } catch (Exception e) {
                                    LOG.dev(TAG, "", e);
                                } finally {
                                    // Runs on every exit from doInBackground, including the early
                                    // return, so the non-cancelable dialog is always removed.
                                    dialog.dismiss();
                                    System.gc();
                                }

                                return null;
                            }

                        }.execute();
                    }
                });

        // keys holds whatever the last prepareImport run built. doImport is reached only through
        // the prompt, which is shown only while IMPORT_COMPLETED is false, meaning prepareImport
        // found at least one file.
        Uri uri = UriHelper.getResourcesByIdsUri(keys);
        dataLoader.changeUri(uri, true);
    }

    /**
     * 记录导入已完成
     * 
     */
    private void importComplete() {
        running = false;

        // After this, checkInstallPackage returns false for every package on this instance.
        packageInfos.clear();

        preferenceUtil.saveBoolean(IMPORT_COMPLETED, true);
    }

    /**
     * True when TaskManager has no managed item for this type and id pair.
     */
    private boolean isTaskNotExist(Context context, Long resourceTypeId, Long resourceId) {
        return TaskManager.getInstance(context).getManagedItem(resourceTypeId, resourceId) == null;
    }

    /**
     * Builds the old game records, keyed by game id. The first call reads the older SQLite tables
     * and flips FIRST_LOAD, so later calls read the preference store instead. In the SQLite
     * branch, paused games are always included, completed games only when the APK file exists and
     * the package is not installed, and installed games only while still installed.
     */
    private Map<String, DownloadInfo> readDownloadData(Context context) {

        Map<String, DownloadInfo> map = new HashMap<String, DownloadInfo>();

        if (preferenceUtil.getBoolean("FIRST_LOAD", true)) {

            // sqlite 取老版中下载信息
            SqlUtil sqlUtil = SqlUtil.getInstance(context);
            try {
                // Saved before any reads, so a failure partway through is not retried from SQLite
                // on the next run.
                preferenceUtil.saveBoolean("FIRST_LOAD", false);

                ArrayList<Map<String, Object>> list = sqlUtil.getPauseGameList();
                for (Map<String, Object> gameMap : list) {
                    DownloadInfo downloadInfo = new DownloadInfo();
                    // The casts assume the row maps hold a Long id, an Integer state and a Long
                    // size. A mismatch throws and ends the SQLite read, keeping the entries added
                    // so far.
                    downloadInfo.gameID = String.valueOf((Long) gameMap.get("_id"));
                    downloadInfo.downloadURL = (String) gameMap.get("url");
                    downloadInfo.downloadState = (Integer) gameMap.get("downloadState");
                    downloadInfo.totalBytes = (Long) gameMap.get("totalBytes");
                    downloadInfo.packageName = (String) gameMap.get("package");
                    // This path is recorded in the info but is not used by upgrade(), which
                    // rebuilds old paths through getOldFilePath.
                    downloadInfo.fileName = "//sdcard//digua//apk/" + downloadInfo.gameID + ".apk";

                    long mCurSize = 0;
                    File gameFile = new File(downloadInfo.fileName);
                    if (gameFile.exists()) {
                        try {
                            // The current size is taken as the byte count from available(), which
                            // for a local file is its remaining length. It stays 0 if the file is
                            // missing or cannot be opened.
                            FileInputStream fis = new FileInputStream(gameFile);
                            mCurSize = fis.available();
                            fis.close();
                        } catch (Exception e) {
                            LOG.dev(TAG, "", e);
                        }
                    }

                    downloadInfo.currentBytes = mCurSize;
                    map.put(downloadInfo.gameID, downloadInfo);
                }

                // A completed record whose package is now installed is dropped here. The install
                // list below picks it up only if its row also appears there.
                ArrayList<Map<String, Object>> downloadedList = sqlUtil.getCompletedGameList();
                for (Map<String, Object> gameMap : downloadedList) {
                    Long gameID = (Long) gameMap.get("_id");
                    File file = new File(Environment.getExternalStorageDirectory() + "/digua/apk/" + File.separator
                            + gameID + ".apk");
                    String packeageName = (String) gameMap.get("package");
                    if (file.exists() && !checkInstallPackage(packeageName)) {
                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.gameID = String.valueOf((Long) gameMap.get("_id"));
                        downloadInfo.downloadURL = (String) gameMap.get("url");
                        downloadInfo.downloadState = (Integer) gameMap.get("downloadState");
                        downloadInfo.totalBytes = (Long) gameMap.get("totalBytes");
                        downloadInfo.packageName = packeageName;
                        downloadInfo.fileName = "//sdcard//digua//apk/" + downloadInfo.gameID + ".apk";

                        map.put(downloadInfo.gameID, downloadInfo);
                    }
                }

                // A record in the install list is kept only while its package is still on the
                // device, going by the snapshot taken in the constructor.
                ArrayList<Map<String, Object>> installList = sqlUtil.getInstallGameList();
                for (Map<String, Object> gameMap : installList) {
                    String packeageName = (String) gameMap.get("package");
                    if (checkInstallPackage(packeageName)) {
                        DownloadInfo downloadInfo = new DownloadInfo();
                        downloadInfo.gameID = String.valueOf((Long) gameMap.get("_id"));
                        downloadInfo.downloadURL = (String) gameMap.get("url");
                        downloadInfo.downloadState = (Integer) gameMap.get("downloadState");
                        downloadInfo.totalBytes = (Long) gameMap.get("totalBytes");
                        downloadInfo.packageName = packeageName;
                        downloadInfo.fileName = "//sdcard//digua//apk/" + downloadInfo.gameID + ".apk";

                        map.put(downloadInfo.gameID, downloadInfo);
                    }
                }

            } catch (Exception e) {
                LOG.dev(TAG, "", e);
            } finally {
                // Called in finally so the SQLite helper is released on both success and failure.
                sqlUtil.destroy();
            }

        } else {
            // 否则,取sp中的数据
            HashSet<String> gameIndex = getGameIndex();
            // Each indexed id looks up a preference string of the form
            // url;state;package;totalBytes. For example, "u;3;pkg;2048" gives downloadURL "u",
            // state 3 (downloaded), package "pkg" and totalBytes 2048.
            for (String gameID : gameIndex) {
                String downloadInfo = preferenceUtil.getString(gameID, "");
                // Ids with no stored string are skipped. An exception from a short or non-numeric
                // value is not caught here, so it ends the whole read and the call to upgrade's
                // outer catch logs it.
                if (!downloadInfo.equals("")) {
                    DownloadInfo info = new DownloadInfo();
                    info.gameID = gameID;
                    info.downloadURL = downloadInfo.split(";")[0];
                    info.downloadState = Integer.valueOf(downloadInfo.split(";")[1].trim());
                    info.packageName = downloadInfo.split(";")[2];
                    info.totalBytes = Long.valueOf(downloadInfo.split(";")[3].trim());
                    info.fileName = "//sdcard//digua//apk/" + info.gameID + ".apk";

                    long mCurSize = 0;
                    File gameFile = new File(info.fileName);
                    if (gameFile.exists()) {

                        try {
                            FileInputStream fis = new FileInputStream(gameFile);
                            mCurSize = fis.available();
                            fis.close();
                        } catch (Exception e) {
                            LOG.dev(TAG, "", e);
                        }
                    }

                    info.currentBytes = mCurSize;

                    File file = new File(Environment.getExternalStorageDirectory() + "/digua/apk/" + File.separator
                            + info.gameID + ".apk");

                    // 若是已下载的, 那么老apk安装包文件必须存在,否则放弃导入
                    if (info.downloadState == DownloadInfo.STATE_DOWNLOAD_DOWNLOADED) {

                        // A downloaded record is kept only when its old APK still exists, because
                        // there is nothing else to move.
                        if (!file.exists()) {
                            continue;
                        }

                        map.put(info.gameID, info);
                        continue;
                    }

                    // 若是已安装的, 手机里仍安装此游戏则直接导入
                    if (info.downloadState == DownloadInfo.STATE_DOWNLOAD_INSTALLED) {
                        // An installed record is kept as installed while its package is present.
                        // If it was uninstalled but its APK remains, it is downgraded to
                        // downloaded. If both are gone, it is dropped.
                        if (checkInstallPackage(info.packageName)) {
                            map.put(info.gameID, info);

                        } else if (file.exists()) {
                            // 若已被卸载而apk包还在，则导入成已下载
                            info.downloadState = DownloadInfo.STATE_DOWNLOAD_DOWNLOADED;
                            map.put(info.gameID, info);
                        }
                        continue;
                    }

                    // 下载中的直接导入
                    if (info.downloadState == DownloadInfo.STATE_DOWNLOAD_DOWNLOADING) {
                        // Downloading and paused records are kept whether or not a partial file
                        // exists, since upgrade() replaces them with empty temp files anyway.
                        map.put(info.gameID, info);
                        continue;
                    }

                    // 下载暂停的直接导入
                    if (info.downloadState == DownloadInfo.STATE_DOWNLOAD_PUASE) {
                        map.put(info.gameID, info);
                        continue;
                    }
                }
            }
        }

        // Records in any other state are not added to the map.
        return map;
    }

    /**
     * Linear search of the snapshot by package name. A null name matches nothing.
     */
    private boolean checkInstallPackage(String packageName) {

        for (PackageInfo packageInfo : packageInfos) {
            if (packageInfo.packageName.equals(packageName)) {
                return true;
            }
        }

        return false;
    }

    /**
     * Path where the older layout stored each game's APK, named only by its game id.
     */
    private File getOldFilePath(Long gameId) {
        return new File(ENVIROMENT_DIR + DEFAULT_DL_SUBDIR + gameId + ".apk");
    }

    /**
     * Splits the stored index on ";". An empty or missing index gives a set holding one empty
     * string, which readDownloadData skips because no record is stored under it.
     */
    public HashSet<String> getGameIndex() {
        HashSet<String> set = new HashSet<String>();
        String[] index = preferenceUtil.getString("DOWNLOAD_GAME_INDEX", "").split(";");
        for (String key : index) {
            set.add(key);
        }
        return set;
    }

    /**
     * 游戏下载进度 信息保存实体
     */
    private class DownloadInfo {
        /**
         * State codes of the old download records. upgrade() and readDownloadData act only on
         * DOWNLOADING, PUASE, DOWNLOADED and INSTALLED, and other values are ignored.
         */
        public static final int STATE_DOWNLOAD_NOT_DOWNLOAD = 0;

        public static final int STATE_DOWNLOAD_DOWNLOADING = 1;

        public static final int STATE_DOWNLOAD_PUASE = 2;

        public static final int STATE_DOWNLOAD_DOWNLOADED = 3;

        public static final int STATE_DOWNLOAD_INSTALLED = 4;

        public static final int STATE_DOWNLOAD_CANCLE = 5;

        public static final int STATE_DOWNLOAD_RESET = 10;

        /** 游戏id */
        public String gameID;

        /** 下载地址 */
        public String downloadURL;

        /** 文件保存路径 */
        public String fileName;

        /** 包名 */
        public String packageName;

        /** 游戏下载已完成文件大小 */
        public Long currentBytes;

        /** 游戏总大小 */
        public Long totalBytes;

        /** 游戏当前下载状态 */
        public Integer downloadState;

    }

    /**
     * 类描述：下载的扫描文件信息包裹类。
     */
    private class DownloadedTaskFileInfo {
        /**
         * Ids and file parsed from a scanned file name, after the netgame offset has been applied.
         * A packageId of 0 means no package was known, and doImport then uses the server's value.
         * The file is renamed or deleted during import.
         */
        private Long gameId;
        private Long packageId;
        private Long resourceTypeId;
        private File file;

        /**
         * Argument order is type, id, package, file, which differs from the field order above.
         */
        public DownloadedTaskFileInfo(Long resourceTypeId, Long gameId, Long packageId, File file) {
            this.resourceTypeId = resourceTypeId;
            this.gameId = gameId;
            this.packageId = packageId;
            this.file = file;
        }
    }
}
