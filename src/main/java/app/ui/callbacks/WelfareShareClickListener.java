/*
 * Click listener that opens the share dialog with the sign-in success text and the sign-in result
 * URL. It reaches the welfare activity through the WelfareSignInResponseListener that owns it.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.R;

import app.api.ApiUrls;
import app.geetest.UiHelper;

public final class WelfareShareClickListener implements View.OnClickListener {
    public final WelfareSignInResponseListener owner;

    public WelfareShareClickListener(WelfareSignInResponseListener owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        UiHelper.showShareDialog(
                owner.activity.context,
                owner.activity.getString(R.string.sign_in_success),
                ApiUrls.getSignResultUrl()
        );
    }
}
