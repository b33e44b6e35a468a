/*
 * Reads per-corner radii from RadiusView attributes and packs them into the eight-value radii
 * array in the order Path.addRoundRect expects: top-left, top-right, bottom-right, bottom-left,
 * each as an x then a y value. A nonzero uniform radius replaces all four corners. The path is
 * created empty for the owning view to fill.
 */
package com.obmelin.util;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.obmelin.R;

public class RadiusUtils {
    public float topLeftRadius;
    public float bottomLeftRadius;
    public float topRightRadius;
    public float bottomRightRadius;
    public float radius;
    public float[] radii;
    public Path path;
    public RectF rect;

    public RadiusUtils(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadiusView);
            // The numeric indices are positions in the RadiusView styleable array, so they must
            // follow that array's attribute order.
            topLeftRadius = typedArray.getDimension(2, 0f);
            bottomLeftRadius = typedArray.getDimension(1, 0f);
            topRightRadius = typedArray.getDimension(4, 0f);
            bottomRightRadius = typedArray.getDimension(3, 0f);
            radius = typedArray.getDimension(0, 0f);
            typedArray.recycle();

            // A nonzero uniform radius wins over the per-corner values. For example, a radius of 8
            // with topLeft 20 gives 8 on every corner.
            if (radius != 0f) {
                topLeftRadius = radius;
                bottomLeftRadius = radius;
                topRightRadius = radius;
                bottomRightRadius = radius;
            }
        }

        // Without attributes every entry stays 0, which gives square corners. Each corner repeats
        // its value for both x and y, so the corners are circular.
        radii = new float[8];
        radii[0] = radii[1] = topLeftRadius;
        radii[2] = radii[3] = topRightRadius;
        radii[4] = radii[5] = bottomRightRadius;
        radii[6] = radii[7] = bottomLeftRadius;
        path = new Path();
    }
}
