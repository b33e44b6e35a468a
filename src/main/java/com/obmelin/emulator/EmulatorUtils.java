/*
 * Maps an emulator resource type id to the things tied to it (package name, emulator APK file on
 * disk, APK download URL, content-provider table, list index and download FileType), and runs the
 * install-then-launch flow for emulator games. Each mapping compares the id with the four
 * ResourceType ids (arcade, FC, GBA, NDS) in turn; an unmatched id gets null, a default value or
 * an exception, depending on the method. launch always calls ensureInstalled first, which checks
 * for the installed package, then a usable APK on disk, then an existing download task. Only when
 * the emulator is already installed does launch start the game, toggle its download or create a
 * new one through the EmulatorHelper that createEmulator builds. Changes to a game record are
 * written through EmulatorDao and announced with sendChangedBroadcast.
 */
package com.obmelin.emulator;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.constant.EmulatorPaths;
import com.obmelin.dao.DownloadDao;
import com.obmelin.dao.EmulatorDao;
import com.obmelin.data.to.EmulatorTO;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.data.enums.ResourceType;
import com.obmelin.mgmt.apps.PackageHelper;
import com.obmelin.mgmt.download.DownloadActions;
import com.obmelin.mgmt.download.DownloadManager;
import app.download2.FileType;
import com.obmelin.mgmt.domain.DownloadInfo;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.widget.CustomAlertDialog;
import com.obmelin.ui.widget.EmulatorGameView;
import app.ui.ActivityHolder;
import com.obmelin.util.DialogUtils;
import com.obmelin.util.FileUtils;
import app.ui.ToastHelper;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Implementing EmulatorPaths lets this class use its constants, such as arcadeApkFile, fcName and
 * mameRomDir, without qualification.
 */
public final class EmulatorUtils implements EmulatorPaths {

    /**
     * Picks the download FileType used to query DownloadDao for this emulator type. An id outside
     * the four known types falls back to ARCADE_GAME, the same as the arcade case, so it lists
     * arcade tasks.
     */
    private static FileType toResourceType(long resTypeId) {
        FileType downloadType = FileType.ARCADE_GAME;
        if (resTypeId == ResourceType.ARCADEGAME.getId()) {
            downloadType = FileType.ARCADE_GAME;
        } else if (resTypeId == ResourceType.FCGAME.getId()) {
            downloadType = FileType.FC_GAME;
        } else if (resTypeId == ResourceType.GBAGAME.getId()) {
            downloadType = FileType.GBA_GAME;
        } else if (resTypeId == ResourceType.NDSGAME.getId()) {
            downloadType = FileType.NDS_GAME;
        }
        return downloadType;
    }

    /**
     * Opens the system package installer on the emulator APK stored on disk for this type and logs
     * an install event under category MANAGER. An unknown id leaves apk null, so nothing happens.
     * The file is not checked here; ensureInstalled checks that it exists and parses before it
     * calls in.
     */
    public static void install(Context context, long resTypeId) {
        File apk = null;
        String pkName = "";
        if (resTypeId == ResourceType.ARCADEGAME.getId()) {
            apk = arcadeApkFile;
            pkName = "com.dorrevik.emulator.arcade";
            logEvent("MANAGER", "INSTALL", pkName);
        } else if (resTypeId == ResourceType.FCGAME.getId()) {
            apk = fcApkFile;
            pkName = "com.dorrevik.emulator.fc";
            logEvent("MANAGER", "INSTALL", pkName);
        } else if (resTypeId == ResourceType.GBAGAME.getId()) {
            apk = gbaApkFile;
            pkName = "com.fastemulator.gba";
            logEvent("MANAGER", "INSTALL", pkName);
        } else if (resTypeId == ResourceType.NDSGAME.getId()) {
            apk = ndsApkFile;
            pkName = "com.dsemu.drasticcn";
            logEvent("MANAGER", "INSTALL", pkName);
        }
        if (apk != null) {
            Uri data = Uri.fromFile(apk);
            Intent intent = new Intent();
            // FLAG_ACTIVITY_NEW_TASK is required because the context passed in need not be an
            // Activity, and starting an activity from a non-Activity context without it fails.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setAction("android.intent.action.VIEW");
            intent.setDataAndType(data, "application/vnd.android.package-archive");
            context.startActivity(intent);
        }
    }

