/*
 * Builds a ranking header from two panels: a left panel with an icon and a title on its own
 * background, and a fixed-width right panel with a switch button. init creates the left panel
 * first, so it is added before the right one. Callers fill in the title and icon, can reach the
 * icon view directly, and can attach a click listener to the switch image.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

public class RankingTitle extends DGLinearLayout {
// ------------------------------ FIELDS ------------------------------

    DGImageView icon;
    LinearLayout leftLayout;
    LinearLayout.LayoutParams leftLayoutLP;
    LinearLayout rightLayout;
    LinearLayout.LayoutParams rightLayoutLP;
    ImageView switchover;
    TextView title;

// --------------------------- CONSTRUCTORS ---------------------------

    public RankingTitle(Context context) {
        super(context);
        init();
    }

// -------------------------- OTHER METHODS --------------------------

    private void init() {
        initLeftLayout();
        initRightLayout();
    }

    private void initLeftLayout() {
        // With a fill-parent width and weight 1 next to a fixed-width sibling, a horizontal layout
        // gives this panel whatever space the right panel leaves: at scalX 1 and a parent 480
        // wide, that is 480 minus 130, or 350.
        leftLayoutLP = new LinearLayout.LayoutParams(
                LayoutParams.FILL_PARENT, (int) (48 * scalX));
        leftLayoutLP.weight = 1;

        leftLayout = new LinearLayout(context);
        leftLayout.setGravity(Gravity.CENTER);
        leftLayout.setLayoutParams(leftLayoutLP);

        LayoutParams iconLP = new LinearLayout.LayoutParams(
                (int) (30 * scalX), (int) (30 * scalX));
        iconLP.setMargins((int) (10 * scalX), 0, (int) (10 * scalX), 0);
        // Weight 0 keeps the icon at its fixed 30 by 30 scaled size.
        iconLP.weight = 0;

        icon = new DGImageView(context);
        // This default drawable is shown until setIcon supplies a bitmap.
        icon.setImageResource(R.drawable.icon);
        icon.setLayoutParams(iconLP);

        title = new TextView(context);
        title.setTextSize(21 * scalX / density);
        title.setTextColor(Color.BLACK);

        leftLayout.addView(icon);
        leftLayout.addView(title);
        leftLayout.setBackgroundResource(R.drawable.bg_left_ranking);
        addView(leftLayout);
    }

    private void initRightLayout() {
        rightLayoutLP = new LinearLayout.LayoutParams(
                (int) (130 * scalX), (int) (48 * scalX));

        rightLayout = new LinearLayout(context);
        rightLayout.setBackgroundResource(R.drawable.bg_right_ranking);
        rightLayout.setGravity(Gravity.CENTER);
        rightLayout.setLayoutParams(rightLayoutLP);

        switchover = new ImageView(context);
        switchover.setLayoutParams(new LinearLayout.LayoutParams(
                (int) (107 * scalX), (int) (34 * scalX)));
        switchover.setImageResource(R.drawable.select_switchover);

        rightLayout.addView(switchover);
        addView(rightLayout);
    }

    public void setBtnOnClick(OnClickListener listener) {
        switchover.setOnClickListener(listener);
    }

    public void setIcon(Bitmap bitmap) {
        icon.setImageBitmap(bitmap);
    }

    public DGImageView getImageView() {
        return icon;
    }

    public void setTitle(String value) {
        title.setText(value);
    }

}
