package app.ui.detail;

import android.widget.Toast;

import app.ui.ToastManager;
import app.main.util.ToastStatus;
import app.widget.panel.PanelStateCallback;
import app.widget.panel.PanelStateEvent;

/**
 * Cancels the current toast and reports its dismissal.
 */
public class ResetToastCallback extends PanelStateCallback {
    public final ToastHolder holder;

    public ResetToastCallback(ToastHolder toastholder) {
        super();
        holder = toastholder;
    }

    @Override
    public void onEvent(PanelStateEvent event) {
        ToastHolder.ToastCallback listener = this.holder.listener;
        if (listener != null) {
            // The listener is assumed to be a ToastManager; any other implementation makes this
            // cast throw.
            ToastManager manager = (ToastManager) listener;
            Toast toast = manager.toastHolder.toast;
            if (toast != null) {
                toast.cancel();
            }
            // The global showing flag is cleared before the dismiss callback runs.
            ToastStatus.isShowing = false;
            manager.callback.onToastDismiss();
        }
    }
}
