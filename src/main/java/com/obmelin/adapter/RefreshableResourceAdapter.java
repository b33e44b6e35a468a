/*
 * Binds resource rows from the paged model inherited from ModelListAdapter, and lets callers drop
 * the model's first item and redraw the list.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.adapter.image.ResourceItemBinder;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.PagedLoader;

public final class RefreshableResourceAdapter extends ModelListAdapter {

    public RefreshableResourceAdapter(Context context, PagedLoader<?, ?> model) {

        super(context, model);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {

        // Assumes every model item is a ResourceTO; the binder receives the recycled view to reset
        // and refill.
        return ResourceItemBinder.bindResItemReset(context, convertView,
                (ResourceTO) getItem(position));
    }

    public void refresh() {

        if (null != dataModel) {
            dataModel.removeFirstItem();
            notifyDataSetChanged();
        }
    }

}
