/*
 * Shows a 72-unit square image, scaled, centred over the framed icon background, with a 6-unit top
 * offset; callers load the picture through getDGImageView.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;

import com.obmelin.R;

public class IcomImage extends DGLinearLayout {

	DGImageView dgImageView;

	public IcomImage(Context context) {
		super(context);

		setBackgroundResource(R.drawable.title_stick_icon_bg);

		dgImageView = new DGImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				(int) (72 * scalX), (int) (72 * scalX));
		lp.setMargins(0, (int) (6 * scalX), 0, 0);
		dgImageView.setLayoutParams(lp);
		addView(dgImageView);
		this.setGravity(Gravity.CENTER);
	}

	public DGImageView getDGImageView() {
		return dgImageView;
	}
}
