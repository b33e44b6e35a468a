/*
 * Draws a score from 0 to 10 as separately placed characters centered in the view, or a centered
 * bitmap when the score is hidden or out of range. The background drawable is chosen in the
 * constructors from showScore. onDraw reads score and showScore on every pass and builds its
 * formatter and paints anew each time.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.View;

import com.obmelin.R;

import java.text.NumberFormat;

public class ScoreView extends View {

    /**
     * Drawn only within 0 to 10 inclusive; any other value falls back to the bitmap.
     */
    private float score = 0f;

    private boolean showScore = false;

    public ScoreView(Context context, AttributeSet attrs) {
        super(context, attrs);
        updateBackground();
    }

    public ScoreView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        updateBackground();
    }

    /**
     * Picks one of two circle backgrounds by showScore; it runs only in the constructors, so the
     * background matches the value showScore holds then.
     */
    private void updateBackground() {
        setBackgroundResource(showScore ? R.drawable.shape_circle_txt_bg
                : R.drawable.shape_circle_blue_txt_bg);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (showScore && score >= 0f && score <= 10f) {
            // Uses the locale's formatter with exactly one fraction digit: 7.5 becomes "7.5" and
            // 10 becomes "10.0". The first three characters are therefore digit, separator and
            // tenth, or, for 10, two digits and the separator.
            NumberFormat format = NumberFormat.getInstance();
            format.setMaximumFractionDigits(1);
            format.setMinimumFractionDigits(1);
            String score4 = format.format(score);
            String score1 = String.valueOf(score4.charAt(0));
            String score2 = String.valueOf(score4.charAt(1));
            String score3 = String.valueOf(score4.charAt(2));
            int score_tenths_size = getResources().getDimensionPixelSize(R.dimen.score_tenths_size);
            TextPaint textPaint1 = new TextPaint();
            textPaint1.setColor(getResources().getColor(R.color.score_num_color));
            textPaint1.setAntiAlias(true);
            textPaint1.setTextSize(score_tenths_size);
            float text_width_score1 = Layout.getDesiredWidth(score1, textPaint1);
            Rect bounds1 = new Rect();
            // The first glyph's bounds give the ink height used to center the text vertically.
            textPaint1.getTextBounds(score1, 0, 1, bounds1);
            TextPaint textPaint2 = new TextPaint();
            textPaint2.setColor(getResources().getColor(R.color.score_num_color));
            textPaint2.setAntiAlias(true);
            textPaint2.setTextSize(score_tenths_size);
            float text_width_score2 = Layout.getDesiredWidth(score2, textPaint2);
            TextPaint textPaint3 = new TextPaint();
            textPaint3.setColor(getResources().getColor(R.color.score_num_color));
            textPaint3.setAntiAlias(true);
            textPaint3.setTextSize(score_tenths_size);
            float text_width_score3 = Layout.getDesiredWidth(score3, textPaint3);
            // For 10 the third character is the separator of "10.0"; zeroing its width centers
            // just "10", and the later check leaves it undrawn.
            if (score == 10f) {
                text_width_score3 = 0f;
            }
            // Integer arithmetic sets the baseline: a height of 100 and a glyph height of 30 give
            // y = 65, putting the glyph's middle at the view's middle.
            float y = (getHeight() + bounds1.height()) / 2;
            // The start x centers the total width, and each later character is shifted right by
            // the widths of the characters before it.
            canvas.drawText(score1, (getWidth() - text_width_score1 - text_width_score2
                    - text_width_score3) / 2, y, textPaint1);
            canvas.drawText(score2, (getWidth() - text_width_score1 - text_width_score2
                    - text_width_score3) / 2 + text_width_score1, y, textPaint2);
            if (score != 10f) {
                canvas.drawText(score3, (getWidth() - text_width_score1 - text_width_score2
                        - text_width_score3) / 2 + text_width_score1 + text_width_score2, y,
                        textPaint3);
            }
        } else {
            Paint paint = new Paint();
            paint.setAntiAlias(true);
            // The resource is cast to BitmapDrawable, so it must resolve to a bitmap; its pixels
            // are drawn centered at their own size, with no scaling.
            BitmapDrawable charge = (BitmapDrawable) getResources().getDrawable(
                    R.drawable.detail_ratting);
            Bitmap chargeBitmap = charge.getBitmap();
            canvas.drawBitmap(chargeBitmap, (getWidth() - chargeBitmap.getWidth()) / 2,
                    (getHeight() - chargeBitmap.getHeight()) / 2, paint);
        }
    }
}
