package com.obmelin.data.net;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;

import com.obmelin.data.content.DataLoader;

/**
 * Loads the transfer object behind one logical data URI off the UI thread and hands it, with the
 * response extras, to a listener on the UI thread. A newer URI cancels the load still running.
 */
public class DataItemLoader<T> {

    public interface DataItemLoadListener<T> {
        void onLoaded(T t, Bundle extras);
    }

    private final Context context;
    private final DataItemLoadListener<T> listener;
    private AsyncTask<Void, Void, Object> task;

    public DataItemLoader(Context context, DataItemLoadListener<T> listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Loads uri; when cacheable is false the local cache is skipped and the server is asked. */
    public void changeUri(Uri uri, boolean cacheable) {
        if (task != null) {
            task.cancel(true);
        }
        final Uri target = cacheable ? uri : UriHelper.setAcceptCacheTimeMillis(uri, -2L);
        final Bundle extras = new Bundle();
        task = new AsyncTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return DataLoader.queryTO(context, target, extras);
            }

            @SuppressWarnings("unchecked")
            @Override
            protected void onPostExecute(Object result) {
                if (listener != null) {
                    listener.onLoaded((T) result, extras);
                }
            }
        };
        task.execute();
    }

    /** Stops the load still running; its result is not delivered. */
    public void onPause() {
        if (task != null) {
            task.cancel(true);
            task = null;
        }
    }
}
