/*
 * Builds a four-row table of labelled app details. Each row is a horizontal LinearLayout, with
 * grey and white backgrounds in turn, holding bold label views and plain value views. The
 * constructor builds rows 1 to 4 in order and then applies the game labels. setToSoft swaps every
 * label to the software set, while the value setters only touch value views and the star and heat
 * icons. Each row and each fixed-width value view keeps a portrait and a landscape LayoutParams
 * pair, which changeToLandMode and changeToPortMode swap between.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.util.UiUtil;

public class GameDetail extends DGLinearLayout {
	/**
	 * Rows are added to this vertical layout in order: row 1 holds type and stars, row 2 size and
	 * heat, row 3 language and versions, row 4 charge type and update time.
	 */
	LinearLayout layout1, layout2, layout3, layout4;
	/**
	 * Bold labels whose text is replaced as a set by setToGame or setToSoft.
	 */
	MyTextView type, size, star, heat, version, language, chargeType,
			updateTime;
	/**
	 * Value views filled by the public setters below.
	 */
	InfoTextView typeInfo, sizeInfo, heatNum, newVersion, oldVersion,
			languageInfo, chargeTypeInfo, updateTimeInfo;
	ImageView iconStar, iconHeat;
	/**
	 * Each row has its own portrait and landscape pair; both are full width with wrapped height.
	 */
	LayoutParams  layout1PortLP, layout1LandLP, layout2PortLP,
			layout2LandLP, layout3PortLP, layout3LandLP, layout4PortLP,
			layout4LandLP;

	public GameDetail(Context context) {
		super(context);
		// Vertical so the four rows stack top to bottom.
		this.setOrientation(LinearLayout.VERTICAL);
		init();
	}

	private void init() {
		// Must be set before any row is built, since every size below, including those in the
		// nested view constructors, is multiplied by scalX.
		scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
		initLayout1();
		initLayout2();
		initLayout3();
		initLayout4();
		// Runs last, after every label view exists, so it overwrites the texts set earlier in
		// initLayout1 and initLayout2.
		setToGame();
	}

	private void initLayout1() {
		layout1PortLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout1LandLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout1 = new LinearLayout(context);
		layout1.setLayoutParams(layout1PortLP);
		layout1.setBackgroundColor(getColor(R.color.bg_grey));
		
		type = new MyTextView(context);
		type.setText(R.string.game_type);
		typeInfo = new InfoTextView(context);
		// The first value column in every row is fixed at 120*scalX px (180 px at scalX 1.5), so
		// the second label starts at the same x in all four rows.
		typeInfo.setWidth((int) (120 * scalX));
		star = new MyTextView(context);
		// The star strip is 80 by 16 scaled; row 1 sets no row gravity, so the strip centres
		// itself vertically through its own params.
		LayoutParams starLP = new LayoutParams((int) (80 * scalX),
				(int) (16 * scalX));
		starLP.gravity = Gravity.CENTER_VERTICAL;
		iconStar = new ImageView(context);
		iconStar.setLayoutParams(starLP);
		// Shows four stars until setStars is called.
		iconStar.setBackgroundResource(R.drawable.star_4);
		layout1.addView(type);
		layout1.addView(typeInfo);
		layout1.addView(star);
		layout1.addView(iconStar);
		addView(layout1);
	}

	private void initLayout2() {
		layout2PortLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout2LandLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout2 = new LinearLayout(context);
		// Row gravity centres the 16 by 16 heat icon against the taller text views.
		layout2.setGravity(Gravity.CENTER_VERTICAL);
		layout2.setLayoutParams(layout2PortLP);
		layout2.setBackgroundColor(getColor(R.color.white));

		size = new MyTextView(context);
		size.setText(R.string.game_size);
		sizeInfo = new InfoTextView(context);
		sizeInfo.setWidth((int) (120 * scalX));

		heat = new MyTextView(context);
		iconHeat = new ImageView(context);
		LayoutParams iconHeatLP = new LayoutParams((int) (16 * scalX),
				(int) (16 * scalX));
		iconHeat.setLayoutParams(iconHeatLP);
		iconHeat.setBackgroundResource(R.drawable.heat);
		heatNum = new InfoTextView(context);
		layout2.addView(size);
		layout2.addView(sizeInfo);
		layout2.addView(heat);
		layout2.addView(iconHeat);
		layout2.addView(heatNum);
		addView(layout2);
	}

	private void initLayout3() {
		layout3PortLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout3LandLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout3 = new LinearLayout(context);
		layout3.setLayoutParams(layout3PortLP);
		layout3.setBackgroundColor(getColor(R.color.bg_grey));

		language = new MyTextView(context);
		languageInfo = new InfoTextView(context);
		languageInfo.setWidth((int) (120 * scalX));

		version = new MyTextView(context);
		// Added after newVersion, so the row reads new version followed by the bracketed old one.
		oldVersion = new InfoTextView(context);
		oldVersion.setTextColor(getColor(R.color.black));
		newVersion = new InfoTextView(context);

		layout3.addView(language);
		layout3.addView(languageInfo);
		layout3.addView(version);
		layout3.addView(newVersion);
		layout3.addView(oldVersion);
		addView(layout3);
	}

	private void initLayout4() {
		layout4PortLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout4LandLP = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		layout4 = new LinearLayout(context);
		layout4.setLayoutParams(layout4PortLP);
		layout4.setBackgroundColor(getColor(R.color.white));

		chargeType = new MyTextView(context);
		chargeTypeInfo = new InfoTextView(context);
		chargeTypeInfo.setWidth((int) (120 * scalX));

		updateTime = new MyTextView(context);
		updateTimeInfo = new InfoTextView(context);

		layout4.addView(chargeType);
		layout4.addView(chargeTypeInfo);
		layout4.addView(updateTime);
		layout4.addView(updateTimeInfo);
		addView(layout4);
	}

	public void setToGame() {
		type.setText(R.string.game_type);
		size.setText(R.string.game_size);
		star.setText(R.string.game_star);
		heat.setText(R.string.game_heat);
		version.setText(R.string.game_version);
		language.setText(R.string.game_language);
		chargeType.setText(R.string.game_chargetype);
		updateTime.setText(R.string.game_updatetime);
	}
	
	public void setToSoft() {
		type.setText(R.string.software_type);
		size.setText(R.string.software_size);
		star.setText(R.string.software_star);
		heat.setText(R.string.software_heat);
		version.setText(R.string.software_version);
		language.setText(R.string.software_language);
		chargeType.setText(R.string.software_chargetype);
		updateTime.setText(R.string.software_updatetime);
	}

	public class MyTextView extends TextView {
		LayoutParams textLandLP, textPortLP;

		public MyTextView(Context context) {
			super(context);
			this.setSingleLine(true);
			setTypeface(Typeface.DEFAULT, Typeface.BOLD);
			// The value passed is 20*scalX/density; with scalX 1.5 and density 1.5 that is 20.
			this.setTextSize(20 * scalX / density);
			this.setTextColor(getColor(R.color.black));
			// Landscape width scales by scalY and portrait by scalX; neither is applied until
			// changeToLandMode or changeToPortMode is called.
			textLandLP = new LayoutParams((int) (250 * scalY),
					LayoutParams.WRAP_CONTENT);
			textPortLP = new LayoutParams((int) (110 * scalX),
					LayoutParams.WRAP_CONTENT);
		}

		public void changeToPortMode() {
			this.setLayoutParams(textPortLP);
		}

		public void changeToLandMode() {
			this.setLayoutParams(textLandLP);
		}
	}

	/**
	 * Value view, not bold, with wider mode params than the label view: 260 versus 250 in
	 * landscape and 130 versus 110 in portrait, before scaling.
	 */
	public class InfoTextView extends TextView {
		LayoutParams textLandLP, textPortLP;

		public InfoTextView(Context context) {
			super(context);
			this.setTextSize(20 * scalX / density);
			this.setSingleLine(true);
			this.setTextColor(getColor(R.color.black));
			textLandLP = new LayoutParams((int) (260 * scalY),
					LayoutParams.WRAP_CONTENT);
			textPortLP = new LayoutParams((int) (130 * scalX),
					LayoutParams.WRAP_CONTENT);
		}

		public void changeToPortMode() {
			this.setLayoutParams(textPortLP);
		}

		public void changeToLandMode() {
			this.setLayoutParams(textLandLP);
		}
	}

	public void setType(String typeText) {
		typeInfo.setText(typeText);
	}

	public void setSize(String sizeText) {
		sizeInfo.setText(sizeText);
	}

	/**
	 * Any value outside 1 to 5 falls back to three stars, so 0 or 7 both show star_3.
	 */
	public void setStars(int starNum) {
		if (starNum > 5 || starNum < 1) {
			starNum = 3;
		}
		switch (starNum) {
		case 1:
			iconStar.setBackgroundResource(R.drawable.star_1);
			break;
		case 2:
			iconStar.setBackgroundResource(R.drawable.star_2);
			break;
		case 3:
			iconStar.setBackgroundResource(R.drawable.star_3);
			break;
		case 4:
			iconStar.setBackgroundResource(R.drawable.star_4);
			break;
		case 5:
			iconStar.setBackgroundResource(R.drawable.star_5);
			break;
		}
	}

	public void setHeat(String num) {
		// Appends the unit to the raw text: "42" becomes "42°C", and a null argument becomes
		// "null°C".
		heatNum.setText(num + "°C");
	}

	public void setOldVersion(String oldVersionText) {
		// Wraps the text in brackets, so "1.2" shows as "(1.2)", and makes the view visible again
		// after hideOldVersion.
		oldVersion.setText("(" + oldVersionText + ")");
		oldVersion.setVisibility(View.VISIBLE);
	}

	public void setNewVersion(String newVersionText) {
		newVersion.setText(newVersionText);
	}

	/**
	 * GONE frees the view's space, so the row closes up after newVersion.
	 */
	public void hideOldVersion() {
		oldVersion.setVisibility(View.GONE);
	}

	public void setChargeType(String chargeTypeText) {
		// Only an exact match of this literal turns the text green; any other text is red. A null
		// argument throws from equals before anything changes.
		if (chargeTypeText.equals("完全免费")) {
			chargeTypeInfo.setTextColor(getColor(R.color.green));
		} else {
			chargeTypeInfo.setTextColor(getColor(R.color.red));
		}
		chargeTypeInfo.setText(chargeTypeText);
	}

	public void setUpdateTime(String updateTimeText) {
		updateTimeInfo.setText(updateTimeText);
	}

	public void setLanguage(String languageText) {
		languageInfo.setText(languageText);
	}

	/**
	 * Switches only the four rows and the four fixed-width value views; labels, heatNum, the
	 * version views and updateTimeInfo keep their current params.
	 */
	public void changeToLandMode() {
		layout1.setLayoutParams(layout1LandLP);
		layout2.setLayoutParams(layout2LandLP);
		layout3.setLayoutParams(layout3LandLP);
		layout4.setLayoutParams(layout4LandLP);
		typeInfo.changeToLandMode();
		sizeInfo.changeToLandMode();
		languageInfo.changeToLandMode();
		chargeTypeInfo.changeToLandMode();
	}

	public void changeToPortMode() {
		layout1.setLayoutParams(layout1PortLP);
		layout2.setLayoutParams(layout2PortLP);
		layout3.setLayoutParams(layout3PortLP);
		layout4.setLayoutParams(layout4PortLP);
		typeInfo.changeToPortMode();
		sizeInfo.changeToPortMode();
		languageInfo.changeToPortMode();
		chargeTypeInfo.changeToPortMode();
	}

}
