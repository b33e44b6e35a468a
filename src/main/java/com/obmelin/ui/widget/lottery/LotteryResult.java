package com.obmelin.ui.widget.lottery;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.obmelin.R;

/**
 * Result panel shown after a draw: a won prize (picture, collect / continue / close), no prize
 * (try again / close), the prize claimed or an error (message; both try again / close). Each button
 * carries the id the lottery screen's click handler switches on.
 */
public class LotteryResult extends LinearLayout {
    /** What the lottery gives once a won prize is claimed (LotteryResponseHandler, the claim page's result). */
    public static final int RESULT_CLAIMED = 10001;
    public static final int RESULT_LOSE = 10002;
    public static final int RESULT_WIN = 10003;

    public final TextView titleView;
    public final ImageView winImage;
    public final LinearLayout winButtons;
    public final LinearLayout loseButtons;
    public final LinearLayout errorButtons;
    public final Button getRewards;
    public final Button continueButton;
    public final Button getRewardsClose;
    public final Button tryAgain;
    public final Button noRewardsClose;
    public final Button errorTryAgain;
    public final Button errorClose;

    public LotteryResult(Context context) {
        this(context, null);
    }

    public LotteryResult(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(0xCC000000);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setTextSize(18);
        titleView.setGravity(Gravity.CENTER);
        addView(titleView);
        winImage = new ImageView(context);
        int size = getResources().getDimensionPixelSize(R.dimen.lottery_result_image);
        addView(winImage, new LayoutParams(size, size));
        winButtons = row(context);
        getRewards = button(context, winButtons, R.id.gotoReceive, R.string.lottery_get_rewards);
        continueButton = button(context, winButtons, R.id.gotoOrder, R.string.lottery_continue);
        getRewardsClose = button(context, winButtons, R.id.rewardsClose, R.string.lottery_close);
        loseButtons = row(context);
        tryAgain = button(context, loseButtons, R.id.tryAgain, R.string.lottery_try_again);
        noRewardsClose = button(context, loseButtons, R.id.rewardsClose, R.string.lottery_close);
        errorButtons = row(context);
        errorTryAgain = button(context, errorButtons, R.id.errorTryAgain, R.string.lottery_try_again);
        errorClose = button(context, errorButtons, R.id.errorClose, R.string.lottery_close);
    }

    private LinearLayout row(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        addView(row);
        return row;
    }

    private Button button(Context context, LinearLayout row, int id, int text) {
        Button button = new Button(context);
        button.setId(id);
        button.setText(text);
        row.addView(button);
        return button;
    }

    /** Shows the panel for a result code; codes other than these three are errors, shown with their message. */
    public void showResult(int result, String message) {
        winImage.setVisibility(result == RESULT_WIN ? VISIBLE : GONE);
        winButtons.setVisibility(result == RESULT_WIN ? VISIBLE : GONE);
        loseButtons.setVisibility(result == RESULT_LOSE ? VISIBLE : GONE);
        boolean error = result != RESULT_WIN && result != RESULT_LOSE;
        errorButtons.setVisibility(error ? VISIBLE : GONE);
        if (result == RESULT_WIN) {
            titleView.setText(R.string.lottery_win);
        } else if (result == RESULT_LOSE) {
            titleView.setText(R.string.lottery_lose);
        } else if (result == RESULT_CLAIMED) {
            titleView.setText(R.string.get_lottery_success);
        } else {
            titleView.setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.lottery_error) : message);
        }
    }

    public void setWinImg(String url) {
        if (!TextUtils.isEmpty(url)) {
            Glide.with(getContext()).load(url).into(winImage);
        }
    }

    public void setLotteryGetRewards(View.OnClickListener l) {
        getRewards.setOnClickListener(l);
    }

    public void setLotteryContinue(View.OnClickListener l) {
        continueButton.setOnClickListener(l);
    }

    public void setLotteryGetRewardsClose(View.OnClickListener l) {
        getRewardsClose.setOnClickListener(l);
    }

    public void setLotteryTryAgain(View.OnClickListener l) {
        tryAgain.setOnClickListener(l);
    }

    public void setLotteryNoRewardsClose(View.OnClickListener l) {
        noRewardsClose.setOnClickListener(l);
    }

    public void setLotteryErrorTryAgain(View.OnClickListener l) {
        errorTryAgain.setOnClickListener(l);
    }

    public void setLotteryErrorClose(View.OnClickListener l) {
        errorClose.setOnClickListener(l);
    }
}
