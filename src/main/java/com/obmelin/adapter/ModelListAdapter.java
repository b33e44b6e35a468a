/*
 * Adapts any paged loader whose items are resources into animated list rows, handing view binding
 * to ResourceItemBinder. The loader callback refreshes the list after each successful load and
 * ignores errors.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.obmelin.adapter.image.ResourceItemBinder;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;

/**
 * {@link PagedLoader} to adapter
 *
 */
public class ModelListAdapter extends AnimatedAdapter {

    /**
     * Raw type, and createItemView casts each item to ResourceTO, so the loader must hold
     * ResourceTO elements.
     */
    protected PagedLoader dataModel;

    public ModelListAdapter(Context context, PagedLoader dataModel) {
        super(context, new ScrollSpeedListener());
        this.dataModel = dataModel;
        this.dataModel.addCallback(new DataCallback<Object>() {
            @Override
            public void onSuccess(Object response) {
                notifyDataSetChanged();
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        ResourceTO resourceTO = (ResourceTO) getItem(position);
        // convertView is passed on so the binder can reuse it or create a new row.
        return ResourceItemBinder.bindResItem(context, convertView, resourceTO);
    }

    @Override
    public int getCount() {
        // Returns 0 when no loader is set.
        return dataModel != null ? dataModel.getCount() : 0;
    }

    @Override
    public Object getItem(int position) {
        return dataModel != null ? dataModel.getItem(position) : null;
    }

}
