/*
 * Runs a one-shot deadline for each TimeoutCheckable on a main-thread Handler. check posts a
 * delayed runnable that calls onTimeout when the task is not done, then drops the task's entry.
 * remove cancels the pending runnable early. The map keyed by task is how remove finds the
 * runnable to cancel.
 */
package com.evledex.oaidfacade;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 超时检测，超时后回调
 */
public final class TimeoutChecker {

    @NotNull
    public static final TimeoutChecker INSTANCE;

    private TimeoutChecker() {}

    @NotNull
    private static final Handler handler;

    @NotNull
    private static final java.util.Map<TimeoutCheckable, Runnable> runnableMap;

    public final void check(long timeout, @NotNull TimeoutCheckable task) {
        Runnable runnable = () -> {
            if (!task.isDone()) {
                task.onTimeout();
            }
            // After the runnable has fired, this only clears the map entry; removing a callback
            // that already ran has no effect.
            remove(task);
        };
        handler.postDelayed(runnable, timeout);
        runnableMap.put(task, runnable);
    }

    public final void remove(@NotNull TimeoutCheckable task) {
        Runnable runnable = runnableMap.remove(task);
        if (runnable != null) {
            handler.removeCallbacks(runnable);
        }
    }

    static {
        INSTANCE = new TimeoutChecker();
        handler = new Handler(Looper.getMainLooper());
        runnableMap = new HashMap();
    }
}
