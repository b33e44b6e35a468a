/*
 * Section title shown before each module of a list: one TextView on the title background, with its
 * margin and text size scaled by the factors inherited from DGLinearLayout.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

/**
 * 列表中各模块前的分节标题View
 */
public class AdapterSectionView extends DGLinearLayout {

  private LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
    ViewGroup.LayoutParams.MATCH_PARENT,
    ViewGroup.LayoutParams.MATCH_PARENT
    );

  private TextView titleView;

  public AdapterSectionView(Context context) {
    super(context);

    // The left margin is 20 × scale pixels, and the top and bottom margins are a fixed 3 pixels.
    textParams.setMargins((int) (10 * 2 * scale), 3, 0, 3);
    titleView = new TextView(getContext());
    titleView.setLayoutParams(textParams);
    // setTextSize(float) reads its argument in sp, so the pixel size 18 × scale is divided by
    // scaledDensity.
    titleView.setTextSize((9 * 2 * scale) / scaledDensity);
    titleView.setTextColor(getContext().getResources().getColor(R.color.title_pressed));
    this.addView(titleView);

    this.setBackgroundResource(R.drawable.bg_downloaded_title);

  }

  public void setText(String msg) {
    titleView.setText(msg);
  }
}
