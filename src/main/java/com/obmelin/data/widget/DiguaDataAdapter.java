/*
 * Drives a list adapter from a query that runs on a background AsyncTask and hands its typed
 * result to the subclass through onLoadData, while the current cursor's extras carry paging,
 * response-code and message metadata. Every change of query or task goes through
 * beginTransaction/endTransaction, which nest and, at the outermost end, notify query, query-state
 * and buffer listeners for what changed. Queries start only while the adapter is visible (onShow)
 * and are cancelled with the cursor on onPause. Paging raises the item count in the query URI and
 * re-queries, unless the subclass holds a buffer, which a separate task flushes into a new cursor.
 */
package com.obmelin.data.widget;

import android.content.Context;
import android.database.CrossProcessCursor;
import android.database.Cursor;
import android.database.Observable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.SparseArray;
import android.widget.CursorAdapter;

import com.obmelin.data.net.UriHelper;
import com.obmelin.ui.widget.DGListView;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.concurrent.Executor;
import java.util.concurrent.Future;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public abstract class DiguaDataAdapter<T> extends CursorAdapter implements DiguaAdapter {

    /**
     * Notifies every buffer listener while holding the observer list lock, so a register or
     * unregister call from another thread waits until the loop finishes.
     */
    private static class BufferStateObservable extends Observable<OnBufferChangeListener> {
        public void notifyChanged(DiguaDataAdapter adapter) {
            synchronized (mObservers) {
                for (OnBufferChangeListener o : mObservers) {
                    o.onBufferStateChange(adapter);
                }
            }
        }
    }

    /**
     * Same locked notification loop as the buffer observable, for listeners that care when the
     * query object itself is replaced.
     */
    private static class QueryObservable extends Observable<OnQueryChangeListener> {
        public void notifyChanged(DiguaDataAdapter adapter) {
            synchronized (mObservers) {
                for (OnQueryChangeListener o : mObservers) {
                    o.onQueryChange(adapter);
                }
            }
        }
    }

    /**
     * Runs one ContentQuery off the main thread; onPostExecute passes the result to completeQuery,
     * which drops it unless this task is still the adapter's current one.
     */
    private class QueryTask extends AsyncTask<Void, Void, T> implements Future<T> {
        private final ContentQuery mContentQuery;
        /**
         * Given to queryTO and later to completeQuery and onLoadData, so the query can hand side
         * data to the subclass along with the result.
         */
        private final Bundle extras;

        public QueryTask(ContentQuery query) {
            mContentQuery = query;
            extras = new Bundle();
        }

        /**
         * From Honeycomb on, AsyncTask.execute runs tasks one at a time, so this calls
         * executeOnExecutor with THREAD_POOL_EXECUTOR through reflection to let tasks run in
         * parallel; earlier releases use execute directly. Any reflection failure is rethrown as a
         * RuntimeException.
         */
        @SuppressWarnings("unchecked")
        public final AsyncTask<Void, Void, T> executeOnThreadPool(Void... params) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
                return this.execute(params);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return this.execute(params);
            } else {
                try {
                    Method executeOnExecutor = AsyncTask.class.getMethod("executeOnExecutor",
                            Executor.class, Object[].class);
                    Field threadPoolExecutor = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
                    // params is cast to Object so invoke passes the whole array as the single
                    // varargs argument instead of spreading its elements.
                    executeOnExecutor.invoke(this,
                            threadPoolExecutor.get(null), (Object) params);
                    return this;
                } catch (NoSuchMethodException ex) {
                    throw new RuntimeException("Unexpected NoSuchMethodException", ex);
                } catch (NoSuchFieldException ex) {
                    throw new RuntimeException("Unexpected NoSuchFieldException", ex);
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException("Unexpected IllegalAccessException", ex);
                } catch (InvocationTargetException ex) {
                    throw new RuntimeException("Unexpected InvocationTargetException", ex);
                }
            }
        }

        /**
         * Set only in onPostExecute; a task cancelled through cancel(false) gets onCancelled
         * instead, so this stays false for it.
         */
        private boolean mDone;

        @Override
        public boolean isDone() {
            return mDone;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected T doInBackground(Void... params) {
            return (T) mContentQuery.queryTO(mContext, extras);
        }

        @Override
        protected void onPostExecute(T result) {
            mDone = true;
            completeQuery(this, result, extras);
        }

        @Override
        public void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Turns the subclass's buffer into a cursor on a worker thread; loadMore starts it and
     * onPostExecute installs the result on the main thread.
     */
    private class FlushBufferTask extends AsyncTask<Void, Void, Cursor> implements Future<Cursor> {
        @SuppressWarnings("unchecked")
        public AsyncTask<Void, Void, Cursor> executeOnThreadPool(Void... params) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.DONUT) {
                return this.execute(params);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                return this.execute(params);
            } else {
                try {
                    Method executeOnExecutor = AsyncTask.class.getMethod("executeOnExecutor",
                            Executor.class, Object[].class);
                    Field threadPoolExecutor = AsyncTask.class.getField("THREAD_POOL_EXECUTOR");
                    executeOnExecutor.invoke(this,
                            threadPoolExecutor.get(null), (Object) params);
                    return this;
                } catch (NoSuchMethodException ex) {
                    throw new RuntimeException("Unexpected NoSuchMethodException", ex);
                } catch (NoSuchFieldException ex) {
                    throw new RuntimeException("Unexpected NoSuchFieldException", ex);
                } catch (IllegalAccessException ex) {
                    throw new RuntimeException("Unexpected IllegalAccessException", ex);
                } catch (InvocationTargetException ex) {
                    throw new RuntimeException("Unexpected InvocationTargetException", ex);
                }
            }
        }

        private boolean mDone;

        @Override
        public boolean isDone() {
            return mDone;
        }

        @Override
        protected Cursor doInBackground(Void... params) {
            return flushBuffer();
        }

        /**
         * Installs the flushed cursor first, then clears isFlushingBuffer under flushLock so
         * loadMore may start another flush, and only then tells buffer listeners.
         */
        @Override
        protected void onPostExecute(Cursor result) {
            mDone = true;
            changeCursor(result);
            flushLock.lock();
            try {
                isFlushingBuffer = false;
            } finally {
                flushLock.unlock();
            }
            dispatchBufferStateChanged();
        }
    }

    /**
     * Locked notification loop for listeners interested in whether a query task is pending.
     */
    private static class QueryStateObservable extends Observable<OnQueryStateChangeListener> {
        public void notfiyChanged(DiguaAdapter adapter) {
            synchronized (mObservers) {
                for (OnQueryStateChangeListener o : mObservers) {
                    o.onQueryStateChange(adapter);
                }
            }
        }
    }

    /**
     * Called from completeQuery on the main thread. isLoadingMore is true when a cursor was
     * already shown with fewer rows than the URI asks for; hasPopulatedListView reflects how many
     * list rows are off screen.
     */
    abstract void onLoadData(T content, Bundle extras, boolean isLoadingMore,
            boolean hasPopulatedListView, boolean isVisible);

    private static final String STATE_QUERIES = "digua:queries";

    public String TAG = "BaseDiguaAdapter";

    /**
     * A missing key reads as 0, which getItemCnt treats as unknown.
     */
    private static int getExtrasItemCnt(Bundle extras) {
        return extras.getInt("com.obmelin.data.ITEM_COUNT");
    }

    private static int getExtrasItemCnt(Cursor cursor) {
        return getExtrasItemCnt(cursor.getExtras());
    }

    protected static boolean hasMore(Bundle extras) {
        return extras.getBoolean("com.kmfrog.android.reboot.cursor.extra.EXTRA_MORE");
    }

    public static boolean hasMore(Cursor cursor) {
        return hasMore(cursor.getExtras());
    }

    /**
     * Defaults to 200 when the key is missing, so a cursor without a response code counts as no
     * error in hasError.
     */
    private static int getResponseCode(Bundle extras) {
        return extras.getInt("com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE", 200);
    }

    private static int getResponseCode(Cursor cursor) {
        return getResponseCode(cursor.getExtras());
    }

    private static String getResponseMessage(Bundle extras) {
        return extras.getString("com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE");
    }

    private static String getResponseMessage(Cursor cursor) {
        return getResponseMessage(cursor.getExtras());
    }

    public static boolean hasError(Bundle extras) {
        return getResponseCode(extras) != 200;
    }

    private static boolean hasError(Cursor cursor) {
        return hasError(cursor.getExtras());
    }

    /**
     * Returns the array stored under key, creating and storing an empty one in the bundle when
     * none exists yet.
     */
    private static SparseArray<Parcelable> getOrCreateSparcelableArray(Bundle bundle, String key) {
        SparseArray<Parcelable> array = bundle
                .getSparseParcelableArray(key);
        if (array == null) {
            array = new SparseArray<Parcelable>();
            bundle.putSparseParcelableArray(key, array);
        }
        return array;
    }

    /**
     * Prefers the count from the extras and falls back to the row count on 0, e.g. no count in the
     * extras and 15 rows gives 15.
     */
    public static int getItemCnt(Cursor cursor) {
        int cnt = getExtrasItemCnt(cursor);
        if (cnt == 0) {
            cnt = cursor.getCount();
        }
        return cnt;
    }

    /**
     * Picks the cross-process wrapper when the cursor implements CrossProcessCursor; a null cursor
     * gives null.
     */
    protected static NonBlockingCursor createNonBlockingCursor(Cursor cursor) {
        NonBlockingCursor nbCursor = null;
        if (cursor instanceof CrossProcessCursor) {
            nbCursor = new NonBlockingCrossProcessCursor((CrossProcessCursor) cursor);
        } else {
            nbCursor = cursor != null ? new NonBlockingCursor(cursor) : null;
        }
        return nbCursor;
    }

    public final Context mContext;

    /**
     * Non-null while a query runs; isQueryPending and isQueryDone read it, and completeQuery
     * accepts results only from this task.
     */
    private Future<T> mTask;

    private ContentQuery mQuery;

    /**
     * Snapshot taken at the outermost beginTransaction and compared against mQuery by reference at
     * the outermost endTransaction.
     */
    private ContentQuery mInitialQuery;

    /**
     * Nesting depth of begin/end transaction calls; stopQuery, startQuery and setQuery throw while
     * it is 0.
     */
    private int mTransaction;
    private boolean mInitialQueryState;

    private boolean mVisible;
    public boolean mDataValid;

    private final QueryObservable mQueryObservable;
    private final QueryStateObservable mQueryStateObservable;
    private final BufferStateObservable mBufferStateObservable;

    private int mQueryId;// Key of this query in the saved instance state

    /**
     * Starts with no cursor and no auto-requery; id keys this adapter's query in saved state, so
     * several adapters can share one Bundle.
     */
    public DiguaDataAdapter(Context context, int id) {
        super(context, null, false);
        mQueryId = id;
        mContext = context;
        mQueryObservable = new QueryObservable();
        mQueryStateObservable = new QueryStateObservable();
        mBufferStateObservable = new BufferStateObservable();
    }

    /**
     * Only the outermost call records the snapshots, so nested calls from helpers such as
     * clearCursor do not move the baseline.
     */
    void beginTransaction() {
        if (mTransaction == 0) {
            mInitialQuery = mQuery;
            mInitialQueryState = isQueryPending();
        }
        mTransaction++;
    }

    /**
     * At depth 0, fires query and query-state notifications only if they differ from the
     * snapshots; buffer listeners are told at each outermost end while a buffer exists, even if
     * nothing changed.
     */
    void endTransaction() {
        mTransaction--;
        if (mTransaction == 0) {
            if (mQuery != mInitialQuery) {
                dispatchQueryChanged();
            }
            if (mInitialQueryState != isQueryPending()) {
                dispatchQueryStateChanged();
            }
            if (hasBuffer())
                dispatchBufferStateChanged();
        } else if (mTransaction < 0) {
            throw new IllegalStateException("mismatched calls to begin/end transaction");
        }
    }

    public void checkCursorNotNull() {
        Cursor cursor = getCursor();
        if (cursor == null) {
            throw new IllegalStateException(String.format("cursor is null. queryId=%d", mQueryId));
        }
    }

    /**
     * Drops the cursor first so the list empties instead of showing rows from the old query.
     */
    public final void changeQuery(Uri uri) {
        changeCursor(null);
        replaceQuery(uri);
    }

    /**
     * Keeps the current cursor; the task starts only when visible, otherwise onShow starts it once
     * the adapter is shown with no cursor.
     */
    public final void replaceQuery(Uri uri) {
        beginTransaction();
        setQuery(uri);
        if (isVisible()) {
            startQuery(mQuery);
        }
        endTransaction();
    }

    public final Context getContext() {
        return mContext;
    }

    public final boolean hasQuery() {
        return mQuery != null;
    }

    @Override
    public boolean hasData() {
        return hasCursor();
    }

    public final boolean hasCursor() {
        return getCursor() != null;
    }

    /**
     * True only while a task runs over a shown cursor that is neither empty nor full, e.g. 20 rows
     * loaded and a URI item count of 40 gives true; 0 rows gives false.
     */
    @Override
    public boolean isLoadingMore() {
        boolean isLoadingMore = isQueryPending() && hasCursor();
        if (!isLoadingMore) {
            return false;
        }
        Uri uri = getUri();
        Cursor cursor = getCursor();
        int loadedCount = cursor.getCount();
        return loadedCount > 0 && loadedCount < UriHelper.getItemCount(uri);
    }

    /**
     * Written under flushLock by loadMore and FlushBufferTask; isFlushingBuffer() reads it without
     * the lock.
     */
    private boolean isFlushingBuffer = false;
    private Lock flushLock = new ReentrantLock();

    public boolean isFlushingBuffer() {
        return isFlushingBuffer;
    }

    @Override
    public boolean hasError() {
        Cursor cursor = getCursor();
        return cursor != null ? hasError(cursor) : false;
    }

    @Override
    public final boolean hasMore() {
        Cursor cursor = getCursor();
        return cursor != null ? hasMore(cursor) : false;
    }

    public final int getItemCnt() {
        if (hasData()) {
            Cursor cursor = getCursor();
            return getItemCnt(cursor);
        }
        return 0;
    }

    @Override
    public int getResponseCode() {
        Cursor cursor = getCursor();
        return cursor != null ? getResponseCode(cursor) : 0;
    }

    @Override
    public String getResponseMessage() {
        Cursor cursor = getCursor();
        return cursor != null ? getResponseMessage(cursor) : null;
    }

    /**
     * Content changes re-issue the same URI through requery, which does nothing unless visible
     * with a query.
     */
    @Override
    protected void onContentChanged() {
        requery();
    }

    /**
     * Keeps the request method and swaps the URI; setQuery cancels any running task before the new
     * one starts.
     */
    private void replaceUri(Uri uri) {
        beginTransaction();
        setQuery(mQuery.replaceUri(uri, mQuery.getMethod()));
        if (isVisible()) {
            startQuery(mQuery);
        }
        endTransaction();
    }

    public final Uri getUri() {
        return mQuery != null ? mQuery.getUri() : null;
    }

    private void setQuery(Uri uri) {
        setQuery(new ContentQuery(uri));
    }

    /**
     * stopQuery runs first and throws outside a transaction, so mQuery is only reassigned inside
     * one; cancelling here keeps the old task's result from being delivered.
     */
    private void setQuery(ContentQuery query) {
        stopQuery();
        mQuery = query;
        if (mTransaction == 0) {
            throw new IllegalStateException("query changed outside transaction");
        }
    }

    private void stopQuery() {
        if (mTransaction == 0) {
            throw new IllegalStateException("query state changed outside transaction");
        }
        if (mTask != null) {
            // cancel(false) lets a running query finish, but AsyncTask then calls onCancelled
            // instead of onPostExecute.
            mTask.cancel(false);
            mTask = null;
        }
    }

    /**
     * Starts a task for mQuery and makes it current; a task it replaces no longer equals mTask, so
     * completeQuery ignores its result.
     */
    private void startQuery(ContentQuery query) {
        if (mTransaction == 0) {
            throw new IllegalStateException("query state changed outside transaction");
        }
        mTask = startQueryTask(mQuery);
    }

    @SuppressWarnings("unchecked")
    Future<T> startQueryTask(ContentQuery query) {
        final QueryTask task = new QueryTask(query);
        task.executeOnThreadPool();
        return task;
    }

    @SuppressWarnings("unchecked")
    void completeQuery(Future<T> task, T content, Bundle extras) {
        beginTransaction();
        if (task.equals(mTask)) {
            // Read before mTask is cleared, because isLoadingMore depends on isQueryPending.
            boolean isLoadingMore = isLoadingMore();
            mTask = null;

            int invisibleCount = dgListView == null ? 0 : dgListView
                    .getInvisibleItemCount();

            // E.g. one off-screen row counts as populated only while loading more or after an
            // error; two or more never do.
            boolean hasPopulatedListView = invisibleCount == 0
                    || (invisibleCount == 1 && (isLoadingMore || hasError()));

            onLoadData(content, extras, isLoadingMore, hasPopulatedListView, isVisible());
        }
        endTransaction();
    }

    /**
     * Default has no buffer and returns null; runs on FlushBufferTask's worker thread.
     */
    protected Cursor flushBuffer() {
        return null;
    }

    protected void clearBuffer() {
    }

    private final boolean isVisible() {
        return mVisible;
    }

    public final boolean isQueryPending() {
        return mTask != null;
    }

    @Override
    public final boolean isQueryDone() {
        return mTask == null;
    }

    /**
     * Starts a query only when none has produced a cursor yet, so showing again after onPause
     * re-runs it.
     */
    @Override
    public void onShow() {
        beginTransaction();
        mVisible = true;
        if (mQuery != null) {
            Cursor cursor = getCursor();
            if (cursor == null) {
                startQuery(mQuery);
            }
        }
        endTransaction();
    }

    @Override
    public void onPause() {
        beginTransaction();
        mVisible = false;
        if (hasQuery() && hasCursor()) {
            // Reset the item count so the kept query no longer asks for the loaded pages
            setQuery(mQuery.replaceUri(UriHelper.setItemCount(mQuery.getUri(), 0),
                    mQuery.getMethod()));
        }
        // onPause drops both buffer and cursor; the next onShow reloads from the query.
        clearBuffer();
        clearCursor();
        endTransaction();
    }

    protected final boolean isDataValid() {
        return mDataValid;
    }

    protected final boolean isDataInvalid() {
        return !mDataValid;
    }

    /**
     * Stores the query under this adapter's id in a sparse array shared by all adapters writing to
     * the same Bundle.
     */
    public void onSaveInstanceState(Bundle outState) {
        SparseArray<Parcelable> queries = getOrCreateSparseParcelableArray(outState, STATE_QUERIES);
        if (mQuery != null) {
            queries.put(mQueryId, mQuery);
        }
    }

    /**
     * Restores the query without starting it; onShow starts it once the adapter becomes visible.
     */
    public void onRestoreInstanceState(Bundle state) {
        beginTransaction();
        SparseArray<Parcelable> queries = state.getSparseParcelableArray(STATE_QUERIES);
        if (queries != null) {
            ContentQuery query = (ContentQuery) queries.get(mQueryId);
            if (query != null) {
                Uri uri = query.getUri();
                query = query.replaceUri(uri, query.getMethod());
                setQuery(query);
            }
        }
        endTransaction();
    }

    private static SparseArray<Parcelable> getOrCreateSparseParcelableArray(Bundle outState,
            String key) {
        SparseArray<Parcelable> array = outState.getSparseParcelableArray(key);
        if (array == null) {
            array = new SparseArray<Parcelable>();
            outState.putSparseParcelableArray(key, array);
        }
        return array;
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        mDataValid = false;
    }

    /**
     * Throws when no cursor is set. A saved list position above 0 is restored once, then reset to
     * -1.
     */
    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        checkCursorNotNull();
        mDataValid = true;

        if (dgListView != null) {
            int lastposition = dgListView.getLastPosition();
            if (hasData() && lastposition > 0) {
                dgListView.getListView().setSelection(lastposition);
                dgListView.setLastPosition(-1);
            }
        }
    }

    /**
     * Requires a visible adapter, no running task, and a cursor whose extras report more items and
     * no error.
     */
    @Override
    public final boolean isReadyToLoadMore() {
        if (isVisible() && hasQuery() && isQueryDone()) {
            Cursor cursor = getCursor();
            if (cursor != null) {
                Bundle extras = cursor.getExtras();
                return !hasError(extras) && hasMore(extras);
            }
        }
        return false;
    }

    @Override
    public final boolean isReadyToRefresh() {
        return isVisible() && hasQuery() && isQueryDone() && hasCursor();
    }

    public final boolean isReadyToRequery() {
        return isVisible() && hasQuery();
    }

    @Override
    public final boolean isReadyToRetry() {
        return isVisible() && hasQuery() && isQueryDone() && hasError();
    }

    /**
     * With a buffer, starts at most one flush, only at the last position, and returns false;
     * otherwise it grows the URI item count, e.g. 20 loaded plus count 20 asks for 40, and returns
     * true.
     */
    @Override
    public final boolean loadMore(int count, boolean isLastPosition) {
        if (hasBuffer()) {
            flushLock.lock();
            try {
                if (!this.isFlushingBuffer && hasBuffer() && isLastPosition) {
                    this.isFlushingBuffer = true;
                    new FlushBufferTask().executeOnThreadPool();
                    dispatchBufferStateChanged();
                }
            } finally {
                flushLock.unlock();
            }
        } else if (isReadyToLoadMore()) {
            int itemCount = getItemCnt();
            int newItemCount = itemCount + count;

            Uri uri = mQuery.getUri();
            uri = UriHelper.setItemCount(uri, newItemCount);

            replaceUri(uri);
            return true;
        }
        return false;
    }

    public final boolean loadNextPage() {
        return false;
    }

    /**
     * Drops the cursor so the list empties, then queries the refresh form of the current URI.
     */
    @Override
    public final boolean refresh() {
        if (isReadyToRefresh()) {
            clearCursor();

            Uri uri = mQuery.getUri();

            uri = UriHelper.getRefreshUri(uri);

            replaceUri(uri);
            return true;
        }
        return false;
    }

    public final boolean refresh(Uri freshUri) {
        if (isReadyToRefresh()) {
            clearCursor();

            Uri uri = UriHelper.getRefreshUri(freshUri);

            replaceUri(uri);
            return true;
        }
        return false;
    }

    public final boolean requery() {
        if (isReadyToRequery()) {
            replaceUri(mQuery.getUri());
            return true;
        }
        return false;
    }

    /**
     * Re-runs the unchanged query after an error, keeping the cursor that carries the error.
     */
    @Override
    public final boolean retry() {
        if (isReadyToRetry()) {
            beginTransaction();
            startQuery(mQuery);
            endTransaction();
            return true;
        }
        return false;
    }

    /**
     * Only re-notifies when a cursor exists, since notifyDataSetChanged throws without one.
     */
    public final void onConfigChanged() {
        if (hasData()) {
            notifyDataSetChanged();
        }
    }

    /**
     * Setting the query to null makes the outermost endTransaction report a query change if one
     * existed.
     */
    public final void clear() {
        beginTransaction();
        clearBuffer();
        clearCursor();
        clearQuery();
        endTransaction();
    }

    public final void clearCursor() {
        beginTransaction();
        changeCursor(null);
        stopQuery();
        endTransaction();
    }

    private void clearQuery() {
        setQuery((ContentQuery) null);
    }

    public final void registerOnQueryChangeListener(OnQueryChangeListener l) {
        mQueryObservable.registerObserver(l);
    }

    public final void unregisterOnQueryChangeListener(OnQueryChangeListener l) {
        mQueryObservable.unregisterObserver(l);
    }

    @Override
    public final void registerOnQueryStateChangeListener(OnQueryStateChangeListener l) {
        mQueryStateObservable.registerObserver(l);
    }

    @Override
    public final void unregisterOnQueryStateChangeListener(OnQueryStateChangeListener l) {
        mQueryStateObservable.unregisterObserver(l);
    }

    public final void registerOnBufferChangeListener(OnBufferChangeListener l) {
        mBufferStateObservable.registerObserver(l);
    }

    public final void unregisterOnBufferChangeListener(OnBufferChangeListener l) {
        mBufferStateObservable.unregisterObserver(l);
    }

    private DGListView dgListView;

    public void setDGListView(DGListView listview) {
        this.dgListView = listview;
    }

    abstract boolean hasBuffer();

    protected void onQueryChanged() {
    }

    private void dispatchQueryChanged() {
        onQueryChanged();
        mQueryObservable.notifyChanged(this);
    }

    protected void onQueryStateChanged() {
    }

    private void dispatchQueryStateChanged() {
        onQueryStateChanged();
        mQueryStateObservable.notfiyChanged(this);
    }

    protected void onBufferStateChanged() {
    }

    /**
     * The subclass hook runs before registered listeners.
     */
    private void dispatchBufferStateChanged() {
        onBufferStateChanged();
        mBufferStateObservable.notifyChanged(this);
    }
}
