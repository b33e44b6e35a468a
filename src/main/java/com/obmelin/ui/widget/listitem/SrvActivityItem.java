/*
 * Builds a list row in code: an icon, a single-line title, a large count aligned right, an
 * update-time label and a trailing arrow. The title, count, update time and a hidden info label
 * each get portrait and landscape params, all built in init(). The icon and arrow share one set
 * across both modes. The row always starts with portrait params, and changeToLandMode() or
 * changeToPortMode() swaps them later. The setters only change text and images.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.util.UiUtil;

public class SrvActivityItem extends DGRelativeLayout {

	/**
	 * These ids are used by the sibling rules below: the title refers to the icon, the count and
	 * the date.
	 */
	public static final int ID_ICON = 1202291106;

	public static final int ID_NAME = 1202291107;

	public static final int ID_NUM = 1202291108;

	public static final int ID_DATE = 1202291109;

	/**
	 * iconLP and toLP serve both modes. The rest come in portrait and landscape pairs.
	 */
	RelativeLayout.LayoutParams iconLP, nameLandLP, gameNumLandLP,
			updateTimeLandLP, infoLandLP, namePortLP, gameNumPortLP,
			updateTimePortLP, infoPortLP, toLP;

	DGImageView icon;

	TextView name;

	TextView info;

	TextView updateTime;

	TextView gameNum;

	ImageView to;

	/**
	 * init() must run first, because it sets scalX, which the row height below depends on.
	 */
	public SrvActivityItem(Context context) {
		super(context);
		init();
		setBackgroundResource(R.drawable.select_white_item);
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				(int) (92 * scalX)));
	}

	/**
	 * Unlike the orientation check done in some rows, nothing here reads the orientation, so a row
	 * created in landscape shows portrait params until changeToLandMode() is called.
	 */
	private void init() {
		scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
		initIcon();
		initName();
		initInfo();
		initGameNum();
		initUpdateTime();
		initTo();
	}

	private void initIcon() {
		iconLP = new RelativeLayout.LayoutParams(getIntForScalX(78),
				getIntForScalX(78));
		iconLP.addRule(RelativeLayout.CENTER_VERTICAL);
		// The icon is centred vertically, with 5-unit top and bottom margins inside the row.
		iconLP.setMargins(getDensityScalX(8), getIntForScalX(5), 0,
				getIntForScalX(5));
		icon = new DGImageView(context);
		icon.setId(ID_ICON);
		icon.setBackgroundResource(R.drawable.bg_icon);
		icon.setPadding((int) (6 * scalX), (int) (6 * scalX),
				(int) (6 * scalX), (int) (6 * scalX));
		icon.setLayoutParams(iconLP);
		addView(icon);
	}

	private void initName() {
		namePortLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		namePortLP.setMargins(getDensityScalX(8), 0, getDensityScalX(8), 0);
		namePortLP.addRule(RelativeLayout.CENTER_VERTICAL);
		namePortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		// In portrait the title stops at the game count. In landscape it stops at the update time,
		// which sits left of the game count.
		namePortLP.addRule(RelativeLayout.LEFT_OF, ID_NUM);
		nameLandLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		nameLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
		nameLandLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		nameLandLP.addRule(RelativeLayout.LEFT_OF, ID_DATE);
		nameLandLP.setMargins(getDensityScalX(8), 0, getDensityScalX(8), 0);
		name = new TextView(context);
		name.setId(ID_NAME);
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setSingleLine(true);
		name.setTextSize(21 * scalX / density);
		name.setLayoutParams(namePortLP);
		name.setTextColor(getColor(R.color.list_game_name));
		addView(name);
	}

	private void initInfo() {
		infoPortLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// The info label has no rules, so it sits at fixed margins from the parent's top-left
		// corner.
		infoPortLP.setMargins((int) (125 * scalX), (int) (12 * scalX), 0, 0);
		infoLandLP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		infoLandLP.setMargins((int) (140 * scalX), (int) (20 * scalX), 0, 0);
		info = new TextView(context);
		// It starts GONE with default text. setGameInfo() only changes the text, so the label
		// shows nothing unless its visibility is changed.
		info.setVisibility(View.GONE);
		info.setSingleLine(true);
		info.setTextSize(15 * scalX / density);
		info.setTextColor(getColor(R.color.grey));
		info.setText("专题介绍");
		info.setLayoutParams(infoPortLP);
		addView(info);
	}

	private void initGameNum() {
		gameNumPortLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The count hugs the right edge, the same edge as the arrow. Its right margin of 24 keeps
		// it left of the arrow.
		gameNumPortLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		gameNumPortLP.addRule(RelativeLayout.CENTER_VERTICAL);
		gameNumPortLP.setMargins(0, 0, getDensityScalX(24), 0);
		gameNumLandLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		gameNumLandLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		gameNumLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
		gameNumLandLP.setMargins(0, 0, getDensityScalX(24), 0);
		gameNum = new TextView(context);
		gameNum.setId(ID_NUM);
		gameNum.setTextColor(getColor(R.color.game_num));
		gameNum.setTextSize(42 * scalX / density);
		gameNum.setLayoutParams(gameNumPortLP);
		addView(gameNum);
	}

	private void initUpdateTime() {
		updateTimePortLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// In portrait the update time sits right of the icon, 65 units down, below the vertically
		// centred title.
		updateTimePortLP.setMargins(getDensityScalX(8),
				(int) (65 * scalX), 0, 0);
		updateTimePortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		updateTimeLandLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		updateTimeLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
		// In landscape the update time moves to the right side, 140 units from the edge, left of
		// the count. The title is then bounded by it.
		updateTimeLandLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		updateTimeLandLP.setMargins(0, 0, getIntForScalX(140), 0);
		updateTime = new TextView(context);
		updateTime.setId(ID_DATE);
		updateTime.setTextColor(getColor(R.color.grey));
		updateTime.setTextSize(15 * scalX / density);
		updateTime.setLayoutParams(updateTimePortLP);
		addView(updateTime);
	}

	private void initTo() {
		// The arrow has no id and no setter. Its params are the same in both modes, so it always
		// sits centred at the right edge.
		toLP = new RelativeLayout.LayoutParams((int) (16 * scalX), (int) (16 * scalX));
		toLP.addRule(RelativeLayout.CENTER_VERTICAL);
		toLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		toLP.setMargins(0, 0, getDensityScalX(8), 0);
		to = new ImageView(context);
		to.setLayoutParams(toLP);
		to.setBackgroundResource(R.drawable.typeto);
		addView(to);
	}

	public void setName(String name) {
		this.name.setText(name);
	}

	public void setIcon(Bitmap bit) {
		icon.setImageBitmap(bit);
	}

	public void setIcon(int id) {
		icon.setImageResource(id);
	}

	/**
	 * The icon is returned typed as ImageView, so callers see only the platform image view
	 * methods.
	 */
	public ImageView getImageView() {
		return icon;
	}

	public void setGameInfo(String info) {
		this.info.setText(info);
	}

	public void setUpdateTime(String updateTime) {
		// A null value is ignored and leaves the previous text in place. An empty string does
		// clear the label.
		if (updateTime != null) {
			this.updateTime.setText(updateTime);
		}
	}

	public void setGameCounts(String gameCounts) {
		gameNum.setText(gameCounts);
	}

	/**
	 * Only the paired views are swapped. The icon gets the same iconLP again, and the arrow is not
	 * touched.
	 */
	public void changeToLandMode() {
		icon.setLayoutParams(iconLP);
		name.setLayoutParams(nameLandLP);
		gameNum.setLayoutParams(gameNumLandLP);
		updateTime.setLayoutParams(updateTimeLandLP);
		info.setLayoutParams(infoLandLP);
	}

	public void changeToPortMode() {
		icon.setLayoutParams(iconLP);
		name.setLayoutParams(namePortLP);
		gameNum.setLayoutParams(gameNumPortLP);
		updateTime.setLayoutParams(updateTimePortLP);
		info.setLayoutParams(infoPortLP);
	}

}
