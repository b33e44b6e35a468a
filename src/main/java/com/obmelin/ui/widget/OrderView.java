/*
 * Shows a label followed by a horizontal row of radio buttons on a full-width, wrap-height strip.
 * setRadioBtnText builds the buttons from string resources, and the position-based setters address
 * them by index, so those setters must be called after the buttons exist.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.obmelin.R;

public class OrderView extends DGLinearLayout {
    TextView orderText;
    RadioGroup radioGroup;

    public OrderView(Context context) {
        super(context);
        init();
        setGravity(Gravity.CENTER);
    }

    private void init() {
        orderText = new TextView(context);
        orderText.setTextColor(getColor(R.color.title_pressed));
        orderText.setTextSize(20 * scalX / density);

        radioGroup = new RadioGroup(context);
        radioGroup.setOrientation(RadioGroup.HORIZONTAL);

        addView(orderText);
        addView(radioGroup);
        setBackgroundResource(R.drawable.bg_orderview);
        setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setOrderLabel(int labelRes) {
        orderText.setText(labelRes);
    }

    public void setRadioBtnText(int[] texts) {
        // Each time the texts are replaced, the old buttons are dropped along with any listeners
        // or checked state set on them.
        radioGroup.removeAllViews();
        for (int i = 0; i < texts.length; i++) {
            RadioButton button = new RadioButton(context);
            button.setButtonDrawable(R.drawable.select_radio);
            button.setTextColor(getColor(R.color.title_pressed));
            // Uses the same scalX-over-density conversion as the label, so the size is 20 sp when
            // the two values are equal.
            button.setTextSize(20 * scalX / density);
            button.setText(texts[i]);
            radioGroup.addView(button);
        }
    }

    public void setOrderBtnOnClick(OnClickListener listener, int position) {
        // Positions at or past the button count are ignored.
        if (position < radioGroup.getChildCount()) {
            radioGroup.getChildAt(position).setOnClickListener(listener);
        }
    }

    public void setOrderBtnChecked(int position) {
        int count = radioGroup.getChildCount();
        if (position < count) {
            RadioButton button = (RadioButton) radioGroup.getChildAt(position);
            // Because the button belongs to the RadioGroup, checking it unchecks the one that was
            // checked before.
            button.setChecked(true);
        }
    }
}
