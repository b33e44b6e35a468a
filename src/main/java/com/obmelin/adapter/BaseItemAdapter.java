package com.obmelin.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.dorrevik.libcore.BackgroundTask;

/**
 * A list adapter that loads its own items: startLoad runs loadData off the main thread and hands
 * the result to onDataLoaded on it. A load asked for while one runs is started when that one ends.
 */
public abstract class BaseItemAdapter extends BaseAdapter {

    protected final Context context;

    private boolean loading;
    private boolean reloadPending;

    public BaseItemAdapter(Context context) {
        this.context = context;
    }

    /** Loads the items (runs off the main thread). */
    public abstract Object loadData();

    /** Takes the loaded items (on the main thread); returns how many there were. */
    public abstract int onDataLoaded(Object result);

    public void startLoad() {
        if (loading) {
            reloadPending = true;
            return;
        }
        loading = true;
        new BackgroundTask<Void, Void, Object>() {
            @Override
            protected Object doInBackground(Void... params) {
                return loadData();
            }

            @Override
            protected void onPostExecute(Object result) {
                loading = false;
                onDataLoaded(result);
                if (reloadPending) {
                    reloadPending = false;
                    startLoad();
                }
            }
        }.execute();
    }
}
