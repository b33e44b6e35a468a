/*
 * Animator listener that hides the ToastHolder's message view with GONE once its animation ends,
 * so the view no longer takes layout space.
 */
package app.ui.detail;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class HideViewCallback extends AnimatorListenerAdapter {
    public final ToastHolder holder;

    public HideViewCallback(ToastHolder toastholder) {
        super();
        holder = toastholder;
    }

    @Override
    public void onAnimationEnd(Animator event) {
        holder.messageView.setVisibility(View.GONE);
    }
}
