/*
 * Draws a translucent dark mask over the whole view with a clear square window, 50 px in from the
 * left and right edges and centered vertically, then outlines the window with white 2 px lines.
 * Four rectangles cover the strips above, below, left and right of the square.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

public class ClipView extends View {

    public Paint paint = new Paint();

    public ClipView(Context context) {
        this(context, null);
    }

    public ClipView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClipView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int width = getWidth();
        int height = getHeight();

        // The square's side is the width less 50 px on each side; for width 1080 and height 1920,
        // clipSize is 980, the window runs from y=470 to 1450, and its right edge is 50+980=1030,
        // which equals width-50.
        int clipSize = width - 100;
        // Black with alpha 0xaa, about two thirds opaque.
        paint.setColor(0xaa000000);
        canvas.drawRect(0, 0, width, (height - clipSize) / 2, paint);
        canvas.drawRect(0, (height + clipSize) / 2, width, height, paint);
        canvas.drawRect(0, (height - clipSize) / 2, 50, (height + clipSize) / 2, paint);
        canvas.drawRect(50 + clipSize, (height - clipSize) / 2, width, (height + clipSize) / 2, paint);
        
        
        // The same Paint is reused, so the color is switched to opaque white for the outline after
        // the mask is filled.
        paint.setColor(0xffffffff);
        paint.setStrokeWidth(2);
        canvas.drawLine(50, (height - clipSize) / 2, width - 50, (height - clipSize) / 2, paint); //TOP
        canvas.drawLine(50, (height + clipSize) / 2, width - 50, (height + clipSize) / 2, paint); //BOTTOM
        canvas.drawLine(50, (height - clipSize) / 2, 50, (height + clipSize) / 2, paint); //LEFT
        canvas.drawLine(width - 50, (height - clipSize) / 2, width - 50, (height + clipSize) / 2, paint); //Right
         
    }
}