    /**
     * 统计
     * 
     * @param category
     *            类别
     * @param action
     *            行为
     * @param label
     *            标签
     */
    public static void logEvent(String category, String action, String label) {
        // Forwards to the application-wide statistics object; install and launch both log through
        // here.
        DiguaApp.getInstance().getStatistics().logEvent(category, action, label);
    }

    /**
     * Broadcasts that an emulator game changed, with the type id and the changed game id as long
     * extras. onFileDeleted sends it after its database update so that receivers read the new
     * state.
     */
    public static void sendChangedBroadcast(long resTypeId, long changedId) {
        Intent intent = new Intent("EMULATORGAME_CHANGED");
        intent.putExtra("EMULATORGAME_RES_TYPE", resTypeId);
        intent.putExtra("EMULATORGAME_CHANGED_ID", changedId);
        DiguaApp.getInstance().broadcast(intent);
    }

    /**
     * True when the task's resource type is one of the four emulator types. The Long type id is
     * unboxed for each comparison.
     */
    public static boolean isEmulatorTask(DownloadInfo task) {
        Long resTypeId = task.resourceId.getResTypeId();
        return resTypeId == ResourceType.ARCADEGAME.getId()
                || resTypeId == ResourceType.FCGAME.getId()
                || resTypeId == ResourceType.GBAGAME.getId()
                || resTypeId == ResourceType.NDSGAME.getId();
    }

    /**
     * Factory for the EmulatorHelper subclass matching the type; its resTypeId is passed on to the
     * helper. Any other id throws a RuntimeException, so callers must pass one of the four known
     * ids.
     */
    public static EmulatorHelper createEmulator(long resTypeId) {
        if (resTypeId == ResourceType.ARCADEGAME.getId()) {
            return new ArcadeEmulator(resTypeId);
        } else if (resTypeId == ResourceType.FCGAME.getId()) {
            return new FcEmulator(resTypeId);
        } else if (resTypeId == ResourceType.GBAGAME.getId()) {
            return new GbaEmulator(resTypeId);
        } else if (resTypeId == ResourceType.NDSGAME.getId()) {
            return new NdsEmulator(resTypeId);
        } else {
            throw new RuntimeException("there isn't this emulator !!! resTypeId = " + resTypeId);
        }
    }

    /**
     * Builds one EmulatorTO for each download task of this type's FileType. Each copies the task's
     * status, task id, resource id and error message, and gets a whole-number progress percentage.
     * A null or empty task list yields an empty list, never null.
     */
    public static List<EmulatorTO> getEmulators(Context context, long resTypeId) {
        List<EmulatorTO> emulatorTos = new ArrayList<EmulatorTO>();
        FileType resourceType = toResourceType(resTypeId);
        List<DownloadInfo> tasks = DownloadDao.findByType(context, resourceType);
        if (tasks != null && !tasks.isEmpty()) {
            for (DownloadInfo task : tasks) {
                // Tasks whose status code is 80 are left out of the result, unlike
                // getDownloadTasks, which returns them all.
                if (task.status == 80) continue;
                EmulatorTO to = new EmulatorTO();
                to.setDownloadingStatus(task.status);
                to.setTaskId(task.id);
                to.setId(task.resourceId.getId());
                int percentage = 0;
                long savedBytes = task.getSavedBytes();
                long totalSize = task.getTotalSize();
                // The guard keeps an unknown or zero total size from dividing by zero; the
                // progress then shows 0. Integer division truncates, e.g. 1500 saved of 4000 bytes
                // gives 150000 / 4000 = 37.
                if (totalSize > 0) {
                    percentage = (int) (savedBytes * 100 / totalSize);
                }
                to.setDownloadPercentage(percentage);
                to.setErrorMsg(task.errorMessage);
                emulatorTos.add(to);
            }
        }
        return emulatorTos;
    }

    /**
     * Returns the raw task list for the type, unfiltered and as the DAO gives it.
     */
    public static List<DownloadInfo> getDownloadTasks(Context context, long resTypeId) {
        FileType resourceType = toResourceType(resTypeId);
        return DownloadDao.findByType(context, resourceType);
    }

