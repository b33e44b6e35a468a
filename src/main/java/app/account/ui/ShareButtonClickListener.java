package app.account.ui;

import android.view.View;

import com.obmelin.account.center.AccountCenterShareActivity;

/**
 * Tapping the share card shares its picture again.
 */
public class ShareButtonClickListener implements View.OnClickListener {
    public final AccountCenterShareActivity activity;

    public ShareButtonClickListener(AccountCenterShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.shareLocalImage();
    }
}
