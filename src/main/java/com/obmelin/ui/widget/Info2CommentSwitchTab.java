/*
 * Turns the MultiTitle tab strip into the two-tab switch used in the game title bar: a 40-unit
 * title row and a hidden animation row. setTitle builds the tab items on the first call and only
 * relabels them after that. setNum and setChecked expect indexes inside the items built by
 * setTitle.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmelin.R;

import java.util.ArrayList;

public class Info2CommentSwitchTab extends MultiTitle {

	public Info2CommentSwitchTab(Context context) {
		super(context);
	}

	@Override
	protected void init() {
		animationList = new ArrayList<View>();
		list = new ArrayList<MultiTitleItem>();
		titleLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (58 * scalX));
		titleLayout = new LinearLayout(context);
		titleLayout.setLayoutParams(titleLayoutLP);
		addView(titleLayout);

		animationLayoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, (int) (58 * scalX));
		animationLayout = new LinearLayout(context);
		animationLayout.setLayoutParams(animationLayoutLP);
		addView(animationLayout);

		// initLayoutParams changes titleLayoutLP, which is already attached to titleLayout, so the
		// row ends up 40 units tall, not 58.
		initLayoutParams();
		AddOrderBtn();

		initAnimationItem();
	}

	@Override
	protected void initRes() {
		checkedRes = R.drawable.gameinfo_twotitle_checked;
		uncheckedRes = R.drawable.gameinfo_twotitle_unchecked;
		backgroundRes = R.drawable.transparent;
	}

	@Override
	protected void initAnimationItem() {
		super.initAnimationItem();
		// The sliding animation row is built but hidden, so the checked state is shown only by tab
		// backgrounds.
		this.animationLayout.setVisibility(View.GONE);
	}

	@Override
	public void setTitle(int[] res) {
		// Items are created only while the list is empty. Later calls reuse them, and res must
		// then have at least as many entries as the list.
		if (list.size() == 0) {
			list.clear();
			titleLayout.removeAllViews();
			for (int i = 0; i < res.length; i++) {
				MultiTitleItem text = new MultiTitleItem(context);
				text.setText(res[i]);
				text.setNumBG(R.drawable.transparent);
				text.setNumColor(Color.BLACK);
				text.setNumSize(15 * scalX / density);
				text.setLayoutParams(textLP);
				titleLayout.addView(text);
				list.add(text);
			}
			initRes();
		} else {
			for (int i = 0; i < list.size(); i++) {
				list.get(i).setText(res[i]);
			}
		}
	}

	@Override
	protected void initLayoutParams() {
		super.initLayoutParams();
		textLP.height = (int) (40 * scalX);
		titleLayoutLP.height = (int) (40 * scalX);
	}

	/**
	 * str must have at least as many entries as the list. A null entry sets no number and leaves
	 * the number colour black.
	 */
	@Override
	public void setNum(String[] str) {
		for (int i = 0; i < list.size(); i++) {
			list.get(i).setNum(str[i]);
			if (str[i] != null) {
				list.get(i).setNumColor(Color.WHITE);
			}
		}
	}

	@Override
	public void setChecked(int position) {
		// Every tab is reset to the unchecked look first, so only one tab looks checked. position
		// must be a valid list index.
		final int size = list.size();
		for (int i = 0; i < size; i++) {
			list.get(i).setBackgroundResource(uncheckedRes);
			list.get(i).setTextColor(getColor(R.color.title_unpressed));
		}
		list.get(position).setBackgroundResource(checkedRes);
		list.get(position).setTextColor(getColor(R.color.title_pressed));

	}

	@Override
	public void changeToLandMode() {
		// Both orientations set the same checked drawable, and it is used only on the next
		// setChecked call.
		checkedRes = R.drawable.gameinfo_twotitle_checked;
	}

	@Override
	public void changeToPortMode() {
		checkedRes = R.drawable.gameinfo_twotitle_checked;
	}
}
