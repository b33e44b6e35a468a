/*
 * Builds a clickable backup list row in code: a single-line title, a row beneath it holding a
 * coloured time label and a badge, a version row, and a one-pixel divider. Children are placed
 * with RelativeLayout rules on hard-coded ids: 1212191029 for the title, 1212191030 for the time
 * row and 1212191031 for the version row. After construction, the setters fill in the title, badge
 * and version. hideDivider hides the divider but keeps its space.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.ui.widget.DGTextView;

/**
 * 备份条目
 * 
 */
public final class BackupItemView extends DGRelativeLayout {

  protected RelativeLayout.LayoutParams titleParams;
  protected TextView titleView;

  RelativeLayout.LayoutParams timeRowParams;
  LinearLayout timeRow;
  TextView newestView;

  TextView dividerView;

  protected RelativeLayout.LayoutParams versionRowParams;
  LinearLayout versionRow;
  TextView versionView;

  private int leftSpace = 0;
  private int rightSpace = 0;

  @SuppressWarnings("deprecation")
  public BackupItemView(Context context) {
    super(context);
    setClickable(true);
    setBackgroundResource(R.drawable.list_item_button);
    // The left inset comes from a dimension resource and is used as the left margin of both the
    // title and the version row.
    leftSpace = getResources().getDimensionPixelSize(R.dimen.dialog_content_left_space);
    rightSpace = getResources().getDimensionPixelSize(R.dimen.dialog_content_right_space);
    // 备份名称
    titleParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
        LayoutParams.WRAP_CONTENT);
    // The top margin is converted to pixels and truncated by the int cast, so with density 1.5 it
    // is 15 px.
    titleParams.setMargins(leftSpace, (int) (10 * density), 0, 0);
    titleView = new DGTextView(context);
    titleView.setId(1212191029);
    titleView.setSingleLine(true);
    titleView.setEllipsize(TextUtils.TruncateAt.END);
    titleView.setTextSize(20 * density / scaledDensity);
    titleView.setTextColor(getColor(R.color.black));
    titleView.setLayoutParams(titleParams);
    addView(titleView);
    // 备份时间
    timeRowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    // Both rules point at the title's id, so the time row starts under the title at the same left
    // edge.
    timeRowParams.addRule(RelativeLayout.ALIGN_LEFT, 1212191029);
    timeRowParams.addRule(RelativeLayout.BELOW, 1212191029);
    timeRow = new LinearLayout(context);
    timeRow.setLayoutParams(timeRowParams);
    timeRow.setPadding(1, toPx(1), 1, 1);
    timeRow.setId(1212191030);
    TextView textView1 = new TextView(context);
    textView1.setText(R.string.backup_time);
    textView1.setTextColor(Color.WHITE);
    textView1.setBackgroundColor(getColor(R.color.color_archive));
    textView1.setTextSize(16 * density / scaledDensity);
    textView1.setGravity(Gravity.CENTER_VERTICAL);
    // Matching the parent's height lets the label's coloured background fill the full height of
    // the time row, even when the badge beside it is taller.
    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
    textView1.setLayoutParams(layoutParams1);
    timeRow.addView(textView1);

    newestView = new TextView(context);
    newestView.setText(R.string.newest);
    newestView.setTextColor(Color.GRAY);
    newestView.setTextSize(16 * density / scaledDensity);
    // The badge starts with the "newest" string resource text, which setBadgeText can replace.
    newestView.setBackgroundResource(R.drawable.bg_archive);
    timeRow.addView(newestView);
    addView(timeRow);
    // 分隔线
    RelativeLayout.LayoutParams dividerParams = new RelativeLayout.LayoutParams(
        LayoutParams.FILL_PARENT, toPx(1));
    // The divider is placed below the version row, whose id is only assigned further down.
    // RelativeLayout resolves the rule at layout time, so this order of creation works.
    dividerParams.addRule(RelativeLayout.BELOW, 1212191031);
    dividerView = new TextView(context);
    dividerView.setBackgroundResource(R.drawable.line_listview);
    dividerView.setLayoutParams(dividerParams);
    addView(dividerView);
    // 版本号
    versionRowParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    // The version row sits under the time row, with a bottom margin of 8 * density that keeps
    // space below it inside the item.
    versionRowParams.addRule(RelativeLayout.BELOW, 1212191030);
    versionRowParams.setMargins(leftSpace, 0, 0, (int) (8 * density));
    versionRow = new LinearLayout(context);
    versionRow.setId(1212191031);
    versionRow.setLayoutParams(versionRowParams);
    TextView textView2 = new TextView(context);
    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
    textView2.setLayoutParams(layoutParams2);
    textView2.setText(getContext().getString(R.string.backup_version));
    textView2.setTextColor(Color.GRAY);
    textView2.setTextSize(16 * density / scaledDensity);
    versionRow.addView(textView2);

    versionView = new TextView(context);
    versionView.setPadding(toPx(10), 0, 0, 0);
    versionView.setLayoutParams(versionRowParams);
    versionView.setTextSize(16 * density / scaledDensity);
    versionView.setTextColor(Color.GRAY);
    versionRow.addView(versionView);
    addView(versionRow);
  }

  public final void setTitle(String str) {
    titleView.setText(str);
  }

  /**
   * INVISIBLE rather than GONE, so the divider still takes its one pixel of height and the row
   * keeps its size.
   */
  public final void hideDivider() {
    dividerView.setVisibility(View.INVISIBLE);
  }

  public final void setBadgeText(String badge) {
    newestView.setText(badge);
  }

  public final void setVersion(String version) {
    versionView.setText(version);
  }
}
