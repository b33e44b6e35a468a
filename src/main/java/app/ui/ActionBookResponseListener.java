/*
 * Handles the server reply to a request to book an action on a resource, turning it into toasts, a
 * login prompt, or an updated button plus a follow-up dialog. The base ResponseHandler is built
 * with the activity and is called first in both callbacks, while the separate context supplies
 * strings and toasts. A network error and a null body both end in the same failure toast. On
 * success the shared ActionTO is marked registered before the button is rebound, and confirming
 * the dialog may add a subscription for the resource.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.ActionBookTO;
import com.obmelin.data.api.to.ActionTO;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ActionProgressBtn;

import app.data.request.ResponseHandler;
import app.geetest.UiHelper;

public class ActionBookResponseListener extends ResponseHandler<DGBaseTO<ActionBookTO>> {
    public final Context context;
    /**
     * Shared with the caller: onResponse sets its registered flag on success, and
     * UiHelper.bindActionButton reads that flag to redraw actionButton.
     */
    public final ActionTO action;
    public final ResourceTO resource;
    public final ActionProgressBtn actionButton;
    public final ImageView iconView;


    /**
     * activity goes to ResponseHandler, and context is kept separately for strings and toasts, so
     * the two may be different objects.
     */
    public ActionBookResponseListener(Context activity, Context context, ActionTO action,
                                      ResourceTO resource,
                                      ActionProgressBtn actionButton, ImageView iconView) {
        super(activity);
        this.context = context;
        this.action = action;
        this.resource = resource;
        this.actionButton = actionButton;
        this.iconView = iconView;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        ToastHelper toastHelper = ToastHelper.getInstance(context);
        String text = context.getString(R.string.action_book_failed);
        // Any exception from showing the toast is swallowed, so a failing toast helper cannot
        // escape the Volley callback.
        try {
            toastHelper.showToastText(text, Toast.LENGTH_SHORT);
        } catch (Exception e) {
        }
    }

    @Override
    public void onResponse(DGBaseTO<ActionBookTO> toData) {
        super.onResponse(toData);
        if (toData == null) {
            ToastHelper toastHelper = ToastHelper.getInstance(context);
            String text = context.getString(R.string.action_book_failed);
            try {
                toastHelper.showToastText(text, Toast.LENGTH_SHORT);
            } catch (Exception e) {
            }
            return;
        }
        // An outer code of 403 opens the login prompt on the current activity and skips the inner
        // result entirely.
        if (toData.getCode() == 403) {
            UiUtils.showLoginPrompt(ActivityHolder.currentActivity, false);
            return;
        }
        ActionBookTO to = toData.getData();
        // A null inner payload ends handling with no feedback at all.
        if (to != null) {
            switch (to.getCode()) {
                case 200:
                    if (!TextUtils.isEmpty(to.getDesc())) {
                        ToastHelper toastHelper = ToastHelper.getInstance(context);
                        String desc = to.getDesc();
                        try {
                            toastHelper.showToastText(desc, Toast.LENGTH_SHORT);
                        } catch (Exception e) {
                        }
                    }
                    // Set before binding so that bindActionButton draws the registered state.
                    action.setRegister(true);
                    UiHelper.bindActionButton(context, action, resource, actionButton);
                    UiHelper.showConfirmDialog(new ConfirmCallback() {
                        @Override
                        public void onConfirm(String... strings) {
                            UiHelper.showNotificationTip(context);
                            if (strings.length > 0) {
                                // Boolean.valueOf is true only for "true" in any letter case, so
                                // any other first argument leaves subscriptions untouched.
                                boolean isAutoSub = Boolean.valueOf(strings[0]);
                                if (isAutoSub) {
                                    UiHelper.addSubscription(resource.getId(), resource.getResourceType());
                                }
                            }
                        }

                        @Override
                        public void onCancel(String... strings) {
                        }
                    }, R.string.action_book_success_subscribe);
                    break;
                // Inner code 2414 shows only the bind_phone_required message, and the action stays
                // unregistered.
                case 2414:
                    UiHelper.showToastRes(R.string.bind_phone_required);
                    break;
                // Any other inner code shows the server's desc, if there is one, and changes no
                // state.
                default:
                    if (!TextUtils.isEmpty(to.getDesc())) {
                        ToastHelper toastHelper = ToastHelper.getInstance(context);
                        String desc = to.getDesc();
                        try {
                            toastHelper.showToastText(desc, Toast.LENGTH_SHORT);
                        } catch (Exception e) {
                        }
                    }
                    break;
            }
        }
    }
}
