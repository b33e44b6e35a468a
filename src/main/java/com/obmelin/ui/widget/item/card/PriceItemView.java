/*
 * Builds a card row with a title, a badge beside it, a subtitle below and a price on the right
 * edge level with the subtitle. The badge starts invisible but still reserves its space; setBadge
 * either shows it with text or removes it from layout. Integer IDs on the title, subtitle and
 * price tie the RelativeLayout rules together, so changing an ID means changing every rule that
 * names it. The other setters only replace text.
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

public final class PriceItemView extends DGRelativeLayout {
    private TextView titleView;
    private LayoutParams titleParams;
    private LayoutParams subtitleParams;
    private LayoutParams priceParams;
    private TextView subtitleView;
    private ImageTextView priceView;

    private ImageTextView badgeView;
    private LayoutParams badgeParams;

    public PriceItemView(Context context) {
        super(context);
        titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleView = new TextView(viewContext);
        titleView.setLayoutParams(titleParams);
        titleView.setId(1311261013);
        titleView.setTextColor(Color.BLACK);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        addView(titleView);
        
        badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Right of the title and bottom-aligned with it; the toPx(2) bottom margin lifts the badge
        // slightly off the title's bottom edge.
        badgeParams.addRule(RelativeLayout.RIGHT_OF, 1311261013);
        badgeParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1311261013);
        badgeParams.setMargins(toPx(12), 0, toPx(4), toPx(2));

        badgeView = new ImageTextView(viewContext);
        badgeView.setOrientation(LinearLayout.HORIZONTAL);
        badgeView.setLayoutParams(badgeParams);
        badgeView.setTextColor(getColorValue(R.color.white));
        badgeView.setTextSize(11f);
        badgeView.setBackgroundResource(R.drawable.red_bg_text);
        // INVISIBLE rather than GONE keeps the badge measured and occupying space until setBadge
        // decides otherwise.
        badgeView.setVisibility(View.INVISIBLE);
        addView(badgeView);
        
        subtitleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        subtitleParams.addRule(RelativeLayout.BELOW, 1311261013);
        // The subtitle stops left of the price's ID, so long subtitle text wraps before reaching
        // the price instead of running under it.
        subtitleParams.addRule(RelativeLayout.LEFT_OF, 1311261014);
        subtitleView = new TextView(viewContext);
        subtitleView.setLayoutParams(subtitleParams);
        subtitleView.setTextColor(Color.DKGRAY);
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        subtitleView.setId(1311261015);
        addView(subtitleView);
        
        priceParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The price sits on the right edge, toPx(16) in from it, with its bottom aligned to the
        // subtitle's bottom.
        priceParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1311261015);
        priceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        priceParams.setMargins(0, 0, toPx(16), 0);
        priceView = new ImageTextView(viewContext);
        priceView.setLayoutParams(priceParams);
        priceView.setId(1311261014);
        priceView.setTextColor(getColorValue(R.color.price_color));
        priceView.setTextSize(15f);
        priceView.setImageResource(R.drawable.icon_price);
        priceView.setOrientation(LinearLayout.HORIZONTAL);
        addView(priceView);

        setBackgroundResource(R.drawable.select_card_item);
        setPadding(toPx(16), toPx(16), toPx(16), toPx(16));
    }
    
    public final void setTitle(String title) {
        titleView.setText(title);
    }
    
    public final void setBadge(String badge) {
        // Null and "" both hide the badge with GONE, which also frees its space; e.g.
        // setBadge("Hot") shows it, then setBadge(null) collapses it.
        if (badge != null && !badge.equals("")) {
            badgeView.setText(badge);
            badgeView.setVisibility(View.VISIBLE);
        } else {
            badgeView.setVisibility(View.GONE);
        }
    }
    
    public final void setPrice(String price) {
        priceView.setText(price);
    }
    
    public final void setSubtitle(String subtitle) {
        subtitleView.setText(subtitle);
    }
}
