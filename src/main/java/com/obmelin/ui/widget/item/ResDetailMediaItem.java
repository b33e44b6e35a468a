/*
 * A media tile for a resource detail screen: it inflates a layout holding a main image plus
 * overlay images for a half mask, a play icon, a try-play badge and a GIF mark, and hands them to
 * callers through getters. Several getters are aliases returning the same view, for example
 * getImageView and getmImage, getVideoMask and getHalf, getBadgeView and getTryPlay.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.obmelin.ui.widget.DGFrameLayout;
import com.obmelin.R;

public class ResDetailMediaItem extends DGFrameLayout {

	public ImageView mImage;
	public ImageView half;
	public ImageView play;
	public ImageView tryPlay;
	public ImageView gifMark;

	public ResDetailMediaItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public final void initViews() {
		View v = View.inflate(context, R.layout.res_detail_media_item, this);
		mImage = (ImageView) v.findViewById(R.id.res_soft_img_item_image);
		half = (ImageView) v.findViewById(R.id.half);
		play = (ImageView) v.findViewById(R.id.play);
		tryPlay = (ImageView) v.findViewById(R.id.try_play);
		gifMark = (ImageView) v.findViewById(R.id.gif_mark);
	}

	public ResDetailMediaItem(Context context) {
		super(context);
		initViews();
	}

	public ImageView getmImage() {
		return mImage;
	}

	/** Older name of setLP. */
	public void applyLayoutParams(FrameLayout.LayoutParams lp) {
		setLP(lp);
	}

	public ImageView getGifIcon() {
		return gifMark;
	}

	public ImageView getImageView() {
		return mImage;
	}

	/** The badge over the first media item (try-play, user upload or featured). */
	public ImageView getBadgeView() {
		return tryPlay;
	}

	public ImageView getVideoMask() {
		return half;
	}

	public ImageView getPlayIcon() {
		return play;
	}

	public void setLP(FrameLayout.LayoutParams lp) {
		// The same LayoutParams object goes to the image and the half mask, so the mask matches
		// the image's size; editing lp later and requesting layout changes both.
		mImage.setLayoutParams(lp);
		half.setLayoutParams(lp);
	}

	public ImageView getHalf() {
		return half;
	}

	public ImageView getPlay() {
		return play;
	}

	public ImageView getTryPlay() {
		return tryPlay;
	}

	public ImageView getGifMark() {
		return gifMark;
	}

}
