/*
 * Extends the directory adapter so that a finished, error-free query with no rows shows one
 * placeholder row instead of an empty list. The per-position accessors all test the same condition
 * for position 0. mCount records the count at the last notification, so the query callbacks notify
 * only when the count changes.
 */
package com.obmelin.data.adapter;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.widget.DGLoadingNull;

public class SearchAdapter extends DataDirAdapter {

    private int mCount;
    private Uri uri = null;

    public SearchAdapter(Context context) {
        super(context);
    }
    
    @Override
    public int getCount() {
        int count = super.getCount();
        // Reports 1 for the placeholder when the cursor is empty and the query finished without
        // error.
        if (count == 0 && isEmptyResult()) {
            return 1;
        }
        return count;
    }
    
    /**
     * Without data the result is never treated as empty, so a missing cursor keeps whatever count
     * the base reports.
     */
    private final boolean isEmptyResult() {
        if (hasData()) {
            Cursor c = getCursor();
            final int count = c.getCount();
            return (count == 0) && !hasError() && isQueryDone();
        } else {
            return false;
        }
    }
    
    @Override
    public Object getItem(int position) {
        // The placeholder at position 0 has no item, id Long.MIN_VALUE and view type -1.
        if (position == 0 && isEmptyResult()) {
            return null;
        }
        return super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        if (position == 0 && isEmptyResult()) {
            return Long.MIN_VALUE;
        }
        return super.getItemId(position);
    }
    
    @Override
    public int getItemViewType(int position) {
        if (position == 0 && isEmptyResult()) {
            return -1;
        }
        return super.getItemViewType(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (position == 0 && isEmptyResult()) {
            return convertView instanceof DGLoadingNull ? convertView : 
                new DGLoadingNull(parent.getContext());
        }
        return super.getView(position, convertView, parent);
    }

    private boolean countChanged() {
        return mCount != getCount();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mCount = getCount();
    }

    @Override
    public void notifyDataSetInvalidated() {
        super.notifyDataSetInvalidated();
        mCount = getCount();
        // Invalidated data must leave a zero count, except when the placeholder row is shown or a
        // query is still pending.
        if (mCount != 0 && !isEmptyResult() && !isQueryPending()) {
            throw new IllegalStateException("Count must be zero when data set is invalid.");
        }
    }

    @Override
    protected void onQueryChanged() {
        super.onQueryChanged();
        if(isDataValid()) {
            // Notifies only when the count differs from the one recorded at the last notification.
            if(countChanged()) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onQueryStateChanged() {
        super.onQueryStateChanged();
        if(isDataValid()) {
            if(countChanged()) {
                notifyDataSetChanged();
            }
        }
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        super.bindView(view, context, cursor);
        // When a uri whose last path segment or host is "details" is pending and exactly one row
        // was counted, the bound row is clicked automatically; clearing uri limits this to once
        // per setUri.
        if ((uri != null && mCount == 1) && ("details".equals(uri.getLastPathSegment()) || "details".equals(uri.getHost()))) {
            ListViewManager.getInstance().OnItemClick(view);
            uri = null;
        }
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }
}
