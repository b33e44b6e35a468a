package app.account.ui;

import android.view.View;

import com.obmelin.account.center.AccountCenterShareActivity;

/**
 * Closes the share screen.
 */
public class ShareCloseClickListener implements View.OnClickListener {
    public final AccountCenterShareActivity activity;

    public ShareCloseClickListener(AccountCenterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }
}
