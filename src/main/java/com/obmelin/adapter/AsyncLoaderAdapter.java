/*
 * Base list adapter filled by an AsyncTaskLoader: refresh runs loadData on a background thread,
 * and the delivered result only sets the row count through computeCount and redraws. Subclasses
 * keep the loaded data themselves within loadData, since deliverResult discards it.
 */
package com.obmelin.adapter;

import android.content.Context;
import androidx.loader.content.AsyncTaskLoader;
import android.widget.BaseAdapter;

public abstract class AsyncLoaderAdapter<D> extends BaseAdapter {

    protected Context context;

    protected int count = 0;
    
    protected DataLoader loader;

    public AsyncLoaderAdapter(Context context) {
        this.context = context;
        this.loader = new DataLoader(context);
        this.loader.setUpdateThrottle(1000L);
    }

    public abstract D loadData();
    
    public abstract int computeCount(D data);

    @Override
    public int getCount() {
        return count;
    }

    /**
     * Resetting a started loader first makes startLoading run onStartLoading again, which forces a
     * fresh load on every call.
     */
    public final void refresh() {
        if (loader.isStarted()) {
            loader.reset();
        }
        loader.startLoading();
    }

    private final class DataLoader extends AsyncTaskLoader<D> {

        public DataLoader(Context context) {
            super(context);
        }

        @Override
        public D loadInBackground() {
            return loadData();
        }

        @Override
        public void deliverResult(D data) {
            AsyncLoaderAdapter.this.count = computeCount(data);
            notifyDataSetChanged();
        }

        @Override
        protected void onStartLoading() {
            forceLoad();
        }

    }

}
