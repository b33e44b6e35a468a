/*
 * Uses the small light and dark dot bitmaps for its parent DGDot, spacing the dots one dot width
 * plus 5 apart.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.BitmapFactory;

import com.obmelin.R;

public class SmallDGDot extends DGDot {

	public SmallDGDot(Context context) {
		super(context);
	}

	protected void initBitmap() {
		lightDot = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.point_1_small);
		darkDot = BitmapFactory.decodeResource(context.getResources(),
				R.drawable.point_2_small);
		dotWidth = lightDot.getWidth();
		padding = dotWidth + 5;

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measure(widthMeasureSpec);
		// The height is the bitmap height plus 4; the width comes from the parent's measure.
		int height = lightDot.getHeight() + 4;
		setMeasuredDimension(width, height);
	}
}
