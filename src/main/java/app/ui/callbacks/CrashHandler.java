/*
 * Installed as a thread's uncaught-exception handler, it ends the process on every crash. The
 * stack trace is logged only when debug flags are on. A trace from the Chromium library loader
 * exits at once. Any other trace is first saved with ErrorActivity.writeErrorLog, the error screen
 * is started if the network is up, and notifications are cancelled before exit.
 */
package app.ui.callbacks;

import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.obmelin.DiguaApp;
import com.obmelin.ui.BaseWebActivity;
import com.obmelin.ui.ErrorActivity;

import app.geetest.UiHelper;
import app.ui.DebugFlags;
import app.ui.NotificationHelper;

/**
 * 奔溃监听
 */
public final class CrashHandler implements Thread.UncaughtExceptionHandler {
    public final BaseWebActivity activity;

    public CrashHandler(final BaseWebActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void uncaughtException(Thread thread, Throwable ex) {
        final String stackTrace = Log.getStackTraceString(ex);

        if (DebugFlags.enabled) {
            Log.e("RuntimeException", stackTrace);
        }

        // The isEmpty check comes first, so contains never runs on an empty trace.
        if (!TextUtils.isEmpty(stackTrace) && stackTrace.contains("chromium.base.library_loader")) {
            System.exit(1);
        } else {
            ErrorActivity.writeErrorLog(stackTrace);
            if (UiHelper.isNetworkConnected(activity.getApplicationContext())) {
                Intent intent = new Intent();
                intent.setClass(DiguaApp.instance, ErrorActivity.class);
                // NEW_TASK is needed because the intent is started from the application context,
                // not from an activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DiguaApp.instance.startActivity(intent);
            }
            NotificationHelper.getInstance().cancelAll();
            System.exit(1);
        }
    }

}
