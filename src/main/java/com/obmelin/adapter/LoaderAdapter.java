package com.obmelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ListLoader;

/**
 * List adapter over the items of a ListLoader; the rows are redrawn each time the loader delivers.
 * Subclasses build a row in bindView.
 */
public abstract class LoaderAdapter<T> extends BaseAdapter {

    protected Context context;

    protected ListLoader<T> loader;

    public LoaderAdapter(Context context, ListLoader<T> loader) {
        this.context = context;
        this.loader = loader;
        loader.addCallback(new DataCallback<Object>() {
            @Override
            public void onSuccess(Object data) {
                notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
                notifyDataSetChanged();
            }
        });
    }

    public final ListLoader<T> getLoader() {
        return loader;
    }

    @Override
    public int getCount() {
        return loader.getCount();
    }

    @Override
    public Object getItem(int position) {
        return loader.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return bindView(position, convertView, parent);
    }

    protected abstract View bindView(int position, View convertView, ViewGroup parent);
}
