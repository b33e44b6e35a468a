/*
 * Shows a two-sided vote bar: two TextViews whose LinearLayout weights follow the vote counts,
 * with percentage labels beside them. initView inflates the layout and gives each side its own
 * GradientDrawable, rounded on its outer end. setVotes later recomputes the percentages and
 * weights and rewrites the corner radii of those same drawables, so it must run after initView.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obmelin.R;
import com.obmelin.DiguaApp;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TopicVoteView extends FrameLayout {
    public TextView leftView;
    public TextView rightView;
    public TextView leftCountView;
    public TextView rightCountView;

    public TopicVoteView(Context context) {
        super(context);
            initView();
    }

    public TopicVoteView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopicVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.topic_vote_view, this);
        leftView = findViewById(R.id.topic_vote_view_left_view);
        styleVoteButton(true, leftView);
        rightView = findViewById(R.id.topic_vote_view_right_view);
        styleVoteButton(false, rightView);
        leftCountView = findViewById(R.id.topic_vote_view_left_count_view);
        rightCountView = findViewById(R.id.topic_vote_view_right_count_view);
    }

    /**
     * Radii come in x,y pairs for top-left, top-right, bottom-right and bottom-left, so the left
     * view rounds only its left corners and the right view only its right ones.
     */
    public final void applyCornerRadius(boolean isLeft, TextView view) {
        // Casts the background set by styleVoteButton; any other background type would throw here.
        GradientDrawable drawable = (GradientDrawable) view.getBackground();
        int leftRadius = isLeft? DiguaApp.dpToPx(30) : 0;
        int rightRadius = isLeft? 0 : DiguaApp.dpToPx(30);
        float[] radii = new float[8];
        radii[0] = leftRadius;
        radii[1] = leftRadius;
        radii[2] = rightRadius;
        radii[3] = rightRadius;
        radii[4] = rightRadius;
        radii[5] = rightRadius;
        radii[6] = leftRadius;
        radii[7] = leftRadius;
        drawable.setCornerRadii(radii);
    }

    public final void styleVoteButton(boolean isLeft, TextView view) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(getContext().getResources().getColor(isLeft ? R.color.topic_like_callback_like_view_text_color : R.color.topic_vote_view_drawable_color));
        int leftRadius = isLeft? DiguaApp.dpToPx(30) : 0;
        int rightRadius = isLeft? 0 : DiguaApp.dpToPx(30);
        float[] radii = new float[8];
        radii[0] = leftRadius;
        radii[1] = leftRadius;
        radii[2] = rightRadius;
        radii[3] = rightRadius;
        radii[4] = rightRadius;
        radii[5] = rightRadius;
        radii[6] = leftRadius;
        radii[7] = leftRadius;
        drawable.setCornerRadii(radii);
        view.setBackground(drawable);
        view.setGravity((isLeft ? Gravity.LEFT : Gravity.RIGHT) | Gravity.CENTER_VERTICAL);
        // Adds 20 px of padding on the outer, rounded end only.
        view.setPadding(isLeft ? 20 : 0, 0, isLeft? 0 : 20, 0);
    }

    public void setVotes(int leftVotes, int rightVotes) {
        // When both counts are 0 there is no total to divide by, so both shares are shown as 0%.
        BigDecimal allVotes = BigDecimal.valueOf((float) (leftVotes + rightVotes));
        // The left share is rounded half-up and the right share is the remainder, so for any
        // nonzero total the two add up to 100. For example, 1 and 2 votes give 100/3 = 33.3,
        // rounded to 33, and 67; 3 and 1 give 75 and 25.
        BigDecimal temp = BigDecimal.valueOf(leftVotes * 100);
        int leftPercent = allVotes.signum() == 0 ? 0 : (int) temp.divide(allVotes, 0, RoundingMode.HALF_UP).doubleValue();
        int rightPercent = allVotes.signum() == 0 ? 0 : 100 - leftPercent;
        String leftText = leftView.getContext().getString(R.string.topic_vote_view_left_view, leftPercent);
        String rightText = rightView.getContext().getString(R.string.topic_vote_view_left_view, rightPercent);
        leftCountView.setText(leftText);
        rightCountView.setText(rightText);
        ((LinearLayout.LayoutParams)leftView.getLayoutParams()).weight = leftVotes;
        leftView.requestLayout();
        ((LinearLayout.LayoutParams)rightView.getLayoutParams()).weight = rightVotes;
        rightView.requestLayout();
        // Restores the half-rounded shape first, because the drawables persist across calls and a
        // previous one-sided result would otherwise stay fully rounded.
        applyCornerRadius(true, leftView);
        applyCornerRadius(false, rightView);
        // one side has no votes: the other side gets all corners rounded
        if (leftVotes == 0 || rightVotes == 0) {
            // When both counts are 0, the left view is the one made fully rounded.
            TextView view = rightVotes == 0 ? leftView : rightView;
            GradientDrawable drawable = (GradientDrawable) view.getBackground();
            int cornerSize = DiguaApp.dpToPx(30);
            float[] radii = new float[8];
            radii[0] = cornerSize;
            radii[1] = cornerSize;
            radii[2] = cornerSize;
            radii[3] = cornerSize;
            radii[4] = cornerSize;
            radii[5] = cornerSize;
            radii[6] = cornerSize;
            radii[7] = cornerSize;
            drawable.setCornerRadii(radii);
        }
    }
}
