/*
 * Shows two welfare products side by side. The constructor inflates the layout and gives both
 * WelfareProductItem children rounded clipping; setData then binds the first two products of a
 * module into them through bindProduct. Each item keeps its product as its view tag, so the single
 * listener passed to setProductClickListener can read which product was tapped.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import app.ui.detail.RoundOutlineProvider;
import app.geetest.UiHelper;

import com.obmelin.R;
import com.obmelin.data.api.to.WelfareModuleTO;
import com.obmelin.data.api.to.WelfareProductTO;

import java.util.List;

/**
 *  描述：   福利-福利商城 组件  两个商品
 */
public class WelfareStoreLayout extends RelativeLayout {
    public Context context;
    public WelfareProductItem firstItem;
    public WelfareProductItem secondItem;

    public WelfareStoreLayout(Context context) {
        this(context, null);
    }

    public WelfareStoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_welfare_store_widget, this);
        firstItem = findViewById(R.id.first_item);
        secondItem = findViewById(R.id.second_item);
        // 设置圆角裁剪  Outline
        firstItem.setOutlineProvider(new RoundOutlineProvider());
        secondItem.setOutlineProvider(new RoundOutlineProvider());
        firstItem.setClipToOutline(true);
        secondItem.setClipToOutline(true);
    }

    /**
     * Fills one item from a product. Price type 1 shows the ledou icon and type 2 the score icon.
     * Any other value passes null, which clears the icon. Only the first image URL is loaded; with
     * no images, the item keeps its earlier picture.
     */
    public final void bindProduct(WelfareProductTO productTO, WelfareProductItem target) {
        target.setTag(productTO);
        target.setProductName(productTO.getName());
        Drawable drawable = null;
        if (1 == productTO.getPriceType()) {
            drawable = getResources().getDrawable(R.drawable.ic_ledou);
        } else if (2 == productTO.getPriceType()) {
            drawable = getResources().getDrawable(R.drawable.ic_score_2);
        }
        // If the price has a fraction, the cast drops it, so 12.8 shows as "12".
        target.setProductWorth(String.valueOf((int) productTO.getPrice()));
        target.setProductWorthDrawables(drawable);
        boolean vipOnly = productTO.isVipOnly();
        // GONE rather than INVISIBLE, so a non-VIP item leaves no empty space where the badge
        // would be.
        target.vipBadge.setVisibility(vipOnly ? VISIBLE : GONE);
        if (productTO.getImgs() != null && !productTO.getImgs().isEmpty()) {
            UiHelper.loadImageCore(context, target.getImage(), productTO.getImgs().get(0), false, R.drawable.default_obmelin);
        }
    }

    public void setData(WelfareModuleTO module) {
        List<WelfareProductTO> goodsList = module.getProductList();
        // At least two products are required and only the first two are bound; with fewer, both
        // items keep their earlier content.
        if (goodsList != null && 2 <= goodsList.size()) {
            bindProduct(goodsList.get(0), firstItem);
            bindProduct(goodsList.get(1), secondItem);
        }
    }

    /**
     * Works before or after setData, since both items exist from construction.
     */
    public void setProductClickListener(OnClickListener listener) {
        firstItem.setOnClickListener(listener);
        secondItem.setOnClickListener(listener);
    }
}
