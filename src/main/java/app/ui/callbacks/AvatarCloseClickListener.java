/*
 * Closes the avatar screen on click without setting a result, so the caller receives Android's
 * default canceled result.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.ui.AvatarAcitvity;

public final class AvatarCloseClickListener implements View.OnClickListener {

    public final AvatarAcitvity activity;

    public AvatarCloseClickListener(AvatarAcitvity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }

}
