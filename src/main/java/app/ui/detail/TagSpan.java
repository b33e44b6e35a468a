/*
 * ReplacementSpan that draws a short label as white centred text on a filled rounded rectangle.
 * The rectangle is sized from the label's text bounds plus padding and is centred vertically on
 * the surrounding line. The constructor sets up both paints and measures once; getSize measures
 * again, and draw uses the stored width and height.
 */
package app.ui.detail;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.style.ReplacementSpan;

public class TagSpan extends ReplacementSpan {


    public TextPaint textPaint;
    public Paint bgPaint;
    public Context context;
    public String text;
    public float cornerRadius;
    public int paddingLeft, paddingRight, paddingTop, paddingBottom;
    public int width, height;
    public int colorRes;
    public int extraWidth = 0;

    public TagSpan(Context context, String text, int colorRes) {
        super();
        this.context = context;
        this.text = text;
        this.colorRes = colorRes;

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setTextAlign(Paint.Align.CENTER);
        // 13 dp text size; e.g. density 3 gives 39 px, plus 0.5.
        float fSize = 13 * this.context.getResources().getDisplayMetrics().density;

        textPaint.setTextSize(fSize + 0.5f);
        textPaint.setColor(Color.WHITE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(this.context.getResources().getColor(colorRes));

        float px2d = this.context.getResources().getDisplayMetrics().scaledDensity;
        // 2 sp corner radius plus 0.5; e.g. scaledDensity 3 gives 6.5, so the padding on each
        // side, truncated to int, is 6 px.
        cornerRadius = 2 * px2d + 0.5f;

        int padding = (int) cornerRadius;

        paddingLeft =  padding;
        paddingTop =  padding;
        paddingRight =  padding;
        paddingBottom =  padding;

        measure();
    }

    public final void measure() {
        Rect bound = new Rect();
        textPaint.getTextBounds(text, 0, text.length(), bound);
        // Uses the bounds of the drawn glyphs rather than the full font height; e.g. text bounds
        // of 60x30 with 6 px padding give a 72x42 tag.
        width = paddingLeft + bound.width() + paddingRight;
        height = paddingTop + bound.height() + paddingBottom;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

        Paint.FontMetrics pFontMetrics = paint.getFontMetrics();
        float pSpace = pFontMetrics.descent - pFontMetrics.ascent;
        // top edge of the tag, centered on the line of the surrounding text
        float cTop = (pSpace - height) / 2 + y + pFontMetrics.ascent;

        // Starts 1 px right of x, so the background is 1 px narrower than the reserved width.
        RectF back = new RectF(x + 1, cTop, x + width, cTop + height);
        canvas.drawRoundRect(back, cornerRadius, cornerRadius, bgPaint);


        Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
        float space = fontMetrics.descent - fontMetrics.ascent;


        // Centres the text's font box inside the tag, then subtracts ascent to get the baseline.
        float offsetY = (height - space) / 2 + cTop - fontMetrics.ascent;
        // The text paint is centre-aligned, so x is the tag's horizontal middle.
        float offsetX = x + (width / 2);

        canvas.drawText(this.text, offsetX, offsetY, textPaint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        measure();
        // extraWidth adds reserved space after the tag and starts at 0.
        return width + 0 + extraWidth;
    }
}
