/*
 * Runs doInBackground on an executor thread and sends progress and the result back through one
 * static Handler, following the AsyncTask lifecycle. execute moves the task from PENDING to
 * RUNNING and calls onPreExecute on the caller's thread. It then stores the params in the
 * WorkerCallable and submits the FutureTask that wraps it. The worker posts the result as message
 * 1 and publishProgress posts message 2; InternalHandler sends these to onPostExecute, onCancelled
 * or onProgressUpdate and marks the task FINISHED. The cancelled and taskInvoked flags decide
 * whether the worker or FutureTask.done posts the result, so at most one result message is sent
 * per task.
 */
package com.dorrevik.libcore;

import android.annotation.TargetApi;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.dorrevik.libcore.zip.DeviceCapability;

import java.util.ArrayDeque;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 仿照AsyncTask实现的后台任务。
 */
public abstract class BackgroundTask<Params, Progress, Result> {
    
    /**
     * All three executors below share this factory, so thread names count up across pools:
     * "AsyncTask #1", "AsyncTask #2", and so on.
     */
    private static final ThreadFactory threadFactory = new ThreadFactory() {
        private final AtomicInteger count = new AtomicInteger(1);

        @Override
        public final Thread newThread(Runnable r) {
            return new Thread(r, "AsyncTask #" + count.getAndIncrement());
        }
    };

    private static final BlockingQueue<Runnable> workQueue = new LinkedBlockingQueue<Runnable>();

    /**
     * An {@link Executor} that can be used to execute tasks in parallel.
     */
    public static final Executor THREAD_POOL_EXECUTOR = new ThreadPoolExecutor(5, 128, 1, TimeUnit.SECONDS, workQueue, threadFactory, new ThreadPoolExecutor.DiscardOldestPolicy());

    /**
     * An {@link Executor} that executes tasks one at a time in serial order.
     */
    public static final Executor serialExecutor = DeviceCapability.isHoneycombOrLater() ? new SerialExecutor() : Executors.newSingleThreadExecutor(threadFactory);

    /**
     * A fixed pool of two threads for work submitted to it directly; execute never uses it.
     */
    public static final Executor dualThreadExecutor  = Executors.newFixedThreadPool(2, threadFactory);
    /**
     * Built during class initialization with the no-argument Handler constructor, so it delivers
     * on the looper of whichever thread first loads this class, normally the UI thread.
     */
    private static final InternalHandler handler = new InternalHandler();
    /**
     * Read once per execute call; every task is submitted to whatever executor this holds at that
     * moment.
     */
    private static volatile Executor defaultExecutor = THREAD_POOL_EXECUTOR;

    /**
     * execute writes it on the caller thread and the handler writes it on completion; volatile so
     * each thread sees the other's write.
     */
    private volatile Status status = Status.PENDING;
    /**
     * cancel sets this before it cancels the future, so the handler and publishProgress see it
     * even if doInBackground has already returned.
     */
    private final AtomicBoolean cancelled = new AtomicBoolean();
    /**
     * Becomes true as soon as the worker starts; FutureTask.done checks it so it does not post a
     * second result.
     */
    private final AtomicBoolean taskInvoked = new AtomicBoolean();

    /**
     * execute sets params just before it submits the future, and the executor hands that write on
     * to the worker thread.
     */
    private final WorkerCallable<Params, Result> worker = new WorkerCallable<Params, Result>() {
        public Result call() {
            // Set before doInBackground runs, so if the task is cancelled mid-run this method
            // still posts the result and done stays silent.
            taskInvoked.set(true);

            // Puts the pool thread running this task at background priority before any subclass
            // code runs.
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            // If doInBackground throws, nothing is posted here; done receives the failure as an
            // ExecutionException.
            return postResult(doInBackground(params));
        }
    };

