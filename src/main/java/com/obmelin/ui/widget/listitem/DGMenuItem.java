/*
 * A vertical menu entry that shows a 32 by 32 scaled icon above a centred white label, on a
 * menu-item background selector. The setters change the icon drawable and the label's text or
 * colour.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGLinearLayout;

public class DGMenuItem extends DGLinearLayout {
    ImageView image;

    LinearLayout.LayoutParams imageLP, textLP;

    TextView text;

    public DGMenuItem(Context context) {
        super(context);

        init();

        setBackgroundResource(R.drawable.select_menu_item);
    }

    private void init() {

        imageLP = new LinearLayout.LayoutParams((int) (32 * scalX), (int) (32 * scalX));
        imageLP.gravity = Gravity.CENTER;

        image = new ImageView(context);

        image.setLayoutParams(imageLP);

        textLP = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        textLP.setMargins(0, 0, 0, 0);
        textLP.gravity = Gravity.CENTER;

        text = new TextView(context);
        text.setTextColor(Color.WHITE);

        text.setLayoutParams(textLP);

        addView(image);
        addView(text);

        // Gravity and orientation are set after the children are added; this works because both
        // take effect at the next layout pass.
        setGravity(Gravity.CENTER);

        setOrientation(LinearLayout.VERTICAL);
    }

    public void setIcon(int res) {
        // The icon is set as the background, so it stretches to fill the 32 by 32 scaled box.
        image.setBackgroundResource(res);
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public void setText(int text) {
        this.text.setText(text);
    }

    public void setTextColor(int color) {
        this.text.setTextColor(color);
    }

}
