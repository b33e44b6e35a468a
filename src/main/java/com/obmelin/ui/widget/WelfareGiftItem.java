/*
 * Inflates a gift row with an icon, title, description and divider. It exposes setters for the
 * title and description, plus the icon view for callers to load images into.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.obmelin.R;

public class WelfareGiftItem extends RelativeLayout {

    public ImageView icon;
    public TextView titleText;
    public TextView descText;
    public View divider;

    public WelfareGiftItem(Context context) {
        this(context, null);
    }

    public WelfareGiftItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflates into this view, so the layout's views become its children and findViewById can
        // reach them.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.welfare_gift_item, this);
        icon = findViewById(R.id.welfare_gift_item_icon);
        titleText = findViewById(R.id.welfare_gift_item_title_text);
        descText = findViewById(R.id.welfare_gift_item_desc_text);
        divider = findViewById(R.id.welfare_gift_item_divider);
    }

    public ImageView getIcon() {
        return icon;
    }

    public void setGiftTitle(String title) {
        titleText.setText(title);
    }

    public void setGiftDesc(String desc) {
        descText.setText(desc);
    }

    /**
     * Java picks the String overload for String arguments; this overload accepts styled text such
     * as spans.
     */
    public void setGiftDesc(CharSequence desc) {
        descText.setText(desc);
    }
}
