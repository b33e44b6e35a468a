package com.obmelin.ui.widget;

import android.content.Context;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class ViewPagerInListView extends ViewPager {

	public ViewPagerInListView(Context context) {
		super(context);
	}

	public ViewPagerInListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Makes the pager as tall as one page, which it cannot work out from an unspecified height
	 * inside a list.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The pager keeps only the pages next to the current one (on the last page, the page before
		// it among them), as children in the order it made them, and tells no child's page: the
		// tallest kept page gives the height.
		View firstChild = null;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			child.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
			if (firstChild == null || child.getMeasuredHeight() > firstChild.getMeasuredHeight()) {
				firstChild = child;
			}
		}
		if (firstChild != null) {
			firstChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					firstChild.getMeasuredHeight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
