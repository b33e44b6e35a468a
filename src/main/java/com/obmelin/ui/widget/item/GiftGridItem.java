/*
 * Builds a gift grid cell by inflating gift_grid_item into itself and looking up the game icon,
 * game name and gift count views. It has only the two-argument constructor, so an AttributeSet is
 * always passed to the frame.
 */
package com.obmelin.ui.widget.item;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.ui.widget.CornerMarkImageView;

public class GiftGridItem extends FrameLayout {

    private Context context;
    private CornerMarkImageView iconView;
    private TextView nameView;
    private TextView countView;

    public GiftGridItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.gift_grid_item, this, true);
        iconView = (CornerMarkImageView) findViewById(R.id.gift_game_icon);
        nameView = (TextView) findViewById(R.id.gift_game_name);
        countView = (TextView) findViewById(R.id.gift_count);
    }

}
