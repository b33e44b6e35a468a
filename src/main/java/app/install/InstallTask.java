/*
 * Installs a plain apk or an archive that carries one, as an AsyncTaskBase job. doInBackground
 * holds lock, fills name, package and records through loadPackageInfo, may wait on ready for a
 * main-thread dialog, then calls startInstall. startInstall compares signatures, checks or
 * rebuilds the stored data-pack rows, extracts the apk with extractApk and passes the path to
 * installFromPath for a silent or prompted install. Extraction progress reaches onProgressUpdate,
 * which shows a notification or a dialog refreshed by InstallProgressUpdater. finish sends the
 * refresh messages and the install-finished callback once, whether the task completes, is
 * cancelled or the dialog's cancel button is pressed.
 */
package app.install;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.ui.fragment.StorageFragment;
import app.ui.fragment.DownloadListFragment;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;
import app.ui.PreferenceUtil;
import app.ui.DebugFlags;
import app.ui.ImageFitListener;
import app.ui.BannerClickListener;
import app.ui.DownloadHelper;
import app.ui.NotificationChannels;
import app.ui.FileUtil;
import app.ui.NotificationHelper;
import app.ui.ActivityHolder;
import app.ui.DismissClickListener;
import app.data.ApkRecordDao;
import app.data.DataPackDao;
import app.download.model2.DownloadRecord;
import app.download.model2.DownloadTask;
import app.download.model2.SegmentInfo;
import app.download.model2.DownloadPayload;
import app.download.model2.NamePair;
import common.async.AsyncTaskBase;
import app.storage.PathConfig;
import app.ui.AppUtils;

import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.AdvBannerTO;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;

public class InstallTask extends AsyncTaskBase<Void, Integer, Long> {
    public String appName;
    public String apkPath;
    public DownloadRecord appInfo;
    public Context context;
    /**
     * Set the first time onProgressUpdate builds the dialog in non-silent mode; while it is
     * non-null and showing, progress goes to the dialog rather than a notification.
     */
    public Dialog progressDialog;
    public DownloadTask installedApp;
    /**
     * Sum of the uncompressed sizes of the archive's entries, or 0 when that could not be read;
     * the free-space checks are skipped when this is 0 or less, and extractApk divides by it to
     * get percentages.
     */
    public long apkSize;
    /**
     * Manifest read from a data-pack archive; its permissions list holds the data file paths,
     * relative to the storage root, that recordFileInfos stores.
     */
    public DownloadPayload dataPack;

    public int resultCode = -1;
    public java.util.List<NamePair> pendingItems = new ArrayList<>();
    public String packageName;
    public boolean silentMode = false;
    /**
     * Guards finish so its refresh messages and InstallManager.onInstallFinished run only on the
     * first call.
     */
    public AtomicBoolean finished = new AtomicBoolean(false);// 安装是否完成
    public final AtomicBoolean cancelFlag = new AtomicBoolean(false);// set when the user cancels

    public Lock lock = new ReentrantLock();
    /**
     * doInBackground awaits this condition while another thread answers the update dialog;
     * confirmed is read after the wait to choose between installing and dropping the notification.
     */
    public Condition ready = lock.newCondition();
    public boolean confirmed = false;
    public Condition idleCondition = lock.newCondition();

    public InstallTask(Context context, String apkPath) {
        this.context = context;
        this.apkPath = apkPath;
        // Read once here; a silent-install failure later turns the preference off through
        // DownloadHelper but does not change this field for the running task.
        this.silentMode = DownloadHelper.isSilentInstallEnabled();
    }

