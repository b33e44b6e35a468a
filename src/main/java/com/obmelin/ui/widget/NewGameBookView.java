/*
 * Horizontal row built by setData. It adds one image per NewGameBookTO and then a trailing white,
 * rounded "all" tile. Tapping an image opens that item's URL and tracks an event; tapping the tile
 * opens the full list. Tile sizes are screen-width fractions based on a 720-wide reference of 320
 * × 200.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.NewGameBookTO;
import com.obmelin.util.Navigator;
import app.ui.EventTracker;
import com.obmelin.image.loader.ImageLoader;

import java.util.List;

/**
 * 最新游戏订阅横向列表的View
 */
public class NewGameBookView extends LinearLayout {
    private Context context;

    public NewGameBookView(Context context) {
        super(context);
        this.context = context;
    }

    public NewGameBookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public void setData(final List<NewGameBookTO> newGameBookTOs) {
        // Removing all views first makes a repeated setData replace the row instead of appending
        // to it.
        removeAllViews();
        // An empty list leaves only the trailing tile. A null list throws on size().
        int length = newGameBookTOs.size();
        final int MARGIN = 10;

        // On a 1080-pixel-wide screen, tiles are 1080 × 320 / 720 = 480 by 1080 × 200 / 720 = 300
        // pixels.
        final int ITEM_WIDTH = DiguaApp.screenWidth * 320 / 720;
        final int ITEM_HEIGHT = DiguaApp.screenWidth * 200 / 720;

        // 添加最新游戏订阅滚动视图
        for (int i = 0; i < length; i++) {
            // Declared final so this tap listener captures the item of this iteration.
            final NewGameBookTO to = newGameBookTOs.get(i);
            final ImageView imgView = new ImageView(context);
            imgView.setScaleType(ImageView.ScaleType.FIT_XY);
            // The placeholder shows at once, until the loader sets the icon.
            imgView.setImageResource(R.drawable.default_activity_icon);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
            // Only tiles after the first get a 10dp left margin, so gaps appear between tiles and
            // not before the first one.
            if (i == 0) {
                params.setMargins(0, 0, 0, 0);
            } else {
                params.setMargins(DiguaApp.dip2px(context, MARGIN), 0, 0, 0);
            }
            imgView.setLayoutParams(params);
            ImageLoader.loadImage(context, imgView, to.getIcon(), false, R.drawable.default_media_icon);
            imgView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openUrl(context, "", to.getUrl());
                    // Records a "view" event with action "game_newest", passing the tapped item's
                    // URL.
                    EventTracker.trackEvent("view", "game_newest", "", "", 0, 0,
                            to.getUrl());// 最新游戏
                }
            });
            addView(imgView);
        }

        // 添加“全部最新游戏订阅”View
        View allGBook = View.inflate(context, R.layout.item_new_game_book_all, null);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ITEM_WIDTH, ITEM_HEIGHT);
        // The trailing tile has 10dp on both sides, so the row also ends with a gap after it.
        params.setMargins(DiguaApp.dip2px(context, MARGIN), 0, DiguaApp.dip2px(context, MARGIN), 0);
        allGBook.setLayoutParams(params);
        allGBook.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Navigator.openNewGameBookList(context);
            }
        });

        // 定制界面（白底、圆角）
        final GradientDrawable gd = new GradientDrawable();
        gd.setColor(Color.parseColor("#FFFFFF"));
        // The 6dp radius is converted to pixels, so the corners look the same across densities.
        gd.setCornerRadius(DiguaApp.dip2px(context, 6));
        allGBook.setBackgroundDrawable(gd);

        addView(allGBook);
    }
}
