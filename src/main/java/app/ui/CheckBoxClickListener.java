/*
 * Dialog button listener that reports the checkbox state as the string "true" or "false" through
 * the callback's onCancel and then dismisses the dialog. With a null callback a click does
 * nothing, not even dismiss.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.CheckBox;

public final class CheckBoxClickListener implements DialogInterface.OnClickListener {
    public final CheckBox checkBox;
    public final InputCallback listener;

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        InputCallback callback = this.listener;
        CheckBox box = this.checkBox;
        if (callback != null) {
            callback.onCancel(String.valueOf(box.isChecked()));
            dialogInterface.dismiss();
        }
    }

    public CheckBoxClickListener(InputCallback listener, CheckBox checkBox) {
        this.listener = listener;
        this.checkBox = checkBox;
    }
}
