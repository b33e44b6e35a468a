/*
 * Builds a card row with a single-line title, a fixed hint string beneath it and a vertically
 * oriented tag pinned to the right edge, on a selectable card background with even padding. Only
 * the title text and the tag's click listener can be changed after construction.
 */
package com.obmelin.ui.widget.item.card;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.ui.widget.ImageTextView;

public final class MoreItemView extends DGRelativeLayout {
    private TextView titleView;
    private LayoutParams titleParams;
    private LayoutParams hintParams;
    private LayoutParams tagParams;
    private TextView hintView;
    private ImageTextView tagView;

    public MoreItemView(Context context) {
        super(context);
        
        titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // The title fills the width left of the tag's ID, which is assigned further down;
        // RelativeLayout resolves rules by ID at layout time, so adding the tag later is fine, but
        // the two numbers must stay in sync.
        titleParams.addRule(RelativeLayout.LEFT_OF, 1311261015);
        titleView = new TextView(viewContext);
        titleView.setId(1311261013);
        titleView.setSingleLine(true);
        titleView.setLayoutParams(titleParams);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        addView(titleView);

        hintParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Placed below the title's ID, so the hint always starts on the line under the title.
        hintParams.addRule(RelativeLayout.BELOW, 1311261013);
        hintView = new TextView(viewContext);
        hintView.setLayoutParams(hintParams);
        hintView.setTextColor(Color.GRAY);
        hintView.setText(R.string.click_see_more);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        addView(hintView);
        
        // MATCH_PARENT height with CENTER_VERTICAL makes the tag span the row's height at the
        // right edge, padded by toPx(8) on both sides.
        tagParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        tagParams.addRule(RelativeLayout.CENTER_VERTICAL);
        tagParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        tagView = new ImageTextView(viewContext);
        tagView.setPadding(toPx(8), 0, toPx(8), 0);
        tagView.setOrientation(LinearLayout.VERTICAL);
        tagView.setLayoutParams(tagParams);
        tagView.setId(1311261015);
        tagView.setTextColor(getColorValue(R.color.newest_game_enname));
        tagView.setTextSize(12f);
        tagView.setTextResource(R.string.special);
        tagView.setImageResource(R.drawable.mg_back_special);
        addView(tagView);

        // Background and padding go on the card itself, giving toPx(16) of inset on every side
        // around all three children.
        setBackgroundResource(R.drawable.select_card_item);
        setPadding(toPx(16), toPx(16), toPx(16), toPx(16));
    }
    
    public final void setTitle(String title) {
        titleView.setText(title);
    }
    
    /**
     * Only the tag receives this listener; taps elsewhere on the card are not routed to it.
     */
    public final void setTagClickListener(View.OnClickListener listener) {
        tagView.setOnClickListener(listener);
    }
}
