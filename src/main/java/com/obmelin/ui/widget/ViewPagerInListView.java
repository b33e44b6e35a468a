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
		// on the last page the height is taken from the page before it
		int pos = getCurrentItem();
		if (getAdapter() != null) {
			// On the last page the child at index pos - 1 is measured; on a single-page adapter
			// this falls back to the current item.
			if (getCurrentItem() == getAdapter().getCount() - 1) {
				pos = pos - 1;
			}
			if (pos < 0) {
				pos = getCurrentItem();
			}
		}
		// Child index is taken as the page position, which holds only while the pager's children
		// match page order.
		View firstChild = getChildAt(pos);
		if (firstChild != null) {
			firstChild.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED));
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(
					firstChild.getMeasuredHeight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
