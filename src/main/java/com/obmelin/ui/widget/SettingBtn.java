/*
 * Provides one centered confirm button, a clickable text view with a selector background, to which
 * callers attach click or touch listeners.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

public class SettingBtn extends DGLinearLayout {

    TextView confirm;
    LinearLayout.LayoutParams confirmLP;

    public SettingBtn(Context context) {
        super(context);
        init();
    }

    private void init() {
        setGravity(Gravity.CENTER);
        // The button is 110 by 50 scaled pixels with vertical margins of 5 and a left margin of
        // 10, so at scalX 1.5 it measures 165 by 75.
        confirmLP = new LinearLayout.LayoutParams((int) (110 * scalX), (int) (50 * scalX));
        confirmLP.setMargins((int) (10 * scalX), (int) (5 * scalX), 0, (int) (5 * scalX));
        confirmLP.gravity = Gravity.CENTER_VERTICAL;
        confirm = new TextView(context);
        confirm.setClickable(true);
        confirm.setText(R.string.confirm);
        confirm.setGravity(Gravity.CENTER);
        confirm.setBackgroundResource(R.drawable.select_btn_mg);
        confirm.setTextColor(Color.WHITE);
        confirm.setLayoutParams(confirmLP);
        // This gives 24 sp when scalX equals density.
        confirm.setTextSize(24 * scalX / density);
        addView(confirm);
    }

    public void setConfirmOnClick(OnClickListener listener) {
        confirm.setOnClickListener(listener);
    }

    public void setConfirmOnTouch(OnTouchListener listener) {
        // A touch listener that returns true consumes the event, so a click listener set on the
        // same view is then not called.
        confirm.setOnTouchListener(listener);
    }
}
