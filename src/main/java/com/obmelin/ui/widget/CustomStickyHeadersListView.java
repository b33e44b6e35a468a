/*
 * Adds pull-to-refresh and a loading footer to a sticky-header list. Touch handling runs in an
 * OnTouchListener instead of an onTouchEvent override, and it returns false so the list still
 * handles every event. The list registers itself as its scroll listener and tracks the first
 * visible item for pull starts. It also calls the load-more listener each time scrolling stops
 * with the last row visible. Outside code drives the header and footer through the
 * ListStateListener methods.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.data.newmodel.ListStateListener;
import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class CustomStickyHeadersListView extends StickyListHeadersListView implements AbsListView.OnScrollListener,
        ListStateListener {

    private DGRefreshHeaderView refreshHeader;
    private DGLoading footerLoading;

    private boolean pulling;
    private boolean dragEnabled = true;
    private boolean refreshTriggered;
    private int dragState = 3; // 0 松开刷新 1 下拉刷新 2正在刷新 3刷新完毕

    public Reloadable refreshListener;

    private int startY;
    private int headerHeight;

    /**
     * Updated in onScroll; a pull begins only while it is 0.
     */
    private int firstVisibleItem;

    private View.OnTouchListener touchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (!dragEnabled) {
                return false;
            }
            // Masking drops the pointer index bits before the switch, and secondary-pointer
            // actions fall to default.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    if (firstVisibleItem == 0 && !pulling) {
                        startY = (int) event.getY();
                        pulling = true;
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    int y = (int) event.getY();
                    if (!pulling && firstVisibleItem == 0) {
                        pulling = true;
                        startY = y;
                    }
                    if (dragState != 2 && pulling) {
                        // Example with headerHeight 120: records 90 gives state 1 and padding -30,
                        // and records 160 gives state 0 and padding (160-120)/4 = 10.
                        int records = y - startY;
                        if (dragState == 0) {
                            // Pins the list to its top while the header is pulled.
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
                            if (refreshListener != null) {
                                refreshListener.reload();
                            }
                        }
                    }
                    pulling = false;
                    refreshTriggered = false;
                    break;
                default:
                    break;
            }
            // Returning false lets the list process the event too, so scrolling and taps still
            // work during a pull.
            return false;
        }
    };

    public CustomStickyHeadersListView(Context context) {
        super(context);
        init(context);
    }

    public CustomStickyHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomStickyHeadersListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        refreshHeader = new DGRefreshHeaderView(context);
        headerHeight = refreshHeader.getMeasuredHeight();
        // Hides the header above the list by its full height until a pull reduces the padding.
        refreshHeader.setPadding(0, headerHeight * -1, 0, 0);
        refreshHeader.invalidate();
        addHeaderView(refreshHeader);

        footerLoading = new DGLoading(getContext());
        footerLoading.showLoading();
        footerLoading.setVisibility(View.GONE);
        addFooterView(footerLoading);
        // This list becomes the scroll listener and forwards nothing to other listeners.
        setOnScrollListener((AbsListView.OnScrollListener) this);
        super.setOnTouchListener(touchListener);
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
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // There is no once-only guard, so each time scrolling comes to rest on the last row,
        // onLoadMore runs again. Example: with 30 rows, last visible position 29 and the idle
        // state fire it.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1
                && loadMoreEnabled && loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The scroll position is used only for the pull-start check.
        this.firstVisibleItem = firstVisibleItem;
    }

    @Override
    public final void onRefresh() {
        dragState = 2;
        updateHeader();
    }

    @Override
    public final void onLoadingMore() {
        // Re-adds the footer that onHasMore(false) may have removed.
        if (getFooterViewsCount() == 0) {
            addFooterView(footerLoading);
        }
        footerLoading.setVisibility(View.VISIBLE);
        footerLoading.showLoading();
    }

    @Override
    public final void onLoadError(VolleyError t) {
        if (getFooterViewsCount() == 0) {
            addFooterView(footerLoading);
        }
        footerLoading.setVisibility(View.VISIBLE);
        footerLoading.showError(t);
    }

    @Override
    public final void onHasMore(boolean hasMore) {
        ListAdapter adapter = getAdapter();
        if (adapter != null) {
            // With an adapter set, the passed flag is replaced by comparing its count with
            // DiguaApp.getPageSize(); e.g. against 20, a count of 21 keeps the footer and 20
            // removes it.
            hasMore = adapter.getCount() > DiguaApp.getPageSize();
        }
        footerLoading.showEnd(hasMore);
        if (!hasMore) {
            removeFooterView(footerLoading);
        }
    }

    @Override
    public final void onLoadFinished() {
        // Posts the return to idle with a delay of 500, so the refreshing header stays visible
        // briefly.
        DiguaApp.postDelayed(new Runnable() {
            @Override
            public void run() {
                dragState = 3;
                updateHeader();
            }
        }, 500);
    }

    public final void setFooterRetryListener(View.OnClickListener listener) {
        footerLoading.setRetryListener(listener);
    }

    private boolean loadMoreEnabled = false;
    /**
     * Uses the listener interface declared in CustomDragListView.
     */
    private CustomDragListView.LoadMoreListener loadMoreListener;

    /** Switches load-more on or off; lists that load everything at once turn it off. */
    public final void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /**
     * Setting a listener also enables load-more.
     */
    public final void setLoadMoreListener(CustomDragListView.LoadMoreListener listener) {
        // Order matters: a later setLoadMoreEnabled(false) turns load-more off again, while an
        // earlier call is overridden here.
        loadMoreEnabled = true;
        this.loadMoreListener = listener;
    }
}
