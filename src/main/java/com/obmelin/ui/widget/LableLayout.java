/*
 * Flow layout for tag labels. onMeasure measures each visible child and counts the rows they fill,
 * and onLayout places the children row by row using the same dpToPx(context, 10) horizontal gap
 * and dpToPx(context, 8) row spacing. lineCount is written by onMeasure and read through
 * getLineCount, so it is only meaningful after a measure pass. When firstOnlyShow is set, the
 * measured height covers just one row. setLableSelect restyles the children as TextViews to mark
 * one as selected.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.obmelin.R;

public class LableLayout extends MultilineLayout {

	public Context context;
	public boolean firstOnlyShow = false;
	public int lineCount;

	public LableLayout(Context context) {
		super(context);
		this.context = context;
	}

	public LableLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}
	
	// Places children left to right and wraps to a new row when the next one does not fit.
	@Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        final int count = getChildCount();

        final int width = r - l - getPaddingLeft() - getPaddingRight();
        int xpos = getPaddingLeft();
        int ypos = getPaddingTop();

        int lineHeight = 0;
        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Every child must carry FrameLayout.LayoutParams, or this cast throws
                // ClassCastException.
                final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child
                        .getLayoutParams();

                final int childw = child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
                final int childh = child.getMeasuredHeight() + lp.topMargin
                        + lp.bottomMargin;
                // A child at the start of a row always stays there, however wide. Otherwise it
                // stays if its width plus half the gap still ends within width. With a 10 px gap
                // and width 300, two children 140 px wide end at 295 and share a row, while a
                // third reaches 445 and wraps.
                if (xpos == getPaddingLeft() || xpos - getPaddingLeft() + childw
                        + dpToPx(context, 10) - dpToPx(context, 10) / 2 <= width) {
                    lineHeight = childh + dpToPx(context, 8);
                } else {
                    xpos = getPaddingLeft();
                    // The row moves down by the lineHeight recorded for the last child placed
                    // without wrapping, that is its height plus row spacing. A child that wraps
                    // does not record its own height.
                    ypos += lineHeight;
                }
                child.layout(xpos + lp.leftMargin, ypos + lp.topMargin,
                        xpos + childw - lp.rightMargin,
                        ypos + childh - lp.bottomMargin);
                xpos += childw + dpToPx(context, 10);
            }
        }
    }

 @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec)
                - getPaddingLeft() - getPaddingRight();
        int heightSize = MeasureSpec.getSize(heightMeasureSpec)
                - getPaddingTop() - getPaddingBottom();

        int width = widthSize;

        final int count = getChildCount();
        int lineWidth = 0;
        int lineHeight = 0;
        int height = 0;
        int maxLineWidth = 0;
        // Reset on every pass. With no visible children it stays 1, and the measured height is
        // only the padding.
        lineCount = 1;

        for (int i = 0; i < count; i++) {
            final View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(
                        MeasureSpec.makeMeasureSpec(widthSize,
                                MeasureSpec.AT_MOST),
                        MeasureSpec.makeMeasureSpec(heightSize,
                                MeasureSpec.UNSPECIFIED));

                final FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child
                        .getLayoutParams();

                // The gap and row spacing are folded into each child's size here, while onLayout
                // adds them separately.
                final int childw = child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin + dpToPx(context, 10);
                final int childh = child.getMeasuredHeight() + lp.topMargin
                        + lp.bottomMargin + dpToPx(context, 8);
                // Only the latest child's height is kept. Each finished row therefore adds the
                // height of the child that starts the next row, and the final row adds the last
                // child's height.
                lineHeight = childh;

                // i > 0 counts GONE children too. Same example as onLayout: childw is 150 for each
                // child, so the second gives 150 + 150 - 5 = 295 and stays, and the third gives
                // 445 and starts row two.
                if ((i > 0) && (lineWidth + childw - dpToPx(context,10) / 2 > width)) {
                    height += lineHeight;
                    lineWidth = 0;
                    lineCount = lineCount + 1;
                }
                lineWidth += childw;
                maxLineWidth = Math.max(maxLineWidth, lineWidth);
            }
        }

        height = height + lineHeight;
        // Under an EXACTLY or AT_MOST height spec, the content height is clipped to the space
        // offered before the padding is added back.
        if (((heightMode == MeasureSpec.EXACTLY) ||
                (heightMode == MeasureSpec.AT_MOST)) && height > heightSize) {
            height = heightSize;
        }
        int minw = getPaddingLeft() + getPaddingRight();
        int minh = getPaddingTop() + getPaddingBottom();

        height = height + minh;
        if (firstOnlyShow) {
            // The width is always the full offered width. In first-only mode the height is one
            // row, taken from the last child's height plus spacing, plus top padding but no bottom
            // padding.
            setMeasuredDimension(width + minw, lineHeight + getPaddingTop());
        } else {
            setMeasuredDimension(width + minw, height);
        }
 
    }

	@Override
	public int getLineCount() {
		return lineCount;
	}

	@Override
	public void setIsFirstOnlyShow(boolean b) {
		firstOnlyShow = b;
	}

	public void setLableSelect(int index) {
		for (int i = 0; i < getChildCount(); i++) {
			// Every child must be a TextView. An index outside 0 to childCount - 1 still restyles
			// all labels but leaves none selected.
			TextView text = (TextView) getChildAt(i);
			text.setBackgroundResource(R.drawable.lable_layout_text_background_resource);
			if (i == index) {
				text.setSelected(true);
				text.setTextColor(context.getResources().getColor(R.color.forum_tag_click_listener_selected_tag_view_text_color));
			} else {
				text.setSelected(false);
				text.setTextColor(context.getResources().getColor(R.color.lable_layout_text_text_color));
			}
		}
	}
}
