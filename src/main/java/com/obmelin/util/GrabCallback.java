/*
 * Handles the server reply to a gift grab request, and both the error path and the success path
 * first close the smash-egg dialog. A successful reply sets the storage-box preference, reports
 * the gift change and shows a GiftAccountDialog holding the one won account. Otherwise a token
 * error goes to FileSizeFormatter.onTokenError, code 500 shows a fixed failure toast, and any
 * other failure shows the server's own message.
 */
package com.obmelin.util;

import app.ui.ActivityHolder;

import app.ui.PreferenceUtil;

import android.app.Activity;

import androidx.fragment.app.FragmentActivity;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.gift.GiftAccountSingleTO;
import com.obmelin.data.api.to.gift.GiftAccountTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.gift.GiftHelper;
import app.ui.detail.GiftAccountDialog;

import java.util.ArrayList;
import java.util.List;

final class GrabCallback implements DataCallback
{
    final GrabRunnable runnable;

    GrabCallback(GrabRunnable runnable)
    {
        this.runnable = runnable;
    }

    @Override
    public final void onError(VolleyError error)
    {
        DialogUtils.dismissSmashEggDialog();
        DialogUtils.showToast(DiguaApp.getInstance().getString(R.string.gift_grab_failure));
    }

    @Override
    public final void onSuccess(Object result)
    {
        // The cast relies on the loader delivering the GiftAccountSingleTO type that GrabRunnable
        // requests.
        GiftAccountSingleTO singleTO = (GiftAccountSingleTO) result;
        DialogUtils.dismissSmashEggDialog();
        GiftAccountTO account = singleTO.getData();
        if (singleTO.isSuccess())
        {
            PreferenceUtil.getInstance(DiguaApp.getInstance().getApplicationContext()).putBoolean("KEY_STORAGEBOX_SERVER", true);
            int channelId = account.getChannelId();
            GiftHelper.sendGiftChange(channelId, account.getSaleSettingId());
            // Closes an earlier result dialog that is still attached, so two result dialogs do not
            // stack.
            if ((DialogUtils.giftResultDialog != null) && (DialogUtils.giftResultDialog.isAdded()))
                DialogUtils.giftResultDialog.dismiss();
            // The gift account dialog is a DialogFragment without a title bar, so the success
            // title (R.string.tips_grab_success) has no place in it; the message says it.
            DialogUtils.giftResultDialog = new GiftAccountDialog();
            DialogUtils.giftResultDialog.contentText = DiguaApp.getInstance().getString(R.string.gift_grab_success);
            // One listener serves both buttons; it closes the dialog on any click and opens the
            // detail page only for the positive button.
            GrabConfirmListener confirmListener = new GrabConfirmListener(this, channelId);
            DialogUtils.giftResultDialog.negativeTextRes = R.string.close;
            DialogUtils.giftResultDialog.negativeListener = confirmListener;
            DialogUtils.giftResultDialog.positiveTextRes = R.string.game_detail;
            DialogUtils.giftResultDialog.positiveListener = confirmListener;
            if (DialogUtils.giftResultDialog.isAdded())
                return;
            List<GiftAccountTO> accounts = new ArrayList<>(1);
            accounts.add(account);
            DialogUtils.giftResultDialog.giftAccounts = accounts;
            // The dialog needs a support FragmentManager, so on any other kind of activity it is
            // built but never shown.
            Activity current = ActivityHolder.getCurrentActivity();
            if (!(current instanceof FragmentActivity))
                return;
            DialogUtils.giftResultDialog.show(((FragmentActivity) current).getSupportFragmentManager(), "grab");
            return;
        }
        if (singleTO.hasTokenError())
        {
            Activity activity = ActivityHolder.getCurrentActivity();
            if (activity == null)
                return;
            FileSizeFormatter.onTokenError(activity);
            return;
        }
        // Code 500 gets its own failure message instead of the server's text.
        if (500 == singleTO.getCode())
        {
            DialogUtils.showToast(DiguaApp.getInstance().getString(R.string.gift_grab_failure_4));
            return;
        }
        DialogUtils.showToast(singleTO.getMsg());
    }
}
