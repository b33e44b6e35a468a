/*
 * A full-screen guide mask built from three stacked images: a shaded top band, a middle image
 * showing the guide artwork, and a shaded bottom area that fills the rest. Each orientation has
 * its own prepared layout params, and switching orientation decodes a fresh middle bitmap after
 * releasing the old one. The static isPort flag, shared by every instance, decides which
 * orientation showGuider applies. destroy hides the mask and releases its drawables and bitmap.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.ui.manager.BitmapManager;

/**
 * 批量升级引导遮罩
 */
public class MultiUpgradeGuider extends DGRelativeLayout {

    /**
     * Fixed ids let the middle and bottom views be placed BELOW their predecessors; they must not
     * clash with sibling view ids.
     */
    private static final int ID_TOP = 1202021050;

    private static final int ID_MIDDLE = 1202021051;

    private static final int ID_BOTTOM = 1202021052;

    ImageView topView;

    ImageView middleView;

    ImageView bottomView;

    RelativeLayout.LayoutParams topViewPortLP;

    RelativeLayout.LayoutParams topViewLandLP;

    RelativeLayout.LayoutParams middleViewPortLP;

    RelativeLayout.LayoutParams middleViewLandLP;

    RelativeLayout.LayoutParams bottomViewPortLP;

    RelativeLayout.LayoutParams bottomViewLandLP;

    /**
     * Static, so one value is shared across all guiders; callers set it before showGuider.
     */
    public static boolean isPort = true;
    
    /**
     * Owned by this view: recycled before every replacement and in destroy.
     */
    private Bitmap middleViewBitmap = null;

    public MultiUpgradeGuider(Context pContext) {
        super(pContext);
        init();
    }

    private void init() {
        // Top band is 190 scaled units high in portrait but only 55 in landscape, measured with
        // the Y scale.
        topViewPortLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, getIntForScalY(190));
        topViewLandLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, getIntForScalY(55));
        topView = new ImageView(context);
        topView.setLayoutParams(topViewPortLP);
        topView.setId(ID_TOP);
        topView.setBackgroundResource(R.drawable.shade);
        this.addView(topView);

        // Middle height uses the X scale: 420 in portrait, 372 in landscape.
        middleViewPortLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                getIntForScalX(420));
        middleViewPortLP.addRule(RelativeLayout.BELOW, ID_TOP);
        middleViewLandLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                getIntForScalX(372));
        middleViewLandLP.addRule(RelativeLayout.BELOW, ID_TOP);
        middleView = new ImageView(context);
        middleView.setLayoutParams(middleViewPortLP);
        middleView.setId(ID_MIDDLE);
        this.addView(middleView);

        // Bottom fills whatever height is left below the middle view.
        bottomViewPortLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        bottomViewPortLP.addRule(RelativeLayout.BELOW, ID_MIDDLE);
        bottomViewLandLP = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
                LayoutParams.FILL_PARENT);
        bottomViewLandLP.addRule(RelativeLayout.BELOW, ID_MIDDLE);
        bottomView = new ImageView(context);
        bottomView.setBackgroundResource(R.drawable.shade);
        bottomView.setLayoutParams(bottomViewPortLP);
        bottomView.setId(ID_BOTTOM);
        this.addView(bottomView);

        // Decodes the portrait artwork at construction, so a bitmap exists from the start.
        changeToPortMode();

    }

    public void showGuider() {
        setVisibility(VISIBLE);
        // Shades are reapplied because destroy clears them, allowing the guider to be shown again.
        topView.setBackgroundResource(R.drawable.shade);
        bottomView.setBackgroundResource(R.drawable.shade);
        if (isPort) {
            changeToPortMode();
        } else {
            changeToLandMode();
        }

    }

    public void changeToLandMode() {

        topView.setLayoutParams(topViewLandLP);
        
        // The drawable is detached before recycling so the view never holds a recycled bitmap.
        middleView.setBackgroundDrawable(null);
        if(middleViewBitmap != null){
            middleViewBitmap.recycle();
            middleViewBitmap = null;
        }
        // A new bitmap is decoded on each switch, even when the orientation does not change.
        middleViewBitmap = BitmapManager.decodeBitmap(middleView.getResources(),R.drawable.guider_middle_land);
        middleView.setBackgroundDrawable(new BitmapDrawable(middleViewBitmap));
        middleView.setLayoutParams(middleViewLandLP);
        
        bottomView.setLayoutParams(bottomViewLandLP);

    }

    public void changeToPortMode() {
        
        topView.setLayoutParams(topViewPortLP);
        
        middleView.setBackgroundDrawable(null);
        if(middleViewBitmap != null){
            middleViewBitmap.recycle();
            middleViewBitmap = null;
        }
        middleViewBitmap = BitmapManager.decodeBitmap(middleView.getResources(),R.drawable.guider_middle_port);
        middleView.setBackgroundDrawable(new BitmapDrawable(middleViewBitmap));
        middleView.setLayoutParams(middleViewPortLP);
        
        bottomView.setLayoutParams(bottomViewPortLP);

    }

    public void destroy() {
        this.setVisibility(GONE);
        topView.setBackgroundDrawable(null);
        middleView.setBackgroundDrawable(null);
        if(middleViewBitmap != null){
            middleViewBitmap.recycle();
            middleViewBitmap = null;
        }
        bottomView.setBackgroundDrawable(null);
        // Requests a collection after the bitmap and drawables are released.
        System.gc();
    }
}
