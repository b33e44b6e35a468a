/*
 * Applies the real-name configuration reply to RegisterActivity. Operation 2 turns on the menu and
 * requires real-name, 1 requires it, 3 drops the requirement, and any other value keeps the
 * current setting. The result decides whether the next-step button or the submit button is shown.
 * Errors only close the loading dialog.
 */
package app.account;

import android.content.Context;
import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.account.RegisterActivity;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.RealNameConfigTO;

import app.data.request.ResponseHandler;

public class RealNameConfigListener extends ResponseHandler<DGBaseTO<RealNameConfigTO>> {
    public final RegisterActivity activity;

    public RealNameConfigListener(RegisterActivity registerActivity, Context context) {
        super(context);
        activity = registerActivity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        // Dismissed without a null check, so loadingDialog must exist whenever this listener is
        // used.
        activity.loadingDialog.dismiss();
    }

    @Override
    public void onResponse(DGBaseTO<RealNameConfigTO> to) {
        super.onResponse(to);
        if (to != null) {
            RealNameConfigTO config = to.getData();
            if (config != null) {
                if (2 == config.getOperation()) {
                    activity.menuEnabled = true;
                    activity.realNameRequired = true;
                } else if (1 == config.getOperation()) {
                    activity.realNameRequired = true;
                } else if (3 == config.getOperation()) {
                    activity.realNameRequired = false;
                }
                // Once a config is present, exactly one of the two buttons is visible: next-step
                // when real-name is required, submit otherwise.
                if (activity.realNameRequired) {
                    activity.nextStepButton.setVisibility(View.VISIBLE);
                    activity.submitButton.setVisibility(View.GONE);
                } else {
                    activity.submitButton.setVisibility(View.VISIBLE);
                    activity.nextStepButton.setVisibility(View.GONE);
                }
            }
        }
    }
}
