/*
 * Builds an app or game list row in code: a name line and a hidden two-line description on the
 * left, a version and a size text under the name, and a clickable status button centred on the
 * right. The constructor creates every child once and links them with RelativeLayout rules keyed
 * by the fixed ids below. The setters only change text, icons and enabled state afterwards.
 * setStatus and setProgress together drive the button: setStatus picks its label, icon and enabled
 * state, and setProgress overwrites the label with a percentage.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.data.enums.DownloadStatus;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.util.FileSizeFormatter;

/*
 * 应用游戏条目
 */
public final class AppItemView extends DGRelativeLayout {

  /**
   * Fixed ids let the layout rules refer to siblings. A rule such as LEFT_OF may name an id whose
   * view is added later, because RelativeLayout resolves rules when it lays out its children.
   */
  protected final int nameViewId = 1303251300;
  protected final int buttonViewId = 1303261026;
  protected final int subtitleViewId = 1303251301;
  protected final int versionViewId = 1303251302;

  protected RelativeLayout.LayoutParams nameParams;
  protected TextView nameView;
  protected RelativeLayout.LayoutParams descParams;
  protected TextView descView;
  protected RelativeLayout.LayoutParams versionParams;
  protected TextView versionView;
  protected RelativeLayout.LayoutParams sizeParams;
  protected TextView sizeView;
  protected RelativeLayout.LayoutParams buttonParams;
  protected TextView buttonView;

  public AppItemView(Context context) {
    super(context);

    nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    nameParams.setMargins(0, 0, toPx(10), 0);
    // Keeping the name left of the button stops a long name from running under it.
    nameParams.addRule(RelativeLayout.LEFT_OF, buttonViewId);
    nameParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    nameView = new TextView(context);
    nameView.setEllipsize(TextUtils.TruncateAt.END);
    nameView.setId(nameViewId);
    // setTextSize(float) reads its value as sp, which Android multiplies by scaledDensity. Scaling
    // by density / scaledDensity therefore gives 21 * density pixels, provided those inherited
    // fields match the display metrics. For example, with density 2 and scaledDensity 2.4, the
    // value is 17.5 sp, which is 42 px. The size then ignores the user's font scale.
    nameView.setTextSize(21 * density / scaledDensity);
    nameView.setTextColor(getResources().getColor(R.color.newest_game_name));
    addView(nameView, nameParams);

    descParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
        LayoutParams.WRAP_CONTENT);
    descParams.addRule(RelativeLayout.BELOW, nameViewId);
    descParams.addRule(RelativeLayout.LEFT_OF, buttonViewId);
    descParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    descParams.setMargins(0, 0, toPx(4), 0);
    descView = new TextView(context);
    descView.setId(subtitleViewId);
    descView.setEllipsize(TextUtils.TruncateAt.END);
    descView.setLines(2);
    descView.setTextSize(18 * density / scaledDensity);
    descView.setTextColor(getResources().getColor(R.color.newest_game_name));
    // The description shares the slot below the name with the version and size texts and starts
    // GONE, so setDescription alone does not display it.
    descView.setVisibility(View.GONE);
    addView(descView, descParams);

    versionParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    versionParams.addRule(RelativeLayout.BELOW, nameViewId);
    versionView = new TextView(context);
    versionView.setId(versionViewId);
    versionView.setTextSize(15 * density / scaledDensity);
    versionView.setTextColor(getResources().getColor(R.color.grey));
    addView(versionView, versionParams);

    sizeParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    // Size sits on the same row as the version, below the name, to its right with a 30-unit left
    // margin.
    sizeParams.addRule(RelativeLayout.RIGHT_OF, versionViewId);
    sizeParams.addRule(RelativeLayout.BELOW, nameViewId);
    sizeParams.setMargins(toPx(30), 0, 0, 0);
    sizeView = new TextView(context);
    sizeView.setTextSize(15 * density / scaledDensity);
    sizeView.setTextColor(getResources().getColor(R.color.grey));
    addView(sizeView, sizeParams);

    buttonParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
        LayoutParams.WRAP_CONTENT);
    buttonParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    // The button is pinned to the right edge and centred vertically, independent of how many text
    // rows the left side uses.
    buttonParams.addRule(RelativeLayout.CENTER_VERTICAL);

    buttonView = new TextView(context);
    buttonView.setClickable(true);
    buttonView.setId(buttonViewId);
    buttonView.setTextColor(this.getColor(R.color.text_light_black));
    buttonView.setTextSize(15 * density / scaledDensity);
    buttonView.setGravity(Gravity.CENTER);
    addView(buttonView, buttonParams);

    setBackgroundResource(R.drawable.select_card_item);

    setPadding(toPx(16), toPx(8), toPx(16), toPx(8));
  }

  public final void setName(String str) {
    nameView.setText(str);
  }

  public final void setDescription(String str) {
    descView.setText(str);
  }

  public final void setVersion(String str) {
    versionView.setText(String.format(getResources().getString(R.string.game_version), str));
  }

  /**
   * The byte count is turned into readable text by FileSizeFormatter, and the result fills the
   * game_size format string.
   */
  public final void setSize(long size) {
    sizeView.setText(String.format(getResources().getString(R.string.game_size),
        FileSizeFormatter.formatSize(size)));
  }

  /**
   * Overwrites the button label with the raw value, so 42 becomes "42%". Nothing here limits the
   * value to 0..100.
   */
  public final void setProgress(int progress) {
    buttonView.setText(progress + "%");
  }

  /**
   * DOWNLOADING clears the icon and disables the button but keeps the current label, so the text
   * shown while downloading comes from setProgress. UNDOWNLOADED, unlike DOWNLOADED and UNKNOWN,
   * leaves visibility as it was.
   */
  public final void setStatus(DownloadStatus status) {
    switch (status) {
      case DOWNLOADED:
        buttonView.setVisibility(View.VISIBLE);
        buttonView.setEnabled(true);
        buttonView.setText(R.string.downloaded);
        buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_downloaded, 0, 0);
        break;
      case DOWNLOADING:
        buttonView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        buttonView.setEnabled(false);
        break;
      case UNDOWNLOADED:
        buttonView.setEnabled(true);
        buttonView.setText(R.string.button_download);
        buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_resume, 0, 0);
        break;
      case UNKNOWN:
        buttonView.setVisibility(View.VISIBLE);
        buttonView.setEnabled(true);
        buttonView.setText(R.string.button_download);
        buttonView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.mg_resume, 0, 0);
      // UNKNOWN falls through into default, which does nothing more.
      default:
        break;
    }
  }

  public final void setButtonClickListener(OnClickListener onClickListener) {
    buttonView.setOnClickListener(onClickListener);
  }
}
