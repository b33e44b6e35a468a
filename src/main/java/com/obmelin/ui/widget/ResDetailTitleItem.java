/*
 * Section header with a title and a "more" indicator. The two-argument constructor reads the title
 * and showMore flag from XML attributes; initView then inflates the layout and shows or hides both
 * views from those values. The more-click listener is attached only while the indicator is
 * visible, so callers set visibility before the listener.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

public class ResDetailTitleItem extends RelativeLayout {

	public TextView titleText, moreArrow;

	public String title;

	public boolean showMore;

	public ResDetailTitleItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView();
	}

	/**
	 * Only this constructor reads styled attributes. The others leave title null and showMore
	 * false, so their title and indicator start hidden.
	 */
	public ResDetailTitleItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (attrs != null) {
			TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ResDetailTitleItem);
			// Within the styleable array, index 1 holds the title and index 0 the showMore flag.
			this.title = a.getString(1);
			this.showMore = a.getBoolean(0, false);
			a.recycle();
		}
		initView();
	}

	public ResDetailTitleItem(Context context) {
		super(context);
		initView();
	}

	public final void initView() {
		LayoutInflater.from(getContext()).inflate(R.layout.res_detail_title_item, this);
		this.titleText = (TextView) this.findViewById(R.id.res_detail_title);
		this.moreArrow = (TextView) this.findViewById(R.id.res_detail_more);
		if (!TextUtils.isEmpty(this.title))
			this.titleText.setText(this.title);
		else
			this.titleText.setVisibility(View.GONE);
		this.moreArrow.setVisibility(this.showMore ? View.VISIBLE : View.GONE);
	}

	/**
	 * Assigns the id of the whole header view, not of moreArrow.
	 */
	public void setArrowID(int arrowID) {
		this.setId(arrowID);
	}

	/**
	 * The listener goes on the whole header, not just moreArrow, and is skipped while the
	 * indicator is hidden; in that case any earlier listener stays in place.
	 */
	public void setMoreClickListener(OnClickListener clickListener) {
		if (this.moreArrow.getVisibility() == View.VISIBLE)
			this.setOnClickListener(clickListener);
	}
	
	public void setMoreVisibility(int visibility) {
	    this.moreArrow.setVisibility(visibility);
	}

	/**
	 * Also makes the title visible, undoing initView's hiding when the XML title was empty.
	 */
	public void setTitleStr(String title) {
		this.titleText.setVisibility(View.VISIBLE);
		this.titleText.setText(title);
	}

}
