/*
 * Coordinates app-wide start-up, activity pause and resume, and shutdown through the shared
 * UiEventManager. create builds the single instance, registers its listeners, then runs the quick
 * or the full start-up path. Each path fires the system init event, prepares storage, network and
 * notifications, starts DiguaService and initialises PageLayoutManager. Later pause, resume and
 * exit events reach this class only through those listeners.
 */
package com.obmelin.ui.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.data.net.DiguaTimerTask;
import com.obmelin.download.DiguaService;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.util.LOG;
import com.obmelin.util.NotificationHelper;
import com.obmelin.util.UpgradeUtil;

/**
 * 负责管理页面上的全局组件
 */
public class UiManager implements EventConstant {

    /**
     * Shared instance: create always replaces it, getInstance fills it only while it is null, and
     * destroy clears it, so a later getInstance builds a fresh one.
     */
    private static UiManager instance;

    private Context context;

    private Dialog exitDialog;

    /**
     * Static, so getStartMode still reports the mode passed to the latest create after destroy has
     * cleared the instance.
     */
    private static int startMode;

    private Intent serviceIntent;

    private UiManager(Context context) {
        this.context = context;
    }

    /**
     * Mode 1 selects quickStarInit and any other value selects init; the listeners are registered
     * before either path runs.
     */
    public static UiManager create(Context context, int mode) {
        instance = new UiManager(context);
        instance.initListeners();
        UiManager.startMode = mode;
        if (startMode == 1) {
            instance.quickStarInit();
        } else {
            LOG.dev("UiManager", String.format("%s", instance.toString()));
            instance.init();
        }
        return instance;
    }

    /**
     * Unlike create, this builds a bare instance with no listeners and no start-up work when none
     * exists yet.
     */
    public static UiManager getInstance(Context context) {
        if (instance == null) {
            instance = new UiManager(context);
        }
        return instance;
    }

    /**
     * Each registration pairs a category and action with a callback: system exit tears this
     * manager down, menu exit asks PageLayoutManager to show dialog 1001, and activity pause and
     * resume run the matching handlers.
     */
    private void initListeners() {
        UiEventManager uiEventManger = UiEventManager.getInstance();

        UiEvent eue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_EXIT);
        uiEventManger.registerUiEventListener(eue, new UiEventListener() {

            @Override
            public void onUiEvent(UiEvent uiEvent) {
                destroy();
            }
        });

        UiEvent teue = new UiEvent(CATEGORY_MENU, MENU_ACTION_EXIT);
        uiEventManger.registerUiEventListener(teue, new UiEventListener() {

            @Override
            public void onUiEvent(UiEvent uiEvent) {
                PageLayoutManager.getInstance(context).showDialog(1001);
            }
        });

