/*
 * Draws a small tag icon over the top-left corner of the image, chosen from the stored mark code,
 * but only while the current image came from setImageBitmap. setImageResource turns the tag off
 * until the next bitmap arrives.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.obmelin.R;
import com.obmelin.data.enums.DisplayConstants;

/**
 * 有角标题的图标
 */
public class CornerMarkImageView extends DGImageView {

    /**
     * True after setImageResource and false after setImageBitmap, and onDraw draws a tag only when
     * it is false. It starts true, so no tag shows before the first bitmap.
     */
    private boolean showingResource = true;
    private int cornerMark = DisplayConstants.NONE;

    public CornerMarkImageView(Context context) {
        super(context);
    }

    public CornerMarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CornerMarkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setImageResource(int resId) {
        showingResource = true;
        super.setImageResource(resId);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        showingResource = false;
        super.setImageBitmap(bitmap);
    }

    /**
     * Only stores the code, so the tag appears or changes on the next onDraw pass.
     */
    public final void setCornerMark(int cornerMark) {
        this.cornerMark = cornerMark;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The image is drawn first so the tag is painted on top of it.
        super.onDraw(canvas);

        if (!showingResource && cornerMark != 0 && cornerMark != DisplayConstants.NONE) {
            // Stays -1 for any code the switch does not list, and the resId > 0 check then skips
            // drawing.
            int resId = -1;
            switch (cornerMark) {
                case DisplayConstants.NEW_AREA:
                    resId = R.drawable.index_icontag_newarea;
                    break;
                case DisplayConstants.HOT:
                    resId = R.drawable.index_icontag_hot; // 最热
                    break;
                case DisplayConstants.PUBLIC:
                    resId = R.drawable.index_icontag_public;
                    break;
                case DisplayConstants.GIFT:
                    resId = R.drawable.index_icontag_gift; // 礼包
                    break;
                case DisplayConstants.NEW_NG:
                    resId = R.drawable.index_icontag_newng;
                    break;
                case DisplayConstants.BT:
                    resId = R.drawable.index_icontag_bt;
                    break;
                case DisplayConstants.CHINESE:
                    resId = R.drawable.index_icontag_chinese; // 中文版
                    break;
                case DisplayConstants.FIRST_PUBLISH:
                    resId = R.drawable.index_icontag_first_publish;
                    break;
                case DisplayConstants.NEW_NG_EXPECT:
                    resId = R.drawable.index_icontag_newng_expect;
                    break;
                default:
            }
            if (resId > 0) {
                Drawable drawable = getResources().getDrawable(resId);
                // Bounds at (0,0) with the drawable's own size place the tag unscaled at the
                // view's top-left, e.g. a 40×24 drawable covers x 0–40 and y 0–24.
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
            }
        }
    }
}
