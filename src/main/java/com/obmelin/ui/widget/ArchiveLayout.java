/*
 * Scrollable vertical list of NgDowns rows. setGameCount must run first: it rebuilds that many
 * rows and hides the divider of the last one. The setters for names, backup dates and versions
 * then fill row i from index i of their array. Each array needs at least as many entries as there
 * are rows, or an ArrayIndexOutOfBoundsException is thrown; extra entries are ignored. Padding
 * requests are dropped.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obmelin.ui.widget.item.NgDowns;

import java.util.ArrayList;

public class ArchiveLayout extends DGRelativeLayout {
  private RelativeLayout.LayoutParams scrollParams = new RelativeLayout.LayoutParams(
      ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
  private FrameLayout.LayoutParams itemParams, containerParams;

  private ScrollView scrollView;
  private ArrayList<NgDowns> items;
  private LinearLayout container;

  public ArchiveLayout(Context context) {
    super(context);
    scrollParams.setMargins(0, 0, 0, 0);
    // Places the scroll view below the sibling with this id inside the RelativeLayout.
    scrollParams.addRule(RelativeLayout.BELOW, 1212191150);
    scrollView = new ScrollView(layoutContext);
    scrollView.setLayoutParams(scrollParams);
    // No fading edge and no scroll bar are drawn.
    scrollView.setFadingEdgeLength(0);
    scrollView.setVerticalScrollBarEnabled(false);
    items = new ArrayList<NgDowns>();
    container = new LinearLayout(layoutContext);
    container.setOrientation(LinearLayout.VERTICAL);
    
    containerParams =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    itemParams =
        new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    container.setLayoutParams(containerParams);
    scrollView.addView(container);
    this.addView(scrollView);
  }

  /**
   * The empty body makes every padding request on this layout a no-op.
   */
  @Override
  public void setPadding(int left, int top, int right, int bottom) {
  }

  /**
   * Row i takes gameNames[i]. Calling this before setGameCount does nothing, because there are no
   * rows yet.
   */
  public void setGameNames(String[] gameNames) {
    final int N = items.size();
    for (int i = 0; i < N; i++) {
      items.get(i).setGameName(gameNames[i]);
    }
  }

  public void setGameCount(int count) {
    // The row list and the container are cleared together, so index i in the setters always refers
    // to the i-th row on screen. A count of 0 leaves the list empty.
    items.clear();
    container.removeAllViews();
    for (int i = 0; i < count; i++) {
      NgDowns item = new NgDowns(layoutContext);
      items.add(item);
      // With count 3, rows 0, 1 and 2 are added, and only row 2 hides its divider.
      if (i == count - 1) {
        item.hideDivider();
      }
      container.addView(item);
    }
  }

  public void setBackupDate(String[] dates) {
    final int N = items.size();
    for (int i = 0; i < N; i++) {
      items.get(i).setBackupDate(dates[i]);
    }
  }

  public void setBackupVersion(String[] versions) {
    final int N = items.size();
    for (int i = 0; i < N; i++) {
      items.get(i).setVersion(versions[i]);
    }
  }
}