        UiEvent pue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_ACTIVITY_PAUSE);
        uiEventManger.registerUiEventListener(pue, new UiEventListener() {
            @Override
            public void onUiEvent(UiEvent uiEvent) {
                onActivityPause();
            }
        });

        UiEvent rue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_ACTIVITY_RESUME);
        uiEventManger.registerUiEventListener(rue, new UiEventListener() {
            @Override
            public void onUiEvent(UiEvent uiEvent) {
                onActivityRerume();
            }

        });
    }

    public static int getStartMode() {
        return startMode;
    }

    /**
     * Full start-up order: the init event, the storage and network checks, the notification clear
     * and the upgrade, then the service and timer task, with page layout last.
     */
    private void init() {
        long start = System.currentTimeMillis();
        // 全局事件
        UiEvent iue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_INIT);
        UiEventManager.getInstance().triggerUiEvent(iue);

        SdcardManager.getInstance(context).checkSD();

        NetManager netManager = NetManager.getInstance(context);
        netManager.checkNetworkAvailable();
        netManager.setWifiSleepPolicy();

        NotificationHelper.sendClearBroadcast(context);

        UpgradeUtil.getInstance(context).upgrade(context);

        // 启动服务
        serviceIntent = new Intent(context, DiguaService.class);
        context.startService(serviceIntent);

        // A failure while starting the timer is only logged, so page layout init still runs.
        try {
            DiguaTimerTask.getInstance().start();
        } catch (Throwable ex) {
            LOG.dev("UiManager", ex.getMessage(), ex);
        }

        LOG.time("", "init()", start);
        PageLayoutManager.getInstance(context).init();
    }

    /**
     * Quick start-up skips the network availability check, the upgrade and the timer task,
     * installs the crash handler, and runs the storage check only after page layout init.
     */
    private void quickStarInit() {
        // 全局事件
        UiEvent iue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_INIT);
        UiEventManager.getInstance().triggerUiEvent(iue);

        SdcardManager.getInstance(context);

        NetManager.getInstance(context).setWifiSleepPolicy();

        NotificationHelper.sendClearBroadcast(context);

        holdFC();

        serviceIntent = new Intent(context, DiguaService.class);
        context.startService(serviceIntent);

        PageLayoutManager.getInstance(context).init();
        SdcardManager.getInstance(context).checkSD();
    }

    /**
     * Runs on a new thread; the version manager is obtained only when checkShortcut returns true,
     * and its first creation starts the automatic version check.
     */
    public void onFirstVisitHome() {
        new Thread() {
            @Override
            public void run() {
                if (ShortcutManager.checkShortcut(context)) {
                    VersionManager.getInstance(context);
                }
            }
        }.start();
    }

    /**
     * Installs a process-wide handler for uncaught exceptions that logs the error, destroys the
     * storage and network managers, finishes the activity and kills the process; the cast requires
     * the context to be an Activity.
     */
    private void holdFC() {
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                Log.e("exception", "", ex);
                SdcardManager.getInstance(context).destroy();
                NetManager.getInstance(context).destroy();
                ((Activity) context).finish();
                android.os.Process.killProcess(android.os.Process.myPid());
            }
        });
    }

    /**
     * Resets the Wi-Fi sleep policy and sends the pending-notification broadcast, then reports the
     * pause to the service only when a service instance exists.
     */
    private void onActivityPause() {
        NetManager.getInstance(context).resetWifiSleepPolicy();
        NotificationHelper.sendPendingBroadcast(context);

        if (DiguaService.getInstance() != null) {
            DiguaService.getInstance().handleActivityPaused(true);
        }
    }

    /**
     * Repeats the start-up storage and network checks, then reports the resume to the service if
     * it exists.
     */
    private void onActivityRerume() {
        SdcardManager.getInstance(context).checkSD();
        NetManager.getInstance(context).checkNetworkAvailable();
        NetManager.getInstance(context).setWifiSleepPolicy();

        NotificationHelper.sendClearBroadcast(context);

        if (DiguaService.getInstance() != null) {
            DiguaService.getInstance().handleActivityPaused(false);
        }
    }

    /**
     * The service is stopped only when an intent was created and the service reports itself
     * initialised; afterwards context and instance are null, so finish must not run until create
     * is called again.
     */
    public void destroy() {
        if (serviceIntent != null && DiguaService.isInitialized()) {
            context.stopService(serviceIntent);
        }
        DiguaTimerTask.getInstance().destory();
        context = null;
        exitDialog = null;
        instance = null;
    }

    public boolean isExitDialogShowing() {
        return exitDialog != null && exitDialog.isShowing();
    }

    /**
     * The dialog is stored in exitDialog so that isExitDialogShowing and the dismiss calls can
     * reach it; OK finishes the activity, while the negative button and cancelling both dismiss it
     * as dialog 1001.
     */
    public Dialog createExitDialog(final Context context) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.dialog_exit_title);

        builder.setPositiveButton(R.string.dialog_exit_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UiManager.finish();
            }
        });

        builder.setNegativeButton(R.string.dialog_exit_no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PageLayoutManager.getInstance(context).dismissDialog(1001, exitDialog);
            }
        });

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PageLayoutManager.getInstance(context).dismissDialog(1001, exitDialog);
            }
        });
        exitDialog = builder.create();

        return exitDialog;
    }

    public static void finish() {
        ((Activity) instance.context).finish();
    }
}
