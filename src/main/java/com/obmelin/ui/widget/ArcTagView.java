/*
 * Layout whose children are drawn only inside a quarter ellipse. The ellipse has its square corner
 * at the top-left and reaches the full width along the top and the full height down the left edge.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ArcTagView extends LinearLayout{

  private Path clipPath = new Path();
  public ArcTagView(Context context) {
    super(context);
  }

  public ArcTagView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // The path is rebuilt on each size change, so the clip always matches the current width and
    // height.
    clipPath = new Path();
    clipPath.moveTo(0, 0);
    clipPath.lineTo(w, 0);
    // The oval is centred on the origin with radii w and h. Sweeping from 0 to 90 degrees runs
    // from (w, 0) down to (0, h), and close() returns the path to (0, 0).
    clipPath.arcTo(new RectF(-w, -h, w, h), 0, 90);
    clipPath.close();
  }

  @Override public void draw(Canvas canvas) {
    // save/restore confines the clip to this draw pass.
    canvas.save();
    canvas.clipPath(clipPath);
    super.draw(canvas);
    canvas.restore();
  }
}
