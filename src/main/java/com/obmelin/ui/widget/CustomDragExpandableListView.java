/*
 * Wraps an expandable list with a pull-down refresh header and a loading footer. Touch moves at
 * the top of the list drive a four-state value (idle 3, pulling 1, release-ready 0, refreshing 2),
 * which sets the header's top padding and shown state. Lifting the finger in state 0 calls
 * refreshListener.reload(). The list registers itself as its own scroll listener to track the
 * first visible item and forwards scroll events to any listener set from outside. The
 * ListStateListener methods let outside code put the header into refreshing or idle and switch the
 * footer between loading, error and end.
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
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.newmodel.ListStateListener;

public class CustomDragExpandableListView extends ExpandableListView implements AbsListView.OnScrollListener,
        ListStateListener {

    /**
     * Updated by onScroll; a pull can start only while this is 0, which is the refresh header row
     * added first in init.
     */
    private int firstVisibleItem;

    /**
     * Y of the touch where the current pull began; every move measures its distance from here.
     */
    private int startY;
    private int headerHeight;
    private int footerHeight;
    private DGRefreshHeaderView refreshHeader;
    DGLoading footerLoading;

    private boolean pulling;
    private boolean dragEnabled = true;
    /**
     * Set when a move crosses into state 0 and passed to the header with each state change.
     * updateHeader clears it once the pull drops back to state 1, and touch-up clears it too.
     */
    private boolean refreshTriggered;
    private int dragState = 3; // 0 松开刷新 1 下拉刷新 2正在刷新 3刷新完毕

    public Reloadable refreshListener;

    private OnScrollListener scrollListener;

    public CustomDragExpandableListView(Context context) {
        super(context);
        init(context);
    }

    public CustomDragExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CustomDragExpandableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setFadingEdgeLength(0);
        setCacheColorHint(Color.argb(0, 0, 0, 0));
        setSelector(R.drawable.selector_none);

        refreshHeader = new DGRefreshHeaderView(context);
        headerHeight = refreshHeader.getMeasuredHeight();
        // Negative top padding equal to the header's height keeps the header hidden above the list
        // until a pull shrinks the padding.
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
        // Calls super so the list is its own scroll listener; the override below would only store
        // this as the outside listener and never install it.
        super.setOnScrollListener((OnScrollListener) this);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener = l;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        this.firstVisibleItem = firstVisibleItem;
        if (scrollListener != null) {
            scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollListener != null) {
            scrollListener.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled) {
            return super.onTouchEvent(event);
        }
        // Every branch ends in super.onTouchEvent, so normal scrolling and clicks still run
        // alongside the pull tracking.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (firstVisibleItem == 0 && !pulling) {
                    startY = (int) event.getY();
                    pulling = true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                int y = (int) event.getY();
                // A pull can also begin mid-gesture once the list scrolls back to the top; startY
                // is then the current y, so distance counts from that point.
                if (!pulling && firstVisibleItem == 0) {
                    pulling = true;
                    startY = y;
                }
                if (dragState != 2 && pulling) {
                    // Example with headerHeight 100: records 60 gives state 1 and padding -40,
                    // showing 60 px of header. Records 120 gives state 0 and padding (120-100)/4 =
                    // 5, and records of 0 or less returns to state 3.
                    int records = y - startY;
                    if (dragState == 0) {
                        // Keeps the list pinned at its top while the header grows, so the drag
                        // moves the header rather than scrolling rows.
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
                        // Past the threshold the extra distance is divided by 4, so the header
                        // stretches slowly beyond its full height.
                        refreshHeader.setPadding(0, (records - headerHeight) / 4, 0, 0);
                        refreshHeader.invalidate();
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A refresh already running (state 2) is left alone; state 1 snaps back to idle,
                // and state 0 starts the refresh and calls reload.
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
        return super.onTouchEvent(event);
    }

    private void updateHeader() {
        refreshHeader.setState(dragState, refreshTriggered);
        // A pull that goes from release-ready back to pulling reports refreshTriggered once with
        // that state, then the flag is cleared so later moves report plain pulling.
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
        dragState = 3;
        updateHeader();
    }

    @Override
    public final void onLoadingMore() {
        // The footer may have been removed by onHasMore(false), so it is added back before showing
        // progress.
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
        // When an adapter is set, the passed flag is ignored and replaced by a row count compared
        // with DiguaApp.getPageSize().
        ExpandableListAdapter adapter = getExpandableListAdapter();
        if (adapter != null) {
            int sumCount = 0;
            for (int i = 0; i < adapter.getGroupCount(); i++) {
                int count = adapter.getChildrenCount(i);
                // Empty groups count as one row, e.g. groups with 5, 0 and 10 children give 16,
                // which exceeds a page size of 15, so the footer stays.
                sumCount += count <= 0 ? 1 : count;
            }
            hasMore = sumCount > DiguaApp.getPageSize();
        }
        footerLoading.showEnd(hasMore);
        if (!hasMore) {
            removeFooterView(footerLoading);
        }
    }

    /** Clears the margins on the list's own layout params; only LinearLayout and RelativeLayout parents are handled. */
    private void clearMargins() {
        if (getParent() instanceof LinearLayout || getParent() instanceof RelativeLayout) {
            // The cast holds because both handled parents use layout params that extend
            // MarginLayoutParams.
            MarginLayoutParams params = (MarginLayoutParams) getLayoutParams();
            params.setMargins(0, 0, 0, 0);
            setLayoutParams(params);
        }
    }
}
