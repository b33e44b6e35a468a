/*
 * Inflates ng_recommend_item into this DGDownloadBtnFrameLayout and looks up its icon, name,
 * category, size, tag, tag number, gift icon, outline and corner text. The fields are
 * package-visible and have no setters here. The only constructor takes an AttributeSet.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.DGDownloadBtnFrameLayout;

/**
 * 推荐游戏item
 */
public class NgRecommendItem extends DGDownloadBtnFrameLayout {

	CornerMarkImageView icon;

	TextView nameView;

	TextView categoryView;

	TextView sizeView;

	TextView tagView;

	TextView tagNumView;

	ImageView giftIcon;

	TextView outlineView;

	TextView cornerTextView;

	public NgRecommendItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	private void initViews() {
		LayoutInflater.from(getContext()).inflate(R.layout.ng_recommend_item,
				this);
		icon = (CornerMarkImageView) findViewById(R.id.icon);
		nameView = (TextView) findViewById(R.id.name);
		categoryView = (TextView) findViewById(R.id.category);
		sizeView = (TextView) findViewById(R.id.size);
		tagView = (TextView) findViewById(R.id.tag);
		// The tag starts hidden, and nothing in this class makes it visible.
		tagView.setVisibility(View.GONE);
		tagNumView = (TextView) findViewById(R.id.tag_num);
		// Assigns the inherited downloadBtn from this layout, so the base class's download-button
		// handling acts on this row's button.
		downloadBtn = (ListProgressBtn) findViewById(R.id.btn_list);
		giftIcon = (ImageView) findViewById(R.id.hasGift);
		outlineView = (TextView) findViewById(R.id.outline);
		cornerTextView = (TextView) findViewById(R.id.corner_text);
	}
}
