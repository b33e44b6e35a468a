/*
 * Animator listener that, when its animation ends, puts the given text into the ToastHolder's
 * message view and centres it vertically, so the text changes only after the animation finishes.
 */
package app.ui.detail;

import android.view.Gravity;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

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
        holder.messageView.setGravity(Gravity.CENTER_VERTICAL);
    }
}
