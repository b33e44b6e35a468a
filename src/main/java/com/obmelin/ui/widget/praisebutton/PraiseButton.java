package com.obmelin.ui.widget.praisebutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import com.obmelin.R;

/**
 * Like ("praise") button of comment rows: shows the liked state, and pops once when the user's
 * praise has been accepted.
 */
public class PraiseButton extends ImageView {
    public boolean liked;

    public PraiseButton(Context context) {
        super(context);
        init();
    }

    public PraiseButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PraiseButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        if (getDrawable() == null) {
            setImageResource(R.drawable.praise_button);
        }
    }

    public void setLiked(Boolean liked) {
        this.liked = liked != null && liked;
        setSelected(this.liked);
    }

    /** Marks the button liked and plays the pop animation. */
    public void playAnimation() {
        setLiked(true);
        ScaleAnimation pop = new ScaleAnimation(1f, 1.4f, 1f, 1.4f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        pop.setDuration(150);
        pop.setRepeatCount(1);
        pop.setRepeatMode(Animation.REVERSE);
        startAnimation(pop);
    }

    public void praise() {
        playAnimation();
    }

    public void showPraised() {
        playAnimation();
    }

    public void onPraised() {
        playAnimation();
    }
}
