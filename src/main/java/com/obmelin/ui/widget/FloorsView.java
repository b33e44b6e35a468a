/*
 * Stacks one FloorLayout per sub-comment floor in a vertical LinearLayout. bindComment hands the
 * current children to a FloorLayoutHolder pool. It then asks the FloorRenderer for the floor
 * count, takes a pooled or new FloorLayout for each floor and lets the renderer fill it. Earlier
 * floors get wider side margins than later ones. dispatchDraw paints an optional drawable per
 * child before the children. The renderer must be set through setBuilder; without one the count is
 * 0 and the view is hidden.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.ui.detail.FloorLayoutHolder;
import app.ui.detail.FloorRenderer;

import com.obmelin.data.api.to.CommentTO;

public class FloorsView extends LinearLayout {

    /**
     * Three density-independent pixels in pixels, set by init. For example, density 2.0 gives 6.
     */
    public int spacing;
    public Drawable boundDrawer;
    public CommentTO comment;
    /**
     * Pool of floor containers. It can be shared between views via setViewRecycler and is created
     * on first bindComment if none was set.
     */
    public FloorLayoutHolder viewRecycler;
    public FloorRenderer builder;

    public FloorsView(Context context) {
        super(context);
        init(context);
    }

    public FloorsView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public FloorsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Takes the first pooled layout, which keeps the content view it was built with. If the pool
     * is empty, it builds a new FloorLayout and asks the renderer for its content, adding it at
     * MATCH_PARENT × WRAP_CONTENT when the content view has no params.
     */
    private FloorLayout getFloorLayout() {
        FloorLayout layout;
        if (viewRecycler.floors.size() > 0) {
            layout = viewRecycler.floors.remove(0);
        } else {
            layout = null;
        }
        if (layout == null) {
            layout = new FloorLayout(getContext());
            View floorView = builder.createView(layout);
            FrameLayout.LayoutParams subLp = (FrameLayout.LayoutParams) floorView.getLayoutParams();
            layout.addView(floorView, subLp == null ? new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT) : subLp);
        }

        // Floors are made non-focusable whether new or reused, so a floor container does not take
        // focus itself.
        layout.setFocusable(false);
        layout.setFocusableInTouchMode(false);
        return layout;
    }

    private int getSubCommentCount() {
        // The value the renderer returns from getViewType is used as the number of floors. Without
        // a renderer it is 0, which makes bindComment hide the view.
        return builder !=null ? builder.getViewType(comment) : 0;
    }

    public void bindComment(CommentTO comment) {
        this.comment = comment;

        if (null == viewRecycler) {
            viewRecycler = new FloorLayoutHolder();
        }
        // hand the current floors back to the recycler before rebuilding
        for (int i = getChildCount() - 1; i >= 0; i--) {
            // Iterates from the last child to the first, so the bottom floor lands nearer the
            // pool's front. This must run before removeAllViews, after which the children can no
            // longer be reached.
            viewRecycler.floors.add((FloorLayout) getChildAt(i));
        }

        removeAllViews();

        int childSize = getSubCommentCount();
        int totalCommentCount = 0;
        if (childSize > 0) {
            for (int i = 0; i < childSize; i++) {
                FloorLayout layout = getFloorLayout();
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) layout.getLayoutParams();
                // Side margins shrink toward the last floor and are capped at four spacings. For
                // example, with 3 floors and spacing 6 the margins are 12, 6 and 0; with 7 floors
                // the first four all get 24.
                int margin = spacing * Math.min(childSize - i - 1, 4);

                // The top margin: only the first floor gets one, equal to its side margin.
                int topMargin = i == 0 ? margin : 0;

                // Fresh params replace whatever a reused layout carried, so only the values set
                // here apply.
                lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                lp.leftMargin = margin;
                lp.rightMargin = margin;
                lp.topMargin = topMargin;

                // Every floor but the last gets its one-based index; the last gets the comment's
                // full sub-comment count. For example, 3 floors and 10 sub-comments give 1, 2 and
                // 10.
                if (i < childSize - 1) {
                    totalCommentCount = i + 1;
                } else {

                    totalCommentCount = comment.getSubCommentCnt();
                }

                builder.bindView(layout, i, totalCommentCount, comment, childSize);

                // addViewInLayout skips a layout request for each child; removeAllViews above has
                // already requested one.
                addViewInLayout(layout, i, lp, true);
            }
            setVisibility(View.VISIBLE);
        } else {
            setVisibility(View.GONE);
        }
    }

    public final void init(Context context) {
        // Stacks floors top to bottom and derives spacing from the screen density.
        setOrientation(LinearLayout.VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;
        spacing = (int) (3 * density);
    };

    @Override
    public void dispatchDraw(Canvas canvas) {
        int count = getChildCount();
        // The drawable is drawn once per child, starting from the last, before super draws the
        // children, so it sits behind them.
        if (null != boundDrawer && count > 0) {
            for (int i = count - 1; i >= 0; i--) {
                View child = getChildAt(i);
                boundDrawer.setBounds(child.getLeft(), child.getLeft(), child.getRight(),
                        child.getBottom());
                boundDrawer.draw(canvas);
            }
        }

        super.dispatchDraw(canvas);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // With no floors the view measures as 0 × 0 without running LinearLayout's measurement.
        if (getChildCount() <= 0) {
            setMeasuredDimension(0, 0);
            return;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    public void setBuilder(FloorRenderer builder) {
        this.builder = builder;
    }

    public void setViewRecycler(FloorLayoutHolder viewRecycler) {
        this.viewRecycler = viewRecycler;
    }

    public void setBoundDrawer(Drawable boundDrawer) {
        this.boundDrawer = boundDrawer;
        // Redraws so the new drawable, or its removal, shows at once.
        invalidate();
    }

}
