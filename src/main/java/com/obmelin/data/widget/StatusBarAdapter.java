/*
 * Supplies the loading and error views for a decorated data adapter and handles the error view's
 * retry button. A retry click first checks for a connected network and shows a toast if there is
 * none; otherwise it re-runs the failed query through retry and re-notifies the list through
 * onConfigChanged.
 */
package com.obmelin.data.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.R;
import com.obmelin.ui.widget.DGLoading;
import com.obmelin.ui.widget.DGLoadingError;
import com.obmelin.util.NetHelpers;
import app.ui.ToastHelper;

public abstract class StatusBarAdapter extends DecoratedDiguaAdapter implements
        View.OnClickListener {

    public StatusBarAdapter(Context context, int id) {
        super(context, id);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.retry:
            if (!NetHelpers.hasConnectedNetwork(mContext)) {
                ToastHelper.getInstance(mContext).makeText(R.string.dialog_no_network_title);
            } else {
                retry();
                onConfigChanged();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected View newLoadingView(Context context, ViewGroup parent) {
        return new DGLoading(this.mContext);
    }

    @Override
    protected View newErrorView(Context context, ViewGroup parent) {
        // The retry button's clicks come back to onClick on this adapter.
        DGLoadingError dgLoadingError = new DGLoadingError(mContext);
        dgLoadingError.setRetryOnClick(this);
        return dgLoadingError;
    }

}
