package app.divider;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

/*
 * A LinearLayout that reserves margin space for its dividers and draws them itself.
 */
public class DividerLinearLayout extends LinearLayout {
    public static final int[] DIVIDER_ATTRS = new int[] {
            android.R.attr.divider,
            android.R.attr.showDividers,
            android.R.attr.dividerPadding
    };

    public Drawable divider;
    public int dividerWidth;
    public int dividerHeight;
    public int dividerPadding;
    public int showDividers;

    public DividerLinearLayout(Context context, int defStyleAttr) {
        super(context);

        final TypedArray a = context.obtainStyledAttributes(null, DIVIDER_ATTRS, defStyleAttr, 0);
        setDividerDrawable(a.getDrawable(0));
        dividerPadding = a.getDimensionPixelSize(2, 0);
        showDividers = a.getInteger(1, 0);
        a.recycle();
    }

    public final void drawHorizontal(Canvas canvas, int top) {
        divider.setBounds(getPaddingLeft() + dividerPadding, top,
                getWidth() - getPaddingRight() - dividerPadding, top + dividerHeight);
        divider.draw(canvas);
    }

    public final void drawVertical(Canvas canvas, int left) {
        divider.setBounds(left, getPaddingTop() + dividerPadding, left + dividerWidth,
                getHeight() - getPaddingBottom() - dividerPadding);
        divider.draw(canvas);
    }

    /*
     * Determines whether a divider should be shown before the child at the
     * specified index.
     */
    public final boolean shouldDrawDividerAt(int index) {
        // Only SHOW_DIVIDER_MIDDLE is taken into account
        boolean useDivider = false;
        if (index != 0 && index != getChildCount()) {
            if ((showDividers & SHOW_DIVIDER_MIDDLE) != 0) {
                // Find the previous non-GONE view
                for (int i = index-1; i >= 0; i--) {
                    View child = getChildAt(i);
                    if (child.getVisibility() != GONE) {
                        useDivider = true;
                        break;
                    }
                }
            }
        }
        return useDivider;
    }

    @Override
    public void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed,
                                           int parentHeightMeasureSpec, int heightUsed) {
        int index = indexOfChild(child);
        final int orientation = getOrientation();
        final LayoutParams params = (LayoutParams) child.getLayoutParams();
        if (shouldDrawDividerAt(index)) {
            // Reserve space for the divider
            if (orientation == VERTICAL) {
                params.topMargin = dividerHeight;
            } else {
                params.leftMargin = dividerWidth;
            }
        }
        int count = getChildCount();
        if (index == count - 1 && shouldDrawDividerAt(count)) {
            if (orientation == VERTICAL) {
                params.bottomMargin = dividerHeight;
            } else {
                params.rightMargin = dividerWidth;
            }
        }
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                parentHeightMeasureSpec, heightUsed);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (divider != null) {
            final int orientation = getOrientation();
            if (orientation == VERTICAL) {
                final int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    final View child = getChildAt(i);

                    if (child != null && child.getVisibility() != GONE) {
                        if (shouldDrawDividerAt(i)) {
                            final LayoutParams lp =
                                    (LayoutParams) child.getLayoutParams();
                            final int top =
                                    child.getTop() - lp.topMargin;
                            drawHorizontal(canvas, top);
                        }
                    }
                }

                if (shouldDrawDividerAt(count)) {
                    final View child = getChildAt(count - 1);
                    final int bottom;
                    if (child == null) {
                        bottom = getHeight() - getPaddingBottom() - dividerHeight;
                    } else {
                        bottom = child.getBottom();
                    }
                    drawHorizontal(canvas, bottom);
                }
            } else {
                final int count = getChildCount();
                for (int i = 0; i < count; i++) {
                    final View child = getChildAt(i);

                    if (child != null && child.getVisibility() != GONE) {
                        if (shouldDrawDividerAt(i)) {
                            final LayoutParams lp =
                                    (LayoutParams) child.getLayoutParams();
                            final int left = child.getLeft() - lp.leftMargin;
                            drawVertical(canvas, left);
                        }
                    }
                }

                if (shouldDrawDividerAt(count)) {
                    final View child = getChildAt(count - 1);
                    final int right;
                    if (child == null) {
                        right = getWidth() - getPaddingRight() - dividerWidth;
                    } else {
                        right = child.getRight();
                    }
                    drawVertical(canvas, right);
                }
            }
        }
        super.onDraw(canvas);
    }

    @Override
    public void setDividerDrawable(Drawable divider) {
        if (divider == this.divider) {
            return;
        }
        this.divider = divider;
        if (divider != null) {
            dividerWidth = divider.getIntrinsicWidth();
            dividerHeight = divider.getIntrinsicHeight();
        } else {
            dividerWidth = 0;
            dividerHeight = 0;
        }
        setWillNotDraw(divider == null);
        requestLayout();
    }

}
