package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Gift row: icon, title and description inflated from a fixed layout.
 */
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
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(2131493225, this);
        icon = findViewById(2131297193);
        titleText = findViewById(2131297194);
        descText = findViewById(2131297192);
        divider = findViewById(2131297203);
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
     * The CharSequence overload keeps span styling; the String overload takes plain text.
     */
    public void setGiftDesc(CharSequence desc) {
        descText.setText(desc);
    }
}
