package com.obmelin.ui.widget;

import android.content.Context;

/**
 * A prompt with title, message and OK / No buttons: the name the search screen uses for
 * CustomAlertDialog.
 */
public class PromptDialog extends CustomAlertDialog {
    public PromptDialog(Context context) {
        super(context);
    }
}
