package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.ResDetailActivity;

/**
 * Click listener for the resource detail screen. Every click calls the activity's
 * toggleFavorite(), whichever view was clicked.
 */
public final class ResDetailActionClickListener implements View.OnClickListener {
    public final ResDetailActivity activity;

    public ResDetailActionClickListener(ResDetailActivity a) {
        activity = a;
    }

    @Override
    public final void onClick(View v) {
        activity.toggleFavorite();
    }
}
