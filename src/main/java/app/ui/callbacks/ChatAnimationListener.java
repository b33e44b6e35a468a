/*
 * Animation listener for the chat screen that, when an animation ends, clears the animated view's
 * animation, shows the view and restores the send-button drawable on the icon.
 */
package app.ui.callbacks;

import android.view.View;
import android.view.animation.Animation;

import com.obmelin.R;
import com.obmelin.ui.ChatActivity;

public class ChatAnimationListener implements Animation.AnimationListener {

    public final ChatActivity activity;

    public ChatAnimationListener(ChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // clearAnimation makes getAnimation return null, so a repeated end callback finds nothing
        // and does nothing.
        if (activity.animatedView.getAnimation() != null) {
            activity.animatedView.clearAnimation();
            activity.animatedView.setVisibility(View.VISIBLE);
            activity.iconView.setImageResource(R.drawable.selector_chat_send_btn);
        }
    }
}
