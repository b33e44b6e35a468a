/*
 * Draws a full-screen guide overlay of two pictures, a top one and a bottom one, with shaded
 * strips above and between them, in either a portrait or a landscape arrangement. The constructor
 * builds all four child views and both sets of layout parameters once. changeToPortMode and
 * changeToLandMode then swap in the matching parameters and decode the matching pictures,
 * recycling the previous bitmaps first. showGuider reapplies whichever mode the static isPort flag
 * last recorded, hideGuider hides the children and dims the whole view, and destroy releases the
 * bitmaps.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.util.UiUtil;

public class InstalledGuider extends DGRelativeLayout {

	/**
	 * The top and bottom IDs are the anchors named by the middle shade's BELOW and ABOVE rules, so
	 * they must not clash with any other child's ID in this layout.
	 */
	private final static int ID_TOP = 1202021032;
	private final static int ID_SHADE = 1202021033;
	private final static int ID_BOTTOM = 1202021034;
	
	/**
	 * Static, so it is shared by every instance: the mode last set on any guider is the one that
	 * any guider's showGuider restores.
	 */
	public static boolean isPort = true;
    
	ImageView topShade;
	ImageView topView;
	ImageView midShade;
	ImageView bottomView;
	
	/**
	 * These hold the pictures currently set as backgrounds of topView and bottomView, so they can
	 * be recycled before a replacement is decoded or when the guider is destroyed.
	 */
	private Bitmap topViewBitmap = null;
	private Bitmap bottomViewBitmap = null;
	
	RelativeLayout.LayoutParams topShadePortLP;
	RelativeLayout.LayoutParams midShadePortLP;
	RelativeLayout.LayoutParams topViewPortLP;
	RelativeLayout.LayoutParams bottomViewPortLP;
	
	RelativeLayout.LayoutParams topShadeLandLP;
	RelativeLayout.LayoutParams midShadeLandLP;
	RelativeLayout.LayoutParams topViewLandLP;
	RelativeLayout.LayoutParams bottomViewLandLP;
	
	public InstalledGuider(Context context) {
		super(context);
		init();
	}

	private void init() {
		// Set before any size below is computed.
		scalX = UiUtil.getScalX(context, UiUtil.isPad(context));
		
		// The top shade strip is 8 scaled units tall in portrait and 9 in landscape. These heights
		// equal the top margins of topViewPortLP and topViewLandLP, so the top picture starts
		// right below the strip.
		topShadePortLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				getIntForScalX(8));
		topShadeLandLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				getIntForScalX(9));

		topShade = new ImageView(context);
		topShade.setBackgroundResource(R.drawable.shade);
		topShade.setLayoutParams(topShadePortLP);
		addView(topShade);

		// The middle shade has no fixed height: BELOW the top picture and ABOVE the bottom picture
		// stretch it over the gap between them. The rules may name views added later because
		// RelativeLayout resolves them at layout time.
		midShadePortLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		midShadePortLP.addRule(RelativeLayout.BELOW, ID_TOP);
		midShadePortLP.addRule(RelativeLayout.ABOVE, ID_BOTTOM);
		
		midShadeLandLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
		midShadeLandLP.addRule(RelativeLayout.BELOW, ID_TOP);
		midShadeLandLP.addRule(RelativeLayout.ABOVE, ID_BOTTOM);	
		// In landscape the negative margins pull the shade 150 units up under the top picture and
		// 78 units down under the bottom one. Both pictures are added after the shade, so they
		// draw over the overlap. On 960x540 screens each side reaches one pixel further.
		midShadeLandLP.setMargins(0, -getIntForScalX(150), 0, -getIntForScalX(78));
		if(UiUtil.is960x540(context)){
			midShadeLandLP.setMargins(0, -getIntForScalX(150) -1, 0, -getIntForScalX(78) -1);
		}

		
		midShade = new ImageView(context);
		midShade.setLayoutParams(midShadePortLP);
		midShade.setId(ID_SHADE);
		midShade.setBackgroundResource(R.drawable.shade);
		addView(midShade);

		bottomViewPortLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				getIntForScalX(186));
		// The bottom picture is pinned to the parent's bottom with a fixed height of 186 units in
		// portrait and 174 in landscape.
		bottomViewPortLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		
		bottomViewLandLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				getIntForScalX(174));
		bottomViewLandLP.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);	

		bottomView = new ImageView(context);
		bottomView.setLayoutParams(bottomViewPortLP);
		bottomView.setId(ID_BOTTOM);
		addView(bottomView);
		
		//Port
		topViewPortLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				getIntForScalX(384));
		topViewPortLP.setMargins(0, getIntForScalX(8), 0, 0);
		
		//Land
		topViewLandLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
				getIntForScalX(354));
		topViewLandLP.setMargins(0, getIntForScalX(9), 0, 0);
		
		topView = new ImageView(context);
		topView.setLayoutParams(topViewPortLP);
		topView.setId(ID_TOP);
		// Added last, so it is drawn above the shade views.
		addView(topView);
	}
	
	public void changeToLandMode() {
		isPort = false;
		
		topShade.setLayoutParams(topShadeLandLP);
		
		// Backgrounds are cleared before the old bitmaps are recycled below, so no view is left
		// drawing a recycled bitmap.
		topView.setBackgroundDrawable(null);
		topView.setLayoutParams(topViewLandLP);
		bottomView.setBackgroundDrawable(null);
		bottomView.setLayoutParams(bottomViewLandLP);

		midShade.setLayoutParams(midShadeLandLP);		
		
		// The previous bitmap is recycled before the landscape picture is decoded, so the old and
		// new pictures are not held in memory together.
		if (topViewBitmap != null) {
			
			topViewBitmap.recycle();
			topViewBitmap = null;
		}
		topViewBitmap = BitmapManager.decodeBitmap(getResources(),
				R.drawable.guider_top_land);
		topView.setBackgroundDrawable(new BitmapDrawable(topViewBitmap));
		
		if (bottomViewBitmap != null) {
			bottomViewBitmap.recycle();
			bottomViewBitmap = null;
		}
		bottomViewBitmap = BitmapManager.decodeBitmap(getResources(),
				R.drawable.guider_bottom_land);
		bottomView.setBackgroundDrawable(new BitmapDrawable(bottomViewBitmap));
	}

	/**
	 * Mirrors changeToLandMode with the portrait parameters and pictures; showGuider calls it
	 * whenever isPort is true.
	 */
	public void changeToPortMode() {
		isPort = true;

		topShade.setLayoutParams(topShadePortLP);

		topView.setBackgroundDrawable(null);
		topView.setLayoutParams(topViewPortLP);
		bottomView.setBackgroundDrawable(null);
		bottomView.setLayoutParams(bottomViewPortLP);

		midShade.setLayoutParams(midShadePortLP);
		
		if (topViewBitmap != null) {
			topViewBitmap.recycle();
			topViewBitmap = null;
		}
		topViewBitmap = BitmapManager.decodeBitmap(getResources(),
				R.drawable.guider_top_port);
		topView.setBackgroundDrawable(new BitmapDrawable(topViewBitmap));

		if (bottomViewBitmap != null) {
			bottomViewBitmap.recycle();
			bottomViewBitmap = null;
		}
		bottomViewBitmap = BitmapManager.decodeBitmap(getResources(),
				R.drawable.guider_bottom_port);
		bottomView.setBackgroundDrawable(new BitmapDrawable(bottomViewBitmap));
	}
	
	/**
	 * Draws the shade drawable as this view's own background so the whole area stays dimmed, hides
	 * all four children and disables the view. The bitmaps stay loaded.
	 */
	public void hideGuider(){
		setBackgroundResource(R.drawable.shade);
		topShade.setVisibility(View.GONE);
		topView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		midShade.setVisibility(View.GONE);
		setEnabled(false);
	}
	
	/**
	 * Decodes fresh pictures for the stored mode on every call, so pictures released by destroy
	 * are decoded again. It then restores the transparent background and shows the children.
	 */
	public void showGuider(){
		if (isPort) {
			changeToPortMode();
		} else {
			changeToLandMode();
		}
		setEnabled(true);
		setBackgroundResource(R.drawable.transparent);
		topShade.setVisibility(View.VISIBLE);
		topView.setVisibility(View.VISIBLE);
		bottomView.setVisibility(View.VISIBLE);
		midShade.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Nulls each field after recycling, so a later mode change does not recycle the same bitmap a
	 * second time.
	 */
	public void destroy(){
		setVisibility(View.GONE);
		
		if (topViewBitmap != null) {
			topViewBitmap.recycle();
			topViewBitmap = null;
		}
		if (bottomViewBitmap != null) {
			bottomViewBitmap.recycle();
			bottomViewBitmap = null;
		}
		
		topShade.setBackgroundDrawable(null);
		topView.setBackgroundDrawable(null);
		bottomView.setBackgroundDrawable(null);
		midShade.setBackgroundDrawable(null);
	}
	
}
