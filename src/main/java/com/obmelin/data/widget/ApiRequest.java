package com.obmelin.data.widget;

import android.content.Context;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;

import com.obmelin.data.net.RequestListener;
import com.obmelin.data.net.UriHelper;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;

/**
 * Runs one content query at a time and hands its cursor to the listener; query changes must happen
 * inside begin/end transaction pairs, which may nest.
 */
public class ApiRequest {

    private int mTransaction;
    private ContentQuery mInitialQuery;
    private ContentQuery mQuery;
    private final Context mContext;
    private Future<Cursor> mTask;
    private Cursor mCursor;
    private boolean mVisible = true;
    private final RequestListener mRequestListener;

    public ApiRequest(Context context, RequestListener listener) {
        this.mContext = context;
        this.mRequestListener = listener;
    }

    /**
     * [Internal use] Starts a query task in the background and returns a future
     * for its completion.
     * 
     * @param query
     *            The query arguments.
     * @return A future to monitor the progress and result of the task.
     */
    Future<Cursor> startQueryTask(ContentQuery query) {
        AsyncTask<Void, Void, Cursor> task = new ApiRequestTask(mContext, query).executeOnThreadPool();
        return (Future<Cursor>) task;
    }

    private class ApiRequestTask extends AsyncTask<Void, Void, Cursor> implements Future<Cursor> {

        private final ContentQuery mContentQuery;
        private boolean mDone;

        public ApiRequestTask(Context context, ContentQuery query) {
            mContentQuery = query;
        }

