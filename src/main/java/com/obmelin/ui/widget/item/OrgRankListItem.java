/*
 * A row for a ranked list of originals that inflates original_list_item_rank into itself and keeps
 * references to its child views. The outline is set up as a collapsed ellipsizing text linked to
 * an expand icon. Setters fill the name, download count, size and star level. setRankTag gives the
 * first three positions numbered badges and hides the badge for the rest. The outline hides itself
 * when its text is empty, and getOutline exposes it so callers can control it further.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import app.ui.AppUtils;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DGFrameLayout;
import com.obmelin.ui.widget.EllipsizeTextView;

public class OrgRankListItem extends DGFrameLayout {

	CornerMarkImageView icon; // icon

	TextView tagNum; // tag_num

	TextView name; // name

	TextView downloadCnt; // download_cnt

	TextView size; // size

	ListBtn btnList; // btn_list

	ImageView star; // star

	EllipsizeTextView outline; // outline

	public OrgRankListItem(Context context) {
		super(context);
		initView();
	}

	public OrgRankListItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView();
	}

	private void initView() {
		LayoutInflater.from(getContext()).inflate(
				R.layout.original_list_item_rank, this);
		icon = (CornerMarkImageView) findViewById(R.id.icon);
		tagNum = (TextView) findViewById(R.id.tag_num);
		name = (TextView) findViewById(R.id.name);
		downloadCnt = (TextView) findViewById(R.id.download_cnt);
		size = (TextView) findViewById(R.id.size);
		btnList = (ListBtn) findViewById(R.id.btn_list);
		star = (ImageView) findViewById(R.id.star);
		outline = (EllipsizeTextView) findViewById(R.id.outline);
		// The outline is prepared for ellipsizing, starts collapsed and is linked to the
		// expand_icon image from the same inflated layout.
		outline.setupEllipsize();
		outline.setExpanded(false);
		ImageView expandIcon = (ImageView) findViewById(R.id.expand_icon);
		outline.setExpandIcon(expandIcon);
	}
	
	/**
	 * pageTag is zero-based. For example, 0 shows "1" on tag_1 and 2 shows "3" on tag_3, while 3
	 * or higher hides the badge.
	 */
	public final void setRankTag(int pageTag) {
		if (pageTag < 3) {
			tagNum.setVisibility(View.VISIBLE);
			tagNum.setText(String.valueOf(pageTag + 1));
			
			int padding = getResources().getDimensionPixelOffset(R.dimen.tag_num_padding);
			switch (pageTag) {
			case 0:
				tagNum.setBackgroundResource(R.drawable.tag_1);
				break;
			case 1:
				tagNum.setBackgroundResource(R.drawable.tag_2);
				break;
			case 2:
				tagNum.setBackgroundResource(R.drawable.tag_3);
			}
			// Setting a background drawable can replace the view's padding with the drawable's
			// own, so the horizontal padding is applied after the background.
			tagNum.setPadding(padding, 0, padding, 0);
		} else {
			tagNum.setVisibility(View.GONE);
		}
	}
	
	public final CornerMarkImageView getIcon() {
		return icon;
	}

	public final void setName(String name) {
		this.name.setText(name);
	}

	public final void setDownloadCount(int downloadCnt) {
		// AppUtils.formatDownloadCount builds the display text and also takes the context.
		this.downloadCnt.setText(AppUtils.formatDownloadCount(context, downloadCnt));
	}

	public final void setSize(long fileSize) {
		this.size.setText(AppUtils.formatSize(fileSize));
	}

	public final ListBtn getBtnList() {
		return btnList;
	}

	/**
	 * Levels 1 to 4 map to their own drawable, and any other value, such as 0 or 9, shows star_5.
	 */
	public final void setStarLevel(int star) {
		switch (star) {
		case 1:
			this.star.setBackgroundResource(R.drawable.star_1);
			break;
		case 2:
			this.star.setBackgroundResource(R.drawable.star_2);
			break;
		case 3:
			this.star.setBackgroundResource(R.drawable.star_3);
			break;
		case 4:
			this.star.setBackgroundResource(R.drawable.star_4);
			break;
		default:
			this.star.setBackgroundResource(R.drawable.star_5);
		}
	}

	public final void setOutline(String text) {
		// TextUtils.isEmpty treats null and "" alike, so both hide the outline and leave its old
		// text in place. Setting VISIBLE on non-empty text lets a row hidden earlier show again.
		if (!TextUtils.isEmpty(text)) {
			outline.setVisibility(View.VISIBLE);
			outline.setText(text);
		} else {
			outline.setVisibility(View.GONE);
		}
	}
	
	public final EllipsizeTextView getOutline() {
		return outline;
	}

}
