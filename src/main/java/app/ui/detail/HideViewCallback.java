package app.ui.detail;

import android.view.View;

import app.widget.panel.PanelStateCallback;
import app.widget.panel.PanelStateEvent;

/**
 * Panel callback that removes the toast message view from layout.
 */
public class HideViewCallback extends PanelStateCallback {
    public final ToastHolder holder;

    public HideViewCallback(ToastHolder toastholder) {
        super();
        holder = toastholder;
    }

    @Override
    public void onEvent(PanelStateEvent event) {
        holder.messageView.setVisibility(View.GONE);
    }
}
