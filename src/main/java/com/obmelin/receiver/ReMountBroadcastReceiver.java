/*
 * When a broadcast arrives and external storage reports mounted, each receiver instance handles
 * only the first such broadcast. It hands the work to TaskExecutor.EXECUTOR: the name pairs are
 * loaded, and if any exist the mount time is saved, UiHelper.handleRemounted runs for each pair's
 * value, and AppUtils.finishRemount ends the pass.
 */
package com.obmelin.receiver;

import app.download.model2.NamePair;
import app.geetest.UiHelper;
import app.ui.PreferenceUtil;
import app.ui.TaskExecutor;
import app.ui.AppUtils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Handler;

import java.util.ArrayList;
import java.util.Iterator;

public class ReMountBroadcastReceiver extends BroadcastReceiver {

    public Handler mainHandler = new Handler();
    /**
     * Set before the task is queued and never cleared, so later mounts seen by this same instance
     * are ignored even if the task finds no pairs.
     */
    public volatile boolean mountHandled = false;

    @Override
    public void onReceive(final Context context, Intent intent) {
        if (!mountHandled && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            mountHandled = true;
            final Runnable task = new Runnable() {

                @Override
                public void run() {
                    // With an empty list nothing is saved and finishRemount is not called.
                    ArrayList<NamePair> pairs = AppUtils.loadNamePairs(context);
                    if (pairs.size() > 0) {
                        PreferenceUtil settings = PreferenceUtil.getInstance(context);
                        long currentTimeMillis = System.currentTimeMillis();
                        // apply() writes the preference asynchronously, so the loop below does not
                        // wait for the disk write.
                        settings.preferences.edit().putLong("last_mount_time", currentTimeMillis).apply();
                        Iterator<NamePair> iterator = pairs.iterator();
                        while (iterator.hasNext()) {
                            UiHelper.handleRemounted(iterator.next().value);
                        }
                        AppUtils.finishRemount(context);
                    }
                }
            };
            TaskExecutor.EXECUTOR.execute(task);
        }
    }

}
