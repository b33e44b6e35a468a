/*
 * Draws a square badge: a white circle with the text cut out of it, so what lies beneath shows
 * through. The constructor renders the text once into textBitmap, and onBoundsChange renders the
 * circle into circleBitmap. draw combines them in a separate layer. Both bitmaps are size by size,
 * whatever bounds are passed in.
 */
package app.ui.detail;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

public class TextBadgeDrawable extends Drawable {
  public RectF bounds = new RectF();
  public Paint paint = new Paint();
  public int size;
  public int textSize;
  public Bitmap circleBitmap;
  public Bitmap textBitmap;

  public TextBadgeDrawable(int size, int textSize, String text) {
    paint.setAntiAlias(true);
    this.size = size;
    bounds.set(0, 0, size, size);
    this.textSize = textSize;
    Bitmap textBitmap = Bitmap.createBitmap((int) bounds.width(), (int) bounds.height(), Bitmap.Config.ARGB_8888);
    Canvas textCanvas = new Canvas(textBitmap);
    Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Typeface typeface = Typeface.create(Typeface.SANS_SERIF, Typeface.BOLD);
    textPaint.setColor(Color.YELLOW);
    textPaint.setTextSize(this.textSize);
    textPaint.setTypeface(typeface);
    textPaint.setTextAlign(Paint.Align.CENTER);

    // The text is centred horizontally at size / 2 with its baseline at textSize from the top;
    // draw later shifts it further down.
    textCanvas.drawText(text, bounds.left + bounds.centerX(), bounds.top + this.textSize, textPaint);
    this.textBitmap = textBitmap;
  }

  @Override
  public void draw(Canvas canvas) {
    // The layer keeps the DST_OUT erase confined to the circle; drawing straight onto the canvas
    // would also erase what was already drawn underneath.
    int count = canvas.saveLayer(bounds.left, bounds.top, bounds.right, bounds.bottom, null, Canvas.ALL_SAVE_FLAG);
    // circleBitmap exists only after onBoundsChange has run, so setBounds must be called with new
    // bounds before the first draw.
    canvas.drawBitmap(circleBitmap, 0, 0, paint);
    // the text is cut out of the circle
    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
    // This shifts the text down to about the vertical centre. For example, size 40 and textSize 20
    // give (40 - 20) / 2 = 10px.
    canvas.drawBitmap(textBitmap, 0, (size - textSize) / 2, paint);
    paint.setXfermode(null);
    canvas.restoreToCount(count);
  }

  @Override
  public void onBoundsChange(Rect bounds) {
    super.onBoundsChange(bounds);

    // The circle is sized from the field set in the constructor, not from the bounds argument.
    int width = (int) this.bounds.width();
    int height = (int) this.bounds.height();
    Bitmap circleBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas circleCanvas = new Canvas(circleBitmap);

    Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    circlePaint.setColor(Color.WHITE);
    circleCanvas.drawCircle(width/2, height/2, width/2, circlePaint);
    this.circleBitmap = circleBitmap;
  }

  @Override
  public void setAlpha(int alpha) {
    paint.setAlpha(alpha);
  }

  @Override
  public void setColorFilter(ColorFilter colorFilter) {
    paint.setColorFilter(colorFilter);
  }

  @Override
  public int getOpacity() {
    return PixelFormat.TRANSLUCENT;
  }
}
