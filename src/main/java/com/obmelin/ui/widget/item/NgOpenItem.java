/*
 * Builds a download-list row by inflating a layout into this frame, caching its child views in
 * public fields and writing bound data into them through small setters. Both constructors call
 * initViews right after super, so every field, including the inherited downloadBtn, is set before
 * any setter or getter runs. setSize only forwards to setFileSize, and setMaskType decorates the
 * name label with a trailing icon.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.UiUtils;

import com.obmelin.ui.widget.DGDownloadBtnFrameLayout;
import com.obmelin.R;

public class NgOpenItem extends DGDownloadBtnFrameLayout {

	public ImageView icon;

	public TextView name;

	public TextView category;

	public TextView fileSize;
	public TextView hidden;

	public TextView time;

	public TextView cornerText;

	public TextView taskInfo;

	public NgOpenItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.item_res_ng_open,
				this);
		icon = (ImageView) findViewById(R.id.icon);
		name = (TextView) findViewById(R.id.name);
		category = (TextView) findViewById(R.id.category);
		fileSize = (TextView) findViewById(R.id.filesize);
		hidden = (TextView) findViewById(R.id.hidden);
		// The hidden label is looked up but collapsed at once, so it takes no space unless a
		// caller makes it visible through the public field.
		hidden.setVisibility(View.GONE);
		// downloadBtn is declared by DGDownloadBtnFrameLayout; assigning it here is what
		// getListBtn later returns.
		downloadBtn = (ListProgressBtn) findViewById(R.id.download_btn);
		time = (TextView) findViewById(R.id.time);
		cornerText = (TextView) findViewById(R.id.cornerText);

		taskInfo = (TextView) findViewById(R.id.task_info);
	}

	public void setSize(long size) {
		setFileSize(size);
	}

	public void setCornerText(String text) {
		cornerText.setText(text);
	}

	public void setTaskInfo(SpannableString taskInfoSs) {
		taskInfo.setText(taskInfoSs);
	}

	public NgOpenItem(Context context) {
		super(context);
		initViews();
	}

	public void setName(String nameText) {
		name.setText(nameText);
	}

	public void setCategory(String categoryText) {
		category.setText(categoryText);
	}

	public void setFileSize(long size) {
		// Only exactly zero blanks the label; any other value, negative included, goes through
		// UiUtils.formatSizeTwoDecimals.
		if (size == 0) {
			fileSize.setText("");
		} else {
			String fileSizeStr = UiUtils.formatSizeTwoDecimals(Long
					.valueOf(size));
			fileSize.setText(fileSizeStr);
		}
	}

	public ImageView getImageView() {
		return icon;

	}

	public ListProgressBtn getListBtn() {
		return downloadBtn;
	}

	public TextView getTaskInfo() {
		return taskInfo;

	}

	public void setTime(String timeText) {
		time.setText(timeText);
	}

	public void setMaskType(int maskType) {
		// Starting from null means type 0 or any value outside 1 to 5 clears a right-hand icon
		// left on the name by an earlier binding of this row.
		Drawable drawable = null;
		switch (maskType) {
		case 0:
			break;
		case 1:
			drawable = getResources().getDrawable(R.drawable.icon_masktype_1);
			break;
		case 2:
			drawable = getResources().getDrawable(R.drawable.icon_masktype_2);
			break;
		case 3:
			drawable = getResources().getDrawable(R.drawable.icon_masktype_3);
			break;
		case 4:
			drawable = getResources().getDrawable(R.drawable.icon_masktype_4);
			break;
		case 5:
			drawable = getResources().getDrawable(R.drawable.icon_masktype_5);
			break;
		}

		name.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
		name.setCompoundDrawablePadding(getResources().getDimensionPixelSize(
				R.dimen.dm11));
	}

}
