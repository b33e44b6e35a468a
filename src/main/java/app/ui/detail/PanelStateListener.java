/*
 * When the animation ends, the holder's thumb, arrow and background views are made visible; the
 * other animator callbacks keep the adapter's empty behaviour.
 */
package app.ui.detail;

import android.view.View;

public class PanelStateListener extends com.nineoldandroids.animation.AnimatorListenerAdapter {
    public final ToastHolder viewHolder;

    public PanelStateListener(ToastHolder viewHolder) {
        this.viewHolder = viewHolder;
    }

    @Override
    public void onAnimationEnd(com.nineoldandroids.animation.Animator event) {
        this.viewHolder.thumbView.setVisibility(View.VISIBLE);
        this.viewHolder.arrowView.setVisibility(View.VISIBLE);
        this.viewHolder.backgroundView.setVisibility(View.VISIBLE);
    }
}
