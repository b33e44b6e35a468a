/*
 * Shows two tappable image areas, lottery and lucky, inflated from one layout. Click listeners go
 * on the container views, and images are loaded from URLs through UiHelper with a placeholder and
 * a rounding radius of 5. Setup happens in the constructor, so every setter can be called right
 * after construction.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.geetest.UiHelper;
import app.ui.glide.AdjustableRoundTransformation;
import com.obmelin.R;

public class WelfareLotteryLayout extends RelativeLayout {

    /**
     * The context given at construction, reused for every image load.
     */
    public Context context;
    public View lotteryView;
    public ImageView lotteryImage;
    public View luckyView;
    public ImageView luckyImage;

    public WelfareLotteryLayout(Context context) {
        this(context, null);
    }

    public WelfareLotteryLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupView(context);
    }

    private void setupView(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.welfare_lottery_layout, this);
        lotteryView = findViewById(R.id.welfare_lottery_layout_lottery_view);
        lotteryImage = findViewById(R.id.welfare_lottery_layout_lottery_image);
        luckyView = findViewById(R.id.welfare_lottery_layout_lucky_view);
        luckyImage = findViewById(R.id.welfare_lottery_layout_lucky_image);
    }

    /**
     * The listener is attached to the container view, not to lotteryImage.
     */
    public void setLotteryClickListener(OnClickListener listener) {
        lotteryView.setOnClickListener(listener);
    }

    public void setLotteryImage(String url) {
        UiHelper.loadImage(context, lotteryImage, url,
                R.drawable.image_placeholder, AdjustableRoundTransformation.AdjustableRoundHolder.instance.setRadius(5));
    }

    public void setLuckyClickListener(OnClickListener listener) {
        luckyView.setOnClickListener(listener);
    }

    /**
     * Uses the same placeholder and radius as the lottery image, so both areas render alike while
     * loading.
     */
    public void setLuckyImage(String url) {
        UiHelper.loadImage(context, luckyImage, url,
                R.drawable.image_placeholder, AdjustableRoundTransformation.AdjustableRoundHolder.instance.setRadius(5));
    }
}
