/*
 * Base for fragments that show one paged list in a DragListLayout. The first time
 * onActivityCreated runs, it gets the loader from createRequest, which every subclass must
 * implement. On each run it builds a fresh adapter from createAdapter, wires the list and layout
 * in as the loader's state listeners, and starts the fetch. Changes to the management-list status
 * URI redraw the adapter, and a network reconnect reloads the loader. The layout and loader
 * outlive view recreation, so the list state survives a view rebuild.
 */
package com.obmelin.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.ResponseTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.provider.StatusUris;
import com.obmelin.ui.widget.CustomDragListView;
import com.obmelin.ui.widget.DragListLayout;
import com.obmelin.util.FileSizeFormatter;

/**
 * 分页加载模型列表基类
 */
public abstract class BaseListFragment extends BaseFragment {

    /**
     * 加载用的request
     */
    protected DragListLayout layout;

    /**
     * Created lazily in onActivityCreated and kept afterwards, so data loaded before a view
     * rebuild is not fetched from scratch.
     */
    protected PagedLoader request;

    /**
     * 数据list adapter
     */
    protected BaseAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout is built only once per fragment instance. createListConfig is therefore asked
        // for a filter callback a single time.
        if (layout == null) {
            layout = new DragListLayout(mContext);
            layout.setFilterCallback(createListConfig());
        }
        // A reused layout may still be attached to the old container. A view can have only one
        // parent, so it is detached first; otherwise the framework would throw when it adds the
        // layout again.
        ViewGroup p = (ViewGroup) layout.getParent();
        if (p != null) {
            p.removeView(layout);
        }
        return layout;
    }

    protected DragListLayout.FilterCallback createListConfig() {
        return null;
    }

    /** The list layout shows the load state (loading, empty, failed). */
    public final DragListLayout getLoadStateListener() {
        return getLayout();
    }

    public final DragListLayout getLayout() {
        return layout;
    }

    @Override
    protected Uri getStatusUri() {
        return StatusUris.getMgmtListStatusUri();
    }

    /**
     * 创建request
     */
    protected abstract PagedLoader createRequest();

    /**
     * 创建adapter
     */
    protected BaseAdapter createAdapter(PagedLoader request) {
        return new ModelListAdapter(mContext, request);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (request == null) {
            request = createRequest();
        }
        // A new adapter is built on every run, even when the request was reused, and then attached
        // to the current list view.
        adapter = createAdapter(request);

        layout.setRequest(request);
        layout.getListView().setAdapter(adapter);
        layout.getListView().setOnScrollListener(
                new com.obmelin.adapter.PauseOnScrollListener(adapter, ImageLoadUtils.getImageLoader(mContext)));
        // Both listeners are set before fetch, so the very first load already drives the list
        // footer and the layout's loading, empty and failed states.
        request.setListStateListener(layout.getListView());
        request.setLoadStateListener(layout);
        request.fetch();
        // The callback is added after fetch. Each run of onActivityCreated adds one more callback
        // to a reused request.
        request.addCallback(new DataCallback() {

            @Override
            public void onSuccess(Object result) {
                if (result instanceof ResponseTO) {
                    // A 403 response code is passed to the app-wide forbidden handler with the
                    // current activity. The empty check below still runs afterwards.
                    if (((ResponseTO) result).getCode() == 403) {
                        FileSizeFormatter.handleForbidden(getActivity());
                    }
                }
                // A successful load with zero items shows the layout's empty view.
                if (request.getCount() == 0) {
                    layout.showEmptyView(0);
                }
            }

            @Override
            public void onError(com.android.volley.VolleyError error) {

            }
        });

    }

    @Override
    protected void onStatusChanged() {
        super.onStatusChanged();
        if (adapter != null) {
            // A change to the watched status URI only redraws the rows. No data is reloaded.
            adapter.notifyDataSetChanged();
        }
    }

    public final CustomDragListView getListView() {
        return layout.getListView();
    }

    @Override
    public void onConnectChange() {
        if (this.request != null) {
            // On reconnect, the data is reloaded only if a request has already been created.
            this.request.loadData();
        }
    }

    @Override
    public void setScrollViewSelectToTop() {
        if (layout != null) {
            layout.getListView().setSelection(0);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // The hint can arrive before onCreateView, when layout is still null. The layout is then
        // not told about visibility at that point.
        if (layout != null) {
            layout.setUserVisible(isVisibleToUser);
        }
        super.setUserVisibleHint(isVisibleToUser);
    }

}
