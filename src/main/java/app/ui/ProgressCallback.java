/*
 * Turns a dialog's confirm or cancel into an appointment request for one resource, passing its
 * progress button along. Confirm sends the entered text with flag 1, and cancel sends no text with
 * flag 0.
 */
package app.ui;

import app.geetest.UiHelper;

import com.obmelin.ui.widget.item.ListProgressBtn;

public class ProgressCallback implements InputCallback {
    public final long resId;
    public final long resType;
    public final ListProgressBtn progressBtn;

    public ProgressCallback(long resId, long resType, ListProgressBtn progressBtn) {
        this.resId = resId;
        this.resType = resType;
        this.progressBtn = progressBtn;
    }

    @Override
    public void onConfirm(String... values) {
        // Needs at least two values: values[0] is the text, so null becomes "null", and values[1]
        // parses as true only for "true" in any case.
        if (1 < values.length) {
            String content = String.valueOf(values[0]);
            boolean isDigg = Boolean.valueOf(values[1]);

            UiHelper.requestAppointment(resId, resType, progressBtn, content, 1, isDigg);
        }
    }

    @Override
    public void onCancel(String... values) {
        // Only values[0] is read here, as the boolean; an empty array sends nothing.
        if (values.length > 0) {
            boolean isDigg = Boolean.valueOf(values[0]);
            UiHelper.requestAppointment(resId, resType, progressBtn, null, 0, isDigg);
        }
    }
}
