/*
 * An image view that forces one of its sides to follow the other through a fixed width-to-height
 * ratio. The ratio and the leading side come from XML attributes or the two setters, and onMeasure
 * turns the leading side's size into an exact spec for the other side.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.obmelin.R;

public class ScaleImageView extends AppCompatImageView {

    /**
     * Width divided by height; 0, the default when no attribute is given, turns the scaling off.
     */
    public float aspectRatio;

    public boolean baseOnWidth;

    {
        // Set in an initializer, so the one-argument constructor, which reads no attributes, still
        // measures from the width.
        baseOnWidth = true;
    }

    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        parseAttributes(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        parseAttributes(context, attrs);
    }

    /**
     * The ratio comes from styleable index 0 and the leading-side flag from index 1, with 0 and
     * true as defaults; the TypedArray is recycled once both are read.
     */
    public final void parseAttributes(Context context, AttributeSet attrs) {
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScaleImageView);
        aspectRatio = typedArray.getFloat(0, 0f);
        baseOnWidth = typedArray.getBoolean(1, true);
        typedArray.recycle();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // A zero ratio falls back to normal measuring and also keeps the division below from
        // dividing by zero.
        if (aspectRatio == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        if (baseOnWidth) {
            // Width 300 with ratio 1.5 gives height 200. The cast truncates, and only the height
            // spec is replaced.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / aspectRatio);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            int height = MeasureSpec.getSize(heightMeasureSpec);
            // Height 200 with ratio 1.5 gives width 300.
            int width = (int) (height * aspectRatio);
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }

    }

    /**
     * requestLayout makes the next measure pass use the new value; setBaseOnWidth does the same.
     */
    public void setAspectRatio(float aspectRatio) {
        this.aspectRatio = aspectRatio;
        requestLayout();
    }

    public void setBaseOnWidth(boolean baseOnWidth) {
        this.baseOnWidth = baseOnWidth;
        requestLayout();
    }
}
