/*
 * Builds one list row entirely in code: an icon, name and second name, type and size labels, a
 * star rating, a comment icon with a count, a charge label and a status button. Every child gets
 * two sets of layout params, one for portrait and one for landscape, all built once in init(). At
 * construction the portrait set is applied, then swapped for the landscape set if the device is
 * already in landscape. After that, changeToLandMode() and changeToPortMode() swap the sets, and
 * the setters only change content. setState() drives the button's look, enabled flag and text from
 * a download status.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.download.ManagedItemStatus;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.util.UiUtil;

public class NewestItem extends DGRelativeLayout {
	/**
	 * Fixed view ids let the RelativeLayout rules below refer to sibling children. They must stay
	 * distinct from each other and from any other child id in this row.
	 */
	public static final int ID_COMMENT = 25001;
	public static final int ID_NAME = 25002;
	public static final int ID_SIZE = 25003;
	public static final int ID_BUTTON = 25004;
	public static final int ID_ICON = 25005;
	public static final int ID_STAR = 25006;
	public static final int ID_CHARGE_TYPE = 25007;
	public static final int ID_TYPE = 25008;

	/**
	 * Each field is built once in init() and reused by the two mode methods. toPortLP has no
	 * landscape partner, because the arrow view is never switched.
	 */
	RelativeLayout.LayoutParams iconPortLP, iconLandLP, starPortLP,
			starLandLP, namePortLP, nameLandLP, enNamePortLP, enNameLandLP,
			sizePortLP, sizeLandLP, buttonPortLP, buttonLandLP, 
			typePortLP, typeLandLP, chargeTypePortLP, chargeTypeLandLP, toPortLP;

	RelativeLayout.LayoutParams commentPortLP, commentLandLP,
			commentNumberPortLP, commentNumberLandLP;

	DGImageView icon;

	ImageView star;

	TextView button;

	View to;

	TextView type;
	
	TextView chargeType;

	TextView size;

	TextView name;

	TextView enName;

	ImageView comment;

	TextView commentNumber;

	/**
	 * init() runs first because it sets scalX, which the row height of 92 * scalX below depends
	 * on.
	 */
	public NewestItem(Context context) {
		super(context);
		init();
		setBackgroundResource(R.drawable.select_white_item);
		// AbsListView params are used because the row is handed to a list. The width fills the
		// list and the height scales with scalX.
		setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT,
				(int) (92 * scalX)));
	}

	private void init() {
		// This must come before every init* call, since all of them size and position their views
		// from scalX.
		scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
		initIcon();
		initStar();
		initButton();
		initTo();
		initType();
		initSize();
		initName();
		initEnName();
		initComment();
		initCommentNumber();
		initChargeType();
		// Orientation is checked only once, here. After a later rotation the caller must call
		// changeToLandMode() or changeToPortMode() itself.
		if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			changeToLandMode();
		}
	}

	private void initIcon() {
		iconPortLP = new RelativeLayout.LayoutParams(getIntForScalX(78),
				getIntForScalX(78));
		iconPortLP.setMargins(getDensityScalX(8), 0, 0, 0);
		iconPortLP.addRule(RelativeLayout.CENTER_VERTICAL);
		iconLandLP = new RelativeLayout.LayoutParams((int) (78 * scalX),
				(int) (78 * scalX));
		iconLandLP.setMargins(getDensityScalX(8), 0, 0, 0);
		iconLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
		icon = new DGImageView(context);
		icon.setBackgroundResource(R.drawable.bg_icon);
		// The 6-unit padding on all sides keeps the image inside the bg_icon frame drawn as its
		// background.
		icon
				.setPadding((int) (6 * scalX), (int) (6 * scalX),
						(int) (6 * scalX), (int) (6 * scalX));
		icon.setLayoutParams(iconPortLP);
		icon.setId(ID_ICON);
		addView(icon);
	}

	private void initButton() {
		buttonPortLP = new RelativeLayout.LayoutParams(getIntForScalX(90),
				getIntForScalX(45));
		buttonPortLP.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonPortLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonPortLP.setMargins(0, 0, getDensityScalX(8), 0);
		buttonLandLP = new RelativeLayout.LayoutParams(getIntForScalX(90),
				getIntForScalX(45));
		buttonLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
		buttonLandLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		buttonLandLP.setMargins(0, 0, getDensityScalX(8), 0);
		button = new TextView(context);
		button.setId(ID_BUTTON);
		button.setClickable(true);
		button.setSingleLine(true);
		button.setTextColor(Color.WHITE);
		button.setGravity(Gravity.CENTER);
		// TextView.setTextSize(float) takes scaled-pixel units, which the platform multiplies by
		// display density again. Dividing by density here keeps the final size tracking scalX.
		button.setTextSize(20 * scalX / density);
		button.setLayoutParams(buttonPortLP);
		addView(button);
	}

	private void initTo() {
		toPortLP = new RelativeLayout.LayoutParams(getIntForScalX(9),
				getIntForScalX(13));
		toPortLP.setMargins(0, 0, getIntForScalX(15), 0);
		toPortLP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		toPortLP.addRule(RelativeLayout.CENTER_VERTICAL);
		to = new View(context);
		// The arrow starts GONE, and neither mode method changes its params or visibility, so it
		// keeps toPortLP and stays hidden unless a caller shows it.
		to.setVisibility(GONE);
		to.setBackgroundResource(R.drawable.typeto);
		to.setLayoutParams(toPortLP);
		addView(to);
	}

	private void initType() {
		typePortLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		typePortLP.setMargins(getDensityScalX(8), getIntForScalX(5), 0, 0);
		// The type label forms the top text line, directly right of the icon. Its top margin is 5
		// in portrait and 10 in landscape.
		typePortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		typeLandLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		typeLandLP.setMargins(getDensityScalX(8), getIntForScalX(10), 0, 0);
		typeLandLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		type = new TextView(context);
		type.setTextColor(getColor(R.color.list_game_size));
		type.setTextSize(14 * scalX / density);
		type.setLayoutParams(typePortLP);
		type.setId(ID_TYPE);
		addView(type);
	}

	private void initSize() {
		sizePortLP = new RelativeLayout.LayoutParams(getIntForScalX(70),
				LayoutParams.WRAP_CONTENT);
		sizePortLP.setMargins(getIntForScalX(40), (int) (5 * scalX), 0, 0);
		// In portrait the size label follows the type label, 40 scaled units after its right edge.
		sizePortLP.addRule(RelativeLayout.RIGHT_OF, ID_TYPE);
		sizeLandLP = new RelativeLayout.LayoutParams(getIntForScalX(70),
				LayoutParams.WRAP_CONTENT);
		// The landscape set has no horizontal rule, so the size label is placed 200 units from the
		// parent's left edge rather than after the type label.
		sizeLandLP
				.setMargins(getIntForScalX(200), getIntForScalX(10), 0, 0);
		size = new TextView(context);
		size.setId(ID_SIZE);
		size.setTextColor(getColor(R.color.list_game_size));
		size.setTextSize(14 * scalX / density);
		size.setLayoutParams(sizePortLP);
		addView(size);
	}

	private void initChargeType() {
		chargeTypePortLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		chargeTypePortLP.setMargins(getDensityScalX(8), getIntForScalX(5),
				getDensityScalX(8), 0);
		// The charge label hangs at the top, just left of the button, with its right margin
		// separating it from the button.
		chargeTypePortLP.addRule(RelativeLayout.LEFT_OF, ID_BUTTON);
		chargeTypeLandLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		chargeTypeLandLP.setMargins(getDensityScalX(8), getIntForScalX(10),
				getDensityScalX(8), 0);
		chargeTypeLandLP.addRule(RelativeLayout.LEFT_OF, ID_BUTTON);
		chargeType = new TextView(context);
		chargeType.setId(ID_CHARGE_TYPE);
		chargeType.setGravity(Gravity.CENTER);
		chargeType.setTextColor(getColor(R.color.grey));
		chargeType.setTextSize(14 * scalX / density);
		chargeType.setLayoutParams(chargeTypePortLP);
		addView(chargeType);
	}

	private void initName() {
		namePortLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// With FILL_PARENT plus RIGHT_OF and LEFT_OF, the name spans the gap between the icon and
		// the button. The top margin of 25 puts it below the type line.
		namePortLP.setMargins(getDensityScalX(8), getIntForScalX(25), 0, 0);
		namePortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		namePortLP.addRule(RelativeLayout.LEFT_OF, ID_BUTTON);
		nameLandLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		nameLandLP
				.setMargins(getDensityScalX(8), getIntForScalX(35), 0, 0);
		nameLandLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		// In landscape the star row moves up beside the button, so the name stops at the star
		// instead.
		nameLandLP.addRule(RelativeLayout.LEFT_OF, ID_STAR);
		name = new TextView(context);
		name.setId(ID_NAME);
		name.setSingleLine(true);
		name.setEllipsize(TextUtils.TruncateAt.END);
		name.setTextColor(getColor(R.color.list_game_name));
		name.setTextSize(21 * scalX / density);
		name.setLayoutParams(namePortLP);
		addView(name);
	}

	private void initEnName() {
		enNamePortLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		// The second name sits at 50, below the name, with the same icon-to-button span. It has no
		// id, because no rule refers to it.
		enNamePortLP.setMargins(getDensityScalX(8), getIntForScalX(50), 0, 0);
		enNamePortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		enNamePortLP.addRule(RelativeLayout.LEFT_OF, ID_BUTTON);
		enNameLandLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		enNameLandLP
				.setMargins(getDensityScalX(8), getIntForScalX(65), 0, 0);
		enNameLandLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		enNameLandLP.addRule(RelativeLayout.LEFT_OF, ID_BUTTON);
		enName = new TextView(context);
		enName.setTextColor(getColor(R.color.list_game_size));
		enName.setSingleLine(true);
		enName.setEllipsize(TextUtils.TruncateAt.END);
		enName.setTextSize(14 * scalX / density);
		enName.setLayoutParams(enNamePortLP);
		addView(enName);
	}

	private void initCommentNumber() {
		commentNumberPortLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		commentNumberPortLP.addRule(RelativeLayout.RIGHT_OF, ID_COMMENT);
		// In portrait the count sits at 68, level with the comment icon at 70, and just right of
		// it.
		commentNumberPortLP
				.setMargins(getIntForScalX(5), getIntForScalX(68), 0, 0);
		commentNumberLandLP = new RelativeLayout.LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		commentNumberLandLP.addRule(RelativeLayout.RIGHT_OF, ID_COMMENT);
		// In landscape the count is centred vertically, to follow the comment icon, which is also
		// centred there.
		commentNumberLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
		commentNumberLandLP.setMargins(getIntForScalX(5), 0, 0, 0);
		commentNumber = new TextView(context);
		commentNumber.setTextSize(14 * scalX / density);
		commentNumber.setLayoutParams(commentNumberPortLP);
		commentNumber.setTextColor(getColor(R.color.grey));
		addView(commentNumber);
	}

	private void initComment() {
		commentPortLP = new RelativeLayout.LayoutParams(getIntForScalX(16),
				getIntForScalX(16));
		commentPortLP
				.setMargins(getIntForScalX(40), getIntForScalX(70), 0, 0);
		// RIGHT_OF adds the anchor's right margin to this view's left margin. In portrait the star
		// has no right margin, so the comment icon starts 40 units past the star's right edge.
		commentPortLP.addRule(RelativeLayout.RIGHT_OF, ID_STAR);
		commentLandLP = new RelativeLayout.LayoutParams(getIntForScalX(16),
				getIntForScalX(16));
		commentLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
		commentLandLP.addRule(RelativeLayout.RIGHT_OF, ID_STAR);
		// Worked example: the landscape star has a right margin of 150, so 150 - 130 places the
		// comment icon 20 units past the star's right edge, inside the gap the star reserved.
		commentLandLP.setMargins(getIntForScalX(-130), 0, 0, 0);
		comment = new ImageView(context);
		comment.setId(ID_COMMENT);
		comment.setBackgroundResource(R.drawable.comment);
		comment.setLayoutParams(commentPortLP);
		addView(comment);
	}

	private void initStar() {
		starPortLP = new RelativeLayout.LayoutParams(getIntForScalX(80),
				getIntForScalX(16));
		// In portrait the star sits under the names at 70, starting right of the icon.
		starPortLP.setMargins(getIntForScalX(8), getIntForScalX(70), 0, 0);
		starPortLP.addRule(RelativeLayout.RIGHT_OF, ID_ICON);
		starLandLP = new RelativeLayout.LayoutParams(getIntForScalX(80),
				getIntForScalX(16));
		// In landscape the star is centred beside the button, and its right margin of 150 reserves
		// room for the comment icon and count.
		starLandLP.setMargins(getIntForScalX(8), 0, getIntForScalX(150), 0);
		starLandLP.addRule(RelativeLayout.LEFT_OF, ID_BUTTON);
		starLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
		star = new ImageView(context);
		star.setId(ID_STAR);
		star.setLayoutParams(starPortLP);
		addView(star);
	}

	public void setIcon(int id) {
		icon.setImageResource(id);
	}

	public void setIcon(Bitmap bitmap) {
		icon.setImageBitmap(bitmap);
	}

	public DGImageView getImageView() {
		return icon;
	}

	public void setName(String name) {
		this.name.setText(name);
	}

	public void setEnName(String enName) {
		this.enName.setText(enName);
	}

	/**
	 * Levels 1 to 4 pick the matching drawable. Any other value, including 0, negatives and values
	 * above 5, falls to the default and shows star_5.
	 */
	public void setStars(int level) {
		switch (level) {
		case 1:
			star.setBackgroundResource(R.drawable.star_1);
			break;
		case 2:
			star.setBackgroundResource(R.drawable.star_2);
			break;
		case 3:
			star.setBackgroundResource(R.drawable.star_3);
			break;
		case 4:
			star.setBackgroundResource(R.drawable.star_4);
			break;
		default:
			star.setBackgroundResource(R.drawable.star_5);
			break;
		}
	}

	/**
	 * A null state cannot reach setText, because switching on a null enum throws
	 * NullPointerException, if getStatusText has not already failed.
	 */
	public void setState(ManagedItemStatus state) {
		String text = UiUtil.getStatusText(state);
		// Only UNDOWNLOADED and UPGRADABLE leave the button enabled. Any constant not listed keeps
		// its previous background and enabled flag, while its text is still updated below.
		switch (state) {
		case UNDOWNLOADED:
			button.setBackgroundResource(R.drawable.btn_mg);
			button.setEnabled(true);
			break;
		case DOWNLOADING:
		case UPGRADING_DOWNLOADING:
		case UPGRADING_DOWNLOADED:
			button.setBackgroundResource(R.drawable.btn_grey);
			button.setEnabled(false);
			break;
		case DOWNLOADED:
		case INSTALLING:
		case INSTALLED:
		case UNKNOWN:
			button.setBackgroundResource(R.drawable.btn_grey);
			button.setEnabled(false);
			break;
		case UPGRADABLE:
			button.setBackgroundResource(R.drawable.btn_upgrade);
			button.setEnabled(true);
			break;
		}
		// Text is set after the switch, so it always reflects the latest state, even for cases the
		// switch skips.
		button.setText(text);
	}
	
	public void setType(String type) {
		this.type.setText(type);
	}

	public void setSize(String size) {
		this.size.setText(size);
	}

	public void setCommentNumber(String commentNumber) {
		this.commentNumber.setText(commentNumber);
	}
	
	public void setChargeType(String chargeType) { 
		// The comparison is made on the literal, so a null charge type is handled without error
		// and shows red, like any text other than this exact string.
		if("完全免费".equals(chargeType)) {
			this.chargeType.setTextColor(getColor(R.color.green));
		} else {
			this.chargeType.setTextColor(getColor(R.color.red));
		}
		this.chargeType.setText(chargeType);
	}

	public void setBtnOnClick(OnClickListener listener) {
		button.setOnClickListener(listener);
	}

	/**
	 * This overrides the status text only until the next setState() call, which replaces it.
	 */
	public void setButtonText(String str) {
		button.setText(str);
	}

	/**
	 * Swapping params makes the views lay out again. The icon and button landscape sets hold the
	 * same size, margins and rules as their portrait ones, and the arrow is left untouched.
	 */
	public void changeToLandMode() {
		icon.setLayoutParams(iconLandLP);
		button.setLayoutParams(buttonLandLP);
		chargeType.setLayoutParams(chargeTypeLandLP);
		comment.setLayoutParams(commentLandLP);
		commentNumber.setLayoutParams(commentNumberLandLP);
		name.setLayoutParams(nameLandLP);
		size.setLayoutParams(sizeLandLP);
		star.setLayoutParams(starLandLP);
		type.setLayoutParams(typeLandLP);
		enName.setLayoutParams(enNameLandLP);
	}

	/**
	 * This restores every child switched by changeToLandMode() to the params built for portrait in
	 * init().
	 */
	public void changeToPortMode() {
		icon.setLayoutParams(iconPortLP);
		button.setLayoutParams(buttonPortLP);
		chargeType.setLayoutParams(chargeTypePortLP);
		comment.setLayoutParams(commentPortLP);
		commentNumber.setLayoutParams(commentNumberPortLP);
		name.setLayoutParams(namePortLP);
		size.setLayoutParams(sizePortLP);
		star.setLayoutParams(starPortLP);
		type.setLayoutParams(typePortLP);
		enName.setLayoutParams(enNamePortLP);
	}

}
