/*
 * Click handler that runs the BrightnessPopup's animated dismiss whenever a click reaches its
 * wrapper frame.
 */
package app.ui.detail;

import android.view.View;

public class PopupDismissListener implements View.OnClickListener {
    public final BrightnessPopup popup;

    public PopupDismissListener(BrightnessPopup brightnessPopup) {
        this.popup = brightnessPopup;
    }

    public void onClick(View view) {
        popup.dismiss();
    }
}
