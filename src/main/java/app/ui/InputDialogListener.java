/*
 * Click handler for a text-input dialog that reads the field, checks it and passes it with the
 * checkbox state to a ConfirmCallback. Input is accepted when non-empty and, if verify is set,
 * when DeviceUtils.isMobileNumber accepts it. The checkbox state is passed as the string "true" or
 * "false". Accepted input dismisses the dialog, rejected input shows the input_empty_tip toast,
 * and without a callback a click does nothing.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.CheckBox;

import app.device.DeviceUtils;
import com.obmelin.R;
import com.obmelin.ui.widget.DesignEditTextView;

public final class InputDialogListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final CheckBox checkBox;
    public final ConfirmCallback callback;
    public final DesignEditTextView editText;
    public final boolean verify;

    public InputDialogListener(ConfirmCallback callback, DesignEditTextView editText, boolean verify, Activity activity, CheckBox checkBox) {
        this.callback = callback;
        this.editText = editText;
        this.verify = verify;
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ConfirmCallback callback = this.callback;
        if (callback != null) {
            String newEmail = this.editText.getText().toString();

            if (!TextUtils.isEmpty(newEmail) && (!this.verify || DeviceUtils.isMobileNumber(newEmail))) {
                callback.onConfirm(newEmail, String.valueOf(this.checkBox.isChecked()));

                dialog.dismiss();
            } else {
                DeviceUtils.showLongToast(this.activity, this.activity.getString(R.string.input_empty_tip));
            }
        }
    }


}
