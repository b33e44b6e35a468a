/*
 * Base for sliding screens whose action bar background fades with the slide position. onCreate
 * loads and mutates an overlay drawable, starts it fully transparent and switches the toolbar into
 * overlay mode. Each slide callback turns the position into an alpha from 0 to 255 and reapplies
 * the drawable as the action bar background.
 */
package com.obmelin.ui;

import android.annotation.SuppressLint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;

import com.obmelin.R;
import com.obmelin.ui.widget.slidelayout.SlideLayout;

public abstract class OverLayerActivity extends BaseActivity implements
        SlideLayout.SlideListener {

    @Override
    public void setSlideAlpha(float pos) {
        // The sign is dropped, so sliding either way fades the same: pos -0.4 gives alpha 102, and
        // any |pos| of 1 or more gives 0.
        pos = Math.abs(pos);
        int alpha = 0;
        if (pos < 1) {
            alpha = (int) (pos * 255);
            setOverlayAlpha(alpha);
        } else {
            alpha = 0;
            setOverlayAlpha(alpha);
        }
    }

    /**
     * Assigned in onCreate; setOverlayAlpha dereferences it, so it must not be called before then.
     */
    public Drawable overlayDrawable;

    /**
     * Does nothing while the action bar is missing or hidden.
     */
    public void setOverlayAlpha(int alpha) {
        if (getSupportActionBar() != null
                && getSupportActionBar().isShowing()) {
            overlayDrawable.setAlpha(alpha);
            getSupportActionBar().setBackgroundDrawable(overlayDrawable);
        }
    }

    @SuppressLint("NewApi")
    public Drawable.Callback drawableCallback = new Drawable.Callback() {

        @Override
        public void unscheduleDrawable(Drawable who, Runnable what) {
        }

        @Override
        public void scheduleDrawable(Drawable who, Runnable what, long when) {
        }

        @Override
        public void invalidateDrawable(Drawable who) {
            if (getSupportActionBar() != null
                    && getSupportActionBar().isShowing()) {
                getSupportActionBar().setBackgroundDrawable(who);
            }

        }
    };

    /** Sets the see-through action bar up again, for screens that replace their content view. */
    public void initOverLayer() {
        setOverlayAlpha(0);
        setToolbarOverLayMode();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overlayDrawable = getResources().getDrawable(R.drawable.overlay_guide);
        // Mutating gives this screen its own drawable state, so alpha changes don't leak to other
        // users of the same resource.
        overlayDrawable.mutate();
        setOverlayAlpha(0);
        setToolbarOverLayMode();
    }

}
