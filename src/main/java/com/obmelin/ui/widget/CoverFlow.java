package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

/**
 * A Gallery whose items turn away about the vertical axis the farther they are from the centre,
 * up to the maximum rotation angle, and shrink a little as they turn.
 */
@SuppressWarnings("deprecation")
public class CoverFlow extends Gallery {

    private final Camera camera = new Camera();
    private int maxRotationAngle = 60;
    private int maxZoom = -120;

    public CoverFlow(Context context) {
        this(context, null);
    }

    public CoverFlow(Context context, AttributeSet attrs) {
        super(context, attrs);
        setStaticTransformationsEnabled(true);
    }

    public int getMaxRotationAngle() {
        return maxRotationAngle;
    }

    public void setMaxRotationAngle(int maxRotationAngle) {
        this.maxRotationAngle = maxRotationAngle;
    }

    private int getCenterOfCoverflow() {
        return (getWidth() - getPaddingLeft() - getPaddingRight()) / 2 + getPaddingLeft();
    }

    private static int getCenterOfView(View view) {
        return view.getLeft() + view.getWidth() / 2;
    }

    @Override
    protected boolean getChildStaticTransformation(View child, Transformation t) {
        int childCenter = getCenterOfView(child);
        int childWidth = child.getWidth();
        int rotationAngle = 0;
        t.clear();
        t.setTransformationType(Transformation.TYPE_MATRIX);
        if (childWidth > 0 && childCenter != getCenterOfCoverflow()) {
            rotationAngle = (int) (((float) (getCenterOfCoverflow() - childCenter) / childWidth) * maxRotationAngle);
            if (Math.abs(rotationAngle) > maxRotationAngle) {
                rotationAngle = rotationAngle < 0 ? -maxRotationAngle : maxRotationAngle;
            }
        }
        transformImageBitmap(child, t, rotationAngle);
        return true;
    }

    private void transformImageBitmap(View child, Transformation t, int rotationAngle) {
        camera.save();
        Matrix matrix = t.getMatrix();
        int height = child.getLayoutParams() != null && child.getLayoutParams().height > 0
                ? child.getLayoutParams().height : child.getHeight();
        int width = child.getLayoutParams() != null && child.getLayoutParams().width > 0
                ? child.getLayoutParams().width : child.getWidth();
        int rotation = Math.abs(rotationAngle);
        camera.translate(0.0f, 0.0f, 100.0f);
        // Items farther from the centre move back (shrink) in proportion to their turn.
        if (rotation < maxRotationAngle) {
            camera.translate(0.0f, 0.0f, maxZoom + rotation * 1.5f);
        }
        camera.rotateY(rotationAngle);
        camera.getMatrix(matrix);
        matrix.preTranslate(-(width / 2f), -(height / 2f));
        matrix.postTranslate(width / 2f, height / 2f);
        camera.restore();
    }
}
