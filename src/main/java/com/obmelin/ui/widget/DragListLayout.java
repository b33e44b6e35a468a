/*
 * Builds a vertical layout holding a pull-to-refresh list, an optional row of filter tabs above
 * it, and a loading view that also serves as the list's empty view. A PagedLoader is attached
 * through setDataSource, which registers this layout as its DataCallback. Pull-to-refresh, both
 * retry buttons and filter changes all reload through that one loader. The LoadStateListener
 * methods switch the loading view between spinner, error and empty states. Each successful load
 * stores the current time under the loader's key in preferences, and the list header shows that
 * time as the last refresh. Most public methods below are aliases that forward to a few core
 * methods.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.LoadStateListener;
import com.obmelin.data.newmodel.PagedLoader;
import app.ui.PreferenceUtil;

public class DragListLayout extends DGLinearLayout implements LoadStateListener, DataCallback {

    LoadingView loadingView;
    ViewGroup filterContainer;
    /**
     * Holds one tab view per label from the filter callback, at the same index as its label.
     */
    TextView[] filterViews;
    CustomDragListView listView;
    FilterCallback filterAdapter;
    /**
     * The tab currently drawn as selected; it stays null until setFilterAdapter has built at least
     * one tab.
     */
    TextView selectedFilter;
    /**
     * May be null, so every use below checks it first.
     */
    PagedLoader dataSource;

    /**
     * The tag read here is the tab index set in setFilterAdapter. Clicking the tab that is already
     * selected does nothing. Otherwise the callback's index is updated, the old and new tabs swap
     * colour and selected state, and the list scrolls to the top.
     */
    OnClickListener filterClickListener = new OnClickListener() {
        public void onClick(final View v) {
            int index = (Integer) v.getTag();
            if (index != filterAdapter.getSelectedIndex()) {
                filterAdapter.setSelectedIndex(index);
                selectedFilter.setTextColor(getResources().getColor(R.color.textColor_filter_unselected));
                selectedFilter.setSelected(false);
                TextView selectedView = (TextView) v;
                selectedView.setTextColor(getResources().getColor(R.color.white));
                selectedView.setSelected(true);
                selectedFilter = selectedView;
                listView.setSelection(0);

                // Refresh after a short delay
                postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        // Clears the pull-refresh and footer-loading state from the previous
                        // filter before the loader forces a reload. The loader is checked again
                        // because it may have been replaced or cleared during the delay.
                        listView.finishRefresh();
                        listView.footerLoading.reset();

                        if (dataSource != null) {
                            dataSource.forceRefresh();
                        }
                    }
                }, 150);
            }
        }
    };

    public DragListLayout(Context context) {
        super(context);
        initViews();
    }

    public DragListLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Inflating with this layout as the attached root makes the child views below reachable
        // through findViewById.
        LayoutInflater.from(context).inflate(R.layout.draglist, this, true);

        filterContainer = (ViewGroup) findViewById(R.id.filter);

        listView = (CustomDragListView) findViewById(R.id.listview);
        // Pull-to-refresh calls pullRefresh. Filter changes call forceRefresh, and both retry
        // buttons call loadData.
        listView.refreshListener = new Reloadable() {
            @Override
            public void reload() {
                if (dataSource != null) {
                    dataSource.pullRefresh();
                }
            }
        };

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
            }
        });

        loadingView = (LoadingView) findViewById(R.id.loading);
        // The spinner state is set up but kept hidden. Once it becomes the list's empty view, the
        // ListView shows or hides it according to whether its adapter is empty.
        loadingView.showLoading();
        loadingView.setVisibility(View.GONE);
        // Default retry that reloads the loader. setLoadingClickListener replaces it.
        loadingView.setRetryListener(new OnClickListener() {
            public void onClick(View v) {
                if (dataSource != null) {
                    dataSource.loadData();
                }
            }
        });

        // Default footer retry that also calls loadData. setListClickListener replaces it.
        listView.setFooterRetryListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (dataSource != null) {
                    dataSource.loadData();
                }
            }
        });

        listView.setEmptyView(loadingView);
    }

    /**
     * A null adapter is ignored. Example: the items {"A","B"} give two tabs tagged 0 and 1, each
     * padded 12dp horizontally and 5dp vertically. Tab 0 starts white and selected, which matches
     * FilterCallback's initial index of 0.
     */
    public final void setFilterAdapter(FilterCallback adapter) {
        if (adapter != null) {
            this.filterAdapter = adapter;
            filterContainer.setVisibility(View.VISIBLE);
            filterViews = new TextView[adapter.getItems().length];
            for (int i = 0, len = adapter.getItems().length; i < len; i++) {
                String filter = adapter.getItems()[i];
                TextView filterView = new TextView(context);
                int paddingVertical = DiguaApp.dpToPx(context, 5);
                int paddingHorizontal = DiguaApp.dpToPx(context, 12);

                filterView.setText(filter);

                filterView.setTextSize(14);
                filterView.setBackgroundResource(R.drawable.bg_filter_selector);
                filterView.setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);
                filterView.setTag(i);
                filterView.setOnClickListener(filterClickListener);

                if (i == 0) {
                    filterView.setSelected(true);
                    filterView.setTextColor(getResources().getColor(R.color.white));
                    selectedFilter = filterView;
                } else {
                    filterView.setTextColor(getResources().getColor(R.color.textColor_filter_unselected));
                }

                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                filterContainer.addView(filterView, params);
                filterViews[i] = filterView;
            }
        }
    }

    public final void setLoadingClickListener(OnClickListener clickListener) {
        loadingView.setRetryListener(clickListener);
    }

    public final void setListClickListener(OnClickListener clickListener) {
        listView.setFooterRetryListener(clickListener);
    }

    /**
     * Controls only the footer's loading indicator, not the pull-refresh header.
     */
    public final void setRefreshing(boolean refreshing) {
        listView.footerLoading.setLoading(refreshing);
    }

    public final void setBottomPaddingEnabled(boolean enabled) {
        if (enabled) {
            // Reserves bottom space equal to the detail_bottom_btns_height dimension.
            setPadding(0, 0, 0, getResources().getDimensionPixelOffset(
                    R.dimen.detail_bottom_btns_height));
        } else {
            setPadding(0, 0, 0, 0);
        }
    }

    public final void setDataSource(PagedLoader dataSource) {
        this.dataSource = dataSource;
        if (dataSource != null) {
            dataSource.addCallback((DataCallback) this);
            // When nothing is stored under the loader's key, the current time is used, so a first
            // visit shows "now" as the refresh time.
            long refreshTime = PreferenceUtil.getInstance(getContext()).getLong(dataSource.getKey(),
                    System.currentTimeMillis());
            listView.setRefreshTime(refreshTime);
        }
    }

    public final CustomDragListView getListView() {
        return listView;
    }

    /* Older names used by the fragments that host this layout. */

    public final CustomDragListView getInnerListView() {
        return getListView();
    }

    public final void showLoading() {
        onLoadStart();
    }

    public final void showContent() {
        onLoadEnd();
    }

    public final void showError(com.android.volley.VolleyError error) {
        onLoadFailed(error);
    }

    /**
     * This and the showEmpty, showState, setState, setEmptyState and setEmptyType variants all
     * pass the code straight to onEmpty.
     */
    public final void showEmptyView(int errorCode) {
        onEmpty(errorCode);
    }

    public final void showErrorType(int errorCode) {
        onEmpty(errorCode);
    }

    public final void setOnRetryClickListener(OnClickListener clickListener) {
        setLoadingClickListener(clickListener);
    }

    public final void setRequest(PagedLoader request) {
        setDataSource(request);
    }

    public final void setLoader(PagedLoader loader) {
        setDataSource(loader);
    }

    public final void setModel(PagedLoader loader) {
        setDataSource(loader);
    }

    public final void setDataModel(PagedLoader loader) {
        setDataSource(loader);
    }

    public final void bind(PagedLoader loader) {
        setDataSource(loader);
    }

    public final void bindLoader(PagedLoader loader) {
        setDataSource(loader);
    }

    public final void bindDataModel(PagedLoader loader) {
        setDataSource(loader);
    }

    public final void setFilterCallback(FilterCallback callback) {
        setFilterAdapter(callback);
    }

    public final void configure(FilterCallback callback) {
        setFilterAdapter(callback);
    }

    public final void bind(FilterCallback callback) {
        setFilterAdapter(callback);
    }

    public final CustomDragListView getDragListView() {
        return getListView();
    }

    /**
     * Only false acts, by turning drag off on the list. Passing true leaves the list unchanged.
     */
    public final void setDragEnabled(boolean enabled) {
        if (!enabled) {
            listView.disableDrag();
        }
    }

    public final void finishRefresh() {
        listView.finishRefresh();
    }

    /**
     * Informs the list first, then hides the loading view.
     */
    public final void onLoadFinished() {
        listView.onLoadFinished();
        onLoadEnd();
    }

    public final void setFooterRetryListener(OnClickListener clickListener) {
        setListClickListener(clickListener);
    }

    public final void setRetryListener(OnClickListener clickListener) {
        setLoadingClickListener(clickListener);
    }

    public final void showEmpty() {
        // Uses 0 as the error code.
        onEmpty(0);
    }

    public final void showEmpty(int errorCode) {
        onEmpty(errorCode);
    }

    public final void showState(int errorCode) {
        onEmpty(errorCode);
    }

    public final void setState(int errorCode) {
        onEmpty(errorCode);
    }

    public final void setEmptyState(int errorCode) {
        onEmpty(errorCode);
    }

    public final void setEmptyType(int errorCode) {
        onEmpty(errorCode);
    }

    /** When the page comes into view, the header shows the time of the last successful refresh. */
    public final void setUserVisible(boolean visible) {
        // Reads back the time that onSuccess stored. As in setDataSource, it falls back to now
        // when no time has been stored.
        if (visible && dataSource != null) {
            listView.setRefreshTime(PreferenceUtil.getInstance(getContext()).getLong(dataSource.getKey(),
                    System.currentTimeMillis()));
        }
    }

    @Override
    public final void onLoadStart() {
        // The view is made visible before the spinner is shown, because initViews and onLoadEnd
        // leave it GONE.
        loadingView.setVisibility(View.VISIBLE);
        loadingView.showLoading();
    }

    @Override
    public final void onLoadFailed(com.android.volley.VolleyError error) {
        loadingView.setVisibility(View.VISIBLE);
        // The loading view turns the Volley error into its own retryable error display.
        loadingView.showVolleyError(error);
    }

    @Override
    public final void onLoadEnd() {
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public final void onEmpty(int errorCode) {
        loadingView.setVisibility(View.VISIBLE);
        // The code decides which empty or error variant the loading view shows; showEmpty() sends
        // 0.
        loadingView.showErrorType(errorCode);
    }

    @Override
    public final void onError(com.android.volley.VolleyError error) {
    }

    @Override
    public final void onSuccess(Object object) {
        // One timestamp is both saved and shown, so the header and the stored value agree. For
        // example, a success at time T writes T under the loader's key, and a later
        // setUserVisible(true) shows T.
        long datetime = System.currentTimeMillis();
        if (dataSource != null) {
            PreferenceUtil.getInstance(getContext()).putLong(dataSource.getKey(), datetime);
        }
        listView.setRefreshTime(datetime);
    }

    /**
     * Subclasses supply the tab labels. getItems is called once per loop pass in setFilterAdapter,
     * so it should return an array of the same length each time. The selected index starts at 0
     * and changes only when a different tab is clicked.
     */
    public static abstract class FilterCallback {
        abstract protected String[] getItems();

        private int selectedIndex;

        protected void setSelectedIndex(int selectedIndex) {
            this.selectedIndex = selectedIndex;
        }

        public final int getSelectedIndex() {
            return selectedIndex;
        }
    }
}
