/*
 * When the toast's animation ends, cancels the toast, clears ToastManager.isShowing and notifies
 * the holder's callback.
 */
package app.ui.detail;

import android.widget.Toast;

import app.ui.ToastManager;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;

public class ResetToastCallback extends AnimatorListenerAdapter {
    public final ToastHolder holder;

    public ResetToastCallback(ToastHolder toastholder) {
        super();
        holder = toastholder;
    }

    @Override
    public void onAnimationEnd(Animator event) {
        ToastHolder.ToastCallback listener = this.holder.listener;
        // With no callback set, nothing happens: the toast is not cancelled and the flag stays
        // set.
        if (listener != null) {
            Toast toast = this.holder.toast;
            if (toast != null) {
                toast.cancel();
            }
            // The flag is cleared before onToastDismiss, so the callback already sees that no
            // toast is showing.
            ToastManager.isShowing = false;
            listener.onToastDismiss();
        }
    }
}