    /**
     * Always returns null; results are shown through notifications, dialogs and finish, not the
     * return value.
     */
    @Override
    public Long doInBackground(Void... voids) {
        try {
            // The lock must be held before ready.await(); await releases it while waiting and
            // takes it back before returning, and the finally block releases it on every path.
            this.lock.lock();
            loadPackageInfo();
            // An archive of this app's own package goes straight to the system installer with no
            // signature or version check.
            if (AppUtils.isSelfPackage(this.context, this.packageName)) {
                InstallManager.promptInstall(this.context, this.apkPath);

            } else if (this.installedApp != null && this.appInfo != null && this.installedApp.versionCode >= this.appInfo.lastModified && AppUtils.isPackageInstalled(this.context, this.packageName)) {
                // wait until the user has answered the dialog on the main thread
                DiguaApp.instance.getMainHandler().post(new CancelTaskDialog(this));
                // Reached only when the package is installed and installedApp.versionCode is at
                // least the record's lastModified; the wait ends when the condition is signalled
                // after the posted dialog is answered.
                this.ready.await();
                if (this.confirmed) {
                    startInstall();
                } else {
                    NotificationHelper.getInstance().cancelByKey(this.packageName);
                }
            } else {
                startInstall();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.lock.unlock();
        }
        return null;
    }

    /**
     * In silent mode progress lives in a notification, so it is cleared here; in dialog mode the
     * notification is not touched.
     */
    @Override
    public void onCancelled() {
        if (this.silentMode) {
            NotificationHelper.getInstance().cancelByKey(this.packageName);
        }
        finish();
    }

    @Override
    public void onPostExecute(Long result) {
        finish();
    }

    /**
     * Called for each publishProgress from extractApk with a 0 to 100 value in progress[0]; the
     * dialog is built only on the first non-silent call and later calls only post updates.
     */
    @Override
    public void onProgressUpdate(Integer... progress) {
        if (this.silentMode) {
            NotificationHelper.getInstance().showDownloadProgress(this.appName, this.apkPath, progress[0].intValue(), this.packageName);
        } else {
            if (this.progressDialog == null) {
                final String string = this.context.getString(R.string.extract_apk_title);
                final String string2 = this.context.getString(R.string.extract_apk_message);
                DialogInterface.OnClickListener onClickListener = this.cancelListener;
                View inflate = LayoutInflater.from(this.context).inflate(R.layout.loading_verify_dialog_ads, null);
                UiHelper.loadingText = (TextView) inflate.findViewById(R.id.loadingTv);
                TextView textView = (TextView) inflate.findViewById(R.id.messageTV);
                LinearLayout linearLayout = (LinearLayout) inflate.findViewById(R.id.adLayout);
                ImageView imageView = (ImageView) inflate.findViewById(R.id.adImage);
                AdvBannerTO advBannerTO = (AdvBannerTO) PreferenceUtil.getInstance(this.context).getObjectByClass(AdvBannerTO.class);
                // The banner area is hidden when no banner object is stored in preferences or
                // there is no active network, so no image load is started offline.
                if (advBannerTO == null || UiHelper.getActiveNetworkInfo(this.context) == null) {
                    linearLayout.setVisibility(View.GONE);
                } else {
                    linearLayout.setVisibility(View.VISIBLE);
                    Glide.with(this.context).load(advBannerTO.getIcon())
                            .listener((com.bumptech.glide.request.RequestListener) new ImageFitListener(imageView))
                            .placeholder(R.drawable.ic_ad_holder).into(imageView);
                    imageView.setOnClickListener(new BannerClickListener(advBannerTO, this.context));
                }
                textView.setText(string2);
                textView.setTextColor(inflate.getContext().getResources().getColor(R.color.play_gray));
                Activity currentActivity = null;
                if (DiguaApp.instance != null) {
                    currentActivity = ActivityHolder.currentActivity;
                }
                // With no current activity the dialog is built on the task's context, and a window
                // type is set so it can be shown without an activity window.
                if (currentActivity == null) {
                    CustomAlertDialog progressDialog = new CustomAlertDialog(this.context);
                    UiHelper.progressDialog = progressDialog;
                    // The dialog is also stored in UiHelper.progressDialog, whose loadingText view
                    // was set above, so UiHelper.updateProgress can reach it from
                    // InstallProgressUpdater.
                    progressDialog.getWindow().setType(2003);
                } else {
                    UiHelper.progressDialog = new CustomAlertDialog(currentActivity);
                }
                CustomAlertDialog progressDialog2 = UiHelper.progressDialog;
                progressDialog2.titleText = string;
                if (progressDialog2.titleView != null) {
                    progressDialog2.titleView.setText(string);
                }
                progressDialog2.setContentView(inflate);
                progressDialog2.setCancelable(false);
                progressDialog2.setNegativeButton(R.string.cancel, onClickListener);
                progressDialog2.setPositiveButton(R.string.hide, new DismissClickListener());
                progressDialog2.setCanceledOnTouchOutside(false);
                progressDialog2.show();

                this.progressDialog = UiHelper.progressDialog;
                this.progressDialog.show();

            }
            // Runs on the main handler, so if the dialog has been hidden the updater falls back to
            // the notification for this value.
            DiguaApp.instance.getMainHandler().post(new InstallProgressUpdater(this, progress));
        }
    }

    /**
     * Extracts and installs a data-pack archive, recording its data file state first so the next
     * install of the same archive can skip extraction; without enough space it only posts
     * InfoDialog.
     */
    public final void installPackage(InstallManager.InstallMode mode) {
        String extractApk;
        // An apkSize of 0 means the size was unknown, so the space check is skipped instead of
        // failing.
        if (this.apkSize <= 0 || FileUtil.hasEnoughSpace(this.context, this.apkSize)) {
            extractApk = extractApk(this.apkPath);
            if (this.progressDialog != null && this.progressDialog.isShowing()) {
                this.progressDialog.dismiss();
            }
            DebugFlags.log("installtask", "apkpath = " + extractApk);
            // extractApk returns early when cancelled; this check keeps a cancelled extraction
            // from recording data-pack rows or starting an install.
            if (!isCancelled()) {
                recordFileInfos();
                installFromPath(extractApk, mode);
                return;
            }
            return;
        }
        DiguaApp.instance.getMainHandler().post(new InfoDialog(this));
    }

    /**
     * Called from onCancelled, onPostExecute and the dialog's cancel button; the finished flag
     * turns every call after the first into a no-op.
     */
    public final void finish() {
        if (!this.finished.get()) {
            this.finished.set(true);
            if (StorageFragment.refreshHandler != null) {
                StorageFragment.refreshHandler.sendEmptyMessage(1000);
            }
            if (DownloadListFragment.uiHandler != null) {
                DownloadListFragment.uiHandler.sendEmptyMessage(1000);
            }
            this.context.getContentResolver().notifyChange(AppUtils.mgmtListStatusUri(), null);
            InstallManager.onInstallFinished(this.context, this.apkPath);
        }
    }

    /**
     * Rewrites the data_pack rows for packageName from dataPack.permissions, which startInstall
     * later compares to decide whether extraction can be skipped. Nothing is written when the list
     * is null or empty, and any exception is only printed.
     */
    public final void recordFileInfos() {
        try {
            List<String> list = this.dataPack == null ? null : this.dataPack.permissions;
            if (list != null && !list.isEmpty()) {
                ArrayList<SegmentInfo> arrayList = new ArrayList<>();
                File file = new File(this.apkPath);
                for (String relativePath : list) {
                    // Backslashes in the stored path are turned into the platform separator before
                    // it is joined to the storage root, so a path such as "obb\\x.dat" resolves
                    // under the root.
                    File file2 = new File(PathConfig.getRootDir(this.context).getAbsolutePath() + File.separator + relativePath.replace("\\", File.separator));
                    SegmentInfo segmentInfo = new SegmentInfo();
                    segmentInfo.url = this.packageName;
                    segmentInfo.path = relativePath;
                    // start holds the archive's length and end the data file's lastModified;
                    // startInstall compares the first row's start to the current archive length
                    // and every row's end to each file's current lastModified.
                    segmentInfo.start = file.length();
                    segmentInfo.end = file2.lastModified();
                    arrayList.add(segmentInfo);
                }
                // Old rows are removed first so rows for files no longer listed in the manifest do
                // not remain.
                DataPackDao.deleteDataPack(this.context, this.packageName);
                DataPackDao.saveDataPacks(this.context, arrayList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills appInfo, appName, packageName and installedApp, which every later step reads. A stored
     * download record wins; otherwise the archive itself is parsed, and for a data pack without a
     * record only the package name is read from its manifest.
     */
    public final void loadPackageInfo() {
        this.context.getContentResolver().notifyChange(AppUtils.mgmtListStatusUri(), null);
        // When the record's iconUrl is empty it is filled with the apk signature, because
        // startInstall compares iconUrl with the installed package's signature.
        this.appInfo = ApkRecordDao.findByPath(this.context, this.apkPath);
        if (this.appInfo != null && TextUtils.isEmpty(this.appInfo.iconUrl)) {
            try {
                this.appInfo.iconUrl = FileUtil.getApkSignature(this.context, new File(this.apkPath));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (this.appInfo == null) {
            // Returns null for files the package manager cannot parse, such as a data-pack
            // archive, which then falls to the isDpkFile branch.
            PackageInfo packageArchiveInfo = this.context.getPackageManager().getPackageArchiveInfo(this.apkPath, 1);
            if (packageArchiveInfo != null) {
                PackageManager packageManager = this.context.getPackageManager();
                // The label is loaded from the application's resources, so both source paths must
                // point at the archive for getApplicationLabel to read a file that is not
                // installed.
                packageArchiveInfo.applicationInfo.sourceDir = this.apkPath;
                packageArchiveInfo.applicationInfo.publicSourceDir = this.apkPath;
                this.appName = packageManager.getApplicationLabel(packageArchiveInfo.applicationInfo).toString();
                this.packageName = packageArchiveInfo.packageName;
            } else if (AppUtils.isDpkFile(this.apkPath)) {
                // a data pack opened by itself (no download record): its manifest's <package>
                DownloadPayload pack = AppUtils.readManifestFromZip(this.context, this.apkPath);
                if (pack != null) {
                    // The manifest's versionName field is used as the package name here.
                    this.packageName = pack.versionName;
                }
            }
        } else {
            this.packageName = this.appInfo.packageName;
            this.appName = this.appInfo.label;
        }
        // installedApp stays null when no package name was found, which later skips both the
        // version prompt and the signature comparison.
        if (!TextUtils.isEmpty(this.packageName)) {
            this.installedApp = AppUtils.queryPackage(this.context, this.packageName);
        }
    }

    /**
     * Chooses between installing directly, extracting first, or asking the user (ClearDataDialog),
     * based on whether the signatures match and on the file type.
     */
    public final void startInstall() throws InterruptedException {
        boolean signatureMatches = true;
        InstallManager.InstallMode install = InstallManager.InstallMode.INSTALL;
        DownloadRecord record = this.appInfo;
        DownloadTask downloadTask = this.installedApp;
        // Without both an installed package and a record there is nothing to compare, so the
        // install is treated as matching; an empty signature on either side also leaves it
        // matching.
        if (downloadTask == null || record == null) {
            signatureMatches = true;
        } else {
            String signature = downloadTask.getSignature();
            String recordSignature = record.iconUrl;
            if (!TextUtils.isEmpty(signature) && !TextUtils.isEmpty(recordSignature)) {
                signatureMatches = signature.equalsIgnoreCase(recordSignature);
            }
        }
        if (signatureMatches) {
            boolean isDpkFile;
            long apkSize;
            List<SegmentInfo> dbDataPackInfos;
            // Archives need extraction before install; anything else is handed to installFromPath
            // unchanged.
            if (AppUtils.isArchiveFile(this.apkPath)) {
                File file = new File(this.apkPath);
                try {
                    apkSize = 0L;
                    // apkSize becomes the total uncompressed size of all entries, for example 3
                    // entries of 10, 20 and 70 bytes give 100, which extractApk uses as its 100
                    // percent.
                    Enumeration entries = new ZipFile(file).getEntries();
                    while (entries.hasMoreElements()) {
                        apkSize += ((ZipEntry) entries.nextElement()).getSize();
                    }
                } catch (Exception e) {
                    // A zip that cannot be read leaves apkSize at 0, which turns off the later
                    // space checks.
                    apkSize = 0L;
                }
                this.apkSize = apkSize;
                isDpkFile = AppUtils.isDpkFile(this.apkPath);
                if (isDpkFile) {
                    this.dataPack = AppUtils.readManifestFromZip(this.context, this.apkPath);
                    Context context = this.context;
                    String str = this.packageName;
                    ArrayList<SegmentInfo> arrayList = new ArrayList<>();
                    // Loads the rows written by recordFileInfos for this package, one SegmentInfo
                    // per data file.
                    Cursor queryMountTable = AppUtils.queryMountTable(context, "data_pack", null, "PACKAGE_NAME=?", new String[]{str});
                    if (queryMountTable != null) {
                        try {
                            if (queryMountTable.moveToFirst()) {
                                do {
                                    SegmentInfo segmentInfo = new SegmentInfo();
                                    segmentInfo.url = queryMountTable.getString(queryMountTable.getColumnIndex("PACKAGE_NAME"));
                                    segmentInfo.start = queryMountTable.getLong(queryMountTable.getColumnIndex("PACK_SIZE"));
                                    segmentInfo.path = queryMountTable.getString(queryMountTable.getColumnIndex("DATA_PATH"));
                                    segmentInfo.end = queryMountTable.getLong(queryMountTable.getColumnIndex("LAST_MODIFY"));
                                    arrayList.add(segmentInfo);
                                } while (queryMountTable.moveToNext());
                            }
                        } catch (Throwable t) {
                            // The cursor is closed before the exception leaves; on normal exit it
                            // is closed just below.
                            queryMountTable.close();
                            throw t;
                        }
                    }
                    if (queryMountTable != null) {
                        queryMountTable.close();
                    }
                    dbDataPackInfos = arrayList;
                    // the stored data pack is only reused if the archive size and every data file are unchanged
                    boolean dataPackValid = false;
                    if (dbDataPackInfos.size() != 0) {
                        file = new File(this.apkPath);
                        // Rows are reused only when the archive still has the stored length and
                        // every data file keeps its stored lastModified; otherwise the rows are
                        // deleted so recordFileInfos writes fresh ones after the next extraction.
                        if (file.exists() && file.length() == dbDataPackInfos.get(0).start) {
                            dataPackValid = true;
                            for (SegmentInfo segmentInfo2 : dbDataPackInfos) {
                                // Stored paths get "/" in place of backslashes before the lookup;
                                // the first changed file ends the check.
                                if (new File(PathConfig.getRootDir(this.context).getAbsolutePath() + File.separator + segmentInfo2.path.replace("\\", "/")).lastModified() != segmentInfo2.end) {
                                    dataPackValid = false;
                                    DataPackDao.deleteDataPack(this.context, this.packageName);
                                    break;
                                }
                            }
                        } else {
                            DataPackDao.deleteDataPack(this.context, this.packageName);
                        }
                    }
                    if (dataPackValid) {
                        // With valid rows the data files are already in place, so only the apk is
                        // taken from the archive and the full extraction in installPackage is
                        // skipped.
                        installFromPath(FileUtil.extractApkFromZip(this.context, new File(this.apkPath)).getAbsolutePath(), install);
                        return;
                    }
                    long requiredSize = this.apkSize;
                    List<String> rootDirs = PathConfig.getRootDirs(this.context);
                    String secondaryDir = null;
                    // Searches roots after the first, in order, for one with at least apkSize
                    // bytes free; the result does not change what happens next, since
                    // installPackage is called either way.
                    if (rootDirs.size() >= 2) {
                        for (int i = 1; i < rootDirs.size(); i++) {
                            String dir = rootDirs.get(i);
                            if (FileUtil.getAvailableSpace(new File(dir)) >= requiredSize) {
                                secondaryDir = dir;
                                break;
                            }
                        }
                    }
                    boolean useSecondaryStorage = UiHelper.hasRoot(this.context) && !TextUtils.isEmpty(secondaryDir);
                    if (useSecondaryStorage) {
                        int flag = AppUtils.flag;
                    }
                    installPackage(install);
                } else if (this.apkSize <= 0 || FileUtil.hasEnoughSpace(this.context, this.apkSize)) {
                    // Archives that are not data packs are extracted to the temp dir, the dialog
                    // is dismissed, and the apk is installed unless the task was cancelled
                    // meanwhile.
                    String extractApk = extractApk(this.apkPath);
                    if (this.progressDialog != null && this.progressDialog.isShowing()) {
                        this.progressDialog.dismiss();
                    }
                    if (!isCancelled()) {
                        installFromPath(extractApk, install);
                        return;
                    }
                    return;
                } else {
                    // Posted to the main handler because this runs in the background; no
                    // extraction is attempted without enough space.
                    DiguaApp.instance.getMainHandler().post(new InfoDialog(this));
                }
            } else {
                installFromPath(this.apkPath, install);
            }
        } else if (AppUtils.isArchiveFile(this.apkPath)) {
            // Signatures differ and the archive needs extraction, so the choice is left to
            // ClearDataDialog on the main thread.
            DiguaApp.instance.getMainHandler().post(new ClearDataDialog(this));
        } else {
            // A plain apk with a different signature goes on in REPLACE mode, which
            // installFromPath handles as a backup in silent mode or a ClearDataDialog otherwise.
            installFromPath(this.apkPath, InstallManager.InstallMode.REPLACE);
        }
    }


    /**
     * Only INSTALL mode installs right away; other modes go to InstallManager.backupPackage in
     * silent mode or to ClearDataDialog otherwise.
     */
    public final void installFromPath(final String path, InstallManager.InstallMode mode) {
        if (this.silentMode) {
            // path is not used on this branch: backupPackage receives apkPath, the file the task
            // was created with.
            if (mode != InstallManager.InstallMode.INSTALL) {
                InstallManager.backupPackage(this.context, this.packageName, this.apkPath);
                return;
            }
            InstallManager.InstallCallback callback = new InstallManager.InstallCallback() {
                @Override
                public void onInstallResult(String installedPackage, int code, InstallManager.InstallStatus status) {
                    // Status START swaps the progress notification for an "extracting" one under
                    // the same id; DONE swaps that for a completion notice; any other status is
                    // treated as a failure.
                    if (status == InstallManager.InstallStatus.START) {
                        NotificationHelper helper = NotificationHelper.getInstance();
                        String appName = InstallTask.this.appName;
                        String packageName = InstallTask.this.packageName;
                        if (appName != null && packageName != null) {
                            // The notification id is the package name's hashCode, the same key the
                            // progress notification is cancelled by here.
                            int hashCode = packageName.hashCode();
                            helper.notificationManager.cancel(hashCode);
                            String string = DiguaApp.instance.getString(R.string.install_notify_extracting);
                            String ticker = "\u201c" + appName + "\u201d" + string;
                            DiguaApp app = DiguaApp.instance;
                            Intent intent = new Intent();
                            intent.setAction(appName);
                            PendingIntent pendingIntent = PendingIntent.getActivity(app, 200, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                            Notification.Builder builder = NotificationChannels.createBuilder(app, "app_install");
                            builder.setSmallIcon(R.drawable.dl_install_notify_icon);
                            builder.setAutoCancel(true);
                            builder.setTicker(ticker);
                            builder.setContentTitle(appName);
                            builder.setContentText(string);
                            builder.setWhen(System.currentTimeMillis());
                            builder.setContentIntent(pendingIntent);
                            helper.notificationManager.notify(hashCode, builder.build());
                        }
                    } else if (status == InstallManager.InstallStatus.DONE) {
                        NotificationHelper helper = NotificationHelper.getInstance();
                        String appName = InstallTask.this.appName;
                        if (appName != null && installedPackage != null) {
                            // The id comes from the package reported by the installer, so the DONE
                            // notice replaces the START notice only when that matches packageName.
                            int hashCode = installedPackage.hashCode();
                            helper.notificationManager.cancel(hashCode);
                            Context app = DiguaApp.instance;
                            String title = app.getString(R.string.install_notify_title);
                            String text = app.getString(R.string.install_notify_text, appName);
                            // Null when the installed package has no launcher activity; the
                            // notification is then built with that null intent, and any exception
                            // while building it is ignored.
                            Intent launchIntent = app.getPackageManager().getLaunchIntentForPackage(installedPackage);
                            if (launchIntent != null) {
                                launchIntent.setAction("android.intent.action.MAIN");
                                launchIntent.addCategory("android.intent.category.LAUNCHER");
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            }
                            try {
                                PendingIntent pendingIntent = PendingIntent.getActivity(DiguaApp.instance, 0, launchIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                                Notification.Builder builder = NotificationChannels.createBuilder(app, "app_install");
                                builder.setSmallIcon(R.drawable.dl_install_done_notify_icon);
                                builder.setAutoCancel(true);
                                builder.setTicker(text);
                                builder.setDefaults(Notification.DEFAULT_LIGHTS);
                                builder.setContentTitle(title);
                                builder.setContentText(text);
                                builder.setWhen(System.currentTimeMillis());
                                builder.setContentIntent(pendingIntent);
                                helper.notificationManager.notify(hashCode, builder.build());
                            } catch (Exception e) {
                            }
                        }
                    } else {
                        // On failure the silent-install preference is switched off, the user is
                        // told, and the same file is given to the system installer instead.
                        NotificationHelper.getInstance().cancelByKey(InstallTask.this.packageName);
                        DownloadHelper.setSilentInstall(false);
                        // The toast is posted to the main handler so it is shown on the main
                        // thread whatever thread the callback runs on.
                        DiguaApp.instance.getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                Context context = InstallTask.this.context;
                                Toast.makeText(context, context.getString(R.string.silent_install_fail_prompt), Toast.LENGTH_SHORT).show();
                            }
                        });
                        InstallManager.promptInstall(InstallTask.this.context, path);
                    }
                }
            };
            // Progress and the outcome arrive through callback, not through a return value.
            InstallManager.silentInstall(this.context, path, this.packageName, mode, callback);
        } else if (mode == InstallManager.InstallMode.INSTALL) {
            InstallManager.promptInstall(this.context, path);
        } else {
            // Non-silent installs in a mode other than INSTALL are left to ClearDataDialog on the
            // main thread.
            DiguaApp.instance.getMainHandler().post(new ClearDataDialog(this));
        }
    }

    /**
     * Unpacks an archive and returns the absolute path of its last .apk entry, or null when no apk
     * was produced, on cancel before the apk exists, or on any exception. The apk goes to the zip
     * temp dir and every other entry under the external files root, and each written path is
     * listed in the package's ini file. Progress is published in steps of about one percent of
     * apkSize and always ends with 100.
     */
    public final String extractApk(String archivePath) {
        File zipTempDir = FileUtil.getZipTempDir(this.context);
        File externalFilesRoot = FileUtil.getExternalFilesRoot(this.context);
        FileWriter fileWriter = null;
        File file = null;
        ZipFile zipFile = null;
        try {
            // The ini file is recreated on every run, so it lists only the files this extraction
            // wrote.
            File iniFile = FileUtil.getIniFile(this.context, this.packageName);
            if (iniFile.exists()) {
                FileUtil.deleteFile(iniFile);
            }
            iniFile.createNewFile();
            fileWriter = new FileWriter(iniFile);
            long totalSize = this.apkSize;
            // Progress is published only once more than one percent has passed since the last
            // report; with apkSize 50,000,000 the step is 500,000, and 1,200,000 bytes processed
            // gives 100 * 1,200,000 / 50,000,000 = 2 percent.
            long step = totalSize / 100;
            long lastReported = 0;
            long processed = 0;
            zipFile = new ZipFile(new File(archivePath));
            Enumeration entries = zipFile.getEntries();
            while (true) {
                // Cancellation is polled before each entry and after each buffer, so a cancel
                // stops extraction at the next check.
                if (!entries.hasMoreElements() || isCancelled()) {
                    break;
                }
                ZipEntry zipEntry = (ZipEntry) entries.nextElement();
                String name = zipEntry.getName();
                // These two entries are not written; their sizes are still counted so progress can
                // reach 100 percent.
                if ("manifest.data".equals(name) || "icon.png".equals(name)) {
                    processed += zipEntry.getSize();
                    if (processed - lastReported > step) {
                        publishProgress(Integer.valueOf((int) ((100 * processed) / totalSize)));
                        lastReported = processed;
                    }
                } else {
                    // Only non-directory names ending in ".apk", in any case, are treated as the
                    // apk and placed in the temp dir.
                    if (!zipEntry.isDirectory() && name.toLowerCase().endsWith(".apk")) {
                        File candidate = new File(zipTempDir, name);
                        // Entry names containing ".." or similar could resolve outside the temp
                        // dir; such entries are skipped.
                        if (!isWithinDir(zipTempDir, candidate)) {
                            continue;
                        }
                        file = candidate;
                        // file is set before this check, so an apk left from an earlier run is
                        // still returned at the end.
                        if (file.exists()) {
                            // an already extracted apk is only counted towards the progress
                            processed += zipEntry.getSize();
                            if (processed - lastReported > step) {
                                publishProgress(Integer.valueOf((int) ((100 * processed) / totalSize)));
                                lastReported = processed;
                            }
                            continue;
                        }
                    }
                    // the apk goes to the temp dir, where the lookup above and the result look for it
                    String outPath = !zipEntry.isDirectory() && name.toLowerCase().endsWith(".apk") ? file.getPath()
                            : externalFilesRoot.getPath() + File.separator + zipEntry.getName();
                    File outFile = new File(outPath);
                    // Applies to the apk path as well, so the apk is written only when the temp
                    // dir resolves inside externalFilesRoot.
                    if (!isWithinDir(externalFilesRoot, outFile)) {
                        continue;
                    }
                    // Each path is listed before the entry is written, including directories.
                    fileWriter.write(outPath + "\n");
                    if (zipEntry.isDirectory()) {
                        outFile.mkdirs();
                    } else {
                        // Parent directories are created since entries may come before their
                        // directory entries or have none.
                        outFile.getParentFile().mkdirs();
                        InputStream inputStream = zipFile.getInputStream(zipEntry);
                        BufferedOutputStream bufferedOutputStream = new BufferedOutputStream(new FileOutputStream(outFile), 2048);
                        byte[] buffer = new byte[2048];
                        while (true) {
                            int read = inputStream.read(buffer, 0, 2048);
                            int i = read;
                            // A cancel stops the copy after the current buffer, leaving a partial
                            // file that is removed below if it is the apk.
                            if (read == -1 || isCancelled()) {
                                break;
                            }
                            bufferedOutputStream.write(buffer, 0, i);
                            processed += (long) i;
                            if (processed - lastReported > step) {
                                publishProgress(Integer.valueOf((int) ((100 * processed) / totalSize)));
                                lastReported = processed;
                            }
                        }
                        bufferedOutputStream.flush();
                        bufferedOutputStream.close();
                        inputStream.close();
                        // Only the apk is removed on cancel; other files already written stay on
                        // disk.
                        if (isCancelled() && outFile.equals(file)) {
                            FileUtil.deleteFile(outFile);
                        }
                    }
                }
            }
            // If several .apk entries exist, file points at the last one reached.
            return (file == null || !file.exists()) ? null : file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            // A failure removes the apk so a partial file is not found and counted as done by the
            // existence check on the next run.
            if (file != null && file.exists()) {
                FileUtil.deleteFile(file);
            }
            return null;
        } finally {
            try {
                if (zipFile != null) {
                    zipFile.close();
                }
                if (fileWriter != null) {
                    fileWriter.close();
                }
            } catch (IOException e) {
            }
            // Runs on every exit, including cancel and failure, so the last progress shown is
            // always 100.
            publishProgress(100);
        }
    }

    /**
     * Compares canonical paths, so ".." and symbolic links are resolved before the prefix test.
     */
    private static boolean isWithinDir(File dir, File target) throws IOException {
        String base = dir.getCanonicalPath();
        String path = target.getCanonicalPath();
        // The separator is appended so a sibling such as "/data/tmp2" does not count as inside
        // "/data/tmp"; the directory itself also counts as inside.
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.equals(base) || path.startsWith(prefix);
    }
    /**
     * Used as the dialog's negative button; it marks the task cancelled, clears the silent-mode
     * notification and calls finish at once instead of waiting for onCancelled.
     */
    public DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int i) {
            InstallTask.this.cancelFlag.set(true);
            // cancel(true) makes isCancelled true, which extractApk polls to stop copying and
            // installPackage checks before installing.
            InstallTask.this.cancel(true);
            if (InstallTask.this.silentMode) {
                NotificationHelper.getInstance().cancelByKey(InstallTask.this.packageName);
            }
            InstallTask.this.finish();
        }
    };
}
