package app.ui.fragment;

import android.view.View;

/**
 * Hides the tip view once the animation ends, but only while the fragment is still added.
 */
public final class HideViewRunnable implements Runnable {
    public HideViewRunnable(TranslateAnimatorListener listener) {
        this.listener = listener;
    }

    public final TranslateAnimatorListener listener;

    @Override
    public final void run() {
        TranslateAnimatorListener animatorListener = listener;
        if (animatorListener.fragment.isAdded()) animatorListener.fragment.tipView.setVisibility(View.GONE);
    }
}
