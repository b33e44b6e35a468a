/*
 * Draws a settings page header in which a 36 scaled pixel icon and a caption are both vertically
 * centered over a background drawable. The constructor sets the icon and text once from resources,
 * and setTitle can replace the caption later.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

public class PageTitle extends DGRelativeLayout {
    TextView textView;

    public PageTitle(Context context, int iconRes, int stringRes) {
        super(context);
        setBackgroundResource(R.drawable.bg_setting_title);

        ImageView iconView = new ImageView(context);
        iconView.setImageResource(iconRes);
        RelativeLayout.LayoutParams iconViewLp = new LayoutParams(getIntForScalX(36), getIntForScalX(36));
        iconViewLp.setMargins(getIntForScalX(30), 0, 0, 0);
        iconViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        iconView.setLayoutParams(iconViewLp);

        textView = new TextView(context);
        textView.setText(stringRes);
        RelativeLayout.LayoutParams textViewLp = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // The 80 scaled pixel margin starts the caption after the icon, which ends at 30 plus 36,
        // that is 66.
        textViewLp.setMargins(getIntForScalX(80), 0, 0, 0);
        textViewLp.addRule(RelativeLayout.CENTER_VERTICAL);
        // Unlike the other sizes here, this is a fixed 18 sp and is not scaled by scalX.
        textView.setTextSize(18);
        textView.setTextColor(getColor(R.color.setting_title));
        textView.setLayoutParams(textViewLp);

        addView(textView);
        addView(iconView);

    }

    public void setTitle(String title) {
        textView.setText(title);
    }
}