    /**
     * done runs once when the future completes, whether it finished normally, failed or was
     * cancelled.
     */
    private final FutureTask<Result> future = new FutureTask<Result>(worker) {
        @Override
        protected final void done() {
            try {
                // get does not block, because the future is already complete; it rethrows the
                // worker's failure or the cancellation.
                Result result = get();
                if (!taskInvoked.get())
                    postResult(result);
            } catch (InterruptedException e) {
                Log.w("AsyncTask", e);
            } catch (ExecutionException e) {
                // Thrown on the executor thread; no message is posted, so no callback runs and
                // status stays RUNNING.
                throw new RuntimeException("An error occured while executing doInBackground()", e.getCause());
            } catch (CancellationException e) {
                // Example: cancel is called while the future is still queued. The worker never
                // runs, get throws CancellationException and taskInvoked is false, so null is
                // posted and the handler calls onCancelled.
                if (!taskInvoked.get())
                    postResult(null);
            }
        }
    };

    /**
     * The varargs constructor wraps the single result in a one-element array, which the handler
     * reads as data[0]. The result is returned unchanged, so call can return it as the future's
     * value.
     */
    private Result postResult(Result result) {
        Message message = handler.obtainMessage(1, new AsyncResult<Result>(this, result));
        message.sendToTarget();
        return result;
    }

    /**
     * Runs on the UI thread before {@link #doInBackground}.
     *
     * @see #onPostExecute
     * @see #doInBackground
     */
    protected void onPreExecute() {
    }

    /**
     * <p>Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.</p>
     * <p/>
     * <p>This method won't be invoked if the task was cancelled.</p>
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     * @see #onPreExecute
     * @see #doInBackground
     * @see #onCancelled()
     */
    protected void onPostExecute(Result result) {
    }

    /**
     * Runs on the UI thread after {@link #publishProgress}. The
     * specified values are the values passed to {@link #publishProgress}.
     *
     * @param values The values indicating progress.
     * @see #publishProgress
     * @see #doInBackground
     */
    protected void onProgressUpdate(Progress... values) {
    }

    /**
     * <p>Runs on the UI thread after {@link #cancel()} is invoked.</p>
     *
     * @see #cancel()
     * @see #isCancelled()
     */
    protected void onCancelled() {
    }

    /**
     * Returns <tt>true</tt> if this task was cancelled before it completed
     * normally.
     *
     * @return <tt>true</tt> if task was cancelled before it completed
     * @see #cancel()
     */
    public final boolean isCancelled() {
        return cancelled.get();
    }

    /**
     * Attempts to cancel execution of this task.  This attempt will
     * fail if the task has already completed, already been cancelled,
     * or could not be cancelled for some other reason.
     *
     * @return <tt>false</tt> if the task could not be cancelled,
     * typically because it has already completed normally;
     * <tt>true</tt> otherwise
     * @see #isCancelled()
     */
    public final boolean cancel() {
        // The flag stays set even when future.cancel returns false, so a result that has not yet
        // been delivered still goes to onCancelled, because the handler checks the flag at
        // delivery time.
        cancelled.set(true);
        // Passing true interrupts the worker thread if doInBackground is already running.
        return future.cancel(true);
    }

