/*
 * A clickable span that draws accent-coloured "view detail" text in place of its text range, with
 * an optional icon bitmap before it, and opens the stored url as a web page when tapped.
 */
package app.comment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import app.geetest.UiHelper;
import app.ui.AppUtils;

import com.obmelin.R;

public class LinkImageSpan extends TouchableSpan {
  public Bitmap icon;
  public Context context;
  public String linkText;
  public String url;

  public LinkImageSpan(Context context, String url) {
    this.context = context;
    this.url = url;
    linkText = " " + context.getString(R.string.d4_view_detail) + " ";
  }

  @Override
  public void onSpanClick(View view) {
    // Fast repeated taps are ignored, so one burst of taps opens one page.
    if (AppUtils.isFastRepeatClick()) return;
    UiHelper.openWebPage(context, "", url);
  }

  @Override
  public void draw(Canvas canvas, CharSequence charSequence, int start, int end, float x, int top, int y, int bottom, Paint paint) {
    paint.setColor(context.getResources().getColor(R.color.colorAccent));
    if (icon == null) {
      canvas.drawText(linkText, x, y, paint);
    } else {
      // The text starts after the icon, and the icon's bottom edge sits on the baseline y.
      canvas.drawText(linkText, x + icon.getWidth(), y, paint);
      canvas.drawBitmap(icon, x, y - icon.getHeight(), paint);
    }
  }


  @Override
  public int getSize(Paint paint, CharSequence charSequence, int start, int end, Paint.FontMetricsInt fontMetricsInt) {
    // The width matches what draw paints, text plus icon; for example, 40.4 px of text and a 16 px
    // icon round to 56.
    float size = paint.measureText(linkText);
    if (icon != null) {
      size += icon.getWidth();
    }
    return Math.round(size);
  }
}
