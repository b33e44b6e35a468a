package com.obmelin.ui.widget;

import android.content.Context;

/**
 * The scan-result dialog: a CustomAlertDialog whose body is the scanned text or a result view.
 */
public class InputDialog extends CustomAlertDialog {
    public InputDialog(Context context) {
        super(context);
    }

    public void setContentText(CharSequence text) {
        setMessage(text);
    }
}
