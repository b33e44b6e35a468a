/*
 * Wraps a dialog click listener and passes each click on to it, and does nothing when the wrapped
 * listener is null.
 */
package app.ui;

import android.content.DialogInterface;

public class ForwardingClickListener2 implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener listener;

    public ForwardingClickListener2(final DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }
}
