/*
 * A centred TextView preset with a colour resource, a white one-pixel shadow and a text size
 * scaled from 27.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.util.UiUtil;

public class DGText extends TextView{

	public DGText(Context context) {
		super(context);
		setTextColor(getResources().getColor(R.color.text_threetitle_up_unselected));
		setGravity(Gravity.CENTER);
		setShadowLayer(1, 1, 1, 0xffffffff);
		// The product of 27 and the scale, divided by density, is truncated to an int before use.
		setTextSize((int)(27 * UiUtil.getScalX(context, UiUtil.isPad(context)) / UiUtil.getDensity(context)));
	}

}
