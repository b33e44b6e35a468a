/*
 * Vertical item that inflates category_special_item into itself and exposes its icon and title
 * views. Both constructors go through initViews.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

public class CategorySpecialItem extends LinearLayout {

  private ImageView icon;
  private TextView title;
  public ImageView getIcon() { return icon; }
  public TextView getTitle() { return title; }
  public CategorySpecialItem(Context context) {
    super(context);
    initViews();
  }
  public CategorySpecialItem(Context context, AttributeSet attrs) { super(context, attrs); initViews(); }

  private void initViews() {
    setOrientation(LinearLayout.VERTICAL);
    // With attachToRoot true, inflate returns this layout itself, so the padding below is applied
    // to this item.
    View view = LayoutInflater.from(getContext()).inflate(R.layout.category_special_item, this,
        true);
    icon = (ImageView)findViewById(R.id.icon);
    title = (TextView)findViewById(R.id.title);

    // The same pixel offset is used on all four sides. getDimensionPixelOffset truncates the
    // dimension to an int.
    int paddding = getContext().getResources().getDimensionPixelOffset(R.dimen.category_divider);
    view.setPadding(paddding, paddding, paddding, paddding);
  }
}
