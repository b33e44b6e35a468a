/*
 * Handles the reply to a gift grab made from a GiftButton, first closing its loading dialog. A 403
 * code opens the login prompt. A successful reply with an empty list shows the "grabbed" toast. A
 * list with accounts is upserted row by row into the gift account table for the current user, a
 * gift change broadcast is sent, and a reused GiftAccountDialog shows the accounts. A null reply
 * or a network error shows the failure toast.
 */
package app.ui.detail;

import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.android.volley.VolleyError;
import app.account.AccountManager;
import app.data.request.ResponseHandler;
import app.database.ContentHelper;
import app.db.table.GiftAccountTable;
import app.gift.GiftUtils;
import app.ui.ActivityHolder;
import app.ui.ToastHelper;
import app.ui.UiUtils;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.GiftAccountListTO;
import com.obmelin.data.api.to.gift.GiftAccountTO;
import com.obmelin.provider.DatabaseProvider;
import com.obmelin.ui.widget.GiftButton;

import java.util.List;

public class GiftAccountResponseCallback extends ResponseHandler<DGPageableTO<GiftAccountListTO, GiftAccountTO>> {


    /**
     * Reached only through giftButton, whose loading dialog, context, gift and cached dialog are
     * read and written here.
     */
    public final GiftButton.DefaultStateClickListener button;

    public GiftAccountResponseCallback(GiftButton.DefaultStateClickListener b, Context context) {
        super(context);
        this.button = b;
    }

    @Override
    public void onResponse(DGPageableTO<GiftAccountListTO, GiftAccountTO> response) {
        super.onResponse(response);
        // Both onResponse and onErrorResponse dismiss this first, so the spinner closes whatever
        // the outcome.
        this.button.giftButton.loadingDialog.dismiss();
        if (response != null) {
            // Checked before isSuccess, so a 403 always leads to the login prompt.
            if (response.getCode() == 403) {
                UiUtils.showLoginPrompt(ActivityHolder.currentActivity, false);
            } else if (response.isSuccess()) {
                List<GiftAccountTO> giftAccounts = response.getList();
                if ((giftAccounts == null || giftAccounts.size() == 0)) {
                    ToastHelper.getInstance(this.button.giftButton.context).showToast(R.string.gift_grabbed, Toast.LENGTH_SHORT);
                } else {
                    Context context = this.button.giftButton.context;
                    if (giftAccounts.size() != 0) {
                        Uri uri = DatabaseProvider.baseUri;
                        Uri URI = GiftAccountTable.CONTENT_URI;
                        // The user id string must parse as an int; a non-numeric value throws
                        // NumberFormatException before any row is written.
                        int mid = Integer.parseInt(AccountManager.getUserMidString());
                        for (GiftAccountTO accountTO : giftAccounts) {
                            ContentValues value = new ContentValues();
                            value.put("ACCOUNT", accountTO.getAccount());
                            value.put("ACCOUNT_ID", Integer.valueOf(accountTO.getId()));
                            value.put("ACCOUNT_USAGE", accountTO.getAccountUsage());
                            value.put("CHANNEL_ID", Integer.valueOf(accountTO.getChannelId()));
                            value.put("EXCHANGE_DATE", accountTO.getExchangeDate());
                            value.put("EXPIRE_DATE", accountTO.getExpireDate());
                            value.put("HDICON", accountTO.getHdIcon());
                            value.put("ICON", accountTO.getIcon());
                            value.put("ITEM_DESCRIPTION", accountTO.getItemDescription());
                            value.put("ITEM_ID", Integer.valueOf(accountTO.getItemId()));
                            value.put("ITEM_NAME", accountTO.getItemName());
                            value.put("MID", Integer.valueOf(mid));
                            value.put("PASSWORD", accountTO.getPassword());
                            value.put("SALESETTING_ID", Integer.valueOf(accountTO.getSaleSettingId()));
                            // Updates rows matching the four-part key and inserts only when none
                            // changed, so one row per key is kept. For example, mid 7, account 3,
                            // item 5 and channel 2 give selection args {"7","3","5","2"}.
                            int size = ContentHelper.updateRecord(context, context.getContentResolver(), URI, value, "MID = ? and ACCOUNT_ID = ? and ITEM_ID = ? and CHANNEL_ID = ?", new String[]{"" + mid, "" + accountTO.getId(), "" + accountTO.getItemId(), "" + accountTO.getChannelId()});
                            if (size <= 0) {
                                ContentHelper.insertRecord(context, context.getContentResolver(), URI, value);
                            }
                        }
                        // One notification after the loop, so observers reload once for the whole
                        // batch.
                        context.getContentResolver().notifyChange(URI, null);

                    }
                    GiftUtils.sendGiftChangeBroadcast(this.button.giftButton.gift.getChannelTO().getId(), this.button.giftButton.gift.getId(), 1);
                    // The dialog is built once and cached on the GiftButton, and both of its
                    // buttons share the button's dialogClickListener.
                    if (this.button.giftButton.cacheHelper == null) {
                        GiftAccountDialog dialog = new GiftAccountDialog();
                        this.button.giftButton.cacheHelper = dialog;
                        DialogInterface.OnClickListener listener = this.button.giftButton.dialogClickListener;
                        dialog.negativeTextRes = R.string.gift_dialog_cancel;
                        dialog.negativeListener = listener;
                        dialog.positiveTextRes = R.string.gift_dialog_confirm;
                        dialog.positiveListener = listener;
                    }
                    // The isAdded check keeps the dialog from being added twice. The cast requires
                    // the button's context to be an AppCompatActivity.
                    if (!this.button.giftButton.cacheHelper.isAdded()) {
                        this.button.giftButton.cacheHelper.giftAccounts = giftAccounts;
                        FragmentManager fragmentManager = ((AppCompatActivity) this.button.giftButton.context).getSupportFragmentManager();
                        this.button.giftButton.cacheHelper.show(fragmentManager, "tao");
                    }
                }
            }
        } else {
            ToastHelper.getInstance(this.button.giftButton.context).showToast(R.string.gift_grab_failed, Toast.LENGTH_SHORT);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        this.button.giftButton.loadingDialog.dismiss();
        ToastHelper.getInstance(this.button.giftButton.context).showToast(R.string.gift_grab_failed, Toast.LENGTH_SHORT);
    }
}
