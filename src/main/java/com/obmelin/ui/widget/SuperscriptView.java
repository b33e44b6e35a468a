/*
 * Draws a TextView as a rotated corner ribbon. initFromAttributes reads sizes from the
 * SuperscriptView styleable by position and computes a rotation, a translation and a fixed
 * measured size. Shape 1 yields a negative angle and shape 2 a positive one. These are applied
 * through an Animation whose matrix translates and then rotates, with fill before and after set so
 * that the transform stays on the view. The animation restarts on attach and whenever the view
 * becomes visible, and is cleared on detach. While either computed size is below 1, measuring
 * falls back to TextView's own and no transform is applied, which is also the case after the
 * one-argument constructor, since it reads no attributes.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.obmelin.R;

public class SuperscriptView extends TextView {

    public int shapeType;

    public int measuredWidth;
    public int measuredHeight;

    public float translateX;
    public float translateY;
    public float rotation;

    public SuperscriptView(Context context) {
        super(context);
    }

    public SuperscriptView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFromAttributes(context, attrs);
    }

    public SuperscriptView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initFromAttributes(context, attrs);
    }

    /**
     * For example, arguments of (30, 40, 20) give a hypotenuse of 50 and sin 0.6. intersectionX is
     * 0.6 * 20 = 12, the height offset is 40 / 50 * 12 = 9.6, and the width offset is 50 - 40 + 12
     * * 0.6 = 17.2. The result is translate (17.2, -9.6), about 36.87 degrees of rotation, and a
     * 50 by 12 size.
     */
    public final void computeTransform(int cornerLabel, int shortSide, int longSide) {
        double hypotenuse = Math.sqrt(Math.pow(shortSide, 2d)
                + Math.pow(cornerLabel, 2d));
        double sin = cornerLabel / hypotenuse;
        double deltaHeight = (double) (shortSide - longSide);
        double intersectionX = sin * deltaHeight;
        double height = shortSide / hypotenuse * intersectionX;
        double width = hypotenuse - shortSide + intersectionX * sin;

        translateY = (float) -height;
        translateX = (float) width;

        rotation = (float) Math.toDegrees(Math.asin(sin));
        measuredWidth = Math.round((float) hypotenuse);
        measuredHeight = Math.round((float) intersectionX);
    }

    public final void initFromAttributes(Context context, AttributeSet attrs) {
        TypedArray attributes = context.obtainStyledAttributes(attrs,
                R.styleable.SuperscriptView);
        // Attributes are read by their index in the styleable array, and the shape defaults to 1
        // when absent.
        shapeType = attributes.getInt(0, 1);
        int cornerLabel = attributes.getDimensionPixelSize(6, 0);
        int rightLabelShortSide = attributes
                .getDimensionPixelSize(5, 0);
        if (shapeType == 1) {
            int rightLabel = attributes.getDimensionPixelSize(1, 0);
            int cornerLabelLongSide = attributes
                    .getDimensionPixelSize(3, 0);
            // When both of these sizes are positive, the ribbon's height is cut down by the short
            // side; otherwise the full triangle is used.
            if (cornerLabelLongSide > 0 && rightLabelShortSide > 0) {
                double hypotenuse = Math.sqrt(Math.pow(cornerLabel, 2d) + Math.pow(rightLabel, 2d));
                double sin = rightLabel / hypotenuse;
                double height = (cornerLabel - rightLabelShortSide) * sin;
                double deltaHeight = (double) (rightLabel - cornerLabelLongSide);
                double intersectionX = sin * deltaHeight;
                double width = cornerLabel / hypotenuse * intersectionX;
                rotation = -(float) Math.toDegrees(Math.asin(sin));
                measuredHeight = Math.round((float) height);
                translateX = -(float) width;
                translateY = (float) (cornerLabelLongSide + (sin * intersectionX));
                measuredWidth = Math.round((float) hypotenuse);
            } else {
                // For example, cornerLabel 30 and rightLabel 40 give a hypotenuse of 50 and sin
                // 0.8. The height is 24, intersectionX is 32 and the width offset is 19.2. The
                // result is translate (-19.2, 25.6), about -53.13 degrees, and a 50 by 24 size.
                double hypotenuse = Math.sqrt(Math.pow(cornerLabel, 2d) + Math.pow(rightLabel, 2d));
                double sin = rightLabel / hypotenuse;
                double height = cornerLabel * sin;
                double intersectionX = rightLabel * sin;
                double width = cornerLabel / hypotenuse * intersectionX;
                rotation = -(float) Math.toDegrees(Math.asin(sin));
                measuredHeight = Math.round((float) height);
                translateX = -(float) width;
                translateY = (float) (sin * intersectionX);
                measuredWidth = Math.round((float) hypotenuse);
            }
        } else if (shapeType == 2) {
            int rightLabelLongSide = attributes
                    .getDimensionPixelSize(2, 0);
            if (attributes.getDimensionPixelSize(4, 0) > 0 && rightLabelShortSide > 0) {
                computeTransform(rightLabelLongSide, cornerLabel, rightLabelShortSide);
            } else {
                double hypotenuse = Math.sqrt(Math.pow(cornerLabel, 2d) + Math.pow(rightLabelLongSide, 2d));
                double sin = rightLabelLongSide / hypotenuse;
                double height = cornerLabel * sin;
                rotation = (float) Math.toDegrees(Math.asin(sin));
                measuredHeight = Math.round((float) height);
                // the rounded height is used for the offsets
                double intersectionX = measuredHeight;
                double width = cornerLabel / hypotenuse * intersectionX;
                translateY = -(float) width;
                translateX = (float) (hypotenuse - cornerLabel + (sin * intersectionX));
                measuredWidth = Math.round((float) hypotenuse);
            }
        }
        // The TypedArray is returned to the pool here, so it must not be read after this point.
        attributes.recycle();

        // With both fills enabled, the transformation is applied before the animation starts and
        // kept after it ends, so the ribbon stays rotated.
        animation.setFillBefore(true);
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        startAnimation(animation);
    }

    /**
     * Field initializers run before the constructor body, so this object exists by the time
     * initFromAttributes starts it.
     */
    public Animation animation = new Animation() {

        @Override
        public void applyTransformation(float interpolatedTime,
                                        Transformation transform) {
            if (measuredHeight < 1 || measuredWidth < 1) {
                return;
            }
            Matrix matrix = transform.getMatrix();
            matrix.setTranslate(translateX, translateY);
            // Rotating about the translated point pivots the ribbon on its own corner, not on the
            // view's origin.
            matrix.postRotate(rotation, translateX, translateY);
        }
    };

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (super.getVisibility() == VISIBLE) {
            startAnimation(animation);
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        super.clearAnimation();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (measuredHeight < 1 || measuredWidth < 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The size comes only from the computed geometry, ignoring both the text and the parent's
        // measure specs.
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    @Override
    public void setVisibility(int visibility) {
        // Clearing first and restarting on VISIBLE re-applies the transform after the view is
        // hidden and shown again.
        clearAnimation();
        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            startAnimation(animation);
        }
    }
}
