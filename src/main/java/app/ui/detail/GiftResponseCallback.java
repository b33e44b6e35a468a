/*
 * Handles the server reply to a gift request made from a GiftButton. Both the error and response
 * paths first run the base handler and then dismiss the button's loading dialog. A 403 code asks
 * for login. Any other successful reply broadcasts the gift change and shows a help dialog, and a
 * failed reply shows the server message as a toast. A null reply only closes the loading dialog.
 */
package app.ui.detail;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGRespTO;
import com.obmelin.ui.widget.GiftButton;

import app.data.request.ResponseHandler;
import app.gift.GiftUtils;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;
import app.ui.UiUtils;

public class GiftResponseCallback extends ResponseHandler<DGRespTO> {

    public final GiftButton.DefaultStateClickListener owner;

    public GiftResponseCallback(GiftButton.DefaultStateClickListener owner, Context context) {
        super(context);
        this.owner = owner;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        owner.giftButton.loadingDialog.dismiss();
    }

    @Override
    public void onResponse(DGRespTO resp) {
        super.onResponse(resp);
        owner.giftButton.loadingDialog.dismiss();
        if (resp != null) {
            if (resp.getCode() == 403) {
                UiUtils.showLoginPrompt(ActivityHolder.currentActivity, false);
            } else {
                if (resp.isSuccess()) {
                    // The last argument is 2 for a bag gift and 1 otherwise.
                    GiftUtils.sendGiftChangeBroadcast(owner.giftButton.gift.getChannelTO().getId(), owner.giftButton.gift.getId(), owner.giftButton.gift.isBagGift() ? 2 : 1);
                    GiftButton button = owner.giftButton;
                    // The help dialog is built once and kept on the button, so later successes
                    // reuse it; the isShowing check keeps an open dialog from being shown again.
                    if (button.helperDialog == null) {
                        button.helperDialog = new CustomAlertDialog(button.context);
                        button.helperDialog.setTitle(R.string.gift_help_title);
                        button.helperDialog.setMessage(R.string.gift_help_message);
                        button.helperDialog.setNegativeButton(R.string.gift_dialog_cancel, button.dialogClickListener);
                        button.helperDialog.setPositiveButton(R.string.gift_dialog_confirm, button.dialogClickListener);
                    }
                    if (!button.helperDialog.isShowing()) {
                        button.helperDialog.show();
                    }
                } else {
                    ToastHelper toastHelper = ToastHelper.getInstance(owner.giftButton.context);
                    String msg = resp.getMsg();
                    // Any exception from showing the toast is dropped, so the callback still
                    // returns normally.
                    try {
                        toastHelper.showToastText(msg, Toast.LENGTH_SHORT);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

}
