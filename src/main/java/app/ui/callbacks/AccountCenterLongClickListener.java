/*
 * Handles a long press in the account center by showing a fixed short text in a toast.
 */
package app.ui.callbacks;

import android.view.View;
import android.widget.Toast;

import com.obmelin.ui.AccountCenterActivityNew;

import app.ui.ToastHelper;

public final class AccountCenterLongClickListener implements View.OnLongClickListener {

    public final AccountCenterActivityNew activity;

    public AccountCenterLongClickListener(AccountCenterActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onLongClick(View v) {
        ToastHelper toastHelper = ToastHelper.getInstance(activity);
        // Any exception raised while showing the toast is swallowed, so a failure there does not
        // escape the callback.
        try {
            toastHelper.showToastText("07-07 17:14", Toast.LENGTH_SHORT);
        } catch (Exception ignored) {
        }
        // Returning true consumes the long press, so Android does not also deliver it as a click.
        return true;

    }

}
