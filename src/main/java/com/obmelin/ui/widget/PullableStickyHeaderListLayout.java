/*
 * Wraps a pullable sticky-header list in a swipe-to-refresh container and acts as the LoadCallback
 * that turns paging events into what is on screen. The adapter's PagedRequest is driven from two
 * places: a swipe calls reload, and scrolling to the last position calls loadNextPage while
 * hasMore and loadMoreEnabled hold. Load results come back through onLoading, onDataLoaded and
 * onError. When the adapter has no rows these use the full-screen LoadingView, and once rows exist
 * they use the list footer. The hasMore field links the two halves: onDataLoaded sets it from the
 * loader and onError clears it, which gates further scroll-triggered requests.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.list.PageableAdapter;
import app.data.request.PagedRequest;
import app.ui.detail.LoadCallback;
import common.action.Action;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.Pageable;
import com.obmelin.ui.widget.pullableview.PullableStickyHeaderListView;

public class PullableStickyHeaderListLayout extends FrameLayout implements AbsListView.OnScrollListener,
        LoadCallback {

    public PullableStickyHeaderListView listView;

    public SwipeRefreshLayout swipeRefreshLayout;
    public LoadingView loadingView;
    public FooterLoadingView footerView;

    /**
     * Outside listener that receives every scroll event this layout handles, before this layout
     * runs its own load-more check.
     */
    public AbsListView.OnScrollListener scrollListener;
    public Action refreshAction;

    public boolean loadMoreEnabled = true;
    public boolean hasMore = false;

    /**
     * State code passed to LoadingView.showState when a load ends with no rows; set through
     * setEmptyStyle.
     */
    public int emptyStyle = 0;

    public PageableAdapter<? extends Pageable<?>, ?> adapter;

    public PullableStickyHeaderListLayout(Context context) {
        super(context);
        setupViews(context);
    }

    public PullableStickyHeaderListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public PullableStickyHeaderListLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setupViews(context);
    }

    private void setupViews(Context context) {

        LayoutInflater.from(context).inflate(R.layout.pullable_sticky_header_list_layout_2, this, true);

        swipeRefreshLayout = findViewById(R.id.swiperefreshlayout);
        swipeRefreshLayout.setColorSchemeResources(R.color.tag_selected_text);
        // refreshListener is a field initializer, which runs right after the super constructor and
        // before setupViews, so it is already non-null here.
        swipeRefreshLayout.setOnRefreshListener(refreshListener);

        loadingView = findViewById(R.id.loadingview);
        listView = findViewById(R.id.listview);

        // The footer is created in its loading state but hidden. It lives in the wrapped ListView,
        // so it scrolls in after the last row.
        footerView = new FooterLoadingView(context);
        footerView.startLoading();
        footerView.setVisibility(View.GONE);
        listView.getWrappedList().addFooterView(footerView);

        // This layout takes the list's only scroll listener slot; callers pass theirs through
        // setOnScrollListener and get every event forwarded.
        listView.setOnScrollListener(this);
    }

    /**
     * A pull reloads the adapter's loader, if there is one, and then runs the caller's
     * refreshAction; either may be absent. The spinner is stopped later by onDataLoaded or
     * onError.
     */
    public SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (adapter != null) {
                PagedRequest loader = adapter.loader;
                if (loader != null) {
                    loader.reload();
                }
            }
            if (refreshAction != null) {
                refreshAction.execute();
            }
        }
    };

    @Override
    public void onPageLoaded(int page, boolean hasMore, boolean reloaded) {

    }

    /**
     * Ends a load: it stores hasMore, picks what to show from the adapter's row count (a null
     * adapter counts as zero rows) and always stops the pull spinner.
     */
    @Override
    public void onDataLoaded(boolean hasMore, boolean loaded) {
        this.hasMore = hasMore;
        int count = adapter == null ? 0 : adapter.getCount();

        // No rows: the empty state for emptyStyle is shown instead of list content.
        if (count <= 0) {
            loadingView.showState(emptyStyle);
        } else {
            loadingView.setVisibility(View.GONE);
            // More pages remain, so the footer is hidden and onScroll restarts it at the bottom.
            // Otherwise the footer finishes with a flag that is true only when loaded is set and
            // there are at least 9 rows: 12 rows gives true, 5 rows gives false.
            if (hasMore) {
                footerView.setVisibility(GONE);
            } else {
                // 不能加载更多
                footerView.finishLoading(count >= 9 && loaded);
            }
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * Before a load: with rows on screen only the footer spinner runs, so the list stays visible;
     * with none the full-screen loading view is used.
     */
    @Override
    public void onLoading() {
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 0) {
            footerView.startLoading();
        } else {
            loadingView.showLoading();
        }
    }

    @Override
    public void onError(VolleyError error) {
        // Clearing hasMore stops onScroll from requesting further pages until a later onDataLoaded
        // sets it again.
        hasMore = false;
        int count = adapter == null ? 0 : adapter.getCount();
        if (count > 0) {
            footerView.showError(error);
        } else {
            loadingView.showError(error);
        }
        swipeRefreshLayout.setRefreshing(false);
    }

    /**
     * showLoading, showError and finishLoading are public aliases for setLoadingVisible, onError
     * and onDataLoaded.
     */
    public void showLoading(boolean visible) {
        setLoadingVisible(visible);
    }

    public void showError(VolleyError error) {
        onError(error);
    }

    public void finishLoading(boolean hasMore, boolean loaded) {
        onDataLoaded(hasMore, loaded);
    }

    /**
     * Unlike onLoading, this ignores the row count and always uses the full-screen view.
     */
    public void setLoadingVisible(boolean visible) {
        if (visible) {
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showLoading();
        } else {
            loadingView.setVisibility(View.GONE);
        }
    }

    public void setAdapter(PageableAdapter<? extends Pageable<?>, ?> adapter) {
        this.adapter = adapter;
        // The cast requires the adapter to also implement StickyListHeadersAdapter. A non-null
        // adapter then gets this layout in its emptyView field.
        listView.setAdapter((se.emilsjolander.stickylistheaders.StickyListHeadersAdapter) adapter);
        if (this.adapter != null) {
            this.adapter.emptyView = this;
        }
    }

    public void setTranscriptMode(int mode){
        listView.setTranscriptMode(mode);
    }

    public void setFooterDividersEnabled(boolean b){
        listView.getWrappedList().setFooterDividersEnabled(b);
    }

    public void setHeaderDividersEnabled(boolean b){
        listView.getWrappedList().setHeaderDividersEnabled(b);
    }

    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        this.scrollListener = listener;
    }

    public void setOnRefreshListener(Action action) {
        this.refreshAction = action;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        listView.setOnItemClickListener(l);
    }

    public void setSelection(int position){
        listView.setSelection(position);
    }

    /**
     * Overridden so the length applies to the inner list rather than to this FrameLayout.
     */
    @Override
    public void setFadingEdgeLength(int length){
        this.listView.setFadingEdgeLength(length);
    }

    public void setDivider(Drawable divider){
        this.listView.setDivider(divider);
    }

    public void setDividerHeight(int height){
        this.listView.setDividerHeight(height);
    }

    /**
     * One listener serves both retry buttons, because onError puts the error in either the footer
     * or the full-screen view depending on the row count.
     */
    public void setOnRetryClickListener(OnClickListener l) {
        loadingView.setBtnOnClick(l);
        footerView.setRetryOnClick(l);
    }

    /**
     * Returns the child with id stub, or null when the inflated layout has none.
     */
    public ViewGroup getStub() {
        return (ViewGroup) findViewById(R.id.stub);
    }

    public void setPullEnable(boolean pullEnable) {
        listView.setPullable(pullEnable);
    }

    /**
     * This flag is read only by onScroll's next-page check.
     */
    public void setLoadMoreEnable(boolean loadMoreEnable) {
        this.loadMoreEnabled = loadMoreEnable;
    }

    /**
     * Forwards the event first, then requests the next page when the last visible position equals
     * the last position the list reports. With 20 positions that is when position 19 is visible.
     * More pages must remain, loading must be enabled and no pull refresh may be running.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }

        if (loadMoreEnabled && hasMore && listView.getLastVisiblePosition() == totalItemCount - 1
                && !swipeRefreshLayout.isRefreshing()) {
            // The footer spinner restarts before the request so the bottom of the list shows
            // progress at once.
            footerView.startLoading();
            if (adapter != null) {
                PagedRequest loader = adapter.loader;
                if (loader != null) {
                    loader.loadNextPage();
                }
            }
        }
    }

    /**
     * Only forwarded; scroll-state changes play no part in loading.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Takes effect at the next onDataLoaded that finds no rows.
     */
    @Override
    public void setEmptyStyle(int style) {
        this.emptyStyle = style;
    }

    public void setAreHeadersSticky(boolean areHeaderSticky) {
        listView.setAreHeadersSticky(areHeaderSticky);
    }

    public void setCacheColorHint(int color){
        listView.getWrappedList().setCacheColorHint(color);
    }

    public int getHeaderViewsCount() {
        return listView.getHeaderViewsCount();
    }

}
