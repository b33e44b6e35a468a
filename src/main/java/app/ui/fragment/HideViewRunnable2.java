package app.ui.fragment;

import android.view.View;

/**
 * Hides the owner's refresh title, but only while the owner fragment is still added.
 */
public final class HideViewRunnable2 implements Runnable {
    public final AnimatorEndListener fragment;

    public HideViewRunnable2(AnimatorEndListener fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        AnimatorEndListener listener = this.fragment;
        // Posted runnables can fire after the fragment is removed; touching views then would be
        // pointless.
        if (listener.owner.isAdded()) {
            listener.owner.titleView.setVisibility(View.GONE);
        }
    }
}
