/*
 * ListView that measures itself to the full height of its content, so it can sit inside another
 * scrolling container without a fixed height.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class AtMostListView extends ListView{
  public AtMostListView(Context context) {
    super(context);
  }

  public AtMostListView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // A measure spec keeps its mode in the top two bits, so MAX_VALUE >> 2 is the largest size
    // that still fits. AT_MOST with that bound makes the list measure all of its rows.
    int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
    super.onMeasure(widthMeasureSpec, expandSpec);
  }

  @Override public int computeVerticalScrollOffset() {
    return super.computeVerticalScrollOffset();
  }
}
