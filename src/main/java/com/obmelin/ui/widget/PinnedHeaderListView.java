package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ListAdapter;

/**
 * List that draws a section header pinned over its top; the adapter decides through
 * HeaderStateProvider whether the header is hidden, pinned, or pushed up.
 */
public class PinnedHeaderListView extends DGListView {

  private View headerView;
  private int headerWidth;
  private int headerHeight;
  private boolean headerVisible;

  private HeaderStateProvider stateProvider;

  public PinnedHeaderListView(Context context) {
    super(context);
  }

  public PinnedHeaderListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  /** The view drawn pinned over the top of the list; it is measured and laid out by this list. */
  public void setPinnedHeaderView(View view) {
    headerView = view;
    requestLayout();
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(adapter);
    // The adapter must implement HeaderStateProvider or this cast throws.
    stateProvider = adapter instanceof HeaderStateProvider ? (HeaderStateProvider) adapter : null;
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (headerView != null) {
      // The header is not a real child, so it has to be measured and laid out by hand here.
      measureChild(headerView, widthMeasureSpec, heightMeasureSpec);
      headerWidth = headerView.getMeasuredWidth();
      headerHeight = headerView.getMeasuredHeight();
    }
  }

  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b) {
    super.onLayout(changed, l, t, r, b);

    if (headerView == null)
      return;

    headerView.layout(0, 0, headerWidth, headerHeight);

    getFirstVisiblePosition();
    // stateProvider is null until an adapter is set, so layout stops there.
    if (headerView == null || stateProvider == null)
      return;

    switch (stateProvider.getState()) {
      // header hidden
      case 0:
        headerVisible = false;
        break;

      // header pinned at the top
      case 1:
        if (headerView.getTop() != 0) {
          headerView.layout(0, 0, headerWidth, headerHeight);
        }
        headerVisible = true;
        break;

      // header pushed up by the next section
      case 2:
        // With no visible child there is no row to push against, so the header stays at the top.
        int bottom = getChildCount() > 0 ? getChildAt(0).getBottom() : headerHeight;
        int headerViewHeight = headerView.getHeight();
        int y;
        if (bottom < headerViewHeight) {
          // Negative offset slides the header up; a 40px header with the first row ending at 25
          // sits at y = -15.
          y = bottom - headerViewHeight;
        } else {
          y = 0;
        }
        if (headerView.getTop() != y) {
          headerView.layout(0, y, headerWidth, y + headerHeight);
        }
        headerVisible = true;
        break;
    }

  }

  @Override
  protected void dispatchDraw(Canvas canvas) {
    super.dispatchDraw(canvas);
    if (headerVisible && headerView != null) {
      // Drawn after the list children so the header stays on top of them.
      drawChild(canvas, headerView, getDrawingTime());
    }
  }

  /**
   * Places the header for the first visible row when the adapter is a PinnedHeaderAdapter:
   * state 0 hides it, 1 pins it at the top, 2 pushes it up by the next section's first row.
   */
  public void configureHeaderView(int position) {
    if (headerView == null || !(getAdapter() instanceof PinnedHeaderAdapter)) {
      return;
    }
    PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) getAdapter();
    switch (adapter.getPinnedHeaderState(position)) {
      case 0:
        headerVisible = false;
        break;
      case 1:
        adapter.configurePinnedHeader(headerView, position, 255);
        headerView.layout(0, 0, headerWidth, headerHeight);
        headerVisible = true;
        break;
      case 2:
        View first = getChildAt(0);
        int bottom = first == null ? headerHeight : first.getBottom();
        int y = bottom < headerHeight ? bottom - headerHeight : 0;
        adapter.configurePinnedHeader(headerView, position, 255);
        headerView.layout(0, y, headerWidth, y + headerHeight);
        headerVisible = true;
        break;
    }
    invalidate();
  }

  /** An adapter that tells, per first visible row, how the pinned header shows. */
  public static interface PinnedHeaderAdapter {

    int getPinnedHeaderState(int position);

    void configurePinnedHeader(View header, int position, int alpha);
  }

  public static interface HeaderStateProvider {

    public int getState();

  }
}
