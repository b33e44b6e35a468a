/*
 * Click listener that opens the share dialog after a sign-in. It takes the context and the sign-in
 * success text from the owning WelfareSignInResponseListener's activity, and the result link from
 * ApiUrls. It behaves the same as WelfareShareClickListener.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.R;

import app.api.ApiUrls;
import app.geetest.UiHelper;

public final class WelfareShareAltClickListener implements View.OnClickListener {
    public final WelfareSignInResponseListener owner;

    public WelfareShareAltClickListener(WelfareSignInResponseListener owner) {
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
