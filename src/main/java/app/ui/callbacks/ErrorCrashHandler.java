/*
 * Uncaught-exception handler bound to an activity. It logs the stack trace in debug builds, writes
 * it to the error log, opens the error screen when a network is connected, clears notifications
 * and exits. A trace from the Chromium library loader skips all of that and exits at once.
 */
package app.ui.callbacks;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import app.geetest.UiHelper;
import app.ui.DebugFlags;
import app.ui.NotificationHelper;
import com.obmelin.DiguaApp;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.ErrorActivity;

import java.util.Objects;

public final class ErrorCrashHandler implements Thread.UncaughtExceptionHandler {
    public final BaseActivity activity;

    public ErrorCrashHandler(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void uncaughtException(Thread t, Throwable e) {
        Activity activity = this.activity;
        Objects.requireNonNull(activity);
        String stackTrace = Log.getStackTraceString(e);
        if (DebugFlags.DEBUG) {
            Log.e("RuntimeException", stackTrace);
        }
        // A trace containing chromium.base.library_loader is never written to the error log and
        // never opens the error screen.
        if (!TextUtils.isEmpty(stackTrace) && stackTrace.contains("chromium.base.library_loader")) {
            System.exit(1);
        } else {
            ErrorActivity.writeErrorLog(stackTrace);
            if (UiHelper.isNetworkConnected(activity.getApplicationContext())) {
                Intent intent = new Intent();
                intent.setClass(DiguaApp.instance, ErrorActivity.class);
                // The start goes through the application instance rather than an activity, so
                // FLAG_ACTIVITY_NEW_TASK is required.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                DiguaApp.instance.startActivity(intent);
            }
            NotificationHelper.getInstance().cancelAll();
            // Both branches end the process with status 1, so the handler never returns to the
            // crashed thread.
            System.exit(1);
        }
    }
}
