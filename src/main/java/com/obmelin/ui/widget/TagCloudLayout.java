/*
 * Lays out adapter-supplied tag views in rows from left to right, wrapping to a new row when the
 * next tag would pass the right padding. refreshTags rebuilds every child from the adapter and
 * gives each one a TagClickListener with its position; the adapter observer reruns it on
 * onChanged. onMeasure and onLayout walk the children with the same wrap rule. The touch methods
 * only record raw coordinates and the horizontal direction; interception always returns false, and
 * touch results come from ViewGroup. init prepares a translucent drag overlay (windowManager,
 * dragParams, dragView), which is not added to any window in this class.
 */
package com.obmelin.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.ui.UiUtils;
import app.ui.detail.TagClickListener;

/**
 * 标签云
 */
public class TagCloudLayout extends ViewGroup {

    public final static int  INITIAL_INDEX = 0;

    public int lineSpacing;
    public int tagSpacing;
    public BaseAdapter     adapter;
    public ItemClickListener itemClickListener;
    public TagChangeListener tagChangeListener;
    public WindowManager windowManager;
    public ImageView dragView;
    public WindowManager.LayoutParams dragParams;
    public int initialState = UiUtils.getStatusBarHeight(null);

    public float downX;
    //如果向右滑那scrollDirection为1，如果向左滑那么这个值为0
    public int scrollDirection;

    public float lastX;
    public float lastY;
    public AdapterDataObserver dataObserver;

    public TagCloudLayout(Context context) {
        super(context);
        init(context);
    }

