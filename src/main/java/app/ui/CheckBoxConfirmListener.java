/*
 * Dismisses the dialog, then reports the check box's selected state to a ConfirmCallback as the
 * string "true" or "false".
 */
package app.ui;

import android.content.DialogInterface;

import com.obmelin.ui.widget.MyCheckBox;

/**
 * 对话框确认事件
 */
public class CheckBoxConfirmListener implements DialogInterface.OnClickListener {

    public final MyCheckBox checkBox;
    public final ConfirmCallback callback;

    public CheckBoxConfirmListener(ConfirmCallback callback, MyCheckBox checkBox) {
        this.callback = callback;
        this.checkBox = checkBox;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // With a null callback the handler only dismisses, and the check box is never read.
        if (callback != null) {
            callback.onConfirm(String.valueOf(checkBox.isSelected()));
        }
    }
}
