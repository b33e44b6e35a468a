/*
 * Builds a full-screen cover from layered images and a FirstBar progress bar that receives the
 * given Handler. For each view it positions, init prepares two LayoutParams, one for portrait and
 * one for landscape, and starts with the portrait ones. changeToPortMode and changeToLandMode swap
 * those params in and switch the top and grass drawables. destroy drops the image backgrounds and
 * lets the bar release its own resources.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.util.UiUtil;

public class CoverLayout extends DGRelativeLayout {

	LayoutParams topLandLP, topPortLP, textPortLP, textLandLP,
			logoPortLP, logoLandLP, danglePortLP, dangleLandLP, grassPortLP,
			grassLandLP, bottomPortLP, bottomLandLP;

	ImageView bottom, top, grass, text, logo, dangle;

	RelativeLayout.LayoutParams progressbarPortLP, progressbarLandLP,
			leftImagePortLP, leftImageLandLP, rightImagePortLP, rightImageLandLP;
	ImageView leftImage, rightImage;
	Handler handler;

	FirstBar progressbar;

	private static final int ID_LOGO = 400001;
	private static final int ID_TEXT = 400002;
	private static final int ID_PROGRESS = 400003;
	private static final int ID_TOP = 400004;
	private static final int ID_BOTTOM = 400005;

	public CoverLayout(Context context, Handler handler) {
		super(context);
		this.handler = handler;
		init();
		
		
		// This layout itself fills its parent in both orientations; only the children's params are
		// swapped.
		setLayoutParams(new LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		setBackgroundColor(getColor(R.color.white));
	}

	private void init() {
		// scalX is replaced before any builder runs, and every scaled size below depends on it, so
		// this must stay first. scalY is not reassigned here.
		scalX = UiUtil.getScalX(context, false);
		// The order of addition sets the drawing order, so bottom is drawn lowest and grass and
		// dangle are drawn over the rest.
		initBottom();
		initTop();
		initLogo();
		initProgressBar();
		initLeftImage();
		initRightImage();
		initText();
		initGrass();
		initDangle();
		// The dangle is hidden in this case, but the mode switches still swap its params.
		if (UiUtil.isHuaXunChang()) {
			dangle.setVisibility(View.GONE);
		}
	}

	private void initDangle() {
		danglePortLP = new RelativeLayout.LayoutParams((int) (158 * scalX),
				(int) (52 * scalX));
		// Widths and heights use scalX, while the vertical margins use scalY.
		danglePortLP.setMargins(((int) (30 * scalX)), ((int) (20 * scalY)),
				((int) (30 * scalX)), ((int) (20 * scalY)));
		dangleLandLP = new RelativeLayout.LayoutParams((int) (158 * scalX),
				(int) (52 * scalX));
		// Only the landscape params pin the dangle to the right; in portrait it keeps the top-left
		// position.
		dangleLandLP.addRule(ALIGN_PARENT_RIGHT);
		dangleLandLP.setMargins(((int) (30 * scalX)), ((int) (20 * scalY)),
				((int) (30 * scalX)), ((int) (20 * scalY)));

		dangle = new ImageView(context);
		dangle.setLayoutParams(danglePortLP);
		dangle.setBackgroundResource(R.drawable.cover_dangle);
		addView(dangle);
	}

	private void initTop() {

		// In portrait the top image is 628 scaled units tall; in landscape it fills the whole
		// view.
		topPortLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getIntForScalX(628));
		topLandLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);

		top = new ImageView(context);
		top.setBackgroundResource(R.drawable.cover_top_port);
		top.setLayoutParams(topPortLP);
		top.setId(ID_TOP);
		addView(top);

	}

	private void initLeftImage() {
		leftImagePortLP = new RelativeLayout.LayoutParams(
				(int) (135 * scalX), (int) (132 * scalX));
		leftImagePortLP.setMargins(0, (int) (280 * scalX), 0, 0);
		leftImageLandLP = new RelativeLayout.LayoutParams(
				(int) (135 * scalX), (int) (132 * scalX));
		// In landscape the image shifts right by 20 and sits higher, at 240 instead of 280.
		leftImageLandLP.setMargins((int) (20 * scalX), (int) (240 * scalX), 0, 0);

		leftImage = new ImageView(context);
		leftImage.setLayoutParams(leftImagePortLP);
		addView(leftImage);

	}

	private void initRightImage() {
		rightImagePortLP = new RelativeLayout.LayoutParams(
				(int) (73 * scalX), (int) (98 * scalX));
		// In portrait the image aligns its top with the text image; in landscape it aligns with
		// the progress bar.
		rightImagePortLP.addRule(RelativeLayout.ALIGN_TOP, ID_TEXT);
		rightImagePortLP.addRule(ALIGN_PARENT_RIGHT);
		rightImageLandLP = new RelativeLayout.LayoutParams(
				(int) (73 * scalX), (int) (98 * scalX));
		rightImageLandLP.addRule(RelativeLayout.ALIGN_TOP, ID_PROGRESS);
		rightImageLandLP.addRule(ALIGN_PARENT_RIGHT);

		rightImage = new ImageView(context);
		rightImage.setLayoutParams(rightImagePortLP);
		// Neither the left nor the right image is given a drawable here, and the right one also
		// starts GONE.
		rightImage.setVisibility(View.GONE);
		addView(rightImage);
	}

	private void initLogo() {
		logoPortLP = new RelativeLayout.LayoutParams((int) (373 * scalX),
				(int) (242 * scalX));
		logoPortLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		// The logo's bottom lines up with the top image's bottom, then the 80-unit bottom margin
		// lifts it.
		logoPortLP.addRule(RelativeLayout.ALIGN_BOTTOM, ID_TOP);
		logoPortLP.setMargins(0, 0, 0, getIntForScalX(80));

		logoLandLP = new RelativeLayout.LayoutParams((int) (373 * scalX),
				(int) (242 * scalX));
		// In landscape the logo is anchored to the bottom band instead, with a 55-unit left inset.
		logoLandLP.addRule(RelativeLayout.ALIGN_BOTTOM, ID_BOTTOM);
		logoLandLP.setMargins(getIntForScalX(55), 0, 0, getIntForScalX(20));
		logo = new ImageView(context);
		logo.setBackgroundResource(R.drawable.cover_digua_port);
		logo.setLayoutParams(logoPortLP);
		logo.setId(ID_LOGO);
		addView(logo);
	}

	private void initText() {
		textPortLP = new RelativeLayout.LayoutParams(getIntForScalX(280),
				getIntForScalX(175));
		textPortLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		textPortLP.addRule(RelativeLayout.BELOW, ID_TOP);
		// A negative top margin pulls the text image up over the top image, and the first matching
		// screen check wins. 480x320 uses -115 scaled, 320x240 uses -100 raw px, 320x280 uses -115
		// raw px, and any other screen uses -60 scaled.
		if (UiUtil.is480x320(context)) {
			textPortLP.setMargins(0, getIntForScalX(-115), 0, 0);
		} else if (UiUtil.is320x240(context)) {
			textPortLP.setMargins(0, -100, 0, 0);
		} else if (UiUtil.is320x280(context)) {
			textPortLP.setMargins(0, -115, 0, 0);
		} else {
			textPortLP.setMargins(0, getIntForScalX(-60), 0, 0);
		}

		textLandLP = new RelativeLayout.LayoutParams(getIntForScalX(280),
				getIntForScalX(175));
		textLandLP.addRule(RelativeLayout.CENTER_VERTICAL);
		textLandLP.addRule(ALIGN_PARENT_RIGHT);
		// The margins mix scalX for the top and scalY for the right and bottom.
		textLandLP.setMargins(0, getIntForScalX(80), 	getIntForScalY(30),getIntForScalY(20));

		text = new ImageView(context);
		text.setLayoutParams(textPortLP);

		text.setBackgroundResource(R.drawable.cover_text_port);
		text.setId(ID_TEXT);
		addView(text);
	}

	private void initBottom() {
		bottomPortLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getIntForScalX(217));
		bottomPortLP.addRule(ALIGN_PARENT_BOTTOM);
		bottomLandLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getIntForScalX(149));
		bottomLandLP.addRule(ALIGN_PARENT_BOTTOM);

		bottom = new ImageView(context);
		// The bottom band draws a transparent drawable; its id is the anchor for the landscape
		// logo.
		bottom.setBackgroundResource(R.drawable.transparent);
		bottom.setLayoutParams(bottomPortLP);
		bottom.setId(ID_BOTTOM);
		addView(bottom);
	}

	private void initGrass() {
		grassPortLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getIntForScalX(217));
		grassPortLP.addRule(ALIGN_PARENT_BOTTOM);
		grassLandLP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				getIntForScalX(139));
		grassLandLP.addRule(ALIGN_PARENT_BOTTOM);

		grass = new ImageView(context);
		// The grass starts GONE, and the mode switches change its params and drawable but never
		// its visibility.
		grass.setVisibility(View.GONE);
		grass.setBackgroundResource(R.drawable.cover_grass_port);
		grass.setLayoutParams(grassPortLP);
		addView(grass);

	}

	/**
	 * 初始化进度条
	 */
	private void initProgressBar() {

		// The bar is 280 scaled units wide, the same as the text image, so in landscape ALIGN_LEFT
		// lines their edges up.
		progressbarPortLP = new RelativeLayout.LayoutParams(
				(int) (280 * scalX), LayoutParams.WRAP_CONTENT);
		progressbarPortLP.addRule(RelativeLayout.CENTER_HORIZONTAL);
		progressbarPortLP.addRule(RelativeLayout.BELOW, ID_TEXT);
		progressbarLandLP = new RelativeLayout.LayoutParams(
				(int) (280 * scalX), LayoutParams.WRAP_CONTENT);
		progressbarLandLP.addRule(RelativeLayout.BELOW, ID_TEXT);
		progressbarLandLP.addRule(ALIGN_LEFT, ID_TEXT);
		progressbar = new FirstBar(context, handler);
		progressbar.setId(ID_PROGRESS);
		progressbar.setLayoutParams(progressbarPortLP);
		addView(progressbar);
	}

	/**
	 * Only params and drawables change here; every view keeps its current visibility.
	 */
	public void changeToPortMode() {
		dangle.setLayoutParams(danglePortLP);
		top.setLayoutParams(topPortLP);
		top.setBackgroundResource(R.drawable.cover_top_port);
		bottom.setLayoutParams(bottomPortLP);
		grass.setLayoutParams(grassPortLP);
		grass.setBackgroundResource(R.drawable.cover_grass_port);
		text.setLayoutParams(textPortLP);
		logo.setLayoutParams(logoPortLP);
		top.setBackgroundResource(R.drawable.cover_top_port);
		leftImage.setLayoutParams(leftImagePortLP);
		rightImage.setLayoutParams(rightImagePortLP);
		top.setBackgroundResource(R.drawable.cover_top_port);
		progressbar.setLayoutParams(progressbarPortLP);
	}

	/**
	 * Mirrors changeToPortMode, swapping in each view's landscape params and the landscape
	 * drawables for the top and grass.
	 */
	public void changeToLandMode() {
		dangle.setLayoutParams(dangleLandLP);
		top.setLayoutParams(topLandLP);
		top.setBackgroundResource(R.drawable.cover_top_land);
		bottom.setLayoutParams(bottomLandLP);
		grass.setLayoutParams(grassLandLP);
		grass.setBackgroundResource(R.drawable.cover_grass_land);
		text.setLayoutParams(textLandLP);
		logo.setLayoutParams(logoLandLP);
		leftImage.setLayoutParams(leftImageLandLP);
		rightImage.setLayoutParams(rightImageLandLP);
		top.setBackgroundResource(R.drawable.cover_top_land);
		progressbar.setLayoutParams(progressbarLandLP);
	}

	/**
	 * Forwards to the progress bar; this layout keeps no waiting state of its own.
	 */
	public void drawWaiting() {
		progressbar.drawWaiting();
	}

	/**
	 * The views listed here show no background after this until one is set again.
	 */
	public void destroy() {
		bottom.setBackgroundDrawable(null);
		dangle.setBackgroundDrawable(null);
		leftImage.setBackgroundDrawable(null);
		logo.setBackgroundDrawable(null);
		rightImage.setBackgroundDrawable(null);
		text.setBackgroundDrawable(null);
		top.setBackgroundDrawable(null);
		progressbar.destroy();
	}
}
