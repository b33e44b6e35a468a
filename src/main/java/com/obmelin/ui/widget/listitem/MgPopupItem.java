/*
 * Shows a row of popup buttons on a popup background, with one white, centered TextView per title
 * inside a LinearLayout. setTitle rebuilds the row and the index list together, so each button's
 * index matches its title's position. setOnClick looks buttons up by that index, so it works only
 * after setTitle has been called.
 */
package com.obmelin.ui.widget.listitem;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGRelativeLayout;

import java.util.ArrayList;

public class MgPopupItem extends DGRelativeLayout {

    LinearLayout layout;
    ArrayList<TextView> arrayList;
    RelativeLayout.LayoutParams layoutLP;
    RelativeLayout.LayoutParams textLP;

    public MgPopupItem(Context context) {
        super(context);
        init();
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundResource(R.drawable.bg_popup);
    }

    private void init() {

        // A single LayoutParams instance of 95 by 46 scaled units is shared by every button, so
        // changing it resizes all of them.
        textLP = new RelativeLayout.LayoutParams((int) (95 * scalX),
                (int) (46 * scalX));

        arrayList = new ArrayList<TextView>();

        layoutLP = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutLP.addRule(RelativeLayout.CENTER_IN_PARENT);

        layout = new LinearLayout(context);
        // The top padding adds a fixed 10 pixels to the scaled value. With scalX 1.5 that gives 25
        // pixels on top and 15 at the bottom.
        layout.setPadding(0, (int) (10 * scalX) + 10, 0, (int) (10 * scalX));
        layout.setGravity(Gravity.CENTER);

        addView(layout);
    }

    public void setTitle(String[] title) {
        setTitle(title, true);
    }

    public void setTitle(String[] title, boolean enabled) {
        // Old buttons are removed from both the view and the list, so indices restart at zero for
        // the new titles.
        layout.removeAllViews();
        arrayList.clear();

        for (int i = 0; i < title.length; i++) {
            TextView tv = new TextView(context);
            tv.setTextColor(Color.WHITE);
            tv.setTextSize(21 * scalX / density);
            tv.setGravity(Gravity.CENTER);
            tv.setLayoutParams(textLP);
            tv.setText(title[i]);
            // Disabled buttons get the grey background instead of the selector and do not fire
            // click listeners.
            tv.setEnabled(enabled);

            if (enabled) {
                tv.setBackgroundResource(R.drawable.select_popup_item);
            } else {
                tv.setBackgroundResource(R.drawable.btn_grey);
            }

            arrayList.add(tv);
            layout.addView(tv);
        }
    }

    public void setOnClick(OnClickListener onPopupItemClick, int id) {
        getTextView(id).setOnClickListener(onPopupItemClick);
    }

    /**
     * Returns null for an id at or beyond the number of buttons built. The id is a position in the
     * last title array passed to setTitle.
     */
    private TextView getTextView(int id) {
        if (id < arrayList.size()) {
            return arrayList.get(id);
        }
        return null;
    }
}
