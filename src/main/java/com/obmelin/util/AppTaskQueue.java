package com.obmelin.util;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's queue of deferred work; a screen that comes to the front flushes it, running what is
 * queued in order.
 */
public final class AppTaskQueue {

    private static final AppTaskQueue INSTANCE = new AppTaskQueue();

    private final List<Runnable> pending = new ArrayList<>();

    private AppTaskQueue() {
    }

    public static AppTaskQueue getInstance() {
        return INSTANCE;
    }

    public void flush() {
        List<Runnable> tasks;
        synchronized (pending) {
            tasks = new ArrayList<>(pending);
            pending.clear();
        }
        for (Runnable task : tasks) {
            task.run();
        }
    }
}
