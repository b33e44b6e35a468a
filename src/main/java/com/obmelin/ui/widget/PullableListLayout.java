package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.data.request.PagedRequest;
import app.ui.detail.LoadCallback;
import app.ui.list.BaseListAdapter;
import common.action.Action;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.ui.widget.pullableview.PullableListView;

/**
 * Plain-list counterpart of PullableStickyHeaderListLayout: a list inside a swipe-to-refresh
 * container with a full-area loading/empty/error view and a footer, paging in more rows when the
 * last one comes into view.
 */
public class PullableListLayout extends FrameLayout implements AbsListView.OnScrollListener,
        LoadCallback {

    public PullableListView listView;
    public SwipeRefreshLayout swipeRefreshLayout;
    public LoadingView loadingView;
    /** The same view as loadingView, under the names older screens use. */
    public LoadingView statusView;
    public LoadingView stateView;
    public LoadingView stateHelper;
    public FooterLoadingView footerView;

    public AbsListView.OnScrollListener scrollListener;
    public Action refreshAction;
    public ListAdapter adapter;

    public boolean loadMoreEnabled = true;
    public boolean hasMore = false;
    public int emptyStyle = 0;

    public PullableListLayout(Context context) {
        super(context);
        init();
    }

    public PullableListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PullableListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /** Builds the children once; later calls do nothing. */
    public void init() {
        if (listView != null) {
            return;
        }
        Context context = getContext();
        swipeRefreshLayout = new SwipeRefreshLayout(context);
        swipeRefreshLayout.setOnRefreshListener(refreshListener);
        listView = new PullableListView(context);
        listView.setId(R.id.listview);
        swipeRefreshLayout.addView(listView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addView(swipeRefreshLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        refreshView = swipeRefreshLayout;
        refreshLayout = swipeRefreshLayout;

        loadingView = new LoadingView(context);
        loadingView.setId(R.id.loading_view);
        addView(loadingView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        statusView = loadingView;
        stateView = loadingView;
        stateHelper = loadingView;

        footerView = new FooterLoadingView(context);
        footerView.startLoading();
        footerView.setVisibility(View.GONE);
        listView.addFooterView(footerView);
        listView.setOnScrollListener(this);
    }

    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            PagedRequest loader = getLoader();
            if (loader != null) {
                loader.reload();
            }
            if (refreshAction != null) {
                refreshAction.execute();
            }
        }
    };

    private PagedRequest getLoader() {
        return adapter instanceof BaseListAdapter ? ((BaseListAdapter) adapter).loader : null;
    }

    private int getCount() {
        return adapter == null ? 0 : adapter.getCount();
    }

    public void setAdapter(ListAdapter adapter) {
        this.adapter = adapter;
        listView.setAdapter(adapter);
        if (adapter instanceof BaseListAdapter) {
            ((BaseListAdapter) adapter).emptyView = this;
        }
    }

    public void setListAdapter(ListAdapter adapter) {
        setAdapter(adapter);
    }

    @Override
    public void onPageLoaded(int page, boolean success, boolean hasMore) {
    }

    /** A load ended: with no rows the empty state for emptyStyle shows, else the footer. */
    @Override
    public void onDataLoaded(boolean hasMore, boolean loaded) {
        this.hasMore = hasMore;
        int count = getCount();
        if (count <= 0) {
            loadingView.showState(emptyStyle);
        } else {
            loadingView.setVisibility(View.GONE);
            if (hasMore) {
                footerView.setVisibility(GONE);
            } else {
                footerView.finishLoading(count >= 9 && loaded);
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /** For screens that load the rows themselves. */
    public void refreshData(boolean hasMore, boolean loaded) {
        onDataLoaded(hasMore, loaded);
    }

    public void onLoadFinished(boolean hasMore, boolean loaded) {
        onDataLoaded(hasMore, loaded);
    }

    public void showEmptyView(int style) {
        loadingView.showState(style);
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onLoading() {
        if (getCount() > 0) {
            footerView.startLoading();
        } else {
            loadingView.showLoading();
        }
    }

    @Override
    public void onError(VolleyError error) {
        hasMore = false;
        if (getCount() > 0) {
            footerView.showError(error);
        } else {
            loadingView.showError(error);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void setEmptyStyle(int style) {
        this.emptyStyle = style;
    }

    /** Adds an empty header row so the list always has a first child to pull from. */
    public void addZeroHeightHeader() {
        View header = new View(getContext());
        header.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 0));
        listView.addHeaderView(header, null, false);
    }

    /** Sets the row selector; null gives no highlight. */
    public void setListFilter(Drawable selector) {
        listView.setSelector(selector == null ? new ColorDrawable(Color.TRANSPARENT) : selector);
    }

    /** Leaves room under the last row for a bottom bar when on. */
    public void setBottomPadding(boolean on) {
        listView.setClipToPadding(!on);
        listView.setPadding(0, 0, 0, on ? getResources().getDimensionPixelSize(R.dimen.list_bottom_padding) : 0);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnRefreshListener(Action action) {
        this.refreshAction = action;
    }

    /** Replaces the built-in reload with the caller's own refresh handling. */
    public void setOnRefreshRealListener(SwipeRefreshLayout.OnRefreshListener listener) {
        swipeRefreshLayout.setOnRefreshListener(listener);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        listView.setOnItemClickListener(l);
    }

    public void setOnRetryClickListener(OnClickListener l) {
        loadingView.setBtnOnClick(l);
        footerView.setRetryOnClick(l);
    }

    public void setSelection(int position) {
        listView.setSelection(position);
    }

    public void setTranscriptMode(int mode) {
        listView.setTranscriptMode(mode);
    }

    public void setHeaderDividersEnabled(boolean b) {
        listView.setHeaderDividersEnabled(b);
    }

    public void setFooterDividersEnabled(boolean b) {
        listView.setFooterDividersEnabled(b);
    }

    public void setDivider(Drawable divider) {
        listView.setDivider(divider);
    }

    public void setDividerHeight(int height) {
        listView.setDividerHeight(height);
    }

    public void setPullEnable(boolean pullEnable) {
        swipeRefreshLayout.setEnabled(pullEnable);
        listView.setPullable(pullEnable);
    }

    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnabled = loadMoreEnable;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        if (loadMoreEnabled && hasMore && listView.getLastVisiblePosition() == totalItemCount - 1
                && !swipeRefreshLayout.isRefreshing()) {
            PagedRequest loader = getLoader();
            if (loader != null) {
                footerView.startLoading();
                loader.loadNextPage();
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public void setCacheColorHint(int color) {
        listView.setCacheColorHint(color);
    }

    public PullableListView getPullableListView() {
        return listView;
    }

    /* Names other screens use for the members above. */

    public SwipeRefreshLayout refreshView;
    public SwipeRefreshLayout refreshLayout;

    public void setLoadMoreEnabled(boolean enabled) {
        setLoadMoreEnable(enabled);
    }

    public int getHeaderViewsCount() {
        return listView.getHeaderViewsCount();
    }

    public ListAdapter getAdapter() {
        return adapter;
    }

    public void showError(VolleyError error) {
        onError(error);
    }

    public void finishLoading(boolean hasMore, boolean loaded) {
        onDataLoaded(hasMore, loaded);
    }

    /** Space above the first row. */
    public void setTopSpacing(int px) {
        listView.setClipToPadding(false);
        listView.setPadding(listView.getPaddingLeft(), px, listView.getPaddingRight(), listView.getPaddingBottom());
    }
}
