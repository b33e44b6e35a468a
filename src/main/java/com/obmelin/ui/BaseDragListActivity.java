package com.obmelin.ui;

import android.net.Uri;
import android.os.Bundle;

import app.data.request.PageParamsProvider;
import app.data.request.PagedRequest;
import app.ui.list.BaseListAdapter;
import app.ui.AppUtils;

import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.widget.PullableListLayout;

/**
 * A screen showing one paged list: the subclass builds the request, its page-parameter helper and
 * the adapter; the first page loads on create and a pull (when enabled) reloads it.
 */
public abstract class BaseDragListActivity extends BaseActivity {

    public PullableListLayout listLayout;
    public BaseListAdapter<? extends Pageable<?>, ?> adapter;
    public PagedRequest<? extends Pageable<?>, ?> loader;
    public PageParamsProvider<? extends Pageable<?>> pageHelper;

    public abstract BaseListAdapter<? extends Pageable<?>, ?> createAdapter();

    public abstract PagedRequest<? extends Pageable<?>, ?> createLoader();

    public abstract PageParamsProvider<? extends Pageable<?>> createHelper();

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        listLayout = new PullableListLayout(this);
        if (isRefreshEnabled() || isDragEnabled()) {
            listLayout.addZeroHeightHeader();
        }
        listLayout.setListFilter(null);
        setContentView(listLayout);
        loader = createLoader();
        adapter = createAdapter();
        pageHelper = createHelper();
        ((BaseListAdapter) adapter).bindLoader((PagedRequest) loader, (PageParamsProvider) pageHelper);
        listLayout.setAdapter(adapter);
        listLayout.setOnRetryClickListener(adapter.refreshListener);
        loader.reload();
    }

    public boolean isRefreshEnabled() {
        return false;
    }

    public boolean isDragEnabled() {
        return false;
    }

    @Override
    protected Uri getStatusUri() {
        return AppUtils.mgmtListStatusUri();
    }

    @Override
    protected void onStatusChanged() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }
}
