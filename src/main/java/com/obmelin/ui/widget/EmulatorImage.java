/*
 * Draws an image with two optional overlays: a nine-patch shade stretched over the whole view and
 * a play icon pinned to the bottom-right corner. Each setter stores its flag and invalidates, so
 * onDraw repaints with the new state.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.util.AttributeSet;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.util.BitmapUtils;
import com.obmelin.util.DeviceUtils;

public class EmulatorImage extends DGImageView {

    /**
     * Both icons are decoded once, when the class loads, through the application instance, so that
     * instance must exist before this class is first used.
     */
    private static final Bitmap playIcon   = BitmapUtils.process(BitmapFactory.decodeResource(DiguaApp
                                                   .getInstance().getResources(), R.drawable.play));

    private static final Bitmap playIconHd = BitmapUtils.process(BitmapFactory.decodeResource(DiguaApp
                                                   .getInstance().getResources(), R.drawable.play_hd));

    private boolean             showShade  = false;

    private boolean             showPlayIcon  = false;

    public EmulatorImage(Context context) {
        super(context);
    }

    public EmulatorImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmulatorImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public final void setShowPlayIcon(boolean showPlayIcon) {
        this.showPlayIcon = showPlayIcon;
        invalidate();
    }

    public final void setShowShade(boolean showShade) {
        this.showShade = showShade;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The shade is drawn before the icon so the icon stays on top of it.
        if (showShade) {
            NinePatchDrawable drawable = (NinePatchDrawable) getResources().getDrawable(
                    R.drawable.emulator_shade);
            drawable.setBounds(0, 0, getWidth(), getHeight());
            drawable.draw(canvas);
        }
        if (showPlayIcon) {
            // The icon is drawn at its own pixel size, not scaled. For a 200 x 150 view and a 40 x
            // 40 icon, the target rect is (160, 110, 200, 150).
            Bitmap target = DeviceUtils.isHdScreen() ? playIconHd : playIcon;
            canvas.drawBitmap(target, new Rect(0, 0, target.getWidth(), target.getHeight()),
                   new Rect(
                            getWidth() - target.getWidth(),
                            getHeight() - target.getHeight(),
                             getWidth(),
                             getHeight()),
                            null);
        }
    }
}
