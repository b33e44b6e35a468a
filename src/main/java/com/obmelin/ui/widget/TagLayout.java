/*
 * Lays tags out in wrapped rows. The layout is vertical, and each row is a horizontal
 * LinearLayout. A new row starts when the next tag's measured width would push the running row
 * width past the available width. setTags rebuilds everything, inflating one TextView per tag and
 * attaching the listener at the same index.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

import java.util.List;

public class TagLayout extends DGLinearLayout {
	
	/**
	 * Running width used for wrapping; each placed tag adds its own width plus twice
	 * horizontalSpace.
	 */
	int currentRowWidth;
	int maxRowWidth;
	int horizontalSpace;
	int verticalSpace;
	
	LinearLayout currentRow;

	public TagLayout(Context context) {
		super(context);
	}
	
	public TagLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}	
	
	public TagLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public final void setTags(List<String> tags, List<OnClickListener> onClickListeners) {
		// The spacings are read once and kept while non-zero, so values already set on these
		// package-visible fields are not overwritten.
		if (verticalSpace == 0) {
			verticalSpace = getResources().getDimensionPixelOffset(R.dimen.space_tag_vertical);
		}
		if (horizontalSpace == 0) {
			horizontalSpace = getResources().getDimensionPixelOffset(R.dimen.space_tag_horizontal);
		}
		// Available width is widthPixels from the superclass minus padding and twice each of two
		// dimension resources.
		maxRowWidth = widthPixels - getPaddingLeft() - getPaddingRight() - getResources().getDimensionPixelOffset(R.dimen.list_card_divider_height) * 2 -  getResources().getDimensionPixelOffset(R.dimen.space_tag_vertical) * 2;
		// 设置成orientation属性
		setOrientation(VERTICAL);
		removeAllViews();
		currentRowWidth = 0;
		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// 底边距
		int bottom = getResources().getDimensionPixelOffset(R.dimen.space_tag_bottom);
		layoutParams.setMargins(0, verticalSpace, horizontalSpace, bottom);
		// 新建一行
		currentRow = new LinearLayout(context);
		currentRow.setOrientation(HORIZONTAL);
		addView(currentRow);
		// onClickListeners must hold at least tags.size() entries, since each index is read
		// directly.
		for (int i = 0; i < tags.size(); i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.item_detail_tag, null);
			((TextView) view).setText(tags.get(i));
			view.setOnClickListener(onClickListeners.get(i));
			// 测量view宽度
			view.measure(0, 0);
			int currentChildWidth = view.getMeasuredWidth();
			// 宽度不够时换行
			if (currentRowWidth + currentChildWidth > maxRowWidth) {
				currentRow = new LinearLayout(context);
				currentRow.setOrientation(HORIZONTAL);
				addView(currentRow);
				currentRowWidth = 0;
			}
			// Every tag shares the same LayoutParams, so all get identical margins.
			currentRow.addView(view, layoutParams);
			currentRowWidth = currentRowWidth + currentChildWidth + horizontalSpace * 2;
		}
	}
}
