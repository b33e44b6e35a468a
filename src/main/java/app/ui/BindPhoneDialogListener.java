/*
 * Dialog button handler that opens a fixed phone-binding account page with the application
 * context, whichever button is pressed.
 */
package app.ui;

import android.content.DialogInterface;

import app.geetest.UiHelper;

public class BindPhoneDialogListener implements DialogInterface.OnClickListener {

    @Override
    public void onClick(DialogInterface dialog, int which) {
        UiHelper.openUrlPage(ActivityHolder.appContext, "", "https://account.example/security/phone/goBind.html", false);
    }
}
