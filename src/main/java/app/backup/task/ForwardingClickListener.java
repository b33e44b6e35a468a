/*
 * Dialog click listener that passes every click, with its dialog and button, straight to the
 * wrapped listener.
 */
package app.backup.task;

import android.content.DialogInterface;

public class ForwardingClickListener implements DialogInterface.OnClickListener {
    public final DialogInterface.OnClickListener delegate;

    public ForwardingClickListener(DialogInterface.OnClickListener delegate) {
        this.delegate = delegate;
    }

    @Override
    public void onClick(DialogInterface di, int which) {
        delegate.onClick(di, which);
    }
}
