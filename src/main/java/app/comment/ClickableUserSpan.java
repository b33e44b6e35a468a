/*
 * Replacement span that draws its own stored text in a fixed color in place of the spanned
 * characters, and opens a user's center page when clicked. Clicks are ignored when they repeat too
 * fast. A user id of zero or less shows a toast instead of navigating.
 */
package app.comment;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.Toast;

import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;

import com.obmelin.R;

public class ClickableUserSpan extends TouchableSpan {
    public Context context;

    public String text;

    public int color;

    public long userId;

    public ClickableUserSpan(Context context, String text, long userId) {
        this.context = context;
        this.text = text;
        this.userId = userId;

        final Resources resources = context.getResources();
        // The color is read once here, so draw only has to set it on the paint.
        color = resources.getColor(R.color.color_1E82D2);
    }

    @Override
    public void onSpanClick(View widget) {
        if (AppUtils.isFastRepeatClick()) {
            return;
        }
        if (userId <= 0) {
            Toast.makeText(context, R.string.comment_click_span_ignore, Toast.LENGTH_SHORT)
                    .show();
            return;
        }
        // Navigation uses ActivityHolder.current rather than the span's stored context.
        UiHelper.openUserCenter(ActivityHolder.current, userId, null, null);
    }

    /**
     * Ignores the spanned characters and draws the stored text at the baseline y that the layout
     * supplies.
     */
    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                     int bottom,
                     Paint paint) {
        paint.setColor(color);
        canvas.drawText(this.text, x, y, paint);
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        // The width is the rounded measured width of the stored text, and it must match what draw
        // paints so the layout reserves the right space.
        return Math.round(paint.measureText(this.text));
    }
}
