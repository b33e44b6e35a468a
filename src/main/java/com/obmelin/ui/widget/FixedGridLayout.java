/*
 * Lays children out in rows of cells with a fixed size, each child measured at most one cell.
 * onLayout works out how many columns fit in the width and places each child. onMeasure uses that
 * column count to work out the rows, so before the first layout it uses the default of 3.
 * cellWidth must be positive by the time of layout.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import app.ui.DebugFlags;

import com.obmelin.R;

public class FixedGridLayout extends ViewGroup {

	public int cellWidth;
	public int cellHeight;

	public int columnCount = 3;

	public FixedGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		final TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.FixedGridLayout);
		cellWidth = (int) a.getDimension(1, 300.0f);
		cellHeight = (int) a.getDimension(0, 100.0f);
		a.recycle();
	}

	public FixedGridLayout(Context context) {
		super(context);
	}

	@Override
	public void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		int cellWidth = this.cellWidth;
		int cellHeight = this.cellHeight;
		int width = right - left;

		columnCount = width / cellWidth;
		if (columnCount < 1) {
			columnCount = 1;
		}

		// Rows start cellWidth/8 in from the left and half a cell down. Each child is made exactly
		// cellWidth wide, so the centring term for x is zero. Example: width 1000 and cellWidth
		// 300 give 3 columns at x 37, 337 and 637.
		int childLeft = cellWidth / 8;
		int childTop = cellHeight / 2;
		int columnCnt = 0;

		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			View child = getChildAt(i);
			final int childWidth = cellWidth;
			final int childHeight = child.getMeasuredHeight();

			// Center the child inside its cell
			final int childX = childLeft + (cellWidth - childWidth) / 2;
			final int childY = childTop + (cellHeight - childHeight) / 2;
			if (DebugFlags.enabled) {
				Log.e(" onLayout ", " index " + i + " left " + childX
						+ " top " + childY + " r " + (childX + cellWidth)
						+ " b " + (childY + childHeight) + " x " + childLeft
						+ " y " + childTop + " w " + childWidth + " h "
						+ childHeight + " cellWidth " + cellWidth
						+ " cellHeight " + cellHeight);
			}
			child.layout(childX, childY, childX + childWidth, childY
					+ childHeight);

			// After the last column, the next child wraps to a new row one cellHeight lower.
			if (columnCnt >= columnCount - 1) {
				columnCnt = 0;
				childLeft = cellWidth / 8;
				childTop += cellHeight;
			} else {
				columnCnt++;
				childLeft += cellWidth;
			}
		}
	}

	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int widthSpec = MeasureSpec.makeMeasureSpec(cellWidth,
				MeasureSpec.AT_MOST);
		final int heightSpec = MeasureSpec.makeMeasureSpec(cellHeight,
				MeasureSpec.AT_MOST);

		final int count = getChildCount();

		for (int i = 0; i < count; i++) {
			final View child = getChildAt(i);
			child.measure(widthSpec, heightSpec);
		}

		// This is the ceiling of count over columnCount: 7 children in 3 columns give 3 rows.
		int linesCount = count;
		if (count % columnCount == 0) {
			linesCount = count / columnCount;
		} else {
			linesCount = count / columnCount + 1;
		}

		// The added cellHeight covers the half-cell top offset that onLayout places above the
		// first row.
		setMeasuredDimension(
				resolveSize(cellWidth * Math.max(linesCount, 1), widthMeasureSpec),
				resolveSize(cellHeight * Math.max(linesCount, 1), heightMeasureSpec)
						+ cellHeight);
	}

	public void setCellWidth(int cellWidth) {
		this.cellWidth = cellWidth;
		requestLayout();
	}

	public void setCellHeight(int cellHeight) {
		this.cellHeight = cellHeight;
		requestLayout();
	}

}
