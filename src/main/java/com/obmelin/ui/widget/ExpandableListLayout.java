/*
 * Wraps a CustomDragExpandableListView and a LoadingView that serves as the list's empty view. It
 * turns a list loader's state callbacks into loading, error and empty states on that view. The
 * footer retry and the full-screen retry both check connectivity first: online they reload through
 * dataProvider when it is set, offline they only show a toast. A successful load stores the
 * current time under the loader's key and shows it as the list's refresh time.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ListLoader;
import com.obmelin.data.newmodel.LoadStateListener;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;
import com.dorrevik.libcore.zip.NetworkUtil;

public final class ExpandableListLayout extends DGLinearLayout implements LoadStateListener, DataCallback {
    
    ListLoader<?> dataProvider;
    
    LoadingView loadingView;
    
    CustomDragExpandableListView listView;
    
    public ExpandableListLayout(Context context) {
        super(context);
        LayoutInflater.from(mContext).inflate(R.layout.expand_draglist, this, true);
        
        listView = (CustomDragExpandableListView) this.findViewById(R.id.listview);
        // A null indicator removes the default group expand arrow.
        listView.setGroupIndicator(null);
        listView.footerLoading.setRetryListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline(mContext)) {
                    loadingView.showLoading();
                    // The footer retry also puts the list back into its load-more state before
                    // reloading.
                    listView.onLoadingMore();
                    if (dataProvider != null) {
                        dataProvider.loadIfOnline();
                    }
                } else {
                    ToastHelper.from(mContext).show(R.string.toast_no_network);
                }
            }
            
        });

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
            }
            
        });
        
        loadingView = (LoadingView) this.findViewById(R.id.loading);
        loadingView.setRetryListener(new OnClickListener(){
            @Override
            public void onClick(View v) {
                if (NetworkUtil.isOnline(mContext)) {
                    loadingView.showLoading();
                    if (dataProvider != null) {
                        dataProvider.loadIfOnline();
                    }
                } else {
                    ToastHelper.from(mContext).show(R.string.toast_no_network);
                }
            }
            
        });

        // Starts in the loading state but hidden; onLoadStart makes it visible.
        loadingView.showLoading();
        loadingView.setVisibility(View.GONE);
        listView.setEmptyView(loadingView);
    }
    
    /**
     * Replaces the constructor's full-screen retry handler, including its connectivity check and
     * reload.
     */
    public void setRetryListener(OnClickListener listener) {
        loadingView.setRetryListener(listener);
    }

    public CustomDragExpandableListView getListView() {
        return listView;
    }


    public void showContent() {
        onLoadEnd();
    }

    public void showEmpty() {
        onEmpty(0);
    }

    public void showError(VolleyError error) {
        onLoadFailed(error);
    }

    @Override
    public void onLoadStart() {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    @Override
    public void onLoadFailed(VolleyError error) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showVolleyError(error);
    }

    @Override
    public void onLoadEnd() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onEmpty(int statusCode) {
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showErrorType(statusCode);
    }
    
    /**
     * Needs dataProvider to be set, because its key names the preference entry; the same timestamp
     * is shown as the refresh time so the two agree.
     */
    @Override
    public void onSuccess(Object NA) {
        long loadTime = System.currentTimeMillis();
        PreferenceUtil.of(getContext()).putLong(dataProvider.getKey(), loadTime);
        listView.setRefreshTime(loadTime);
    }

    @Override
    public void onError(VolleyError error) {
    }
   
    
}
