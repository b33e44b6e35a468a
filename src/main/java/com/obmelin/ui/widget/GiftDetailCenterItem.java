/*
 * A titled text block that stays hidden until setContent receives both a title and non-empty
 * content, which it renders as HTML.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;

public class GiftDetailCenterItem extends LinearLayout{


    public TextView titleView;
    public TextView contentView;

    public GiftDetailCenterItem(Context context) {
        super(context);
        initView();
    }

    public GiftDetailCenterItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.gift_detail_center_item, this, true);
        titleView = (TextView)findViewById(R.id.title);
        contentView = (TextView)findViewById(R.id.gift_detail_center_item_content_view);
        // Starts hidden so an item that is never given content takes no space.
        setVisibility(GONE);
    }

    public void setContent(String title, String content){
        // An empty title or empty content hides the item again, so rebinding with missing data
        // clears an earlier display.
        if(TextUtils.isEmpty(content) || TextUtils.isEmpty(title)){
            setVisibility(GONE);
        }else {
            titleView.setText(title);
            contentView.setText(Html.fromHtml(content));
            setVisibility(VISIBLE);
        }
    }
}
