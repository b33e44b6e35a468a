/*
 * Extends OriginalListAdapter to hide each row's type label: the base adapter builds or recycles
 * the row, and this override then sets the label to GONE.
 */
package com.obmelin.original;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.util.ViewFinder;

final class TypeHidingListAdapter extends OriginalListAdapter {
    private final OriginalFragment owner;

    TypeHidingListAdapter(final OriginalFragment owner, final Context context, final PagedLoader data) {
        super(context, data);
        this.owner = owner;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        // Every call hides the label, because recycled rows come back through here; rows that have
        // no R.id.type view are left unchanged.
        View view = super.getView(position, convertView, parent);
        TextView type = (TextView) ViewFinder.find(view, R.id.type);
        if (type != null) {
            type.setVisibility(View.GONE);
        }
        return view;
    }
}
