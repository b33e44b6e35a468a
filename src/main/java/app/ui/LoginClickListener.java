/*
 * Dialog button listener that starts LoginActivity for a result, passing the fixed ACTION extra
 * 2010 and the caller's requestCode. It does not dismiss the dialog itself.
 */
package app.ui;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.obmelin.account.LoginActivity;

public class LoginClickListener implements DialogInterface.OnClickListener {
    public final Activity activity;
    public final int requestCode;

    public LoginClickListener(Activity activity, int requestCode) {
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public void onClick(DialogInterface dialog, int button) {
        Intent intent = new Intent(activity, LoginActivity.class);
        intent.putExtra("ACTION", 2010);
        activity.startActivityForResult(intent, requestCode);
    }
}
