/*
 * Builds, in code, a detail card: an icon at the top left, a name and an info line stacked to its
 * right, a price on the right edge level with the icon's bottom, a one-pixel divider under the
 * icon and an HTML description below it, with a loading view laid over the whole card. Each child
 * is placed by RelativeLayout rules that point at integer IDs given to the icon, name and divider,
 * so an ID and every rule naming it must change together. Callers fill the card through the
 * setters and reach the icon and loading view through the getters.
 */
package com.obmelin.ui.widget.item.card;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.DGImageView;
import com.obmelin.ui.widget.DGRelativeLayout;
import com.obmelin.ui.widget.ImageTextView;
import com.obmelin.ui.widget.LoadingView;

public final class DetailItemView extends DGRelativeLayout {
    /**
     * Layout params and views are package-private fields, so code in the same package can read or
     * adjust them after construction.
     */
    RelativeLayout.LayoutParams nameParams;
    RelativeLayout.LayoutParams infoParams;
    RelativeLayout.LayoutParams imageParams;
    RelativeLayout.LayoutParams dividerParams;
    RelativeLayout.LayoutParams descParams;
    RelativeLayout.LayoutParams priceParams;
    DGImageView iconView;
    TextView    nameView;
    TextView    infoView;
    TextView    descView;
    ImageTextView priceView;
    View divider;
    LoadingView loadingView;

    
    public DetailItemView(Context context) {
        super(context);
        imageParams = new RelativeLayout.LayoutParams(toPx(72), toPx(72));
        imageParams.setMargins(toPx(24), toPx(24), 0, 0);
        iconView = new DGImageView(viewContext);
        iconView.setLayoutParams(imageParams);
        iconView.setImageResource(R.drawable.icon_null);
        // This ID anchors the name's RIGHT_OF rule, the price's ALIGN_BOTTOM rule and the
        // divider's BELOW rule.
        iconView.setId(1311261049);
        addView(iconView);
        
        nameParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nameParams.setMargins(toPx(12), toPx(28), 0, 0);
        nameParams.addRule(RelativeLayout.RIGHT_OF, 1311261049);
        nameView = new TextView(viewContext);
        nameView.setId(1311261050);
        nameView.setTextColor(Color.BLACK);
        nameView.setLayoutParams(nameParams);
        nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18f);
        addView(nameView);
        
        infoParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Aligning left with the name and sitting below it keeps the info text in the name's
        // column to the right of the icon, with a toPx(8) gap above.
        infoParams.addRule(RelativeLayout.ALIGN_LEFT, 1311261050);
        infoParams.addRule(RelativeLayout.BELOW, 1311261050);
        infoParams.setMargins(0, toPx(8), 0, 0);
        infoView = new TextView(viewContext);
        infoView.setLayoutParams(infoParams);
        infoView.setTextColor(Color.RED);
        infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15f);
        addView(infoView);
        
        priceParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        priceParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // Bottom-aligned with the icon rather than with the text, so the price stays level with
        // the icon's lower edge however the name and info lines wrap.
        priceParams.addRule(RelativeLayout.ALIGN_BOTTOM, 1311261049);
        priceParams.setMargins(0, 0, toPx(36), 0);
        priceView = new ImageTextView(viewContext);
        priceView.setLayoutParams(priceParams);
        priceView.setTextColor(Color.RED);
        priceView.setTextSize(15f);
        priceView.setOrientation(LinearLayout.HORIZONTAL);
        priceView.setImageResource(R.drawable.icon_price);
        addView(priceView);
        
        // Height 1 is in raw pixels, not passed through toPx, so the divider is one physical pixel
        // thick whatever the screen density.
        dividerParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerParams.setMargins(0, toPx(24), 0, 0);
        dividerParams.addRule(RelativeLayout.BELOW, 1311261049);
        // A plain TextView with only a background serves as the line; its own ID lets the
        // description be placed under it.
        divider = new TextView(viewContext);
        divider.setLayoutParams(dividerParams);
        divider.setId(1311261051);
        divider.setBackgroundResource(R.drawable.line_listview);
        addView(divider);
        
        descParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        descParams.addRule(RelativeLayout.BELOW, 1311261051);
        descParams.setMargins(toPx(24), toPx(24), toPx(24), 0);
        descView = new TextView(viewContext);
        descView.setId(1311261052);
        descView.setLayoutParams(descParams);
        descView.setTextColor(Color.BLACK);
        descView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f);
        // LinkMovementMethod makes links inside the HTML description respond to taps.
        descView.setMovementMethod(LinkMovementMethod.getInstance());
        addView(descView);

        LayoutParams params = 
                new LayoutParams(LayoutParams.MATCH_PARENT,
                        LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        loadingView = new LoadingView(viewContext);
        // Added last and sized to fill the card, so it is drawn over every other child while it is
        // visible.
        addView(loadingView, params);
    }
    
    public final LoadingView getLoadingView() {
        return loadingView;
    }
    
    public final void setName(String name) {
        nameView.setText(name);
    }
    
    public final void setInfo(String info) {
        infoView.setText(info);
    }
    
    public final void setDescription(String desc) {
        // Null or empty input is ignored, so the previous description stays on screen rather than
        // being cleared; otherwise the string is parsed as HTML, e.g. "<b>New</b>" shows New in
        // bold.
        if (!TextUtils.isEmpty(desc)) {
            descView.setText(Html.fromHtml(desc));
        }
    }
    
    public final void setPrice(String price) {
        priceView.setText(price);
    }
    
    public final DGImageView getIconView() {
        return iconView;
    }
}
