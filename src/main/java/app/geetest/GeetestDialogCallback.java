/*
 * Passes the boolean result from the web view's result listener on to the listener of the held
 * dialog, and does nothing when the dialog has no listener set.
 */
package app.geetest;

import com.obmelin.ui.widget.gt.GTWebView;
import com.obmelin.ui.widget.gt.GtDialog;

public class GeetestDialogCallback implements GTWebView.OnResultListener {

    public final GtDialog dialog;

    public GeetestDialogCallback(GtDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onResult(Boolean result) {
        if (dialog.listener != null) {
            dialog.listener.onDialogResult(result);
        }
    }
}
