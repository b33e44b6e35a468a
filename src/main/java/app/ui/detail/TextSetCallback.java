package app.ui.detail;

import app.widget.panel.PanelStateCallback;
import app.widget.panel.PanelStateEvent;

/**
 * Panel callback that sets the stored text on the toast message view.
 */
public class TextSetCallback extends PanelStateCallback {
    public final ToastHolder holder;
    public final String text;

    public TextSetCallback(ToastHolder toastholder, String s) {
        super();
        holder = toastholder;
        text = s;
    }

    @Override
    public void onEvent(PanelStateEvent event) {
        holder.messageView.setText(text);
        // Gravity 16 is Gravity.CENTER_VERTICAL.
        holder.messageView.setGravity(16);
    }
}
