/*
 * Provides one process-wide Executor backed by a ThreadPoolExecutor that has no core threads and
 * uses a SynchronousQueue, so each task must be handed straight to an idle thread or a newly
 * created one. a_2.a() reaches the single instance held by the nested b_2. Threads are named
 * "IOTask#" plus a counter. A task that arrives when every allowed thread is busy goes to a
 * handler that only logs it.
 */
package com.meizu.cloud.pushsdk.j;

import android.util.Log;

import java.util.concurrent.Executor;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class a_2 implements Executor {
    private final ThreadPoolExecutor a;

    public static abstract class b_2 {
        private static a_2 a = new a_2();

        public static a_2 a() {
            return a;
        }
    }

    private a_2() {
        // For example, with 4 processors, 4 / 0.19999999999999996 is just over 20, and the cast
        // gives a pool maximum of 20 threads.
        int availableProcessors = (int) (Runtime.getRuntime().availableProcessors() / 0.19999999999999996d);
        if (availableProcessors < 0) {
            availableProcessors = 10;
        }
        ThreadFactory threadFactory = new ThreadFactory() {
            private AtomicInteger a = new AtomicInteger(0);

            @Override
            public Thread newThread(Runnable runnable) {
                if (this.a.get() == Integer.MAX_VALUE) {
                    this.a.set(0);
                }
                return new Thread(runnable, "IOTask#" + this.a.getAndIncrement());
            }
        };
        RejectedExecutionHandler rejectedExecutionHandler = (runnable, executor) -> a(runnable, executor);
        this.a = new ThreadPoolExecutor(0, availableProcessors, 30L, TimeUnit.SECONDS, new SynchronousQueue(), threadFactory, rejectedExecutionHandler);
    }

    public static a_2 a() {
        return b_2.a();
    }

    @Override
    public void execute(Runnable runnable) {
        this.a.execute(runnable);
    }

    private static void a(Runnable runnable, ThreadPoolExecutor threadPoolExecutor) {
        Log.e("IOExecutorUtils", "Exceeded ThreadPoolExecutor pool size");
    }
}