    public TagCloudLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TagCloudLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public final void init(Context context) {
        // Both gaps default to 10dp, for example 30px at density 3.
        lineSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        tagSpacing = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        dragParams = new WindowManager.LayoutParams();
        dragParams.format = PixelFormat.TRANSLUCENT;
        dragParams.flags = WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        dragParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        dragParams.gravity = Gravity.TOP | Gravity.LEFT;
        dragParams.x = 0;
        dragParams.y = 0;
        dragParams.width = LayoutParams.WRAP_CONTENT;
        dragParams.height = LayoutParams.WRAP_CONTENT;
        dragView = new ImageView(getContext());
        dragView.setLayoutParams(dragParams);
        dragView.setAlpha(0.8f);
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        // Plain ViewGroup.LayoutParams are built from XML, so tags carry only a width and a
        // height.
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = r - l;
        int childLeft = this.getPaddingLeft();
        int childTop = this.getPaddingTop();
        int lineHeight = 0;
        int paddingRight = this.getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // GONE children are skipped here, but onMeasure still counts them, so the two passes
            // only agree when no tag is GONE.
            if (child.getVisibility() != GONE) {
                int childw = child.getMeasuredWidth();
                int childh = child.getMeasuredHeight();
                lineHeight = Math.max(childh, lineHeight);
                // 换下一行
                if (childLeft + childw + paddingRight > width) {
                    childLeft = this.getPaddingLeft();
                    childTop += lineSpacing + lineHeight;
                    lineHeight = childh;
                }

                child.layout(childLeft, childTop, childLeft + childw, childTop + childh);
                childLeft += childw + tagSpacing;
            }
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width the tags wrap at: the parent's bound, or none when the parent sets none
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE : MeasureSpec.getSize(widthMeasureSpec);
        int sizeHeight = 0;
        //获取该viewGroup内左内边距
        int paddingLeft = this.getPaddingLeft();
        //获取该viewGroup右内边距
        int paddingRight = this.getPaddingRight();
        //获取该viewGroup上上内边距
        int paddingTop = this.getPaddingTop();
        //获取该viewGroup下内边距
        int paddingBottom = this.getPaddingBottom();
        // The widest line's right edge, which a wrap_content or unbounded width takes
        int sizeWidth = paddingLeft + paddingRight;

        int childLeft = paddingLeft;
        int childTop = paddingTop;
        int lineHeight = 0;
        // measure each child
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            // Children are measured against the parent's spec less padding, so a match_parent tag
            // takes the whole inner width and fills a row by itself.
            int childWidthSpec = getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, lp.width);
            int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height);
            child.measure(childWidthSpec, childHeightSpec);

            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();

            lineHeight = Math.max(childHeight, lineHeight);
            if (childLeft + childWidth + paddingRight > width) {
                childLeft = paddingLeft;
                // This advances by the finished line's height, as onLayout does, so the measured
                // height matches the laid-out height when tags differ in height.
                childTop += lineSpacing + lineHeight;
                lineHeight = childHeight;
            }

            // This tracks the widest row's right edge, the size that resolveSize uses when the
            // width is not exact.
            sizeWidth = Math.max(sizeWidth, childLeft + childWidth + paddingRight);
            childLeft += childWidth + tagSpacing;
        }
        // The last row's top plus its height plus bottom padding. With no children, this is just
        // the top and bottom padding.
        sizeHeight = childTop + lineHeight + paddingBottom + 0;
        setMeasuredDimension(resolveSize(sizeWidth, widthMeasureSpec), resolveSize(sizeHeight, heightMeasureSpec));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            lastX = event.getRawX();
            lastY = event.getRawY();
        }
        if (event.getAction() == event.ACTION_UP) {
            lastX = event.getRawX();
            lastY = event.getRawY();
        }
        return super.dispatchTouchEvent(event);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastY = event.getRawY();
                lastX = event.getRawX();
                downX = lastX;
            }
            break;

            case MotionEvent.ACTION_MOVE: {
                // For example, a move from rawX 100 to 130 gives 1, and a move to 90 gives 0. A
                // move with no horizontal change also gives 0.
                scrollDirection = (event.getRawX() - lastX) > 0 ? 1 : 0;
                lastY = event.getRawY();
                lastX = event.getRawX();
            }
            break;
            case MotionEvent.ACTION_CANCEL: {
                break;
            }
            case MotionEvent.ACTION_UP: {
                lastY = event.getRawY();
                lastX = event.getRawX();
                downX = lastX;
                break;
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        super.onInterceptTouchEvent(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                break;

            case MotionEvent.ACTION_MOVE:
                break;
        }
        lastX = ev.getRawX();
        lastY = ev.getRawY();
        // Always false, so every event reaches the tags, although the last coordinates are still
        // updated.
        return false;
    }

    public void setAdapter(BaseAdapter a) {
        // Only the first adapter is taken, and later calls are ignored, so the observer is
        // registered once.
        if (adapter == null) {
            adapter = a;
            if (dataObserver == null) {
                dataObserver = new AdapterDataObserver();
                adapter.registerDataSetObserver(dataObserver);
            }
            refreshTags();
        }
    }

    /**
     * The old tags are removed first, so an emptied adapter leaves no tag on screen. Each view is
     * created fresh with no recycling.
     */
    public final void refreshTags() {
        removeAllViews();
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each view comes from getView with no convertView and no parent.
            View childAt = adapter.getView(i, null, null);
            childAt.setVisibility(View.VISIBLE);
            childAt.setOnClickListener(new TagClickListener(this, i));
            addView(childAt);
        }
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setTagChangeListener(TagChangeListener tagChangeListener) {
        this.tagChangeListener = tagChangeListener;
    }

    public void setmLineSpacing(int lineSpacing) {
        this.lineSpacing = lineSpacing;
    }

    public void setmTagSpacing(int tagSpacing) {
        this.tagSpacing = tagSpacing;
    }

    public class AdapterDataObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            refreshTags();
        }

        @Override
        public void onInvalidated() {
            // Invalidation does not rebuild the tags; only onChanged, which follows
            // notifyDataSetChanged, does.
            super.onInvalidated();
        }
    }

    public interface ItemClickListener {
    }

    public interface TagChangeListener {
    }
}
