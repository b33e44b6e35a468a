/*
 * Installs downloaded packages one at a time from a static queue. The manager thread checks every
 * second, and when no install is in progress it peeks at the head task and locates its downloaded
 * file. It hands that file to a short-lived worker thread, which unzips .zip archives (passing the
 * registered InstallObservers along) and then starts the system package installer. The task stays
 * at the head of the queue until the worker finishes, which both holds back the next install and
 * stops addInstallApk from queueing it twice. Toasts are posted to the main thread through a
 * lazily created Handler.
 */
package com.obmelin.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.widget.Toast;

import com.obmelin.R;
import com.obmelin.constants.Constant;
import com.obmelin.system.SystemUtil;
import com.obmelin.util.FileUtil;
import com.obmelin.util.LOG;
import app.ui.ToastHelper;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

public class InstallManager extends Thread implements Constant {

    public static final String TAG = "InstallManager";

    private static Handler handler;

    private static LinkedBlockingQueue<DownloadTask> queue = new LinkedBlockingQueue<DownloadTask>();

    private static boolean running = true;

    private static boolean installComplete = true;

    public static InstallManager instance;
    
    private Set<InstallObserver> observers = new HashSet<InstallObserver>();
    
    private InstallManager() {
        
    }
    
    public static synchronized InstallManager getInstance() {
        if (instance == null) {
            instance = new InstallManager();
            // Resets the static flag that destroy cleared, so the new instance's run loop can
            // start.
            running = true;
        }
        return instance;
    }

    /**
     * Posts to a Handler on the main looper, so the manager and worker threads can show toasts.
     */
    public void makeText(final int resId) {

        if (handler == null) {
            handler = new Handler(SystemUtil.getApplicationContext().getMainLooper());
        }

        handler.post(new Runnable() {
            @Override
            public void run() {
                ToastHelper.getInstance(SystemUtil.getApplicationContext()).makeText(resId,
                        Toast.LENGTH_LONG);
            }

        });

    }

    @Override
    public void run() {
        // Also exits once destroy or a later getInstance has replaced this object, so an old loop
        // stops even after running is set back to true.
        while (running && instance == this) {
            if (installComplete) {
                // peek, not poll: the task stays queued until its worker finishes, which keeps
                // addInstallApk from adding it again.
                final DownloadTask task = queue.peek();
                if (task == null) {
                    try {
                        sleep(1000L);
                    } catch (InterruptedException e) {
                    }
                    continue;
                }
                final String packageName = task.getPackageName();
                // Only the worker's finally block, or the missing-file branch, sets this back, so
                // only one install runs at a time.
                installComplete = false;

                Long rtid = task.getResourceTypeId();
                Long gid = task.getGameId();
                Long pid = task.getPackageId();
                String filetype = FileUtil.getFileTypeByUrl(task.getUrl());
                final File file = FileUtil.getDownloadedFile(rtid, gid, pid, filetype);

                // A missing file is dropped from the queue with no toast and no setDownloaded
                // call.
                if (!file.exists()) {
                    queue.poll();
                    installComplete = true;
                    continue;
                }

                new Thread(new Runnable() {

                    @Override
                    public void run() {

                        try {
                            // 解压apk
                            Uri uri = null;
                            // Archives are unpacked into ENVIROMENT_DIR using the task's key, and
                            // the installer is pointed at the returned path; any other file goes
                            // to the installer directly.
                            if (file.getPath().toLowerCase().endsWith(".zip")) {
                                makeText(R.string.installing_ready);
                                File dirFile = new File(ENVIROMENT_DIR);
                                String key = task.getKey();
                                String apkFilePath = FileUtil.unzipFile(file, dirFile, key, observers, packageName);
                                uri = Uri.fromFile(new File(apkFilePath));
                            } else {
                                uri = Uri.fromFile(file);
                            }
                            
                            Context context = SystemUtil.getApplicationContext();

                            Intent installIntent = new Intent();
                            // Needed because the activity is started from the application context,
                            // not from an activity.
                            installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            installIntent.setAction(Intent.ACTION_VIEW);
                            installIntent.setDataAndType(uri,
                                    "application/vnd.android.package-archive");
                            context.startActivity(installIntent);

                        } catch (IOException e) {
                            LOG.dev(TAG, "", e);
                            // An IOException whose message contains "space" gets the storage-space
                            // toast; any other I/O failure, or one with no message, gets the
                            // generic failure toast.
                            if (e == null || e.getMessage() == null
                                    || e.getMessage().indexOf("space") == -1) {
                                makeText(R.string.installing_failure);
                            } else {
                                makeText(R.string.installing_failure_space);
                            }
                        } catch (Exception e) {
                            LOG.dev(TAG, "", e);
                            makeText(R.string.installing_failure);
                        } finally {
                            // Runs on success and failure alike: it removes the task, frees the
                            // manager for the next one and marks the task downloaded.
                            queue.poll();
                            installComplete = true;
                            task.setDownloaded();
                        }
                    }
                }).start();

            } else {
                // While a worker is busy, the loop waits a second and checks again.
                try {
                    sleep(1000L);
                } catch (InterruptedException e) {
                }
            }
        }

    }

    public void destroy() {
        running = false;
        handler = null;
        instance = null;
    }

    /**
     * Skips a task already queued, using the task's equals; a new one is marked installing and a
     * toast is shown.
     */
    public void addInstallApk(DownloadTask task) {
        if (!queue.contains(task)) {
            queue.add(task);
            task.setInstalling();
            makeText(R.string.installing_add);
        }
    }
    
    public void registInstallObserver(InstallObserver observer) {
        observers.add(observer);
    }
    
    public void unregistInstallObserver(InstallObserver observer) {
        observers.remove(observer);
    }
}
