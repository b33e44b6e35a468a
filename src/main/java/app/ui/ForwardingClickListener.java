/*
 * Dialog click listener that passes each click, with its dialog and button index, to a wrapped
 * listener. When the wrapped listener is null, clicks are ignored.
 */
package app.ui;

import android.content.DialogInterface;

/**
 * Forwards clicks to the wrapped listener, if there is one.
 */
public class ForwardingClickListener implements DialogInterface.OnClickListener {

    public final DialogInterface.OnClickListener listener;

    public ForwardingClickListener(DialogInterface.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener != null) {
            listener.onClick(dialog, which);
        }
    }

}
