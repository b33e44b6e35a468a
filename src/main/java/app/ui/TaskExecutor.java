/*
 * Runs tasks on one shared pool of three threads. Extra tasks wait in the queue, and the returned
 * Future allows cancelling or waiting.
 */
package app.ui;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class TaskExecutor {

    public static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public static Future<?> submitTask(Runnable task) {
        return EXECUTOR.submit(task);
    }
}
