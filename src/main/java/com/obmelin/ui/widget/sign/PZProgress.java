/*
 * Shows a progress bar, three GiftView steps from its layout and a flag label added on top.
 * setProgress rejects values outside 0..max, stores the value in the ProgressConfig model, moves
 * the flag to that step and tells the node listener when the value equals one of the model's step
 * values. The flag's x comes from the public stepWidth and flagWidth fields, which are only read
 * in this class. model must be assigned before setProgress is called, because it is dereferenced
 * without a check.
 */
package com.obmelin.ui.widget.sign;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import sign.gift.ProgressConfig;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class PZProgress extends RelativeLayout implements GiftView.GiftViewClickListener {

    public ProgressBar progressBar;

    /**
     * Keys 0, 1 and 2 map to the step1, step2 and step3 views from the layout.
     */
    public SparseArray<GiftView> giftViews = new SparseArray<>();

    public TextView flagText;

    public SparseArray<GiftView.GiftInfo> giftInfos = new SparseArray<>();

    public int flagWidth;

    public int spacing = 0;

    public int stepWidth;

    /**
     * setProgress writes level and scans stepValues for a match.
     */
    public ProgressConfig model;

    public NodeLocationListener nodeLocationListener;

    public PZGiftClickListener giftClickListener;

    public PZProgress(Context context) {
        this(context, null);
    }

    public PZProgress(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public PZProgress(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }

    //供外部调用以更新旗标位置
    public static void applyFlagLocation(PZProgress progress, int position) {
        progress.setFlagLocation(position);
    }

    public final void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.sign_widget_pzprogress, this, true);
        progressBar = findViewById(R.id.process);
        // Inflated against a throwaway FrameLayout with attachToRoot false, so the root's layout
        // attributes are read but the label is not attached there.
        flagText = (TextView) LayoutInflater.from(context)
                .inflate(R.layout.sign_widget_item_flag, new FrameLayout(getContext()), false);

        giftViews.put(0, (GiftView) findViewById(R.id.step1));
        giftViews.put(1, (GiftView) findViewById(R.id.step2));
        giftViews.put(2, (GiftView) findViewById(R.id.step3));

        spacing = DiguaApp.dpToPxWithContext(getContext(), 8.0F);

        // Added last, so it is drawn above the progress bar and the gift views.
        addView(flagText);
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void setFlagLocation(final int position) {
        // Worked example at 1px per dp, with stepWidth 100 and flagWidth 40: position 2 gives
        // startX = 200 - 20 + 5 = 185 and endX = 285. So the flag slides one step width, ending
        // centered 5dp past the step boundary.
        int startX = stepWidth * position - flagWidth / 2 + DiguaApp.dpToPxWithContext(getContext(), 5.0F);
        int endX = stepWidth * (position + 1) - flagWidth / 2 + DiguaApp.dpToPxWithContext(getContext(), 5.0F);
        // For positive positions the label shows position - 1 while the flag moves, and the end
        // listener switches it to position after 600ms.
        if (position > 0) {
            flagText.setText(String.valueOf(position - 1));
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(flagText, "translationX", startX, endX);
            animator.setDuration(600);
            animator.start();
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    flagText.setText(String.valueOf(position));
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
        }
        progressBar.setProgress(position);
        flagText.setTranslationX(endX);
        // Non-positive positions skip the animation, so the label is set here directly.
        if (position <= 0) {
            flagText.setText(String.valueOf(position));
        }
    }

    public int getMax() {
        return progressBar.getMax();
    }

    public int getProgress() {
        return progressBar.getProgress();
    }

    public void setOnGiftClickListener(PZGiftClickListener giftClickListener) {
        this.giftClickListener = giftClickListener;
    }

    public void setOnNodeLocationListener(NodeLocationListener nodeLocationListener) {
        this.nodeLocationListener = nodeLocationListener;
    }

    public void setProgress(int progress) {
        // Out-of-range values are logged and ignored without touching the model; the maximum
        // itself is accepted.
        if (progress > progressBar.getMax()) {
            Log.e("PZProgress", "进度不能超过最大进度");
            return;
        } else if (progress < 0) {
            Log.e("PZProgress", "进度不能小于0");
            return;
        }
        model.level = progress;
        setFlagLocation(progress);
        if (nodeLocationListener != null) {
            // The first matching step fires the listener and the return ends the scan, so
            // duplicate step values notify only once.
            for (int step : model.stepValues) {
                if (progress == step) {
                    nodeLocationListener.onNodeReached(step);
                    return;
                }
            }
        }
    }

    public interface PZGiftClickListener {

    }

    public interface NodeLocationListener {
        /**
         * Receives the matched step value itself, not its index in stepValues.
         */
        void onNodeReached(int flag);
    }

}
