/*
 * A plain View whose measured size can be pinned from outside by setting two public pixel fields,
 * overriding the size the layout's measure specs would give.
 */
package com.obmelin.ui.widget.praisebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class BgView extends View {
    public int fixedWidth = 0;

    public int fixedHeight = 0;

    public BgView(Context context) {
        super(context);
    }

    public BgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BgView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super runs first, so a measured size is recorded even when the fields are left unset.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Both fields must be nonzero; with 120 by 0 the size measured by super stands.
        if (fixedWidth != 0 && fixedHeight != 0) {
            setMeasuredDimension(fixedWidth, fixedHeight);
        }
    }
}
