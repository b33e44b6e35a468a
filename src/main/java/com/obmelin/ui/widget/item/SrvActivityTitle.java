/*
 * Shows an activity description in a single full-width TextView, styled in the constructor with
 * dark gray 16 sp text, 1.2 line spacing and padding. setGameInfo wraps the text so its first
 * character is drawn by TitleSpan: larger, dark blue, with the paragraph's first line indented.
 * TitleSpan is an inner class and reads the outer view's context for its margin size.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.LeadingMarginSpan;
import android.util.TypedValue;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.R;

public class SrvActivityTitle extends DGRelativeLayout {

	public static final int placeholder;

	static {
		placeholder = 0;
	}

	public TextView titleView;

	public SrvActivityTitle(Context context) {
		super(context);
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		titleView = new TextView(this.context);
		addView(titleView, layoutParams);
		titleView.setTextColor(this.context.getResources().getColor(
				R.color.dark_gray));
		titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
		int padding = this.context.getResources().getDimensionPixelOffset(
				R.dimen.dm12);
		// Vertical padding is half the horizontal, truncated: a dm12 of 25 px gives 12 px top and
		// bottom.
		titleView.setPadding(padding, (int) ((double) padding * 0.5), padding,
				(int) ((double) padding * 0.5));
		titleView.setLineSpacing(0, 1.2f);
		setFocusable(false);
	}

	public void setGameInfo(String activityDesc) {
		// Null leaves the previous text; an empty string is shown without the span, since setSpan
		// needs at least one character.
		if (activityDesc == null) {
			return;
		}
		if (titleView != null) {
			SpannableStringBuilder spanText = new SpannableStringBuilder(
					activityDesc);

			// 22 with dip true means 22 dp; TitleSpan multiplies by the paint's density when
			// drawing and measuring.
			TitleSpan titleSpan = new TitleSpan(22, context.getResources()
					.getColor(R.color.dark_blue), true);
			if (spanText.length() > 0) {
				spanText.setSpan(titleSpan, 0, 1,
						Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			titleView.setText(spanText);
		}
	}

	public class TitleSpan extends AbsoluteSizeSpan implements
			LeadingMarginSpan {
		private int mSize;

		private int mColor;

		private boolean mDip = false;

		public TitleSpan(int size, int color, boolean dip) {
			super(size, dip);
			mSize = size;
			mColor = color;
			mDip = dip;
		}

		@Override
		public int getLeadingMargin(boolean first) {
			// Only the paragraph's first line gets the indent, twice dm14 wide; drawLeadingMargin
			// draws nothing, so it stays blank.
			return first ? context.getResources().getDimensionPixelOffset(
					R.dimen.dm14) * 2 : 0;
		};

		@Override
		public void drawLeadingMargin(Canvas c, Paint p, int x, int dir,
				int top, int baseline, int bottom, CharSequence text,
				int start, int end, boolean first, Layout layout) {

		}

		public void updateDrawState(TextPaint ds) {
			if (mDip) {
				ds.setTextSize(mSize * ds.density);
			} else {
				ds.setTextSize(mSize);
			}
			ds.setColor(mColor);
		}

		/**
		 * Colour plays no part in measuring, so only the size is applied here; updateDrawState
		 * adds the colour.
		 */
		public void updateMeasureState(TextPaint ds) {
			if (mDip) {
				ds.setTextSize(mSize * ds.density);
			} else {
				ds.setTextSize(mSize);
			}
		}
	}
}
