/*
 * Builds a padded, framed row: a single-line text view filling the width, with an image drawn over
 * its left side. setEditOnClick attaches the listener to the text view, not to the whole row.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

public class CommentButton extends DGRelativeLayout {

	RelativeLayout.LayoutParams editLP;
	TextView edit;
	RelativeLayout.LayoutParams imageLP;
	ImageView image;

	public CommentButton(Context context) {
		super(context);
		init();
		setBackgroundResource(R.drawable.bg_download_btn);
		setPadding(getIntForScalX(12), getIntForScalX(12),
				getIntForScalX(12), getIntForScalX(12));
	}

	private void init() {
		editLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getIntForScalX(42));

		edit = new TextView(context);
		edit.setSingleLine(true);
		edit.setLayoutParams(editLP);
		edit.setBackgroundResource(R.drawable.selector_edit_feedback);
		addView(edit);

		imageLP = new RelativeLayout.LayoutParams(getIntForScalX(200),
				getIntForScalX(24));
		imageLP.setMargins(getIntForScalX(16), 0, 0, 0);
		// The image is only 24 units tall, so CENTER_VERTICAL centres it within the 42-unit text
		// view row.
		imageLP.addRule(RelativeLayout.CENTER_VERTICAL);

		image = new ImageView(context);
		image.setBackgroundResource(R.drawable.comment_btn);

		image.setLayoutParams(imageLP);
		// The image is added after the text view, so it is drawn on top of it.
		addView(image);

	}

	public void setEditOnClick(OnClickListener listener) {
		edit.setOnClickListener(listener);
	}
}
