/*
 * Implements a list view with pull-to-refresh, a pinned section header and a paging footer. Touch
 * events drive a four-value pull state machine: 3 idle, 1 pulling, 0 past the threshold, 2
 * refreshing. That state machine moves the refresh header's top padding and calls the reload
 * listener on release. The adapter, which must implement PinnedHeaderAdapter, tells
 * updatePinnedView whether the separate pinned view is hidden, shown at the top or pushed upward,
 * and dispatchDraw paints it over the rows. The load callbacks show, error or remove the footer
 * loading view.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.RelativeLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.newmodel.ListStateListener;

/**
 * ListView(Pinned Header Support + Pull-to-Refresh)
 */
public class DragPinnedHeaderListView extends DGListView implements AbsListView.OnScrollListener, ListStateListener {
    private DGRefreshHeaderView refreshHeader;
    private int headerHeight;
    private int firstVisibleItem;
    /**
     * Uses the four state values described above; only onTouchEvent, onRefresh and onLoadFinished
     * change it.
     */
    private int pullState;
    private int touchStartY;
    /**
     * Set when the drag first crosses headerHeight, then passed to the header with each state
     * change. It is cleared when the drag drops back below the threshold and again on release.
     */
    private boolean readyToRefresh;

    /**
     * The external listener; scroll events reach it only by forwarding from onScroll, because the
     * list keeps itself registered with super.
     */
    private OnScrollListener scrollListener;

    private DGLoading footerLoading;
    private LoadingView loadingView;
    public Reloadable refreshListener;
    /** Older name of refreshListener, set by the fragments that still use it. */
    public Reloadable reloadListener;
    /**
     * Starts at the dimension value and is replaced by the footer's real height after each layout
     * pass.
     */
    private int footerHeight;

    private PinnedHeaderAdapter adapter;
    private View pinnedView;
    private int pinnedWidth;
    private int pinnedHeight;
    private boolean pinnedVisible;

    private boolean pullEnabled = true;
    private boolean pullStarted;

    public DragPinnedHeaderListView(Context context) {
        super(context);

        this.pullState = 3;
        this.initView(context);
    }

