/*
 * Lays out a list of Parcelable items as a grid with a fixed number of columns. bindItems hands
 * the previous grid container to a ViewRecycler, then reuses or inflates one with rows times
 * columns cells. Each item is passed to the DataBinder in a Bundle that copies the extra values
 * and holds the item under "key_data"; that same Bundle is stored as the cell's tag and given to
 * the click listener. The inner ColumnContainer sizes all cells to one width and height and draws
 * optional dividers in the spacing gaps. The DataBinder must be set before bindItems, or cells are
 * neither bound nor clickable.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obmelin.R;

import java.util.List;

public class RecycleColumnLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Cells per row; the grid code divides by it, so bindItems returns early on zero and measure
     * and layout skip non-positive values.
     */
    private int columns;

    private OnChildItemClickListener childItemClickListener;

    private DataBinder dataBinder;

    private float rowSpacing;

    private float columnSpacing;

    protected Context context;

    protected LayoutInflater inflater;

    private ViewRecycler recycler;

    private ColumnContainer columnContainer;

    /**
     * Divider drawable resource ids, where -1 means the attribute was absent and no divider is
     * drawn.
     */
    private int horizontalDividerRes = -1;

    private int verticalDividerRes = -1;

    private int itemLayoutId = -1;

    private Drawable verticalDivider;

    private Drawable horizontalDivider;

    /**
     * Horizontal padding in pixels applied to both sides of every newly inflated cell.
     */
    private float itemPadding = 0;

    /**
     * Lower bound on grid rows, so the container keeps a fixed height when there are few items.
     */
    private int minimumRows = 0;

    public RecycleColumnLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.columns = 1;

        this.context = context;

        this.inflater = LayoutInflater.from(context);

        // Attributes are read by index into the ColumnLayout styleable; each default is used when
        // the attribute is missing.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColumnLayout);

        itemLayoutId = a.getResourceId(2, itemLayoutId);

        horizontalDividerRes = a.getResourceId(5, horizontalDividerRes);

        verticalDividerRes = a.getResourceId(0, verticalDividerRes);

        columns = a.getInt(4, 1);

        // Spacing falls back to -1 when unset; onMeasure treats a negative column spacing as zero.
        rowSpacing = a.getDimensionPixelSize(6, -1);

        columnSpacing = a.getDimensionPixelSize(1, -1);

        itemPadding = a.getDimension(3, itemPadding);

        // The TypedArray must be recycled before it is dropped; the drawables are loaded from the
        // ids copied out of it.
        a.recycle();

        if (verticalDividerRes != -1) {
            verticalDivider = context.getResources().getDrawable(verticalDividerRes);
        }

        if (horizontalDividerRes != -1) {
            horizontalDivider = context.getResources().getDrawable(horizontalDividerRes);
        }

    }

    public void setRecycler(ViewRecycler recycler) {
        this.recycler = recycler;
    }

    /**
     * Rebuilds the grid for the given items; null, empty data or zero columns just clears the
     * view.
     */
    public final <T extends Parcelable> void bindItems(List<T> data, Bundle extra) {
        if (data == null || columns == 0 || data.size() == 0) {
            removeAllViews();
            return;
        }

        int previousSize = data.size();
        if (recycler == null) {
            recycler = new ViewRecycler(16);
        }

        // The old container goes to the recycler together with its cell count, so a later call
        // with the same cell count can take it back.
        if (columnContainer != null) {
            recycler.addScrapView(columnContainer, columnContainer.getChildCount());
        }
        removeAllViews();
        // Rows are rounded up and raised to minimumRows. Example: 7 items in 3 columns give
        // (7+2)/3 = 3 rows and 9 cells; with minimumRows 4 it is 12 cells.
        int maxSize = Math.max((previousSize + columns - 1) / columns, minimumRows) * columns;

        columnContainer = (ColumnContainer) recycler.getScrapView(maxSize);

        // No reusable container: inflate a fresh cell for every slot, adding them in row-major
        // order (index i*columns+j) without triggering a layout per child.
        if (columnContainer == null) {
            columnContainer = new ColumnContainer(context);
            int total = Math.max((previousSize + columns - 1) / columns, minimumRows);

            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            for (int i = 0; i < total; i++) {
                for (int j = 0; j < columns; j++) {
                    View child = inflater.inflate(itemLayoutId, null);
                    child.setPadding((int) itemPadding, 0, (int) itemPadding, 0);
                    columnContainer.addViewInLayout(child, i * columns + j, layoutParams, true);
                }
            }
        }

        bindChildren(data, extra);

        addView(columnContainer);
    }

    /**
     * Walks the cells in order and binds item n to cell n. Cells past the data end become
     * INVISIBLE, so they still take up space and keep the grid shape. With 7 items and 9 cells,
     * cells 7 and 8 are hidden.
     */
    private <T extends Parcelable> void bindChildren(List<T> data, Bundle extra) {
        int childCount = columnContainer.getChildCount();
        int position = 0;
        for (int i = 0; i < childCount; i++) {
            View child = columnContainer.getChildAt(i);
            if (dataBinder != null) {
                if (position >= data.size()) {
                    child.setVisibility(View.INVISIBLE);
                } else {
                    child.setVisibility(View.VISIBLE);
                    T object = data.get(position++);
                    // A fresh Bundle per cell keeps each cell's tag and bound data separate, even
                    // though the same extra values are copied into all of them.
                    Bundle param = new Bundle();
                    if (extra != null) {
                        param.putAll(extra);
                    }
                    param.putParcelable("key_data", object);
                    dataBinder.bind(child, param);
                    child.setOnClickListener(this);
                    child.setTag(param);
                }
            }

        }
    }

    public void setOnChildItemClick(OnChildItemClickListener listener) {
        childItemClickListener = listener;
    }

    /**
     * Reads back the Bundle that bindChildren stored as the clicked cell's tag.
     */
    @Override
    public void onClick(View view) {
        if (childItemClickListener != null) {
            Bundle param = (Bundle) view.getTag();
            childItemClickListener.onItemClick(param);
        }
    }


    public void setDataBinder(DataBinder binder) {
        dataBinder = binder;
    }

    /**
     * Layout is requested only on a real change; the current container keeps its cell count until
     * the next bindItems.
     */
    public void setColumns(int columns) {
        boolean shouldRequestLayout = this.columns != columns;
        this.columns = columns;
        if (shouldRequestLayout) {
            invalidate();
            requestLayout();
        }
    }

    /** Back to the default minimum (none), so the cell count follows the items. */
    public void useMinRows() {
        setMinimumRows(0);
    }

    public void setMinimumRows(int rows) {
        this.minimumRows = rows;
    }

    /* The names the category screens use. */

    public void setViewRecycler(ViewRecycler recycler) {
        setRecycler(recycler);
    }

    public final <T extends Parcelable> void setItems(List<T> data, Bundle extra) {
        bindItems(data, extra);
    }

    public void setColumnCount(int columns) {
        setColumns(columns);
    }

    public void setItemBinder(ItemBinder binder) {
        setDataBinder(binder);
    }

    public void setItemClickListener(ItemClickListener listener) {
        setOnChildItemClick(listener);
    }

    /**
     * Lets callers implement bindView instead; the default bind forwards to it, so an ItemBinder
     * works wherever a DataBinder is expected.
     */
    public interface ItemBinder extends DataBinder {
        void bindView(View view, Bundle extra);

        @Override
        default void bind(View view, Bundle extra) {
            bindView(view, extra);
        }
    }

    /**
     * Adds nothing to OnChildItemClickListener; it only gives the listener another type name.
     */
    public interface ItemClickListener extends OnChildItemClickListener {
    }

    public interface ColumnItemListener extends OnChildItemClickListener {
    }

    public interface DataBinder {

        public void bind(View view, Bundle extra);
    }

    public interface OnChildItemClickListener {

        public void onItemClick(Bundle extra);
    }

    /**
     * Grid view holding the cells; it reads columns, the spacings and the dividers from the
     * enclosing layout.
     */
    private final class ColumnContainer extends ViewGroup {

        public ColumnContainer(Context context) {
            super(context);
        }

        private int columnWidth;

        private int rowHeight;

        /**
         * Each visible cell gets exactly columnWidth and an unbounded height. The height of the
         * last visible cell measured becomes the row height for every row. Example: width 1000,
         * padding 20 on each side, 3 columns, spacing 30 gives (960 - 60) / 3 = 300 pixels per
         * column.
         */
        @Override
        protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            final int N = getChildCount();
            if (N == 0 || columns <= 0) {
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                return;
            }

            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = MeasureSpec.getSize(heightMeasureSpec);

            int horizontalPadding = getPaddingLeft() + getPaddingRight();

            // Actual visible item width minus padding
            int visibleWidth = width - horizontalPadding;

            float spacing = columnSpacing < 0 ? 0 : columnSpacing;

            // How wide each column should be, adjusting for spacing
            columnWidth = (int) ((visibleWidth - (columns - 1) * spacing) / columns);
            for (int i = 0; i < N; i++) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {

                    int childWidthSpec = MeasureSpec.makeMeasureSpec(columnWidth,
                            MeasureSpec.EXACTLY);

                    int childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.UNSPECIFIED);

                    child.measure(childWidthSpec, childHeightSpec);

                    rowHeight = child.getMeasuredHeight();
                }
            }
            // Rows come from the child count rounded up, so invisible padding cells also add
            // height.
            int rows = (N + columns - 1) / columns;

            height = rowHeight * rows + (int) ((rows - 1) * rowSpacing);

            setMeasuredDimension(width, height);
        }

        @Override
        protected final void onLayout(boolean changed, int l, int t, int r, int b) {
            int childCount = getChildCount();
            if (childCount == 0 || columns <= 0) {
                return;
            }
            int childLeft = getPaddingLeft();
            int childTop = getPaddingTop();

            for (int i = 0; i < childCount; ++i) {
                View child = getChildAt(i);
                if (child.getVisibility() != View.GONE) {
                    // Every columns-th child starts a new row at the left padding, moved down by
                    // one row height plus row spacing.
                    if (i > 0 && i % columns == 0) {
                        // If this is a change in row, go back to the first
                        // column and increase top; every row has the height
                        // of the last measured child

                        childLeft = getPaddingLeft();

                        childTop += rowHeight + rowSpacing;
                    }

                    // Layout the child
                    child.layout(childLeft, childTop, childLeft + columnWidth, childTop + rowHeight);

                    childLeft += columnWidth + columnSpacing;
                }
            }

        }

        @Override
        public final boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params,
                boolean preventRequestLayout) {
            return super.addViewInLayout(child, index, params, preventRequestLayout);
        }

        /**
         * Dividers are drawn before the children, so cells paint over any overlap. A vertical
         * divider fills the column gap right of every cell. A horizontal divider spans the inner
         * width under the first cell of each row, rowSpacing tall.
         */
        @Override
        protected final void dispatchDraw(Canvas canvas) {

            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);

                if (verticalDivider != null) {
                    verticalDivider.setBounds(child.getRight(), child.getTop(),
                            (int) (child.getRight() + columnSpacing), child.getBottom());
                    verticalDivider.draw(canvas);
                }

                if (horizontalDivider != null && (i % columns == 0)) {
                    horizontalDivider.setBounds(getPaddingLeft(), child.getBottom(),
                            this.getMeasuredWidth() - this.getPaddingRight(),
                            (int) (child.getBottom() + rowSpacing));

                    horizontalDivider.draw(canvas);
                }
            }
            super.dispatchDraw(canvas);
        }
    }

}
