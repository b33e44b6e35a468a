/*
 * One list row showing an icon, a name, a total count and today's count. Both counts go through
 * StringUtils.setFormattedText with a string resource, so the wording around each number comes
 * from resources and only the number is passed in.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.util.StringUtils;

import com.obmelin.R;

public class GiftListBarItem extends LinearLayout {
    public Context context;

    public TextView nameView;
    public TextView countView;
    public ImageView icon;
    public TextView todayCountView;

    public GiftListBarItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public GiftListBarItem(Context context) {
        super(context);
        initViews(context);
    }

    public final void initViews(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.game_start_listbar_item, this, true);
        icon = (ImageView) findViewById(R.id.icon);
        nameView = (TextView) findViewById(R.id.name);
        countView = (TextView) findViewById(R.id.count);
        todayCountView = (TextView) findViewById(R.id.count_today);
    }

    /**
     * Callers load the image into the returned view themselves; no setter sets the icon.
     */
    public ImageView getIcon() {
        return icon;
    }

    /**
     * The count is converted to a String before formatting, so the resource's placeholder receives
     * text. For example, 12 arrives as "12".
     */
    public void setCount(int count) {
        StringUtils.setFormattedText(context, R.string.gift_list_bar_item_count, new Object[]{String.valueOf(count)}, countView);
    }

    public void setName(String name) {
        nameView.setText(name);
    }

    /**
     * Works like setCount, but uses the today resource and writes into todayCountView.
     */
    public void setTodayCount(int todayCount) {
        StringUtils.setFormattedText(context, R.string.gift_list_bar_item_today_count, new Object[]{String.valueOf(todayCount)}, todayCountView);
    }

}
