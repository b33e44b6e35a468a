/*
 * Span that draws its stored text in the link color in place of the characters it covers, and
 * reports its width from that same text. A click opens the stored text through
 * UiHelper.openWebPage, except when it is a fast repeat.
 */
package app.comment;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.R;

public class LinkSpan extends TouchableSpan {
    public Context context;
    public String text;

    public LinkSpan(Context context, String text) {
        this.context = context;
        this.text = text;
    }

    @Override
    public void onSpanClick(View widget) {
        if (!AppUtils.isFastRepeatClick()) UiHelper.openWebPage(context, "", text);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
        paint.setColor(context.getResources().getColor(R.color.link_text_color));
        canvas.drawText(this.text, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
        return (int) paint.measureText(this.text);
    }
}
