/*
 * Keeps user settings as booleans in PreferenceUtil and runs the cache-clearing job. clearCache
 * measures the cache directory, then deletes it on a new thread while a dialog shows progress.
 * ClearCacheListener and ClearCacheProgressRunnable read the package-private static fields here
 * (running flag, total size, progress view) to compute the percentage. When deletion returns,
 * destoryClearCacheDialog closes the dialog, resets the shared state and recreates the image cache
 * directory.
 */
package com.obmelin.ui.manager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.constants.Constant;
import com.obmelin.constants.DataConstant;
import com.obmelin.system.SystemUtil;
import com.obmelin.ui.widget.ClearCachDialog;
import com.obmelin.util.FileUtil;
import com.obmelin.util.LOG;
import app.ui.PreferenceUtil;
import com.obmelin.util.RecursionDeleteListener;
import com.obmelin.util.UiUtil;

import java.io.File;

/**
 * 设置类，为 load_icon、auto_install、sound 和 is_cue_upgradetime 设置默认值
 * 同时设置先关的函数
 */
public abstract class SettingManager implements DataConstant {
    /**
     * 判断是否清理缓存任务运行
     */
    static boolean clearCacheJobRunning = false;

    /**
     * 是否自动加载图标
     *
     * @return 是否自动加载图标
     */
    public static boolean isAutoLoadIcon() {
        // Defaults, used until a value is saved: load_icon true, auto_install false, is_sound
        // true, is_cue_upgradetime true.
        return PreferenceUtil.getInstance(SystemUtil.getApplicationContext()).getBoolean("load_icon",
                true);
    }

    /**
     * 是否自动加载图标
     *
     * @param auto 是否自动加载图标
     */
    public static void setAutoLoadIcon(boolean auto) {
        PreferenceUtil util = PreferenceUtil.getInstance(SystemUtil.getApplicationContext());
        util.saveBoolean("load_icon", auto);
    }

    /**
     * 是否自动安装
     *
     * @return 是否自动安装
     */
    public static boolean isAutoInstall() {
        return PreferenceUtil.getInstance(SystemUtil.getApplicationContext()).getBoolean(
                "auto_install", false);
    }

    /**
     * 是否自动安装
     *
     * @param auto 是否自动安装
     */
    public static void setAutoInstall(boolean auto) {
        PreferenceUtil util = PreferenceUtil.getInstance(SystemUtil.getApplicationContext());
        util.saveBoolean("auto_install", auto);
    }

    /**
     * 是否有声音
     *
     * @return 是否有声音
     */
    public static boolean isSound() {
        return PreferenceUtil.getInstance(SystemUtil.getApplicationContext()).getBoolean("is_sound",
                true);
    }

    /**
     * 是否有声音
     *
     * @param is 是否有声音
     */
    public static void setSound(boolean is) {
        PreferenceUtil util = PreferenceUtil.getInstance(SystemUtil.getApplicationContext());
        util.saveBoolean("is_sound", is);
    }

    /**
     * 是否可以提示应用升级
     *
     * @return 是否可以提示应用升级
     */
    public static boolean isNotifyUpgradable() {
        return PreferenceUtil.getInstance(SystemUtil.getApplicationContext()).getBoolean(
                "is_cue_upgradetime", true);
    }

    /**
     * 是否可以提示应用升级
     *
     * @param is 是否可以提示应用升级
     */
    public static void setNotifyUpgradable(boolean is) {
        PreferenceUtil util = PreferenceUtil.getInstance(SystemUtil.getApplicationContext());
        util.saveBoolean("is_cue_upgradetime", is);
    }

    /**
     * Replaced with a new ClearCacheListener, whose sum starts at 0, at the start of each job.
     */
    private static RecursionDeleteListener listener = null;

    /**
     * 获取清理缓存文件的总文件大小
     */
    static long deleteTotalSize = 0;
    /**
     * 清理的进度条dialog
     */
    private static Dialog clearCacheDailog = null;
    /**
     * 清理的进度条内容view
     */
    static ClearCachDialog clearCacheViewGroup = null;
    /**
     * 清理缓存的线程
     */
    private static Thread clearCacheThread = null;

