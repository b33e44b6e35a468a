/*
 * Builds a list card in code: a large image sized to the screen, a small tag image over its
 * top-left corner, a one-line title, a count with an optional second name beside it, and a "more"
 * button on the right. computeSizes derives the image size from the display metrics and
 * orientation. The constructor and refreshLayout both use it to give the image fresh layout
 * params, so refreshLayout must run again when those values change. Setters fill the title, count,
 * button text and click handler, and getIconView hands out the image view so the caller can load
 * the picture into it.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;

public final class GameCardView extends DGRelativeLayout {

  DGImageView iconView;
  ImageView tagView;
  TextView titleView;
  TextView countView;
  TextView enNameView;
  TextView moreButton;
  RelativeLayout.LayoutParams imageParams;
  RelativeLayout.LayoutParams tagParams;
  RelativeLayout.LayoutParams titleParams;
  RelativeLayout.LayoutParams countParams;
  RelativeLayout.LayoutParams enNameParams;
  RelativeLayout.LayoutParams moreParams;

  private int screenWidth;
  private int screenHeight;
  private int cardWidth;
  private int cardHeight;
  private int margin;
  /**
   * Design aspect of the card image. In both branches the height is 190/470 of a width.
   */
  private int designWidth = 470;
  private int designHeight = 190;

  /**
   * Portrait example: a width of 1080 and a margin of 10 give cardWidth 1060 and cardHeight 190 *
   * 1060 / 470 = 428 after integer division. Landscape example at 1920x1080: the swap makes
   * screenWidth 1080 and screenHeight 1920, so cardWidth = (1920 - 30) / 2 = 945 and cardHeight =
   * 190 * 1080 / 470 = 436.
   */
  private void computeSizes() {
    margin = getResources().getDimensionPixelSize(R.dimen.list_card_divider_height);
    screenWidth = getResources().getDisplayMetrics().widthPixels;
    screenHeight = getResources().getDisplayMetrics().heightPixels;

    if (DiguaApp.getInstance().isPortrait()) {
      cardWidth = screenWidth - margin * 2;
      cardHeight = (designHeight * cardWidth) / designWidth;
    } else {
      // The swap makes screenHeight hold the display's current width, which is then split between
      // two cards and three margins.
      int temp = screenWidth;
      screenWidth = screenHeight;
      screenHeight = temp;
      cardWidth = (screenHeight - 3 * margin) / 2;
      cardHeight = (designHeight * screenWidth) / designWidth;
    }
  }

  @SuppressWarnings("deprecation")
  public GameCardView(Context context) {
    super(context);
    // The sizes must exist before the image params below are built from them.
    computeSizes();

    imageParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
    imageParams.setMargins(margin, margin, margin, 0);
    iconView = new DGImageView(context);
    iconView.setScaleType(ImageView.ScaleType.FIT_CENTER);
    iconView.setId(1202291106);
    iconView.setLayoutParams(imageParams);
    iconView.setImageResource(R.drawable.default_activity_icon);

    this.addView(iconView);

    // The tag has no position rules, so it sits at the top-left corner and overlaps the image,
    // shifted by the same left margin.
    tagParams = new RelativeLayout.LayoutParams(toPx(55), toPx(56));
    tagParams.setMargins(margin, 0, 0, 0);
    tagView = new ImageView(context);
    tagView.setLayoutParams(tagParams);
    this.addView(tagView);

    titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
        LayoutParams.WRAP_CONTENT);
    titleParams.setMargins(getIntForScalX(8), toPx(8), getIntForScalX(4), 0);
    titleParams.addRule(RelativeLayout.BELOW, 1202291106);
    titleParams.addRule(RelativeLayout.ALIGN_LEFT, 1202291106);
    // The title stops left of the more button, whose id is assigned later; RelativeLayout resolves
    // this rule at layout time.
    titleParams.addRule(RelativeLayout.LEFT_OF, 1202291110);
    titleView = new TextView(context);
    titleView.setId(1202291107);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setSingleLine(true);
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    titleView.setLayoutParams(titleParams);
    titleView.setTextColor(getColor(R.color.newest_game_name));
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    this.addView(titleView);

    // The count has a fixed width of 80 units, so the second name beside it always starts at the
    // same offset.
    countParams = new RelativeLayout.LayoutParams(toPx(80), LayoutParams.WRAP_CONTENT);
    countParams.addRule(RelativeLayout.BELOW, 1202291107);
    countParams.addRule(RelativeLayout.ALIGN_LEFT, 1202291106);
    countParams.setMargins(getIntForScalX(8), 0, 0, 0);
    countView = new TextView(context);
    countView.setId(1202291108);
    countView.setTextColor(getColor(R.color.activity_num));
    countView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    countView.setLayoutParams(countParams);
    this.addView(countView);

    enNameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    enNameParams.setMargins(getIntForScalX(8), 0, 0, 0);
    enNameParams.addRule(RelativeLayout.RIGHT_OF, 1202291108);
    enNameParams.addRule(RelativeLayout.BELOW, 1202291107);
    enNameView = new TextView(context);
    enNameView.setId(1202291109);
    enNameView.setTextColor(getColor(R.color.newest_game_enname));
    enNameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
    enNameView.setLayoutParams(enNameParams);
    enNameView.setVisibility(View.GONE);
    this.addView(enNameView);

    int moreBtnWidth = context.getResources().getDimensionPixelSize(R.dimen.more_btn_width);
    int moreBtnHeight = context.getResources().getDimensionPixelSize(R.dimen.more_btn_height);
    moreParams = new RelativeLayout.LayoutParams(moreBtnWidth, moreBtnHeight);
    moreParams.setMargins(0, toPx(6), toPx(16), 0);
    // The button's top is aligned with the title and pushed down 6 units, and it is kept 16 units
    // from the right edge.
    moreParams.addRule(RelativeLayout.ALIGN_TOP, 1202291107);
    moreParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    moreButton = new TextView(context);
    moreButton.setLayoutParams(moreParams);
    moreButton.setClickable(true);
    moreButton.setSingleLine(true);
    moreButton.setTextColor(Color.WHITE);
    moreButton.setGravity(Gravity.CENTER);
    moreButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
    moreButton.setBackgroundResource(R.drawable.btn);
    moreButton.setText(R.string.more);
    moreButton.setId(1202291110);
    this.addView(moreButton);

    // This recomputes the sizes the constructor just used and installs the same image size again.
    refreshLayout();

    setBackgroundResource(R.drawable.list_item_bg_normal);
    setPadding(0, 0, 0, toPx(10));

  }

  public final void setMoreClickListener(OnClickListener onClickListener) {
    moreButton.setOnClickListener(onClickListener);
  }

  public final void setTitle(String str) {
    titleView.setText(str);
  }

  public final DGImageView getIconView() {
    return iconView;
  }

  public final void setMoreText(String text) {
    moreButton.setText(text);
  }

  public final void setCount(int count) {
    countView.setText(String.format(getResources().getString(R.string.game_cnt), count));
  }

  /**
   * Sizes are recomputed from the current display metrics and orientation, and new params are set
   * on the icon, so a call after either changes resizes the image.
   */
  public final void refreshLayout() {
    computeSizes();
    imageParams = new RelativeLayout.LayoutParams(cardWidth, cardHeight);
    imageParams.setMargins(margin, margin, margin, 0);
    iconView.setLayoutParams(imageParams);
  }
}
