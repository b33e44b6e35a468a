package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.geetest.UiHelper;
import app.ui.glide.AdjustableRoundTransformation;

/**
 * Two image entries, lottery and lucky, each with its own click listener.
 */
public class WelfareLotteryLayout extends RelativeLayout {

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
        LayoutInflater.from(context).inflate(2131493263, this);
        lotteryView = findViewById(2131298741);
        lotteryImage = findViewById(2131298742);
        luckyView = findViewById(2131298743);
        luckyImage = findViewById(2131298744);
    }

    public void setLotteryClickListener(OnClickListener listener) {
        // Must be called after construction; the views exist only once setupView has run.
        lotteryView.setOnClickListener(listener);
    }

    public void setLotteryImage(String url) {
        // Both images use the same placeholder and a corner value of 5.
        UiHelper.loadImage(context, lotteryImage, url,
                2131231172, AdjustableRoundTransformation.AdjustableRoundHolder.instance.setRadius(5));
    }

    public void setLuckyClickListener(OnClickListener listener) {
        luckyView.setOnClickListener(listener);
    }

    public void setLuckyImage(String url) {
        UiHelper.loadImage(context, luckyImage, url,
                2131231172, AdjustableRoundTransformation.AdjustableRoundHolder.instance.setRadius(5));
    }
}
