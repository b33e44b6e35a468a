/*
 * Shows a small icon followed by one line of text, centered in a row; setImage and the two setText
 * overloads only update those two views.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

public class Reputation extends DGLinearLayout {
    ImageView icon;
    LinearLayout.LayoutParams iconLP;
    TextView text;

    public Reputation(Context context) {
        super(context);
        init();
    }

    private void init() {
        iconLP = new LinearLayout.LayoutParams((int) (32 * scalX), (int) (32 * scalX));
        // Only the 3 pixel gap before the text is unscaled; the icon size itself uses scalX.
        iconLP.setMargins(0, 0, 3, 0);
        icon = new ImageView(context);
        icon.setLayoutParams(iconLP);
        text = new TextView(context);
        text.setTextSize(18 * scalX / density);
        // Keeps long values on a single line instead of wrapping them.
        text.setSingleLine(true);
        text.setTextColor(getColor(R.color.black));
        setGravity(Gravity.CENTER);
        addView(icon);
        addView(text);
    }

    public void setImage(int res) {
        icon.setImageResource(res);
    }

    public void setText(int res) {
        text.setText(res);
    }

    public void setText(String value) {
        text.setText(value);
    }
}
