package com.obmelin.data.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

/**
 * Adds one status row after the data rows: a loading row while a query runs (the first page or
 * the next one) and an error row when the last query failed. Subclasses make the two views.
 */
public abstract class DecoratedDiguaAdapter extends BaseDiguaAdapter {

    private static final int STATUS_NONE = 0;
    private static final int STATUS_LOADING = 1;
    private static final int STATUS_ERROR = 2;

    private View loadingView;
    private View errorView;

    public DecoratedDiguaAdapter(Context context, int id) {
        super(context, id);
    }

    protected abstract View newLoadingView(Context context, ViewGroup parent);

    protected abstract View newErrorView(Context context, ViewGroup parent);

    private int getStatus() {
        if (hasError()) {
            return STATUS_ERROR;
        }
        if (isQueryPending()) {
            return STATUS_LOADING;
        }
        return STATUS_NONE;
    }

    private int getDataCount() {
        return super.getCount();
    }

    private boolean isStatusRow(int position) {
        return getStatus() != STATUS_NONE && position == getDataCount();
    }

    @Override
    public int getCount() {
        return getDataCount() + (getStatus() != STATUS_NONE ? 1 : 0);
    }

    @Override
    public Object getItem(int position) {
        return isStatusRow(position) ? null : super.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return isStatusRow(position) ? -1 : super.getItemId(position);
    }

    @Override
    public int getViewTypeCount() {
        return super.getViewTypeCount() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        // The status row is not recycled with data rows.
        return isStatusRow(position) ? IGNORE_ITEM_VIEW_TYPE : super.getItemViewType(position);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isStatusRow(position) && super.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (!isStatusRow(position)) {
            return super.getView(position, convertView, parent);
        }
        if (getStatus() == STATUS_ERROR) {
            if (errorView == null) {
                errorView = newErrorView(mContext, parent);
            }
            return errorView;
        }
        if (loadingView == null) {
            loadingView = newLoadingView(mContext, parent);
        }
        return loadingView;
    }
}
