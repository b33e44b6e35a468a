/*
 * Draws a dimmed overlay with cut-out holes and guide images on top. Callers fill two maps keyed
 * by the point each drawable is translated to. onDraw punches the holes into the background color
 * in an offscreen layer, then draws the guide drawables above it without the mask.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import com.obmelin.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class GuideView extends View {

    /**
     * Point's equals compares coordinates, so two drawables at the same point replace each other.
     * The getters return these live maps, so edits show on the next draw.
     */
    public Map<Point, Drawable> guideDrawables;
    public Map<Point, Drawable> holes;
    public int backgroundColor;

    public GuideView(Context context) {
        super(context);
        initDefaults();
    }

    public GuideView(Context context, AttributeSet attr) {
        super(context, attr);
        initDefaults();
    }

    public GuideView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initDefaults();
    }

    /**
     * Each drawable is drawn after translating to its point, so its bounds are relative to that
     * point and must be set beforehand. A null map draws nothing.
     */
    public final void drawLayer(Canvas canvas, Map<Point, Drawable> layer) {
        if (null == layer)
            return;
        Iterator<Point> it = layer.keySet().iterator();
        while (it.hasNext()) {
            canvas.save();
            Point point = it.next();
            Drawable drawable = layer.get(point);
            canvas.translate(point.x, point.y);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    public final void initDefaults() {
        guideDrawables = new HashMap<Point, Drawable>();
        holes = new HashMap<Point, Drawable>();
        backgroundColor = getResources().getColor(R.color.guide_dark_color);
    }

    public Map<Point, Drawable> getGuideDrawables() {
        return guideDrawables;
    }

    public Map<Point, Drawable> getHoles() {
        return holes;
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The holes are drawn first and become the destination. SRC_OUT then fills the background
        // color only where the holes left pixels transparent, which leaves see-through cut-outs
        // when the layer is restored.
        int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null, Canvas.ALL_SAVE_FLAG);
        drawLayer(canvas, holes);
        canvas.drawColor(backgroundColor, PorterDuff.Mode.SRC_OUT);
        canvas.restoreToCount(saveCount);
        drawLayer(canvas, guideDrawables);
    }

    /**
     * Stores the overlay color only and does not set a background drawable. Like the map setters,
     * it does not invalidate the view.
     */
    @Override
    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setGuideDrawables(Map<Point, Drawable> guideDrawables) {
        this.guideDrawables = guideDrawables;
    }

    public void setHoles(Map<Point, Drawable> holes) {
        this.holes = holes;
    }
}
