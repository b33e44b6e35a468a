/*
 * Decides what happens when a user opens an emulator game, for the four resource type ids 6, 7, 10
 * and 11. launchEmulator first calls prepareEmulator, which lets it continue only when the
 * matching emulator package is installed. Otherwise prepareEmulator installs a valid local APK,
 * resumes or reports an emulator download, or offers a new one. After that, launchEmulator starts
 * the emulator on the game file, resets a record whose file is gone, deletes or resumes the game's
 * download, or starts one. Static helpers map each id to its package name, download URL, file
 * type, content URI and index.
 */
package app.emulator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;

import app.db.table.ArcadeTable;
import app.db.table.FcTable;
import app.db.table.GbaTable;
import app.db.table.NdsTable;
import app.ui.fragment.EmulatorGameFragment;
import app.ui.detail.CustomAlertDialog;
import app.ui.FileUtil;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;
import app.download.model.DownloadState;
import app.download.model2.DownloadInfo;
import app.data.DownloadDao;
import app.download2.DownloadTaskManager;
import app.download2.FileType;
import app.analytics.AnalyticsThread;
import app.analytics.ExtendedStatsEvent;
import app.ui.AppUtils;
import app.geetest.UiHelper;
import emulator.paths.EmulatorPaths;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.ui.widget.EmulatorGameItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class EmulatorManager implements EmulatorPaths{


    /**
     * Default result of getIndex for an unrecognized id, the same value type 6 gets.
     */
    public static final int ZERO = 0;



    /**
     * 启动模拟器游戏
     */
    public static void launchEmulator(final Context context,
                                      final EmulatorTO emulator,
                                      final long resTypeId,
                                      final BaseEmulator baseEmulator,
                                      boolean needStartDownloadAtOnce,
                                      EmulatorGameItem.EmulatorItemListener listener) {
        // prepareEmulator returns true only when the emulator app is installed; in every other
        // case it has already installed, resumed or prompted, so this method stops here.
        boolean prepared = prepareEmulator(context, resTypeId, listener,baseEmulator);
        if (!prepared) {
            return;
        }

        // When needStartDownloadAtOnce is set, the method ends after the emulator check and
        // touches neither the game file nor its download.
        if (needStartDownloadAtOnce){
            return;
        }
        // A record marked downloaded whose file is missing is reset to the no-task state (status
        // -1, not downloaded) and saved through AppUtils.updateEmulatorGame, so the next tap takes
        // the download path instead of trying to launch.
        if (emulator.isDownloaded()) {
            if (!(new File(emulator.getPath())).exists()) {
                ToastHelper instance = ToastHelper.getInstance(context);
                String message = String.format(context.getString(R.string.emulator_no_file)
                        , emulator.getName());
                // A failure while showing the toast is swallowed so the record reset below still
                // runs.
                try {
                    instance.showToast(message, 0);
                } catch (Exception e) {
                    // a failed toast is ignored
                }
                emulator.setDownloadingStatus(-1);
                emulator.setDownloaded(false);
                AppUtils.updateEmulatorGame(context, emulator, resTypeId);
            } else {
                // 启动模拟器
                logEvent("MANAGER", "RUNNING", emulator.getId() + "_" + resTypeId, null);
                // Each type id launches a fixed emulator activity by explicit class name, and an
                // id outside the four branches only logs the event. The logged label joins game id
                // and type id, e.g. 123_6.
                if (resTypeId == 6L) {
                    // 启动mame
                    try {
                        // The arcade emulator receives the game by ROM name plus a fixed ROM
                        // directory rather than by file URI, with 0 passed for the NUM_OF_BUTTON
                        // and BPLUSX extras.
                        Intent intent = new Intent();
                        intent.setClassName("com.dorrevik.emulator.arcade", "com.dorrevik.emulator.arcade.MAME4all");
                        intent.putExtra("ROM_NAME", emulator.getRoomName());
                        intent.putExtra("ROM_PATH", "/storage/emulated/0/Android/data/com.obmelin/files/ROMs/MAME4all/");
                        intent.putExtra("NUM_OF_BUTTON", 0);
                        intent.putExtra("BPLUSX", 0);
                        ActivityHolder.topActivity.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        // Launch failures post a toast Runnable to the main handler, so the
                        // message is shown on the UI thread.
                        DiguaApp.instance.getMainHandler().post(new ToastTask());
                    }
                } else if (resTypeId == 7L) {
                    // Types 7 and 10 hand the game file over as a content URI from
                    // FileUtil.getUriForFile, with FLAG_GRANT_READ_URI_PERMISSION so the emulator
                    // app may read it.
                    final Activity activity = ActivityHolder.topActivity;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClassName("com.androidemu.nes", "com.androidemu.nes.EmulatorActivity");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setData(FileUtil.getUriForFile(activity, new File(emulator.getPath())));
                        activity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        DiguaApp.instance.getMainHandler().post(new FcLaunchFailedToast(activity));
                    }

                } else if (resTypeId == 10L) {
                    final Activity activity = ActivityHolder.topActivity;
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setClassName("com.fastemulator.gba", "com.fastemulator.gba.EmulatorActivity");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setData(FileUtil.getUriForFile(activity, new File(emulator.getPath())));
                        activity.startActivity(intent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        DiguaApp.instance.getMainHandler().post(new GbaLaunchFailedToast(activity));
                    }

                } else if (resTypeId == 11L){
                    // Type 11 passes the plain file path in the GAMEPATH extra instead of a URI,
                    // so no permission flag is added.
                    final Activity activity = ActivityHolder.topActivity;
                    try {
                        Intent launchIntent = new Intent();
                        launchIntent.setAction(Intent.ACTION_VIEW);
                        launchIntent.setClassName("com.dsemu.drasticcn","com.dsemu.drasticcn.DraSticActivity");
                        launchIntent.putExtra("GAMEPATH", emulator.getPath());
                        activity.startActivity(launchIntent);
                    } catch (android.content.ActivityNotFoundException ex) {
                        DiguaApp.instance.getMainHandler().post(new NdsLaunchFailedToast(activity));
                    }
                }
            }
        } else if (emulator.getDownloadingStatus() != -1) {
            // -1 marks a game that has no download task
            DownloadState state = DownloadState.fromCode(emulator.getDownloadingStatus());
            // The stored status code is decoded. An active download (downloading, waiting,
            // connecting) is deleted, so a second tap cancels it. Paused or retrying ones are
            // resumed through batchDownload. Any other state starts a new task.
            if (state == DownloadState.DOWNLOADING || state == DownloadState.WAITING ||
                    state == DownloadState.CONNECTING) {
                DownloadTaskManager.getInstance(context).deleteTask(emulator.getTaskId());
            } else if (state == DownloadState.PAUSED || state == DownloadState.RETRY) {
                // batchDownload takes a list, so the single task id is wrapped in a one-element
                // list.
                List<Long> ids = new ArrayList<Long>(1);
                ids.add(emulator.getTaskId());
                AppUtils.batchDownload(ids);
            } else {
                startDownload(context,baseEmulator, emulator);
            }
        } else if (UiHelper.getActiveNetworkInfo(context) != null) {
            // A new download needs an active network. On a mobile network, startDownload runs only
            // after the user confirms in the permission dialog; other networks start at once.
            if (UiHelper.isMobileNetwork(context)) {
                UiHelper.showPermissionDialog(new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startDownload(context, baseEmulator, emulator);
                    }
                });
            } else {
                startDownload(context, baseEmulator,emulator);
            }
        } else {
            // With no active network only the network_error toast is shown, and the record is left
            // unchanged.
            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.network_error, 0);
        }
    }


    /**
     * 检查、下载、安装模拟器
     */
    public static boolean prepareEmulator(Context context, long resTypeId,
                                   EmulatorGameItem.EmulatorItemListener listener,
                                   BaseEmulator baseEmulator) {

        // While the emulator is marked running the check fails with a warning, which also stops
        // launchEmulator.
        if(baseEmulator.running){
            ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.package_installed_warn, 0);
            return false;
        }

        // Status codes: 1 installed, 2 valid APK on disk to install, 3 nothing found so offer a
        // download, 4 emulator download already recorded.
        int emulatorStatus = 0;
        // 模拟器安装
        if (AppUtils.isPackageInstalled(context, getPackageName(resTypeId))) {
            emulatorStatus = 1;
        } else {
            // 检查安装包是否存在
            File file = null;
            // Each known type id maps to its APK file from EmulatorPaths; an unknown id leaves
            // file null and goes straight to the download lookup with the null URL from
            // getDownloadUrl.
            if (resTypeId == 6L) {
                file = ARCADE_APK;
            } else if (resTypeId == 7L) {
                file = FC_APK;
            } else if (resTypeId == 10L) {
                file = GBA_APK;
            }else if (resTypeId == 11L){
                file = NDS_CN_APK;
            }
            boolean validApk = false;
            if (file != null && file.exists()) {
                String filePath = file.getAbsolutePath();
                // getPackageArchiveInfo returns null for a file it cannot parse as an APK, so a
                // partial or damaged file is deleted here and treated as absent.
                PackageInfo packageInfo = context.getPackageManager().getPackageArchiveInfo(filePath,
                        PackageManager.GET_ACTIVITIES);
                // 删除损坏的安装包
                if (packageInfo != null) {
                    validApk = true;
                } else {
                    FileUtil.deleteFile(file);
                }
            }
            if (validApk) {
                emulatorStatus = 2;
            } else {
                // 检查模拟器是否正在下载
                DownloadInfo downloadInfo = DownloadDao.findByUrl(context, getDownloadUrl(resTypeId));
                // The emulator download is found by its fixed URL. Status 2 is left alone, and any
                // other status is resumed through batchDownload. In both cases case 4 tells the
                // user a download is in progress.
                if (downloadInfo != null) {
                    int state = downloadInfo.status;
                    long downloadId = downloadInfo.downloadId;
                    if (state != 2) {
                        List<Long> downloadingIds = new ArrayList<Long>();
                        downloadingIds.add(downloadId);
                        context.getApplicationContext();
                        AppUtils.batchDownload(downloadingIds);
                    }
                    emulatorStatus = 4;
                } else {
                    emulatorStatus = 3;
                }
            }
        }

        switch (emulatorStatus) {
            // 启动模拟器
            case 1:
                break;
            // 安装模拟器
            case 2:
                installEmulator(context, resTypeId);
                break;
            // 显示下载模拟器提示
            case 3:
                // Offering a download: on Wi-Fi the listener refreshes its task without asking. On
                // another active network a dialog asks first, with ConfirmClickListener and
                // DismissClickListener as its buttons. With no network nothing is shown.
                if (UiHelper.isWifi(context)) {
                    if (listener != null) {
                        ((EmulatorGameFragment) listener).refreshDownloadTask();
                    }
                } else if (UiHelper.getActiveNetworkInfo(context) != null) {
                    Activity attachedActivity = ActivityHolder.topActivity;
                    CustomAlertDialog alertDialog = new CustomAlertDialog(attachedActivity);
                    alertDialog.setMessage(R.string.emulator_confirm_download_msg);
                    alertDialog.setPositiveButton(R.string.emulator_confirm_download_btn_ok,
                            new ConfirmClickListener(listener, context));
                    alertDialog.setNegativeButton(R.string.emulator_confirm_download_btn_cancel,
                            new DismissClickListener(context));
                    alertDialog.show();
                }
                break;
            // 显示正在下载模拟器提示
            case 4:
                ToastHelper.getInstance(DiguaApp.instance).showToast(R.string.emulator_downloading_warn, 0);
                break;
            default:
        }

        // Only case 1 returns true, so a freshly started install or download never launches the
        // game in the same call.
        return emulatorStatus == 1;
    }

    public static BaseEmulator createEmulator(long resTypeId){
        // Maps a type id to its BaseEmulator subclass and passes the id through. Any other id
        // throws a RuntimeException, whereas the other lookup helpers here return null or a
        // default.
        if (resTypeId == 6L){
            return new ArcadeEmulator(resTypeId);
        }else if (resTypeId == 7L){
            return new FcEmulator(resTypeId);
        }else if (resTypeId == 10L){
            return new GbaEmulator(resTypeId);
        }else if(resTypeId == 11L){
            return new NdsEmulator(resTypeId);
        }else {
            throw new RuntimeException("there isn't this emulator !!! resTypeId = "+resTypeId);
        }
    }

    /**
     * 下载模拟器
     */
    public static void startDownload(final Context context, BaseEmulator baseEmulator, final EmulatorTO emulator) {
        // The subclass builds the task; if it returns null, a task is looked up by the game's URL.
        // When either is found, its id is stored on the EmulatorTO so later taps can delete or
        // resume it by task id.
        DownloadTaskManager downloadMgr = DownloadTaskManager.getInstance(context);
        DownloadInfo downloadInfo = baseEmulator.createTask(downloadMgr, emulator);
        if (downloadInfo == null) {
            downloadInfo = DownloadDao.findByUrl(context, emulator.getUrl());
        }
        if (downloadInfo != null) {
            emulator.setTaskId(downloadInfo.downloadId);
        }
    }


    public static FileType getGameType(long resTypeId) {
        // Starting at ARCADE_GAME means an unrecognized id gets the arcade file type rather than
        // null.
        FileType type = FileType.ARCADE_GAME;
        if (resTypeId == 6L) {
            type = FileType.ARCADE_GAME;
        } else if (resTypeId == 7L) {
            type = FileType.FC_GAME;
        } else if (resTypeId == 10L) {
            type = FileType.GBA_GAME;
        } else if (resTypeId == 11L){
            type = FileType.NDS_GAME;
        }
        return type;
    }

    public static Uri getContentUri(long resTypeId) {
        // Returns the content URI of the table for the type id, or null for an unknown id.
        if (resTypeId == 6L) {
            return ArcadeTable.CONTENT_URI;
        }
        if (resTypeId == 7L) {
            return FcTable.CONTENT_URI;
        }
        if (resTypeId == 10L) {
            return GbaTable.CONTENT_URI;
        }
        if (resTypeId == 11L){
            return NdsTable.CONTENT_URI;
        }
        return null;
    }

    /**
     * 安装模拟器
     */
    public static void installEmulator(final Context context, long resId) {
        // The install intent carries the APK as a content URI from FileUtil.getUriForFile, with
        // FLAG_ACTIVITY_NEW_TASK so it can start from a non-activity context. An unknown id leaves
        // file null and nothing is started.
        File file = null;
        String mimeType = "application/vnd.android.package-archive";
        if (resId == 6L) {
            file = ARCADE_APK;
            logEvent("MANAGER", "INSTALL", "com.dorrevik.emulator.arcade", null);
        } else if (resId == 7L) {
            file = FC_APK;
            logEvent("MANAGER", "INSTALL", "com.androidemu.nes", null);
        } else if (resId == 10L) {
            file = GBA_APK;
            logEvent("MANAGER", "INSTALL", "com.fastemulator.gba", null);
        } else if (resId == 11L){
            file = NDS_CN_APK;
            logEvent("MANAGER", "INSTALL", "com.dsemu.drasticcn", null);
        }

        if (file != null) {
            Uri data = FileUtil.getUriForFile(context, file);
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(data, mimeType);
            // From Android N on, the read and write grants let the package installer open the
            // content URI.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            context.startActivity(intent);
        }

    }

    /**
     * 判断是否为模拟器游戏
     */
    public static boolean isEmulatorTask(DownloadInfo downloadInfo) {
        Long resTypeId = downloadInfo.resourceId.getResTypeId();
        // Only the four type ids handled by this class count as emulator tasks.
        return resTypeId == 6L
                || resTypeId == 7L
                || resTypeId == 10L
                || resTypeId == 11L;
    }

    public static void logEvent(String category, String action, String label, String
            customDimensions) {
        // Events are queued on the app's AnalyticsThread rather than sent here; only category,
        // action and label are forwarded.
        AnalyticsThread workerThread = DiguaApp.instance.getWorkerThread();
        ExtendedStatsEvent extendedStatsEvent = new ExtendedStatsEvent(category, action, label,
                null);
        workerThread.eventQueue.add(extendedStatsEvent);
    }

    /**
     * 模拟器游戏改变广播
     */
    public static void broadcastChange(long resTypeId, long changedId) {
        // Receivers of the local EMULATORGAME_CHANGED broadcast get the type id and the changed
        // record id as long extras.
        Intent intent = new Intent("EMULATORGAME_CHANGED");
        intent.putExtra("EMULATORGAME_RES_TYPE", resTypeId);
        intent.putExtra("EMULATORGAME_CHANGED_ID", changedId);
        DiguaApp.instance.sendLocalBroadcast(intent);
    }

    public static String getPackageName(long resTypeId) {
        // These are the packages prepareEmulator checks for installation and launchEmulator
        // targets by class name; an unknown id gives null.
        String packageName = null;
        if (resTypeId == 6L) {
            packageName = "com.dorrevik.emulator.arcade";
        } else if (resTypeId == 7L) {
            packageName = "com.androidemu.nes";
        } else if (resTypeId == 10L) {
            packageName = "com.fastemulator.gba";
        } else if (resTypeId == 11L){
            packageName = "com.dsemu.drasticcn";
        }
        return packageName;
    }

    public static int getIndex(long resTypeId) {
        // Gives 0 to 3 in the order 6, 7, 10, 11; for example, 10 gives 2.
        int index = ZERO;
        if (resTypeId == 6L) {
            index = 0;
        } else if (resTypeId == 7L) {
            index = 1;
        } else if (resTypeId == 10L) {
            index = 2;
        } else if (resTypeId == 11L){
            index = 3;
        }
        return index;
    }

    public static String getDownloadUrl(long resTypeId) {
        // These URLs are the keys prepareEmulator passes to DownloadDao.findByUrl and match the
        // default-task URLs in the emulator subclasses; an unknown id gives null.
        String url = null;
        if (resTypeId == 6L) {
            url = "https://res.example/android/mnq/emulator_arcade.apk";
        } else if (resTypeId == 7L) {
            url = "https://res.example/android/mnq/emulator_fc.apk";
        } else if (resTypeId == 10L) {
            url = "https://res.example/android/mnq/emulator_gba.apk";
        } else if (resTypeId == 11L){
            url = "https://res.example/android/mnq/emulator_nds_cn.apk";
        }
        return url;
    }






}
