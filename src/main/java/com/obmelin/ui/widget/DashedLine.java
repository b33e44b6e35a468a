/*
 * Draws a grey dashed line through the middle of the view: vertical when the line styleable's
 * orientation attribute reads "vertical", horizontal otherwise.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

import com.obmelin.R;

public class DashedLine extends View {
    public String orientation;

    /**
     * There is only the attribute constructor, so the view comes from XML. The styleable's first
     * entry is read as a string; when it is missing it is null, which draws horizontally.
     */
    public DashedLine(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.line);

        orientation = typedArray.getString(0);
        typedArray.recycle();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(0xFFC8C8C8);

        Path path = new Path();
        if ("vertical".equals(orientation)) {
            path.moveTo(getWidth() / 2, 0);
            path.lineTo(getWidth() / 2, getHeight());
        } else {
            path.moveTo(0, getHeight() / 2);
            path.lineTo(getWidth(), getHeight() / 2);
        }

        // Dashes are 6 px on and 10 px off, starting 1 px into the pattern. The paint and path are
        // rebuilt on every draw.
        PathEffect effect = new DashPathEffect(new float[]{6, 10, 6, 10}, 1);
        paint.setPathEffect(effect);
        canvas.drawPath(path, paint);
    }
}
