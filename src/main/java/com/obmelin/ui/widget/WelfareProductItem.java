/*
 * A tile for one welfare product. It inflates its own layout into itself on construction and
 * exposes the image, name, worth and VIP badge views, which callers such as WelfareStoreLayout
 * fill in through the setters or the public fields.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obmelin.R;

/**
 *  描述：   福利页商品模块-子项
 */
public class WelfareProductItem extends RelativeLayout {
    public ImageView image;
    public TextView productName;
    public TextView productWorth;
    public TextView vipBadge;

    public WelfareProductItem(Context context) {
        this(context, null);
    }

    public WelfareProductItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Inflating into this item attaches the layout's views as its children, so the
        // findViewById lookups below only work after this call.
        LayoutInflater service = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        service.inflate(R.layout.view_welfare_product_item, this);
        image = findViewById(R.id.image);
        productName = findViewById(R.id.product_name);
        productWorth = findViewById(R.id.product_worth);
        vipBadge = findViewById(R.id.vip_badge);
    }

    public ImageView getImage() {
        return image;
    }

    public void setProductName(String name) {
        productName.setText(name);
    }

    public void setProductWorth(String worth) {
        productWorth.setText(worth);
    }

    /**
     * Places the drawable left of the worth text at its intrinsic size, with a gap of the dp5
     * dimension; passing null removes an earlier icon.
     */
    public void setProductWorthDrawables(Drawable drawable) {
        productWorth.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        int dp5 = getResources().getDimensionPixelSize(R.dimen.dp5);
        productWorth.setCompoundDrawablePadding(dp5);
    }
}
