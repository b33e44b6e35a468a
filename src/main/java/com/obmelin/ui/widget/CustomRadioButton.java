/*
 * Radio button that centres its left compound drawable and its text as one block, shifting the
 * canvas right by half the free width before the normal drawing. Only the left drawable triggers
 * the shift; without it the button draws unchanged.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatRadioButton;

public class CustomRadioButton extends AppCompatRadioButton {

    public CustomRadioButton(Context context) {
        super(context);
    }

    public CustomRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onDraw(Canvas canvas) {
        Drawable drawable = getCompoundDrawables()[0]; // 0 - left, 1 - top, 2 - right, 3 - bottom
        if (drawable != null) {
            Paint paint = getPaint();
            float textWidth = paint.measureText(getText().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawable.getIntrinsicWidth();
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            //计算左右内边距之和
            int mWidth = getPaddingLeft() + getPaddingRight();
            // Free width is the view width minus both paddings, the drawable, its padding and the
            // measured text; e.g. width 300, no padding, text 100, drawable 40 and gap 10 give a
            // 75 px shift.
            canvas.translate((getWidth() - mWidth - bodyWidth) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
