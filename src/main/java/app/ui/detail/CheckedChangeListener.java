/*
 * Check-change listener that the alert dialog attaches to its checkbox; the constructor ignores
 * the dialog passed in and keeps no state.
 */
package app.ui.detail;

import com.obmelin.ui.widget.MyCheckBox;

public class CheckedChangeListener implements MyCheckBox.OnCheckedChangeListener {
    public CheckedChangeListener(CustomAlertDialog customAlertDialog2) {
    }
}
