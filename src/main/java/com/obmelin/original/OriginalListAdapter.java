package com.obmelin.original;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.R;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.util.ViewFinder;

/**
 * Reuses OriginalListAdapter2's row views but hides each row's type view. Rows whose layout lacks
 * R.id.type are returned unchanged.
 */
public class OriginalListAdapter extends OriginalListAdapter2 {
    public OriginalListAdapter(Context context, PagedLoader loader) {
        super(context, loader);
    }

    @Override
    protected final View createItemView(int position, View convertView, ViewGroup parent) {
        View view = super.createItemView(position, convertView, parent);
        View type = ViewFinder.find(view, R.id.type);
        if (type != null) {
            type.setVisibility(View.GONE);
        }
        return view;
    }
}