    /**
     * Executes the task with the specified parameters on the default executor.
     * The task returns itself (this) so that the caller can keep a reference to it.
     *
     * @param params The parameters of the task.
     * @return This instance of the task.
     * @throws IllegalStateException If the task is either
     *                               {@link com.dorrevik.libcore.BackgroundTask.Status#RUNNING} or {@link com.dorrevik.libcore.BackgroundTask.Status#FINISHED}.
     */
    public final BackgroundTask<Params, Progress, Result> execute(Params... params) {
        Executor exec = defaultExecutor;
        // Example: calling execute again after the result has been delivered sees FINISHED and
        // throws; calling it while the first run is still in flight sees RUNNING and throws.
        if (status != Status.PENDING) {
            switch (status) {
                case RUNNING:
                    throw new IllegalStateException("Cannot execute task: the task is already running.");
                case FINISHED:
                    throw new IllegalStateException("Cannot execute task: the task has already been executed (a task can be executed only once)");
                default:
                    break;
            }
        }

        // Set before onPreExecute, so an execute call made from inside onPreExecute throws.
        status = Status.RUNNING;
        // Runs synchronously on the calling thread before any background work is queued.
        onPreExecute();

        worker.params = params;
        // The future is submitted rather than the worker, so done can deal with cancellation and
        // failure.
        exec.execute(future);
        return this;
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     * <p/>
     * This method can call {@link #publishProgress} to publish updates
     * on the UI thread.
     *
     * @param params The parameters of the task.
     * @return A result, defined by the subclass of this task.
     * @see #onPreExecute()
     * @see #onPostExecute
     * @see #publishProgress
     */
    protected abstract Result doInBackground(Params... params);

    /**
     * This method can be invoked from {@link #doInBackground} to
     * publish updates on the UI thread while the background computation is
     * still running. Each call to this method will trigger the execution of
     * {@link #onProgressUpdate} on the UI thread.
     * <p/>
     * {@link #onProgressUpdate} will not be called if the task has been
     * canceled.
     *
     * @param values The progress values to update the UI with.
     * @see #onProgressUpdate
     * @see #doInBackground
     */
    protected final void publishProgress(Progress... values) {
        // Progress published after cancel is dropped here. Progress already queued is still
        // delivered, because handler case 2 does not check the flag.
        if (!cancelled.get()) {
            // values becomes the data array itself, so onProgressUpdate receives the same array.
            Message message = handler.obtainMessage(2, new AsyncResult<Progress>(this, values));
            message.sendToTarget();
        }
    }

    /**
     * Lets execute hand params to the anonymous callable after the callable has been constructed.
     */
    private static abstract class WorkerCallable<Params, Result> implements Callable<Result> {
        Params[] params;
    }

    /**
     * Carries the owning task along with the payload, so the single static handler can call back
     * into the right instance.
     */
    private static final class AsyncResult<Data> {
        final BackgroundTask task;
        final Data[] data;

        AsyncResult(BackgroundTask task, Data... data) {
            this.task = task;
            this.data = data;
        }
    }

    private static final class InternalHandler extends Handler {
        private InternalHandler() {
        }

        @SuppressWarnings("unchecked")
        @Override
        public final void handleMessage(Message msg) {
            AsyncResult result = (AsyncResult) msg.obj;
            // The codes 1 for result and 2 for progress must match what postResult and
            // publishProgress send.
            switch (msg.what) {
                case 1:  // MESSAGE_POST_RESULT:
                    // There is only one result
                    if (result.task.cancelled.get()) {
                        // A cancelled task never gets onPostExecute, even when doInBackground
                        // returned a value.
                        result.task.onCancelled();
                    } else {
                        result.task.onPostExecute(result.data[0]);
                    }

                    // FINISHED is set only here, after the callback, so until the result is
                    // delivered execute keeps throwing the RUNNING error.
                    result.task.status = Status.FINISHED;
                    break;
                case 2:  // MESSAGE_POST_PROGRESS:
                    result.task.onProgressUpdate(result.data);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Indicates the current status of the task. Each status will be set only once
     * during the lifetime of a task.
     */
    public enum Status {
        /**
         * Indicates that the task has not been executed yet.
         */
        PENDING,
        /**
         * Indicates that the task is running.
         */
        RUNNING,
        /**
         * Indicates that the task has finished.
         */
        FINISHED,
    }

    /**
     * Queues runnables and hands them to THREAD_POOL_EXECUTOR one at a time in FIFO order, so at
     * most one submitted task runs at once.
     */
    @TargetApi(11)
    private static final class SerialExecutor implements Executor {
        final ArrayDeque<Runnable> tasks = new ArrayDeque<Runnable>();
        /**
         * Non-null while a wrapped task is in flight; execute starts the chain only when it is
         * null.
         */
        Runnable active;

        public synchronized void execute(final Runnable r) {
            tasks.offer(new Runnable() {
                public void run() {
                    try {
                        r.run();
                    } finally {
                        // In a finally block so the next queued task starts even when this one
                        // throws.
                        scheduleNext();
                    }
                }
            });
            // When a task is already running, its finally block will pick up the new one instead.
            if (active == null) {
                scheduleNext();
            }
        }

        protected synchronized void scheduleNext() {
            // An empty queue leaves active null, so the next execute call restarts the chain.
            if ((active = tasks.poll()) != null) {
                THREAD_POOL_EXECUTOR.execute(active);
            }
        }
    }

}
