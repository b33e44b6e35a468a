/*
 * Shows a card list with a pull-to-refresh header, a loading footer and an automatic load-more
 * trigger. Each scroll callback and each touch-up checks whether the last row is visible. If
 * load-more is enabled and has not already fired, it calls the LoadMoreListener once, and
 * resetLoadMore or setLoadMoreListener arms it again. A finished pull calls the first non-null of
 * refreshListener, reloadListener and reloadable. Outside code drives the header and footer
 * through the ListStateListener methods, and onLoadFinished returns the header to idle only after
 * a delay.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.newmodel.ListStateListener;

public class CustomDragListView extends DGListView implements AbsListView.OnScrollListener, ListStateListener {

    private int firstVisibleItem;

    private int startY;
    private int headerHeight;
    private int footerHeight;
    private DGRefreshHeaderView refreshHeader;
    DGLoading footerLoading;

    private boolean pulling;
    private boolean dragEnabled = true;
    private boolean refreshTriggered;
    private int dragState = 3; // 0 松开刷新 1 下拉刷新 2正在刷新 3刷新完毕

    /**
     * Checked first on refresh; each of the two fields below is called only when every field
     * before it is null.
     */
    public Reloadable refreshListener;
    /** Older names of refreshListener, set by the fragments that still use them. */
    public Reloadable reloadListener, reloadable;

    private OnScrollListener scrollListener;

    public CustomDragListView(Context context) {
        super(context);
        init(context);
    }

    public CustomDragListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomDragListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        // Divider height uses the same dimension that removeTopPadding subtracts from the top.
        setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_card_divider_height));
        setFadingEdgeLength(0);
        setCacheColorHint(Color.argb(0, 0, 0, 0));
        setSelector(R.drawable.selector_none);

        refreshHeader = new DGRefreshHeaderView(context);
        headerHeight = refreshHeader.getMeasuredHeight();
        refreshHeader.setPadding(0, headerHeight * -1, 0, 0);
        refreshHeader.invalidate();
        addHeaderView(refreshHeader);

        footerLoading = new DGLoading(getContext());
        footerLoading.showLoading();
        footerLoading.setVisibility(View.GONE);

        footerHeight = getResources().getDimensionPixelOffset(R.dimen.footview_height);

        footerLoading.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @Override
            public void onGlobalLayout() {
                footerHeight = footerLoading.getHeight();
            }
        });

        addFooterView(footerLoading);
        // Registers through super, because the overridden setOnScrollListener would only store
        // this as the forwarded listener.
        super.setOnScrollListener((OnScrollListener) this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // totalItemCount includes the header and footer rows, and checkLoadMore compares the last
        // visible position against it.
        lastItemCount = totalItemCount;
        this.firstVisibleItem = firstVisibleItem;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
        // Runs on every scroll callback, so reaching the bottom by flinging also triggers
        // load-more.
        checkLoadMore();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    /**
     * Same effect as disableDrag: onTouchEvent then passes every event straight to the list.
     */
    public final void disablePullRefresh() {
        disableDrag();
    }

    /** Hides the gap above the first card once the list is attached. */
    public final void setup() {
        removeTopPadding();
    }

    public final void disableDrag() {
        dragEnabled = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled) {
            return super.onTouchEvent(event);
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (firstVisibleItem == 0 && !pulling) {
                    startY = (int) event.getY();
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                // When the list returns to its top during a gesture, the pull starts from the
                // current y rather than the touch-down point.
                if (!pulling && firstVisibleItem == 0) {
                    pulling = true;
                    startY = y;
                }
                if (dragState != 2 && pulling) {
                    // Example with headerHeight 80: records 50 is state 1 with padding -30, and
                    // records 100 is state 0 with padding (100-80)/4 = 5.
                    int records = y - startY;
                    if (dragState == 0) {
                        // Holding the selection at row 0 keeps the rows still while the header is
                        // pulled.
                        setSelection(0);
                        if (records < headerHeight && records > 0) {
                            dragState = 1;
                            updateHeader();
                        } else if (records <= 0) {
                            dragState = 3;
                            updateHeader();
                        }
                    }
                    if (dragState == 1) {
                        setSelection(0);
                        if (records >= headerHeight) {
                            dragState = 0;
                            refreshTriggered = true;
                            updateHeader();
                        } else if (records <= 0) {
                            dragState = 3;
                            updateHeader();
                        }
                    }
                    if (dragState == 3 && records > 0) {
                        dragState = 1;
                        updateHeader();
                    }
                    if (dragState == 1) {
                        refreshHeader.setPadding(0, records - headerHeight, 0, 0);
                        refreshHeader.invalidate();
                    }
                    if (dragState == 0) {
                        refreshHeader.setPadding(0, (records - headerHeight) / 4, 0, 0);
                        refreshHeader.invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragState != 2) {
                    if (dragState == 1) {
                        dragState = 3;
                        updateHeader();
                    }
                    if (dragState == 0) {
                        dragState = 2;
                        updateHeader();
                        // Only one callback runs, taken in this order of priority.
                        if (refreshListener != null) {
                            refreshListener.reload();
                        } else if (reloadListener != null) {
                            reloadListener.reload();
                        } else if (reloadable != null) {
                            reloadable.reload();
                        }
                    }
                }
                pulling = false;
                refreshTriggered = false;
                // Checked again on release, so reaching the end by dragging also triggers
                // load-more without a further scroll callback.
                checkLoadMore();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private void checkLoadMore() {
        // Example: with 22 items in total, load-more fires when position 21 is the last visible
        // one; loadMoreDone then blocks repeats until resetLoadMore.
        if (loadMoreEnabled && getLastVisiblePosition() == lastItemCount - 1) {
            if (!loadMoreDone) {
                if (loadMoreListener != null) {
                    loadMoreDone = true;
                    loadMoreListener.onLoadMore();
                }
            }
        }
    }

    public final void resetLoadMore() {
        loadMoreDone = false;
    }

    private LoadMoreListener loadMoreListener;
    /**
     * Stays -1 until the first onScroll stores the real count.
     */
    private int lastItemCount = -1;
    /**
     * Starts true, so nothing fires until setLoadMoreListener or resetLoadMore clears it;
     * setLoadMoreEnabled(true) is needed as well.
     */
    private boolean loadMoreDone = true;
    private boolean loadMoreEnabled = false;

    public final void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    public final void setLoadMoreListener(LoadMoreListener listener) {
        // Clearing the flag here arms the first load-more as soon as a listener exists.
        loadMoreDone = false;
        loadMoreListener = listener;
    }

    private void updateHeader() {
        refreshHeader.setState(dragState, refreshTriggered);
        if (dragState == 1 && refreshTriggered) {
            refreshTriggered = false;
        }
    }

    public final void setRefreshTime(long mill) {
        refreshHeader.setLastUpdateTime(mill);
    }

    @Override
    public final void onRefresh() {
        dragState = 2;
        updateHeader();
    }

    @Override
    public final void onLoadFinished() {
        // The header stays in its refreshing state for a delay of 500 before the posted task
        // returns it to idle (state 3).
        DiguaApp.postDelayed(new Runnable() {

            @Override
            public void run() {
                dragState = 3;
                updateHeader();
            }
        }, 500);
    }

    @Override
    public final void onLoadingMore() {
        // Re-adds the footer if onHasMore(false) removed it.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerLoading);
        }
        footerLoading.setVisibility(View.VISIBLE);
        footerLoading.showLoading();
        clearMargins();
    }

    @Override
    public final void onLoadError(VolleyError t) {
        if (getFooterViewsCount() == 0) {
            addFooterView(footerLoading);
        }
        footerLoading.setVisibility(View.VISIBLE);
        footerLoading.showError(t);
        clearMargins();
    }

    @Override
    public final void onHasMore(boolean hasMore) {
        // The passed flag is used as given, with no recount from the adapter.
        footerLoading.showEnd(hasMore);
        if (!hasMore) {
            removeFooterView(footerLoading);
        }
    }

    public final void hideLoadMore() {
        footerLoading.resetEndShown();
    }

    public final void finishRefresh() {
        // Sets state 2, the same as onRefresh, not the idle state 3.
        dragState = 2;
        updateHeader();
    }

    public final void setFooterRetryListener(OnClickListener listener) {
        footerLoading.setRetryListener(listener);
    }

    public interface LoadMoreListener {

        void onLoadMore();
    }

    public final void removeTopPadding() {
        // Example: a divider height of 12 px gives a top padding of -12, shifting the content up
        // by one divider.
        setPadding(0, -getResources().getDimensionPixelSize(R.dimen.list_card_divider_height), 0, 0);
    }

    /** Clears the margins on the list's own layout params; only LinearLayout and RelativeLayout parents are handled. */
    private void clearMargins() {
        if (getParent() instanceof LinearLayout || getParent() instanceof RelativeLayout) {
            // Both handled parents use MarginLayoutParams subclasses, so this cast holds there.
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            setLayoutParams(params);
        }
    }
}