        /**
         * <p>
         * 线程池异步访问服务器
         * 
         * @see android.os.AsyncTask#execute(Object...)
         */
        public final AsyncTask<Void, Void, Cursor> executeOnThreadPool(Void... params) {
            AsyncTask<Void, Void, Cursor> returnValue;
            // Below Honeycomb plain execute is used; the two branches behave identically.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
                execute(params);
                returnValue = this;
            } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                execute(params);
                returnValue = this;
            } else {
                // Runs the task on the common thread pool via reflection.
                try {
                    // Looked up by reflection so the class still loads where executeOnExecutor and
                    // THREAD_POOL_EXECUTOR do not exist; passing the pool runs tasks in parallel
                    // rather than serially.
                    Method method = AsyncTask.class.getMethod("executeOnExecutor", Executor.class,
                            Object[].class);
                    Field field = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
                    // Static field, so the receiver is null.
                    Object pool = field.get(null);
                    method.invoke(this, pool, params);
                    returnValue = this;
                } catch (NoSuchMethodException e) {
                    throw new RuntimeException("Unexpected NoSuchMethodException", e);
                } catch (NoSuchFieldException e) {
                    throw new RuntimeException("Unexpected NoSuchFieldException", e);
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Unexpected IllegalAccessException", e);
                } catch (InvocationTargetException e) {
                    throw new RuntimeException("Unexpected InvocationTargetException", e);
                }
            }
            return returnValue;
        }

        public boolean isDone() {
            return mDone;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            // Runs on the worker thread; the previous cursor is closed only after the new one is
            // obtained, so mCursor is replaced without leaking the old one.
            Cursor cursor = mContentQuery.queryCursor(mContext);
            synchronized (ApiRequest.this) {
                if (mCursor != null) {
                    closeCursor(mCursor);
                    mCursor = null;
                }
                mCursor = cursor;
                // A cancelled task still returns the closed cursor rather than null, so callers must
                // check isClosed.
                if (isCancelled()) {
                    closeCursor(mCursor);
                }
                return mCursor;
            }
        }

        @Override
        protected void onPostExecute(Cursor result) {
            // Set on the main thread after the result is delivered, so isDone stays false for a
            // cancelled task, whose onPostExecute is not called.
            mDone = true;
            if (mRequestListener != null) {
                mRequestListener.onComplete(result);
            }
        }
    }

    /**
     * [Framework use] Called to inform the activity that the content query
     * initiated by {@link #startQueryTask(ContentQuery)} has completed and
     * supplied the result set.
     * 
     * If the future is the current task and the activity is not visible, the
     * cursor is closed.
     * 
     * @param future
     *            The future representing the completed task.
     * @param cursor
     *            The cursor.
     */
    void completeQuery(Future<Cursor> future, Cursor cursor) {
        beginTransaction();
        // Results from a task other than the current one are dropped without closing their cursor.
        if (future.equals(mTask)) {
            mTask = null;
            if (isVisible()) {
                // The wrapper built here is discarded; the cursor itself is not closed.
                createNonBlockingCursor(cursor);
            } else if (cursor != null) {
                cursor.close();
            }
        }
        endTransaction();
    }

    /**
     * <p>
     * 闭合访问cursor通道
     * <p>
     */
    private void beginTransaction() {
        // The query at the outermost begin is recorded so nested calls share one starting state.
        if (mTransaction == 0) {
            mInitialQuery = mQuery;
        }
        mTransaction++;
    }

    /**
     * <p>
     * 释放访问cursor通道
     * <p>
     */
    private void endTransaction() {
        mTransaction--;
        // Only a count below zero is rejected; an end without a matching begin is caught at the
        // first step past zero.
        if (mTransaction != 0 && mTransaction < 0) {
            throw new IllegalStateException("mismatched calls to begin/end transaction");
        }
    }

    /**
     * [Framework use] Returns true if the activity is visible and requests
     * should be honored; otherwise, the request should be cancelled or
     * suspended.
     * 
     * @return True if visible.
     */
    private final boolean isVisible() {
        return mVisible;
    }

    /**
     * [Experimental use] Stops the current query task, if any.
     * 
     * Note that even if the task reports in via its {@link #completeQuery} hook,
     * it will be ignored.
     */
    private void stopQuery() {
        // Must be inside a transaction, so callers wrap it in beginTransaction and endTransaction.
        if (mTransaction == 0) {
            throw new IllegalStateException("query state changed outside transaction");
        }

        if (mTask != null) {
            // Cancels without interrupting a running query, so the task's doInBackground still
            // finishes.
            mTask.cancel(false);
            mTask = null;
        }
    }

    /**
     * [Experimental use] Starts a query task.
     */
    private void startQuery(ContentQuery query) {
        if (mTransaction == 0) {
            throw new IllegalStateException("query state changed outside transaction");
        }

        // The query argument is ignored; mQuery is what gets started.
        mTask = startQueryTask(mQuery);
    }

    /**
     * <p>
     * 设置访问路径
     * <p>
     * 
     * @param uri
     *            查询地址
     */
    private void setQuery(Uri uri) {
        setQuery(new ContentQuery(uri, "GET"));
    }

    /**
     * Sets the complete query state.
     * 
     * It is rare for clients to want to directly modify the query state
     * however it may be necessary under very special circumstances.
     * 
     * @param query
     *            The query.
     */
    private void setQuery(ContentQuery query) {
        // stopQuery throws outside a transaction before mQuery is assigned, so the later check
        // never fires on its own.
        stopQuery();
        mQuery = query;
        if (mTransaction == 0) {
            throw new IllegalStateException("query changed outside transaction");
        }
    }

    /**
     * <p>
     * 获得访问请求返回值
     * <p>
     * 
     * @return 访问成功的返回值，成功为200
     */
    private static int getResponseCode(Bundle extras) {
        // A missing response code counts as success.
        int defaultValue = 200;
        return extras.getInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", defaultValue);
    }

    /**
     * <p>
     * 获得涉及服务器访问层的方法 返回的错误码
     * <p>
     * 
     * @param cursor
     * @return 获的服务器返回的错误码
     */
    public static int getResponseCode(Cursor cursor) {
        return getResponseCode(cursor.getExtras());
    }

    /**
     * <p>
     * 获得Post请求返回结果
     * </p>
     * 
     * @param extras
     *            请求返回bundle
     * @return
     */
    private static int getPostRequestReturnCnt(Bundle extras) {
        // A missing value reads as 0.
        return extras.getInt("EXTRA_POST_REQUEST_RETURN_VALUE", 0);
    }

    /**
     * <p>
     * 获得Post请求返回结果
     * </p>
     * 
     * @param cursor
     *            请求返回的Cursor
     * @return
     */
    public static int getPostRequestReturnCnt(Cursor cursor) {
        return getPostRequestReturnCnt(cursor.getExtras());
    }

    /**
     * <p>
     * 获得服务器返回的详细信息
     * <p>
     * 
     * @return查询返回详尽信息
     */
    private static String getResponseMessage(Bundle extras) {
        return extras.getString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE");
    }

    /**
     * <p>
     * 获得服务器返回的详细信息
     * <p>
     * 
     * @return查询错误返回详尽信息
     */
    public static String getResponseMessage(Cursor cursor) {
        return getResponseMessage(cursor.getExtras());
    }

    /**
     * <p>
     * 判断访问过程是否存在问题
     * <p>
     */
    private static boolean hasError(Bundle extras) {
        // Any code other than 200 is an error, while a missing code is treated as 200 and so as no
        // error.
        return getResponseCode(extras) != 200;
    }

    /**
     * <p>
     * 判断访问过程是否存在问题
     * <p>
     */
    public static boolean hasError(Cursor cursor) {
        return hasError(cursor.getExtras());
    }

    /**
     * <p>
     * 是Cursor访问结束后，关闭Cursor
     * <p>
     * 
     * @param cursor
     *            访问指针
     */
    private static void closeCursor(Cursor cursor) {
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
    }

    /**
     * <p>
     * 创建访问过程非阻塞Cursor实例
     * <p>
     * 
     * @param cursor
     *            阻塞访问Cursor实例
     * @return 非阻塞Cursor返回
     */
    private static NonBlockingCursor createNonBlockingCursor(Cursor cursor) {
        NonBlockingCursor nonBlockingCursor = null;
        // Cross-process cursors get the cross-process wrapper so that interface is kept; a null
        // cursor gives null.
        if (cursor instanceof CrossProcessCursor) {
            nonBlockingCursor = new NonBlockingCrossProcessCursor((CrossProcessCursor) cursor);
        } else if (cursor != null) {
            nonBlockingCursor = new NonBlockingCursor(cursor);
        }
        return nonBlockingCursor;
    }

    /**
     * <p>
     * 给予已存在的Cursor新的访问路径
     * <p>
     * 
     * @param uri
     *            新的Cursor访问地址
     */
    public final void changeQuery(Uri uri) {
        replaceQuery(uri);
    }

    /**
     * <p>
     * 给已有实例新的访问路径
     * <p>
     * 
     * @param uri
     *            访问地址
     */
    public final void replaceQuery(Uri uri) {
        beginTransaction();
        setQuery(uri);
        // While hidden the query is stored but not run; onShow will start it.
        if (mVisible) {
            startQuery(mQuery);
        }
        endTransaction();
    }

    /**
     * [Framework use] Marks the activity as visible and restarts the query as
     * required.
     * 
     * This method is intended to be called by the framework to tell the
     * activity that the user may now navigate to it.
     */
    public void onShow() {
        beginTransaction();
        mVisible = true;
        // Implementation note: Must do this even if the query has not changed
        // because onPause() sets the query's item count to zero so we need to
        // refresh it.
        if (mQuery != null) {
            // Restarts even if the query is unchanged, because onPause set its item count to 0.
            startQuery(mQuery);
        }
        endTransaction();
    }

    /**
     * [Framework use] Marks the activity as invisible and suspends the query.
     * 
     * This method is intended to be called by the framework to tell the
     * activity that the user is navigating away and is no longer visible.
     */
    public void onPause() {
        beginTransaction();
        mVisible = false;
        if (hasQuery()) {
            // Keeps the query but with item count 0, so a restart before refreshing fetches
            // nothing.
            setQuery(mQuery.replaceUri(UriHelper.setItemCount(mQuery.getUri(), 0), mQuery.getMethod()));
        }
        clearCursor();
        endTransaction();
    }

    /**
     * <p>
     * 判断对象中是否具备访问路径
     * </p>
     * 
     * @return
     */
    public final boolean hasQuery() {
        return mQuery != null;
    }

    /**
     * <p>
     * 关闭当前Cursor并停止查询
     * </p>
     */
    public final void clearCursor() {
        beginTransaction();
        synchronized (this) {
            closeCursor(mCursor);
        }
        // Both steps run inside one transaction, since stopQuery requires one.
        stopQuery();
        endTransaction();
    }

}
