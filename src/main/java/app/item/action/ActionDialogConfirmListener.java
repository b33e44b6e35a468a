/*
 * Dialog button listener that forwards the click to the listener inside the held action, passing
 * the stored view instead of the dialog.
 */
package app.item.action;

import android.content.DialogInterface;
import android.view.View;

import com.obmelin.ui.widget.item.ActivationClickListener;

public class ActionDialogConfirmListener implements DialogInterface.OnClickListener {
    public final ActivationClickListener action;
    public final View view;

    public ActionDialogConfirmListener(ActivationClickListener action, View view) {
        this.action = action;
        this.view = view;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // The button index i is ignored, so any dialog button wired to this listener triggers the
        // same action.
        action.listener.onClick(view);
    }
}
