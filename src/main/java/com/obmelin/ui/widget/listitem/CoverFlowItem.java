/*
 * A Gallery cell image that picks its landscape and portrait sizes from the screen resolution at
 * construction time and switches between them on request. Each new bitmap is shown as a reflected
 * copy made by BitmapManager, and the bitmap shown before it is recycled unless it is the shared
 * default advert drawable. setImageResource routes the default advert resource to that same shared
 * drawable, so the identity check in setImageBitmap can recognise it.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.Gallery;
import android.widget.ImageView;

import com.obmelin.R;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.util.UiUtil;

public class CoverFlowItem extends ImageView {

    Context context;

    Gallery.LayoutParams landLP, portLP;

    float scalX;

    public CoverFlowItem(Context context) {
        super(context);
        this.context = context;
        // scalX is computed with the pad flag off, whatever the device.
        scalX = UiUtil.getScalX(context, false);

        // The checks run in order and the first matching resolution wins; the 320x280 case uses
        // fixed pixel sizes that do not scale, and the fallback uses the same size for both
        // orientations.
        if (UiUtil.is800x600(context)) {
            landLP = new Gallery.LayoutParams((int) (180 * scalX), (int) (282 * scalX));
            portLP = new Gallery.LayoutParams((int) (130 * scalX), (int) (223 * scalX));
        } else if (UiUtil.is320x240(context)) {
            landLP = new Gallery.LayoutParams((int) (140 * scalX), (int) (257 * scalX));
            portLP = new Gallery.LayoutParams((int) (140 * scalX), (int) (257 * scalX));
        } else if (UiUtil.is480x320(context)) {
            landLP = new Gallery.LayoutParams((int) (180 * scalX), (int) (307 * scalX));
            portLP = new Gallery.LayoutParams((int) (160 * scalX), (int) (273 * scalX));
        } else if (UiUtil.is320x280(context)) {
            landLP = new Gallery.LayoutParams(125, 180);
            portLP = new Gallery.LayoutParams(70, 110);
        } else {
            landLP = new Gallery.LayoutParams((int) (180 * scalX), (int) (307 * scalX));
            portLP = new Gallery.LayoutParams((int) (180 * scalX), (int) (307 * scalX));
        }
        // New cells start in portrait size until changeToLandMode is called.
        setLayoutParams(portLP);
        setScaleType(ImageView.ScaleType.FIT_XY);
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        // The old drawable is read, then cleared, so its bitmap can be recycled while the view no
        // longer draws it. The shared default advert drawable other cells show is kept.
        Drawable drawable = getDrawable();
        super.setImageBitmap(null);

        if (drawable != null && drawable instanceof BitmapDrawable
                && drawable != BitmapManager.getAdvDefaultDrawable(context, R.drawable.adv_default)) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
            }
        }
        // The view holds the reflected copy and not bm itself, so a later call recycles that copy.
        Bitmap reflectedBitmap = BitmapManager.createReflectedImage(bm, context);
        BitmapDrawable d = new BitmapDrawable(reflectedBitmap);
        d.setAntiAlias(true);
        setImageDrawable(d);
        invalidate();
    }

    @Override
    public void setImageResource(int resId) {
        // Only the default advert resource goes through the shared drawable; other resources load
        // normally.
        if (resId == R.drawable.adv_default) {
            setImageDrawable(BitmapManager.getAdvDefaultDrawable(context, resId));
        } else {
            super.setImageResource(resId);
        }
    }

    public void changeToLandMode() {
        setLayoutParams(landLP);
    }

    public void changeToPortMode() {
        setLayoutParams(portLP);
    }

}