    public DragPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.pullState = 3;
        this.initView(context);
    }

    public DragPinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        this.pullState = 3;
        this.initView(context);
    }

    private void initView(Context context) {
        refreshHeader = new DGRefreshHeaderView(context);
        headerHeight = refreshHeader.getMeasuredHeight();
        // A negative top padding equal to the header's height keeps the refresh header scrolled
        // out of sight until a pull shrinks that offset.
        refreshHeader.setPadding(0, -1 * headerHeight, 0, 0);
        refreshHeader.invalidate();

        this.addHeaderView(refreshHeader);

        footerLoading = new DGLoading(context);
        footerHeight = this.getResources().getDimensionPixelOffset(R.dimen.footview_height);
        footerLoading.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                footerHeight = footerLoading.getHeight();
            }
        });
        this.addFooterView(footerLoading);

        // The list registers itself as its own scroll listener, so firstVisibleItem stays current
        // for the pull logic.
        setOnScrollListener(this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener scrollListener) {
        // Any listener other than the list itself is kept for forwarding, so callers cannot
        // displace the internal tracking.
        if (scrollListener != this) {
            this.scrollListener = scrollListener;
        } else {
            super.setOnScrollListener(scrollListener);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Position 0 is the refresh header, so a zero here means the list is at its top and a pull
        // may begin.
        this.firstVisibleItem = firstVisibleItem;

        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (this.scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    public final void setPinnedHeaderView(View v) {
        setPinnedView(v);
    }

    public final void configureHeaderView(int position) {
        updatePinnedView(position);
    }

    public final int getPinnedHeaderHeight() {
        return getPinnedHeight();
    }

    public final void setLoadMoreView(DGLoading v) {
        setFooterView(v);
    }

    public final void setOnLoadMoreClickListener(OnClickListener listener) {
        setFooterClickListener(listener);
    }

    public final void setPinnedView(View v) {
        pinnedView = v;

        if (pinnedView != null) {
            this.setFadingEdgeLength(0);
        }
        requestLayout();
    }

    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(adapter);
        // The cast fails with ClassCastException unless the adapter implements
        // PinnedHeaderAdapter.
        this.adapter = (PinnedHeaderAdapter) adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (pinnedView != null) {
            // The pinned view is never added as a child, so it is measured here with the list's
            // own specs and laid out by hand below.
            measureChild(pinnedView, widthMeasureSpec, heightMeasureSpec);
            pinnedWidth = pinnedView.getMeasuredWidth();
            pinnedHeight = pinnedView.getMeasuredHeight();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (pinnedView != null) {
            pinnedView.layout(0, 0, pinnedWidth, pinnedHeight);
            updatePinnedView(this.getFirstVisiblePosition());
        }
    }

    public final void updatePinnedView(int position) {
        // The title position with respect to ListView data
        position = position - this.getHeaderViewsCount();

        if (pinnedView == null || adapter == null) {
            return;
        }

        final int state = adapter.getPinnedState(position);

        switch (state) {
        case PinnedHeaderAdapter.PINNED_HIDDEN:
            pinnedVisible = false;
            break;

        case PinnedHeaderAdapter.PINNED_SHOW:
            adapter.configurePinnedView(pinnedView, position);
            if (pinnedView.getTop() != 0) {
                pinnedView.layout(0, 0, pinnedWidth, pinnedHeight);
            }
            pinnedVisible = true;
            break;

        case PinnedHeaderAdapter.PINNED_FLOAT:
            // Uses the first visible row's bottom edge. When it rises above the pinned view's
            // height, the view is pushed up by the gap. With a height of 40 and a bottom of 25,
            // top is -15 and the view spans -15 to 25.
            final int childBottom = this.getChildAt(0).getBottom();
            final int viewHeight = pinnedView.getHeight();
            int top = 0;

            if (childBottom < viewHeight) {
                top = childBottom - viewHeight;
            }

            adapter.configurePinnedView(pinnedView, position);
            // Re-laying out only when the offset changes avoids a layout call on every scroll
            // frame.
            if (pinnedView.getTop() != top) {
                pinnedView.layout(0, top, pinnedWidth, pinnedHeight + top);
            }

            // pinned view header should be visible.
            pinnedVisible = true;
        }
    }

    public final int getPinnedHeight() {
        return pinnedHeight;
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (pinnedVisible && pinnedView != null) {
            // Drawn after super draws the rows, so the pinned view sits above them.
            drawChild(canvas, pinnedView, getDrawingTime());
        }

    }

    private void applyPullState() {
        refreshHeader.setState(pullState, readyToRefresh);

        if (pullState == 1) {
            // When the state returns to 1 after readyToRefresh was set, the header has already
            // received the flag once, so it is cleared here.
            if (readyToRefresh == true) {
                readyToRefresh = false;
            }
        }
    }

    public final void setRefreshTime(long ut) {
        refreshHeader.setLastUpdateTime(ut);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (pullEnabled == false) {
            return super.onTouchEvent(ev);
        }

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A pull can only start from a down event at the top of the list. This does not
                // happen while a pull is already being tracked.
                if (firstVisibleItem != 0 || pullStarted != false) {break;}
                touchStartY = (int) ev.getY();
                pullStarted = true;
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Release while refreshing changes nothing. A pull short of the threshold
                // collapses to idle. A pull past it switches to refreshing and triggers a reload.
                if (pullState != 2) {
                    if (pullState == 1) {
                        pullState = 3;
                        applyPullState();
                    }
                    if (pullState == 0) {
                        pullState = 2;
                        applyPullState();

                        if (refreshListener == null) {
                            // Falls back to the older field so fragments that only set
                            // reloadListener still get the reload call.
                            refreshListener = reloadListener;
                        }
                        if (refreshListener != null) {
                            refreshListener.reload();
                        }
                    }
                }

                pullStarted = false;
                readyToRefresh = false;
                break;

            case MotionEvent.ACTION_MOVE:
                int touchCurrentY = (int) ev.getY();

                // A drag that began below the top starts tracking once the list scrolls to the
                // top, with the start point taken from this event.
                if (pullStarted == false && firstVisibleItem == 0) {
                    pullStarted = true;
                    touchStartY = touchCurrentY;
                }

                if (pullState == 2) {
                    break;
                }

                if (pullStarted == false) {
                    break;
                }

                // Positive when the finger has moved down since the pull began.
                int dragHeight = touchCurrentY - touchStartY;

                if (pullState == 0) {
                    // Keeps the list pinned at its first row while the header is being pulled.
                    setSelection(0);
                    if (dragHeight < headerHeight && dragHeight > 0) {
                        pullState = 1;
                        applyPullState();
                    } else if (dragHeight <= 0) {
                        pullState = 3;
                        applyPullState();
                    }
                }

                // The checks run in this order so a state set by an earlier block in the same
                // event is handled by the later ones. For example, an idle list with a positive
                // drag moves to 1 and gets its padding in the same move event.
                if (pullState == 1) {
                    setSelection(0);
                    if (dragHeight >= headerHeight) {
                        pullState = 0;
                        readyToRefresh = true;
                        applyPullState();
                    } else if (dragHeight <= 0) {
                        pullState = 3;
                        applyPullState();
                    }
                }
                if (pullState == 3 && dragHeight > 0) {
                    pullState = 1;
                    applyPullState();
                }
                if (pullState == 1) {
                    // The header follows the finger one to one. With headerHeight 100 and a drag
                    // of 60, the top padding is -40.
                    refreshHeader.setPadding(0, dragHeight - headerHeight, 0, 0);
                    refreshHeader.invalidate();
                }
                if (pullState == 0) {
                    // Past the threshold the header stretches at a quarter of the extra drag. With
                    // headerHeight 100 and a drag of 180, the padding is 20.
                    refreshHeader.setPadding(0, (dragHeight - headerHeight) / 4, 0, 0);
                    refreshHeader.invalidate();
                }
                
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public final void onRefresh() {
        pullState = 2;
        applyPullState();
    }

    @Override
    public final void onLoadFinished() {
        pullState = 3;
        applyPullState();
    }

    @Override
    public final void onLoadingMore() {
        if (loadingView != null) {
            loadingView.showLoading();
        }

        if (footerLoading != null) {
            // The footer may have been removed by onHasMore, so it is re-added before being shown.
            // This check assumes footerLoading is the only footer.
            if(getFooterViewsCount() == 0) this.addFooterView(footerLoading);
            footerLoading.setVisibility(View.VISIBLE);
            footerLoading.showLoading();
            
            this.clearMargins();
        }
    }

    @Override
    public final void onLoadError(com.android.volley.VolleyError error) {
        if (loadingView != null) {
            loadingView.showVolleyError(error);
        }

        if (footerLoading != null) {
            if(getFooterViewsCount() == 0) this.addFooterView(footerLoading);
            footerLoading.setVisibility(View.VISIBLE);
            footerLoading.showError(error);
            
            this.clearMargins();
        }
    }

    @Override
    public final void onHasMore(boolean hasMore) {
        if (footerLoading != null) {
            ListAdapter adapter = this.getAdapter();
            if (adapter != null) {
                // When an adapter is set, the caller's flag also needs at least a page of data.
                // getAdapter() returns the wrapping adapter here, so the header and footer rows
                // are taken out of the count. With a page size of 20, 19 items mean "no more".
                hasMore = hasMore && adapter.getCount() - this.getHeaderViewsCount()
                        - this.getFooterViewsCount() >= DiguaApp.getPageSize();
            }

            footerLoading.showEnd(hasMore);
            if (!hasMore) {
                // When no more pages remain, the footer is taken out of the list. onLoadingMore
                // and onLoadError put it back.
                this.removeFooterView(footerLoading);
            }
        }
    }

    public final void setFooterClickListener(OnClickListener listener) {
        if (loadingView != null) {
            loadingView.setRetryListener(listener);
        }
        if (footerLoading != null) {
            footerLoading.setRetryListener(listener);
        }
    }

    public final void setFooterView(DGLoading v) {
        if (footerLoading == null) {
            footerLoading = v;
            // Removing the view first keeps it from being added twice.
            this.removeFooterView(footerLoading);
            this.addFooterView(footerLoading);
        }
    }

    /**
     * Implemented by the list's adapter. positions are data positions with header rows already
     * subtracted, so they can be negative while the refresh header is at the top.
     */
    public interface PinnedHeaderAdapter {
        public final static int PINNED_HIDDEN = 0;
        public final static int PINNED_SHOW = 1;
        public final static int PINNED_FLOAT = 2;

        int getPinnedState(int position);

        void configurePinnedView(View v, int position);
    }

    /** Clears the margins on the list's own layout params; only LinearLayout and RelativeLayout parents are handled. */
    private void clearMargins() {
        if (getParent() instanceof LinearLayout || getParent() instanceof RelativeLayout) {
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            // Setting the params again makes the parent lay out the list without the cleared
            // margins.
            setLayoutParams(params);
        }
    }
}
