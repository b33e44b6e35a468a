/*
 * Completes the panel animation on the forum publish screen: when it ends, the panel is left
 * visible and its toggle shows the functions icon.
 */
package app.ui.callbacks;

import android.view.View;
import android.view.animation.Animation;

import com.obmelin.R;
import com.obmelin.ui.PublishForumActivity;

public class PublishForumAnimationListener implements Animation.AnimationListener {

    public final PublishForumActivity activity;

    public PublishForumAnimationListener(PublishForumActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // Acts only if the panel still has an animation attached; clearing it means a repeated end
        // callback does nothing.
        if (activity.panelView.getAnimation() != null) {
            activity.panelView.clearAnimation();
            activity.panelView.setVisibility(View.VISIBLE);
            activity.panelToggleView.setImageResource(R.drawable.diyx_functions);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