    /**
     * 创建清理缓存的dialog
     *
     * @param context Context
     *
     * @return Dialog
     */
    public static Dialog createClearCacheDialog(Context context) {

        // The dialog and its view are built for the given context on each call; the progress text
        // starts at 0.
        clearCacheDailog = new Dialog(context, R.style.dialog);

        // Stored statically so ClearCacheProgressRunnable can write percentages into the newest
        // view.
        clearCacheViewGroup = new ClearCachDialog(context);
        clearCacheViewGroup.setTitle(R.string.clear_cache);
        clearCacheViewGroup.setLaodingMessage("开始清理缓存");
        clearCacheViewGroup.setText("0");
        // The width is 430 scaled by UiUtil's X factor for pad or phone; the height wraps the
        // content.
        clearCacheDailog.setContentView(clearCacheViewGroup, new RelativeLayout.LayoutParams(
                (int) (430 * UiUtil.getScalX(context, UiUtil.isPad(context))),
                RelativeLayout.LayoutParams.WRAP_CONTENT));

        WindowManager.LayoutParams lp = clearCacheDailog.getWindow().getAttributes();
        lp.dimAmount = 0.5f;
        clearCacheDailog.getWindow().setBackgroundDrawableResource(R.drawable.transparent);
        clearCacheDailog.getWindow().setAttributes(lp);
        clearCacheDailog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // Cancelling only clears the running flag. The worker thread is not stopped here, and
        // because the flag is false, destoryClearCacheDialog later skips its resets.
        clearCacheDailog.setOnCancelListener(new Dialog.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                clearCacheJobRunning = false;
            }
        });
        return clearCacheDailog;
    }

    /**
     * 销毁清理的对象
     */
    private static void destoryClearCacheDialog() {
        LOG.dev("DeleteCache", String.format("destoryClearCacheDialog %b", clearCacheJobRunning));
        // Runs on the worker thread after deletion. Dismissal and the resets happen only while the
        // flag is still set, that is, when the job was not cancelled.
        if (clearCacheJobRunning) {
            LOG.dev("DeleteCache", String.format("destoryClearCacheDialog... %b", clearCacheJobRunning));

            if (clearCacheDailog != null && clearCacheDailog.isShowing()) {
                clearCacheDailog.dismiss();
            }
            listener = null;
            SettingManager.deleteTotalSize = 0;
            SettingManager.clearCacheJobRunning = false;
        }
        /**
         * 清理完缓存后，会把图片缓存目录删除，需要手动在生成一下
         */
        FileUtil.makesueImageCacheDir();
    }

    /**
     * 清理缓存文件操作
     *
     * @param context Context
     */
    public static void clearCache(final Context context) {
        //防止多次点击
        if (clearCacheJobRunning || (clearCacheThread != null && clearCacheThread.isAlive())) return;
        // Set first so the guard above rejects further calls until the job ends or is cancelled.
        clearCacheJobRunning = true;
        final File cacheDir = new File(Constant.ENVIROMENT_DIR + "/digua/cache/");
        // The total is measured up front to serve as the denominator of the progress percentage.
        // Under 1 byte means there is nothing to delete, so the flag is reset and a toast is
        // shown.
        SettingManager.deleteTotalSize = FileUtil.statisticsDirFileSize(cacheDir);
        if (SettingManager.deleteTotalSize < 1) {
            clearCacheJobRunning = false;
            Toast.makeText(context, "没有缓存需要清理", Toast.LENGTH_LONG).show();
        } else {
            // A new listener starts its sum at 0 for this run.
            listener = new ClearCacheListener();
            Thread t = new Thread() {
                public void run() {
                    // Cleanup runs only after deleteCacheDir returns, on this same worker thread.
                    FileUtil.deleteCacheDir(cacheDir, listener);
                    destoryClearCacheDialog();
                }
            };
            // Kept so the guard above also refuses to start while a previous thread is still
            // alive, even if a cancel cleared the flag.
            clearCacheThread = t;
            t.start();
            LOG.dev("DeleteCache", String.format("createClearCacheDialog :%b", clearCacheJobRunning));
            // The dialog is created after the thread starts, so early progress posts may run
            // before this view exists.
            clearCacheDailog = createClearCacheDialog(context);
            clearCacheDailog.show();
        }
    }
}
