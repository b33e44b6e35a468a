/*
 * Builds a pull-to-refresh list screen. onCreate installs a DesignRefreshListLayout as the content
 * view and takes the loader, adapter and data source from the subclass factories. It binds the
 * loader and source to the adapter, wires the retry and pull-refresh callbacks, then starts the
 * first load. A pull refresh ends in refreshData.
 */
package com.obmelin.fragment.design;

import android.net.Uri;
import android.os.Bundle;

import com.obmelin.data.api.to.ApiListResult;
import com.obmelin.data.loader.ListDataLoader;
import com.obmelin.data.loader.ListDataSource;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.BaseActivity;
import com.obmelin.ui.widget.pullableview.PullRefreshListener;

/**
 * Activity for listview
 *
 * @param <E> list item type
 * @see {@link DesignListAdapter }
 */
public abstract class DesignBaseDragListActivity<E> extends BaseActivity {

    protected DesignRefreshListLayout refreshLayout;
    public DesignListAdapter<? extends ApiListResult<E>, E> adapter;

    protected ListDataSource<? extends ApiListResult<?>> dataSource;
    protected ListDataLoader<? extends ApiListResult<?>, ?> dataLoader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        refreshLayout = new DesignRefreshListLayout(this);
        // setListFilter returns at once on null, so the filter bar is left as inflated.
        refreshLayout.setListFilter(null);
        setContentView(refreshLayout);

        // Each factory runs only while its field is still null, so a value that a subclass assigns
        // before calling super.onCreate is kept.
        if (dataLoader == null) {
            dataLoader = createDataLoader();
        }

        if (adapter == null) {
            adapter = createAdapter();
        }

        if (dataSource == null) {
            dataSource = createDataSource();
        }

        // The adapter is bound and attached before load() runs, so the first load already has its
        // adapter and layout wired.
        adapter.bindData(dataLoader, dataSource);
        refreshLayout.setAdapter(adapter);
        refreshLayout.setOnRetryClickListener(adapter.getRetryClickListener());
        refreshLayout.setOnRefreshListener(new PullRefreshListener() {
            @Override
            public void onRefresh() {
                refreshData();
            }
        });
        // first load data
        dataLoader.load();
    }

    @Override
    protected Uri getStatusUri() {
        return StatusUris.mgmtListStatusUri();
    }

    protected final void refreshData() {
        // The loader is reset before reload so the refresh starts from its initial state instead
        // of continuing from the previous one.
        dataLoader.reset();
        dataLoader.reload();
    }

    protected abstract ListDataLoader<? extends ApiListResult<?>, ?> createDataLoader();

    protected abstract DesignListAdapter<? extends ApiListResult<E>, E> createAdapter();

    protected abstract ListDataSource<? extends ApiListResult<?>> createDataSource();

}
