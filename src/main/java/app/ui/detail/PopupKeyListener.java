/*
 * Key handler for the BrightnessPopup's frame: a back or menu key, on release while the popup
 * shows, runs the animated dismiss.
 */
package app.ui.detail;

import android.view.KeyEvent;
import android.view.View;

public class PopupKeyListener implements View.OnKeyListener {
    public final BrightnessPopup popup;

    public PopupKeyListener(BrightnessPopup brightnessPopup) {
        this.popup = brightnessPopup;
    }

    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if ((keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_MENU) && popup.isShowing() && keyEvent.getAction() == KeyEvent.ACTION_UP)
            popup.dismiss();
        // Returns true for every key, so all key events reaching the frame are consumed, including
        // the key-down events.
        return true;
    }
}
