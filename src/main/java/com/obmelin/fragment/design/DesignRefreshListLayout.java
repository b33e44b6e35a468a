/*
 * A FrameLayout that inflates a swipe-refresh wrapper around a pullable RecyclerView, a filter bar
 * and a full-size loading view, and serves as the adapter's ListLoadStateView. The adapter reports
 * results through showLoadState, showError and showEmptyState, which pick between the central
 * loadingView (no items) and a footer view appended to the adapter (items present). The loading
 * flag set by showLoadState gates load-more: scrolling to the last position while it is true calls
 * adapter.loadMore. A swipe or refresh() resets the adapter, re-adds the footer and forwards to
 * the PullRefreshListener.
 */
package com.obmelin.fragment.design;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.ui.widget.DividerItemDecoration;
import com.obmelin.ui.widget.FooterLoadingView;
import com.obmelin.ui.widget.ListLoadStateView;
import com.obmelin.ui.widget.LoadingView;
import com.obmelin.ui.widget.pullableview.PullRefreshListener;
import com.obmelin.ui.widget.pullableview.PullableRecyclerView;
import app.widget.OnItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class DesignRefreshListLayout extends FrameLayout implements ListLoadStateView {

    private SwipeRefreshLayout swipeRefresh;
    private PullableRecyclerView recyclerView;
    private LinearLayout filterContainer;
    public LoadingView loadingView;
    private FooterLoadingView footerView;


    private LinearLayoutManager layoutManager;

    /**
     * Header views added before any adapter exists wait here; setAdapter hands them over and
     * clears the list.
     */
    private List<View> headerViews = new ArrayList<View>();
    private DesignListAdapter adapter;
    private OnItemClickListener itemClickListener;
    private RecyclerView.OnScrollListener scrollListener;
    private PullRefreshListener refreshListener;
    /**
     * Only turns off the scroll-triggered loadMore; pull refresh is controlled separately by
     * setPullEnable.
     */
    private boolean loadMoreEnabled = true;
    private ListFilter listFilter;
    private View selectedFilterView;
    /**
     * Mirrors the last loading value given to showLoadState; while true, reaching the end of the
     * list triggers loadMore. showError and a filter change set it back to false.
     */
    private boolean loading = false;
    /**
     * Passed to loadingView.showEmpty whenever a load state reports zero items.
     */
    private int emptyStyle = 0;

    public DesignRefreshListLayout(Context context) {
        super(context);
        setupViews(context);
    }

    public DesignRefreshListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews(context);
    }

    public DesignRefreshListLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DesignRefreshListLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setupViews(context);
    }

    private void setupViews(Context context) {
        final LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.layout_refresh_recycle, this, true);

        loadingView = (LoadingView) findViewById(R.id.loading_view);
        swipeRefresh = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        swipeRefresh.setColorSchemeResources(R.color.orange);
        swipeRefresh.setOnRefreshListener(swipeRefreshListener);

        recyclerView = (PullableRecyclerView) findViewById(R.id.recycler_view);
        layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (scrollListener != null) {
                    scrollListener.onScrollStateChanged(recyclerView, newState);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (scrollListener != null) {
                    scrollListener.onScrolled(recyclerView, dx, dy);
                }
                // Load-more needs all four: enabled, a load still marked as loading, the last
                // visible position equal to the last index (with 20 rows, position 19), and no
                // swipe refresh running.
                if (loadMoreEnabled && loading && layoutManager.findLastVisibleItemPosition() == layoutManager.getItemCount() - 1
                        && !swipeRefresh.isRefreshing()) {
                    if (footerView != null) {
                        footerView.showLoading();
                    }
                    if (adapter != null) {
                        adapter.loadMore();
                    }
                }
            }
        });

        filterContainer = (LinearLayout) findViewById(R.id.filter);

        // The footer is created once and kept hidden; setAdapter and each swipe refresh add it to
        // the adapter.
        footerView = new FooterLoadingView(context);
        footerView.showLoading();
        footerView.setVisibility(GONE);
    }


    /**
     * A null adapter only empties the RecyclerView. Otherwise the adapter gets this view as its
     * load-state view, the stored item listener, the queued headers and the footer.
     */
    public void setAdapter(DesignListAdapter adapter) {
        this.adapter = adapter;
        recyclerView.setAdapter(this.adapter);
        if (this.adapter != null) {
            this.adapter.setLoadStateView(this);
            this.adapter.setOnItemClickListener(itemClickListener);
            for (View view : headerViews) {
                this.adapter.addHeaderView(view);
            }
            headerViews.clear();
            if (footerView != null) {
                adapter.addFooterView(footerView);
            }
        }
    }

    public DesignListAdapter getAdapter() {
        return adapter;
    }


    public void setOnScrollListener(RecyclerView.OnScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    /**
     * The listener is stored as well, so an adapter set later through setAdapter also receives it.
     */
    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        if (adapter != null) {
            adapter.setOnItemClickListener(itemClickListener);
        }
    }


    /**
     * One listener serves both retry buttons: the full-screen one and the footer one.
     */
    public void setOnRetryClickListener(OnClickListener retryClickListener) {
        loadingView.setBtnOnClick(retryClickListener);
        footerView.setRetryOnClick(retryClickListener);
    }

    public void setLoadMoreEnable(boolean loadMoreEnabled) {
        this.loadMoreEnabled = loadMoreEnabled;
    }

    public void setPullEnable(boolean enabled) {
        // The swipe layout and the recycler's own pull state both follow enabled.
        swipeRefresh.setEnabled(enabled);
        recyclerView.setPullable(enabled);
    }

    /**
     * setRefreshing(true) only shows the spinner and does not call the swipe listener, so the
     * listener is called directly after scrolling back to the top.
     */
    public final void refresh() {
        layoutManager.scrollToPosition(0);
        swipeRefresh.setRefreshing(true);
        swipeRefreshListener.onRefresh();
    }

    @Override
    public final void showError(VolleyError error) {
        // Clearing loading stops the scroll handler from requesting more pages after a failure.
        loading = false;
        RecyclerView.Adapter adapter4Refresh = recyclerView.getAdapter();
        // The count comes from the adapter set on the RecyclerView; with items the error shows in
        // the footer below them, with none it fills the view.
        int count = (adapter4Refresh == null ? 0 : adapter4Refresh.getItemCount());
        // if has items ,show footerView otherwise loadingView
        if (count > 0) {
            footerView.showError(error);
        } else {
            loadingView.showError(error);
        }
        // gone refresh state whichever you are.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public final void showLoadingState(boolean loading, boolean isCompleted) {
        // Passing 0 as the count means this path always ends in loadingView.showEmpty.
        showLoadState(0, loading, isCompleted);
    }

    @Override
    public final void showLoadState(int loadedCount, boolean loading, boolean isCompleted) {
        this.loading = loading;

        // Zero or negative counts show the empty view whatever loading and isCompleted say.
        if (loadedCount <= 0) {
            loadingView.showEmpty(emptyStyle);
        } else {
            loadingView.setVisibility(View.GONE);
            if (loading) {
                footerView.setVisibility(View.GONE);
            } else {
                // The footer shows its no-more state only when at least 9 items were loaded and
                // the load is complete: 12 loaded and complete shows no-more, while 5 loaded and
                // complete, or 12 loaded and incomplete, removes the footer from the adapter.
                Boolean canLoadMore = loadedCount >= 9 && isCompleted;
                if (canLoadMore) {
                    footerView.showNoMore();
                } else {
                    adapter.removeFooterView(footerView);
                }
            }
        }
        // gone refresh state whichever you are.
        swipeRefresh.setRefreshing(false);
    }

    @Override
    public void setEmptyStyle(int style) {
        emptyStyle = style;
    }

    @Override
    public final void showEmptyState() {
        // With items present the footer shows a loading indicator.
        int count = (adapter == null ? 0 : adapter.getItemCount());
        if (count > 0) {
            footerView.showLoading();
        } else {
            // if has items ,show footerView otherwise loadingView
            loadingView.showLoading();
        }
    }

    public void setSelection(int position) {
        recyclerView.smoothScrollToPosition(position);
    }

    /**
     * Headers go straight to the current adapter, or wait in headerViews until setAdapter.
     */
    public final void addHeaderView(View headerView) {
        if (this.adapter != null) {
            this.adapter.addHeaderView(headerView);
        } else {
            // Firstly save it ,then addHeaderView after setAdapter
            headerViews.add(headerView);
        }

    }

    public int getHeaderViewsCount() {
        return this.adapter != null ? this.adapter.getHeaderViewsCount() : 0;
    }

    public void setDividerHeight(int dividerHeight) {
        // Each call adds another decoration, so calling it twice stacks two dividers.
        recyclerView.addItemDecoration(new DividerItemDecoration(dividerHeight));
    }

    public final void addItemDecoration(RecyclerView.ItemDecoration itemDecoration) {
        recyclerView.addItemDecoration(itemDecoration);
    }

    public void setTranscriptMode(int transcriptMode) {
        // Only TRANSCRIPT_MODE_ALWAYS_SCROLL makes the list stack from the end; any other mode
        // turns it off.
        layoutManager.setStackFromEnd(transcriptMode == ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
    }

    // fading edges are ignored by this layout
    @Override
    public void setFadingEdgeLength(int length) {
    }

    public void setOnRefreshListener(PullRefreshListener pullRefreshListener) {
        this.refreshListener = pullRefreshListener;
    }

    public void setOnRefreshRealListener(SwipeRefreshLayout.OnRefreshListener onRefreshListener) {
        // Replacing the listener affects both swipe gestures and refresh(). The default adapter
        // reset, footer re-adding and refreshListener forwarding then happen only if the new
        // listener does them itself.
        swipeRefreshListener = onRefreshListener;
        swipeRefresh.setOnRefreshListener(onRefreshListener);
    }

    public final boolean isRefreshing() {
        return swipeRefresh.isRefreshing();
    }

    /**
     * The footer is added back here because showLoadState may have removed it. The adapter is
     * reset before the refresh listener starts a new load.
     */
    private SwipeRefreshLayout.OnRefreshListener swipeRefreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (adapter != null) {
                adapter.reset();
                if (footerView != null) {
                    adapter.addFooterView(footerView);
                }
            }
            if (refreshListener != null) {
                refreshListener.onRefresh();
            }
        }
    };

    /**
     * Supplies the filter views and tracks which index is selected. selectedIndex starts at 0,
     * matching the first view that setListFilter records as selected. Subclasses that override
     * onSelectionChanged must call super, or getSelectedIndex keeps the old index and clicks are
     * compared against it.
     */
    public abstract static class ListFilter {
        private int selectedIndex;

        protected abstract int getCount();

        protected abstract View getFilterView(int pos);

        protected void onAttachContainer(LinearLayout container) {

        }

        /**
         * notify selection changed
         *
         * @param preView           The previous view
         * @param selected          the selected view
         * @param currentSelected   the current selected index
         * @param preSelectedIndex  The previous selected index
         */
        protected void onSelectionChanged(View preView, View selected, int currentSelected,
                                          int preSelectedIndex) {
            selectedIndex = currentSelected;
        }

        public final int getSelectedIndex() {
            return selectedIndex;
        }
    }

    /**
     * Each filter view is tagged with its index, which the click listener reads back. Views are
     * added to the container after onAttachContainer runs.
     */
    public void setListFilter(ListFilter listFilter) {
        if (listFilter == null) {
            return;
        }
        this.listFilter = listFilter;
        filterContainer.setVisibility(VISIBLE);
        listFilter.onAttachContainer(filterContainer);
        final int count = listFilter.getCount();

        for (int i = 0; i < count; i++) {
            View filterView = listFilter.getFilterView(i);
            filterView.setTag(i);
            filterView.setOnClickListener(filterClickListener);
            if (i == 0) {
                selectedFilterView = filterView;
            }
            filterContainer.addView(filterView);
        }

    }

    private final OnClickListener filterClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the Integer index set in setListFilter.
            final int currentFilterIndex = (Integer) v.getTag();
            final int preFilterIndex = listFilter.getSelectedIndex();

            // Clicking the filter that is already selected does nothing.
            if (currentFilterIndex == preFilterIndex) {
                return;
            }
            // Cleared so scrolling during the reload cannot call loadMore for the old filter.
            loading = false;
            listFilter.onSelectionChanged(selectedFilterView, v, currentFilterIndex, preFilterIndex);
            // update selected view
            selectedFilterView = v;
            // scroll top
            recyclerView.smoothScrollToPosition(0);
            //Clear items
            adapter.clearItems();
            adapter.notifyDataSetChanged();
            // The adapter has just been emptied, so the full-size loading view is shown until
            // loadData reports back.
            loadingView.showLoading();
            adapter.loadData();
        }
    };

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }


}
