package com.obmelin.ui.widget;

import android.content.Context;

/**
 * Confirmation dialog (title, message, positive and negative button): the name older screens use
 * for CustomAlertDialog.
 */
public class ConfirmDialog extends CustomAlertDialog {
    public ConfirmDialog(Context context) {
        super(context);
    }

    /** The style byte picks no other look here; every confirm dialog looks alike. */
    public ConfirmDialog(Context context, byte style) {
        super(context);
    }
}
