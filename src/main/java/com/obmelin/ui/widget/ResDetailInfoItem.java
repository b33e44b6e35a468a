/*
 * Shows one title/value pair. Every constructor inflates res_detail_info_item into this frame and
 * keeps its two text views, and the setters write straight to them.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;
import com.obmelin.R;

public class ResDetailInfoItem extends FrameLayout {

	public TextView titleText, valueText;
	public ResDetailInfoItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setupView(context);
	}

	public ResDetailInfoItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		setupView(context);
	}

	public ResDetailInfoItem(Context context) {
		super(context);
		setupView(context);
	}

	/**
	 * Inflating with this view as root makes the inflated content a child of the item.
	 */
	private void setupView(Context context) {
		LayoutInflater.from(context).inflate(R.layout.res_detail_info_item, this);
		this.titleText = (TextView) this.findViewById(R.id.res_detail_info_item_title_text);
		this.valueText = (TextView) this.findViewById(R.id.res_detail_info_item_value_text);
	}

	public void setTitle(String str) {
		this.titleText.setText(str);
	}

	public void setValue(String str) {
		this.valueText.setText(str);
	}

	/**
	 * This overload takes a string resource id, not a number to display.
	 */
	public void setTitle(int resId) {
		this.titleText.setText(resId);
	}

	public void setValue(CharSequence charSequence) {
		this.valueText.setText(charSequence);
	}
}
