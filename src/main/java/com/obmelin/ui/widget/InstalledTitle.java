/*
 * Shows a section header row: a label on the left and a small open or closed indicator icon on the
 * right, over a title background.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.util.UiUtil;

public class InstalledTitle extends DGRelativeLayout {
	
	TextView text;
	ImageView image;
	
	RelativeLayout.LayoutParams textLP;
	RelativeLayout.LayoutParams imageLP;
	
	public InstalledTitle(Context context) {
		super(context);
		init();
	}

	private void init() {
		// On pads the inherited scale is replaced by densityDpi / 240. A 160 dpi pad gets about
		// 0.67, so the 40-unit text row becomes 26 px tall.
		if (UiUtil.isPad(context)) {
			scalX = densityDpi / 240f;
		}
		textLP = new RelativeLayout.LayoutParams(width, (int) (scalX * 40));
		textLP.addRule(RelativeLayout.CENTER_VERTICAL);
		textLP.setMargins((int) (scalX * 25), 0, 0, 0);

		text = new TextView(context);
		text.setGravity(Gravity.CENTER_VERTICAL);
		// setTextSize takes sp, so dividing the scaled pixel size by density converts it; with
		// scalX 1.5 and density 1.5 this gives 18 sp.
		text.setTextSize(scalX * 18 / density);
		text.setLayoutParams(textLP);
		text.setTextColor(getColor(R.color.title_pressed));
		addView(text);

		imageLP = new RelativeLayout.LayoutParams((int)(scalX * 20), (int)(scalX * 20));
		imageLP.addRule(RelativeLayout.CENTER_VERTICAL);
		imageLP.setMargins(0, 0, (int) (scalX * 30), 0);
		imageLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		image = new ImageView(context);
		image.setLayoutParams(imageLP);
		addView(image);

		setBackgroundResource(R.drawable.bg_downloaded_title);
	}
	
	/**
	 * Shows a fixed label with the closed icon, while setTitle shows the caller's text with the
	 * open icon.
	 */
	public void hideItems(){
		text.setText("隐藏可升级应用");
		image.setBackgroundResource(R.drawable.title_closed);
	}
	
	public void setTitle(String category) {
		text.setText(category);
		image.setBackgroundResource(R.drawable.title_open);
	}
	
}
