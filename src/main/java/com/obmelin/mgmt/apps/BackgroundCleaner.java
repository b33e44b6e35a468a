/*
 * Frees memory by killing low-importance background processes, then launches a chosen package and
 * reports back. The object must be built on the main thread so its Handler binds to the main
 * looper. clean samples available memory before and after the kill pass, and it posts the listener
 * callback through that Handler one second after the launch.
 */
package com.obmelin.mgmt.apps;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.dorrevik.libcore.BackgroundTask;
import com.dorrevik.libcore.zip.StorageVolumes;

import java.util.List;

public final class BackgroundCleaner {

    Context context;
    Handler handler;

    public BackgroundCleaner(Context context) throws IllegalAccessException {
        // Compares thread ids with the main looper's thread; Handler() binds to the calling
        // thread's looper, so this check puts the later callbacks on the UI thread.
        if (Thread.currentThread().getId() != Looper.getMainLooper().getThread().getId()) {
            throw new IllegalAccessException("can't run on a none UI thread!");
        }
        this.context = context;
        handler = new Handler();
    }

    /**
     * Kills background processes except the given package, then launches that package.
     */
    public final void clean(final String packageName, final CleanListener listener) {
        new BackgroundTask() {

            long mbefore = 0L;

            long mafter = 0L;

            int count = 0;

            @Override
            protected Object doInBackground(Object[] objects) {
                ActivityManager activityManager = (ActivityManager) context
                        .getSystemService(Context.ACTIVITY_SERVICE);
                List<RunningAppProcessInfo> runningAppProcesses = activityManager
                        .getRunningAppProcesses();
                if (runningAppProcesses != null) {
                    for (int i = 0; i < runningAppProcesses.size(); i++) {
                        RunningAppProcessInfo info = runningAppProcesses.get(i);
                        String[] pkgList = info.pkgList;
                        // Importance values rise as a process matters less, so only processes less
                        // important than a running service, such as cached or empty ones, are
                        // touched.
                        if (info.importance > RunningAppProcessInfo.IMPORTANCE_SERVICE) {
                            for (int j = 0; j < pkgList.length; j++) {
                                // count grows once per package name killed, not once per process:
                                // a process listing {a, b}, with b the kept package, adds 1, and a
                                // package shared by two processes counts twice.
                                if (!pkgList[j].equals(packageName)) {
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                                        activityManager.killBackgroundProcesses(pkgList[j]);
                                    } else {
                                        activityManager.restartPackage(pkgList[j]);
                                    }
                                    count++;
                                }
                            }
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Object result) {
                mafter = StorageVolumes.getAvailableMemory(context);
                // Freed memory is the after sample minus the before sample: 620 MB after and 500
                // MB before gives 120 MB. The value can be negative.
                final long us = mafter - mbefore;
                // The target is launched whether or not a listener was given.
                PackageHelper.launchApp(context, packageName);
                if (listener != null) {
                    handler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            listener.onCleanFinished(count, us);
                        }
                    }, 1000L);
                }
            }

            @Override
            protected void onPreExecute() {
                mbefore = StorageVolumes.getAvailableMemory(context);
            }
        }.execute(new Void[0]);
    }

    public interface CleanListener {
        public void onCleanFinished(int killedCount, long freedMemory);
    }
}
