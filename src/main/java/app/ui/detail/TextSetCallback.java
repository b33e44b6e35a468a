package app.ui.detail;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

/**
 * Panel callback that sets the stored text on the toast message view.
 */
public class TextSetCallback extends AnimatorListenerAdapter {
    public final ToastHolder holder;
    public final String text;

    public TextSetCallback(ToastHolder toastholder, String s) {
        super();
        holder = toastholder;
        text = s;
    }

    @Override
    public void onAnimationEnd(Animator event) {
        holder.messageView.setText(text);
        // Gravity 16 is Gravity.CENTER_VERTICAL.
        holder.messageView.setGravity(16);
    }
}
