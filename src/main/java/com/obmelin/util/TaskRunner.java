package com.obmelin.util;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import app.ui.PreferenceUtil;

import com.obmelin.DiguaApp;
import com.obmelin.mgmt.install.RootCommandThread;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs jobs off or on the UI thread, and shell commands through su for the root-only features
 * (archives, installing to external storage).
 */
public final class TaskRunner {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private TaskRunner() {
    }

    /** Runs the job on a worker thread. */
    public static void execute(Runnable task) {
        EXECUTOR.execute(task);
    }

    /** Runs the job on the UI thread: at once when called there, otherwise posted to it. */
    public static void run(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            MAIN.post(task);
        }
    }

    /** Whether an su binary was found at start (the HASROOT flag). */
    public static boolean isRootAvailable() {
        return PreferenceUtil.getInstance(DiguaApp.getInstance()).getBoolean("HASROOT", false);
    }

    /** Whether the external storage the archives live on is mounted. */
    public static boolean isAvailable() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static boolean isEnabled() {
        return isAvailable();
    }

    public static boolean canRun() {
        return isAvailable() && isRootAvailable();
    }

    /** Runs the command line in an su shell and waits for it; true when it exited with 0. */
    public static boolean runCommand(Context context, String command) {
        List<String> commands = new ArrayList<String>();
        commands.add(command);
        RootCommandThread thread = new RootCommandThread(context, commands);
        thread.start();
        try {
            thread.join();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
        return thread.getExitCode() == 0;
    }
}
