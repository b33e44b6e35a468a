/*
 * A favorites-list row that inflates its layout once and caches the child views. Its setters fill
 * the name, the formatted size, the type title, the star rating and the sale label. The icon and
 * the action button are handed out as views, so callers load the image or attach click handling
 * themselves.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelin.R;
import app.ui.AppUtils;

public class FavoriteItemWegit extends DGFrameLayout {

    CornerMarkImageView icon;
    TextView tagNum;
    TextView name;
    TextView size;
    TextView actionButton;
    TextView typeTitle;
    ImageView star;
    TextView outline;
    TextView onSaleStatus;

    public FavoriteItemWegit(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FavoriteItemWegit(Context context) {
        super(context);
        initView();
    }

    /**
     * The inflated layout must contain every id looked up here; the sale label starts hidden until
     * setOnSaleVisible(true).
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.my_favorite_list_item, this);

        icon = (CornerMarkImageView) findViewById(R.id.icon);
        tagNum = (TextView) findViewById(R.id.tag_num);
        name = (TextView) findViewById(R.id.name);
        size = (TextView) findViewById(R.id.size);
        actionButton = (TextView) findViewById(R.id.btn_list);
        star = (ImageView) findViewById(R.id.star);
        outline = (TextView) findViewById(R.id.outline);
        onSaleStatus = (TextView) findViewById(R.id.on_sales_status);
        onSaleStatus.setVisibility(View.GONE);
        typeTitle = (TextView) findViewById(R.id.type_title);
    }

    public final void hideTagNum() {
        tagNum.setVisibility(View.GONE);
    }

    public final CornerMarkImageView getIcon() {
        return icon;
    }

    public final void setName(String text) {
        name.setText(text);
    }

    /**
     * The length is boxed and formatted by AppUtils.formatFileSize, so the unit text comes from
     * that helper.
     */
    public final void setSize(long length) {
        size.setText(AppUtils.formatFileSize(Long.valueOf(length)));
    }

    /**
     * Returned as the view itself, so callers configure the button directly.
     */
    public final TextView getActionButton() {
        return actionButton;
    }

    public final void setTypeTitle(String text) {
        typeTitle.setText(text);
    }

    /**
     * Levels 1 to 4 pick their own drawable; every other value, such as 0, a negative number or 7,
     * falls to star_5.
     */
    public final void setStarLevel(int level) {
        switch (level) {
            case 1:
                star.setBackgroundResource(R.drawable.star_1);
                break;
            case 2:
                star.setBackgroundResource(R.drawable.star_2);
                break;
            case 3:
                star.setBackgroundResource(R.drawable.star_3);
                break;
            case 4:
                star.setBackgroundResource(R.drawable.star_4);
                break;
            default:
                star.setBackgroundResource(R.drawable.star_5);
                break;
        }
    }

    /**
     * Showing the label also rewrites its text from resources each time; hiding uses GONE, so the
     * row gives up the label's space.
     */
    public final void setOnSaleVisible(boolean visible) {
        if (visible) {
            onSaleStatus.setVisibility(View.VISIBLE);
            onSaleStatus.setText(getResources().getString(R.string.account_center_sale_out));
        } else {
            onSaleStatus.setVisibility(View.GONE);
        }
    }
}
