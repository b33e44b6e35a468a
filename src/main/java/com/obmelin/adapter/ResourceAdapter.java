/*
 * Binds paged ResourceTO items as rank-style rows, delegating view creation and binding entirely
 * to ResourceItemBinder.
 */
package com.obmelin.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.adapter.image.ResourceItemBinder;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.newmodel.PagedLoader;

public final class ResourceAdapter extends ModelListAdapter {

    public ResourceAdapter(Context c, PagedLoader pagedLoader) {
        super(c, pagedLoader);
    }

    @Override
    protected View createItemView(int position, View convertView, ViewGroup parent) {
        // Each item is cast to ResourceTO, and its position is passed so the binder can show the
        // rank.
        return ResourceItemBinder.bindRankItem(context, convertView, (ResourceTO) getItem(position), position);
    }
}