    /**
     * Wraps a single task id in a list for DownloadActions.deleteTasks, using the activity
     * currently held by ActivityHolder as the context.
     */
    public static void removeTask(long taskId) {
        List<Long> taskIds = new ArrayList<Long>(1);
        taskIds.add(taskId);
        DownloadActions.deleteTasks(ActivityHolder.getActivity(), taskIds);
    }

    /**
     * Returns true only when the emulator package is already installed; in every other case it
     * moves the user one step toward installing it and returns false. The checks run in order:
     * installed package, then a valid APK on disk (step 2, open the installer), then an existing
     * download task (step 4, resume it), then none (step 3, offer to download). The listener
     * starts the emulator download, and it runs only in step 3.
     */
    public static boolean ensureInstalled(final Context context, final long resTypeId,
            final EmulatorGameView.OnActionListener listener, EmulatorHelper emulatorHelper) {
        boolean isInstalled = false;
        // 1: installed, 2: apk ready to install, 3: not downloaded, 4: downloading
        int curStep = 2;

        // While the helper reports an install in progress, only a toast is shown. curStep keeps
        // its initial 2, but the switch is skipped, so the installer is not opened again and the
        // method returns false.
        if (emulatorHelper.isInstalling()) {
            ToastHelper.getInstance(DiguaApp.getInstance()).showMessage(R.string.emulator_installing);
        } else {
            if (PackageHelper.isInstalled(context, getPackageName(resTypeId))) {
                curStep = 1;
            } else {
                File apk = null;
                boolean isFileExists = false;
                if (resTypeId == ResourceType.ARCADEGAME.getId()) {
                    apk = arcadeApkFile;
                } else if (resTypeId == ResourceType.FCGAME.getId()) {
                    apk = fcApkFile;
                } else if (resTypeId == ResourceType.GBAGAME.getId()) {
                    apk = gbaApkFile;
                } else if (resTypeId == ResourceType.NDSGAME.getId()) {
                    apk = ndsApkFile;
                }
                // An APK on disk counts only if PackageManager can read it as a package archive. A
                // file that fails to parse is deleted, so the flow falls through to the download
                // lookup instead of handing a broken file to the installer.
                if (apk != null && apk.exists()) {
                    isFileExists = true;
                    String path = apk.getAbsolutePath();
                    PackageManager pm = context.getPackageManager();
                    PackageInfo info =
                            pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
                    if (info == null) {
                        isFileExists = false;
                    }
                    if (!isFileExists) {
                        FileUtils.deleteFile(apk);
                    }
                }
                // With no usable APK, the emulator's download task is looked up by the fixed URL
                // from getDownloadUrl. A found task is resumed unless its status code is 2, and is
                // reported as downloading (step 4). No task at all means step 3.
                if (!isFileExists) {
                    DownloadInfo task = DownloadDao.findByUrl(context, getDownloadUrl(resTypeId));
                    if (task != null) {
                        int status = task.status;
                        long taskId = task.id;
                        if (status != 2) {
                            List<Long> taskIds = new ArrayList<Long>();
                            taskIds.add(taskId);
                            DownloadActions.resumeTasks(context.getApplicationContext(), taskIds);
                        }
                        curStep = 4;
                    } else {
                        curStep = 3;
                    }
                }
            }

            // Step 1 needs nothing more, and the caller goes on to launch the game.
            switch (curStep) {
                case 1:
                    break;
                case 2:
                    // Step 2: a parseable APK is already on disk, so the installer is opened.
                    install(context, resTypeId);
                    break;
                case 3:
                    // Step 3: on Wi-Fi the listener runs at once. On another available network, a
                    // dialog asks first: OK runs the listener, and No only shows a cancel toast.
                    // With no network at all, nothing happens here.
                    if (NetworkUtil.isWifi(context)) {
                        if (listener != null) {
                            listener.onAction();
                        }
                    } else if (NetworkUtil.isNetworkAvailable(context)) {
                        CustomAlertDialog alertDialog =
                                new CustomAlertDialog(ActivityHolder.getActivity());
                        alertDialog.setMessage(R.string.emulator_undownloaded);
                        alertDialog.setPositiveButton(R.string.dialog_button_ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        if (listener != null) {
                                            listener.onAction();
                                        }
                                    }
                                });
                        alertDialog.setNegativeButton(R.string.dialog_button_no,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        Toast.makeText(context, R.string.emulator_cancel_download,
                                                Toast.LENGTH_LONG).show();
                                    }
                                });
                        alertDialog.show();
                    }
                    break;
                case 4:
                    // Step 4: the download already exists (and was just resumed if needed), so the
                    // user is only told it is downloading.
                    ToastHelper.getInstance(DiguaApp.getInstance()).showMessage(
                            R.string.emulator_downloading);
                    break;
            }
        }
        // Only step 1 gives true. Steps 2 to 4 and the installing case return false, and launch
        // then does nothing further.
        if (curStep == 1) {
            isInstalled = true;
        }
        return isInstalled;
    }

    /**
     * Runs ensureInstalled first and stops there if the emulator is not installed or needBack is
     * true. Otherwise there are three cases. A downloaded game is started in its emulator. A game
     * with a download status is paused or resumed. A game with status -1 gets a new download task,
     * and on a mobile network the user must confirm first.
     */
    public static void launch(Context context, EmulatorTO emulatorTO, long resTypeId,
            EmulatorHelper emulatorHelper, boolean needBack,
            EmulatorGameView.OnActionListener listener) {

        boolean isInstalled = ensureInstalled(context, resTypeId, listener, emulatorHelper);
        if (isInstalled && !needBack) {
            if (emulatorTO.isDownloaded()) {
                File game = new File(emulatorTO.getPath());
                // The record says the game is downloaded but the file is gone. The game is reset
                // to not downloaded with status -1 and the change is saved, so the next tap takes
                // the new-download branch instead of trying to launch again.
                if (!game.exists()) {
                    ToastHelper.getInstance(context).showText(
                            String.format(context.getString(R.string.already_deleted),
                                    emulatorTO.getName()));
                    emulatorTO.setDownloadingStatus(-1);
                    emulatorTO.setDownloaded(false);
                    EmulatorDao.updateEmulator(context, emulatorTO, resTypeId);
                } else {
                    logEvent("MANAGER", "RUNNING",
                            emulatorTO.getId() + "_" + String.valueOf(resTypeId));
                    // Each emulator is started by explicit component name. Arcade gets the ROM
                    // name and the shared ROM directory as extras; FC and GBA get the game file as
                    // a file Uri in the data; NDS gets the path as a string extra. If the
                    // component can't be found, a toast is posted to the main thread.
                    if (resTypeId == ResourceType.ARCADEGAME.getId()) {
                        try {
                            Intent gameIntent = new Intent();
                            gameIntent.setClassName("com.dorrevik.emulator.arcade",
                                    "com.dorrevik.emulator.arcade.MAME4all");
                            gameIntent.putExtra("ROM_NAME", emulatorTO.getRoomName());
                            gameIntent.putExtra("ROM_PATH", mameRomDir);
                            gameIntent.putExtra("NUM_OF_BUTTON", 0);
                            gameIntent.putExtra("BPLUSX", 0);
                            ActivityHolder.getActivity().startActivity(gameIntent);
                        } catch (ActivityNotFoundException e) {
                            // The toast is posted to the main thread because launch may be called
                            // from a thread without a Looper, where Toast.makeText cannot be shown
                            // directly.
                            DiguaApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(ActivityHolder.getActivity(),
                                            DiguaApp.getInstance().getString(R.string.archade_deleted),
                                            Toast.LENGTH_LONG).show();
                                }
                            });

                        }
                    } else if (resTypeId == ResourceType.FCGAME.getId()) {
                        final Activity activity = ActivityHolder.getActivity();
                        try {
                            Intent gameIntent = new Intent("android.intent.action.VIEW");
                            gameIntent.setClassName("com.dorrevik.emulator.fc",
                                    "com.dorrevik.emulator.fc.EmulatorActivity");
                            gameIntent.setData(Uri.fromFile(new File(emulatorTO.getPath())));
                            activity.startActivity(gameIntent);
                        } catch (ActivityNotFoundException e) {
                            DiguaApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, activity.getString(R.string.fc_deteled),
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else if (resTypeId == ResourceType.GBAGAME.getId()) {
                        final Activity activity = ActivityHolder.getActivity();
                        try {
                            Intent gameIntent = new Intent("android.intent.action.VIEW");
                            gameIntent.setClassName("com.fastemulator.gba",
                                    "com.fastemulator.gba.EmulatorActivity");
                            gameIntent.setData(Uri.fromFile(new File(emulatorTO.getPath())));
                            activity.startActivity(gameIntent);
                        } catch (ActivityNotFoundException e) {
                            DiguaApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, activity.getString(R.string.gba_deleted),
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    } else if (resTypeId == ResourceType.NDSGAME.getId()) {
                        final Activity activity = ActivityHolder.getActivity();
                        try {
                            Intent gameIntent = new Intent();
                            gameIntent.setAction("android.intent.action.VIEW");
                            gameIntent.setClassName("com.dsemu.drasticcn",
                                    "com.dsemu.drasticcn.DraSticActivity");
                            gameIntent.putExtra("GAMEPATH", emulatorTO.getPath());
                            activity.startActivity(gameIntent);
                        } catch (ActivityNotFoundException e) {
                            DiguaApp.postToMainThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(activity, activity.getString(R.string.nds_deleted),
                                            Toast.LENGTH_LONG).show();
                                }
                            });
                        }
                    }
                }
            } else if (emulatorTO.getDownloadingStatus() != -1) {
                DownloadStatus status = DownloadStatus.fromCode(emulatorTO.getDownloadingStatus());
                if (status == DownloadStatus.DOWNLOADING || status == DownloadStatus.WAITING
                        || status == DownloadStatus.CONNECTING) {
                    DownloadManager.getInstance(context).pause(emulatorTO.getTaskId());
                } else if (status == DownloadStatus.PAUSED || status == DownloadStatus.RETRY) {
                    List<Long> taskIds = new ArrayList<Long>(1);
                    taskIds.add(emulatorTO.getTaskId());
                    DownloadActions.resumeTasks(context, taskIds);
                } else {
                    syncTaskId(context, emulatorHelper, emulatorTO);
                }
            } else {
                // Status -1 means there is no task yet, and creating one needs a network. On
                // mobile data, syncTaskId runs only when the GPRS dialog is confirmed. With no
                // network, a toast is shown and no task is created.
                if (NetworkUtil.isNetworkAvailable(context)) {
                    if (NetworkUtil.isMobileNetwork(context)) {
                        DialogUtils.showGprsDialog(new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                syncTaskId(context, emulatorHelper, emulatorTO);
                            }
                        });
                    } else {
                        syncTaskId(context, emulatorHelper, emulatorTO);
                    }
                } else {
                    ToastHelper.getInstance(DiguaApp.getInstance()).showMessage(
                            R.string.emulator_no_network);
                }
            }
        }
    }

    /**
     * Asks the helper to add a download task for this game. If that returns null, it falls back to
     * the existing task with the game's URL. Only the in-memory EmulatorTO gets the task id, which
     * launch later uses to pause or resume; nothing is saved here.
     */
    public static void syncTaskId(Context context, EmulatorHelper emulatorHelper,
            EmulatorTO emulatorTO) {
        DownloadManager downloadManager = DownloadManager.getInstance(context);
        DownloadInfo task = emulatorHelper.createTaskFromEmulator(downloadManager, emulatorTO);
        if (task == null) {
            task = DownloadDao.findByUrl(context, emulatorTO.getUrl());
        }
        if (task != null) {
            emulatorTO.setTaskId(task.id);
        }
    }

    /**
     * Gives the package name that ensureInstalled checks for, or null for an unknown id. It must
     * stay equal to the package names used in install, launch and each helper's createTask.
     */
    public static String getPackageName(long resTypeId) {
        if (resTypeId == ResourceType.ARCADEGAME.getId()) {
            return "com.dorrevik.emulator.arcade";
        } else if (resTypeId == ResourceType.FCGAME.getId()) {
            return "com.dorrevik.emulator.fc";
        } else if (resTypeId == ResourceType.GBAGAME.getId()) {
            return "com.fastemulator.gba";
        } else if (resTypeId == ResourceType.NDSGAME.getId()) {
            return "com.dsemu.drasticcn";
        } else {
            return null;
        }
    }

    /**
     * Gives the emulator APK download URL, or null for an unknown id. ensureInstalled finds the
     * APK download task by this URL, so it must match the URL each helper's createTask queues.
     */
    public static String getDownloadUrl(long resTypeId) {
        if (resTypeId == ResourceType.ARCADEGAME.getId()) {
            return "https://cdn.emulator.example/android/mnq/emulator_arcade.apk";
        } else if (resTypeId == ResourceType.FCGAME.getId()) {
            return "https://cdn.emulator.example/android/mnq/emulator_fc.apk";
        } else if (resTypeId == ResourceType.GBAGAME.getId()) {
            return "https://cdn.emulator.example/android/mnq/emulator_gba.apk";
        } else if (resTypeId == ResourceType.NDSGAME.getId()) {
            return "https://cdn.emulator.example/android/mnq/emulator_nds_cn.apk";
        } else {
            return null;
        }
    }

    /** The emulator game table of this type (same as getDatabaseUri). */
    public static Uri getEmulatorUri(long resTypeId) {
        return getDatabaseUri(resTypeId);
    }

    /**
     * Gives the content-provider Uri of this type's game table from DatabaseProvider, or null for
     * an unknown id.
     */
    public static Uri getDatabaseUri(long resTypeId) {
        if (resTypeId == ResourceType.ARCADEGAME.getId()) {
            return DatabaseProvider.getArcadeUri();
        } else if (resTypeId == ResourceType.FCGAME.getId()) {
            return DatabaseProvider.getFcUri();
        } else if (resTypeId == ResourceType.GBAGAME.getId()) {
            return DatabaseProvider.getGbaUri();
        } else if (resTypeId == ResourceType.NDSGAME.getId()) {
            return DatabaseProvider.getNdsUri();
        } else {
            return null;
        }
    }

    /**
     * Gives the type's position among the four emulator types: arcade 0, FC 1, GBA 2, NDS 3. An
     * unknown id also gives 0, the same as arcade.
     */
    public static int getTypeIndex(long resTypeId) {
        int index = 0;
        if (resTypeId == ResourceType.ARCADEGAME.getId()) {
            index = 0;
        } else if (resTypeId == ResourceType.FCGAME.getId()) {
            index = 1;
        } else if (resTypeId == ResourceType.GBAGAME.getId()) {
            index = 2;
        } else if (resTypeId == ResourceType.NDSGAME.getId()) {
            index = 3;
        }
        return index;
    }

    /**
     * Gives the path of this type's emulator APK file from EmulatorPaths, or null for an unknown
     * id.
     */
    public static String getFilePath(long resTypeId) {
        if (resTypeId == ResourceType.ARCADEGAME.getId()) {
            return arcadeApkFile.getPath();
        } else if (resTypeId == ResourceType.FCGAME.getId()) {
            return fcApkFile.getPath();
        } else if (resTypeId == ResourceType.GBAGAME.getId()) {
            return gbaApkFile.getPath();
        } else if (resTypeId == ResourceType.NDSGAME.getId()) {
            return ndsApkFile.getPath();
        } else {
            return null;
        }
    }

    /**
     * Deletes the game file, marks the game as not downloaded in its type's table and then
     * broadcasts the change. A null path skips all three steps, including the database update. The
     * EmulatorTO passed to the update carries only the id and the downloaded flag.
     */
    public static void onFileDeleted(Context context, long resTypeId, long resourceId, String path) {
        if (path != null) {
            FileUtils.deleteFile(new File(path));
            EmulatorTO emulatorTO = new EmulatorTO();
            emulatorTO.setId(resourceId);
            emulatorTO.setDownloaded(false);
            EmulatorDao.updateEmulator(context, emulatorTO, resTypeId);
            sendChangedBroadcast(resTypeId, resourceId);
        }
    }

}
