/*
 * Loads the gift accounts saved for one user from the table at
 * DatabaseProvider.getGiftAccountUri(). It filters rows on MID and maps each one to a
 * GiftAccountTO by column name, closing the cursor before the list is returned.
 */
package com.obmelin.dao;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.obmelin.data.api.to.gift.GiftAccountTO;
import app.database.ContentHelper;
import com.obmelin.provider.DatabaseProvider;

import java.util.ArrayList;
import java.util.List;

public final class GiftAccountDao {

    /**
     * Returns the accounts whose MID equals userId, in descending _id order. When no row matches,
     * the list is empty.
     */
    public static List<GiftAccountTO> getGiftAccounts(Context context, int userId) {
        Uri uri = DatabaseProvider.getGiftAccountUri();
        String selection = "MID = ?";
        String sortOrder = "_id DESC";
        // The int userId is passed as a string selection argument for the MID comparison.
        String[] selectionArgs = { String.valueOf(userId) };
        Cursor c = null;

        c = ContentHelper.query(context, context.getContentResolver(), uri, null, selection,
                selectionArgs, sortOrder);
        List<GiftAccountTO> accounts = new ArrayList<GiftAccountTO>();
        try {
            // moveToFirst returns false on an empty result, so the loop body never runs and the
            // empty list is returned.
            if (c.moveToFirst()) {
                do {
                    GiftAccountTO account = new GiftAccountTO();
                    account.setAccount(c.getString(c
                            .getColumnIndex("ACCOUNT")));
                    account.setAccountUsage(c.getString(c
                            .getColumnIndex("ACCOUNT_USAGE")));
                    // ACCOUNT_ID fills the TO's id, while the MID column set below holds the
                    // owning user that the selection matched.
                    account.setId(c.getInt(c
                            .getColumnIndex("ACCOUNT_ID")));
                    account.setChannelId(c.getInt(c
                            .getColumnIndex("CHANNEL_ID")));
                    account.setExchangeDate(c.getString(c
                            .getColumnIndex("EXCHANGE_DATE")));
                    account.setExpireDate(c.getString(c.getColumnIndex("EXPIRE_DATE")));
                    account.setHdIcon(c.getString(c.getColumnIndex("HDICON")));
                    account.setIcon(c.getString(c.getColumnIndex("ICON")));
                    account.setItemDescription(c.getString(c
                            .getColumnIndex("ITEM_DESCRIPTION")));
                    account.setItemId(c.getInt(c
                            .getColumnIndex("ITEM_ID")));
                    account.setItemName(c.getString(c
                            .getColumnIndex("ITEM_NAME")));
                    // Because of the selection, MID always equals userId for every returned
                    // account.
                    account.setMid(c.getInt(c.getColumnIndex("MID")));
                    account.setPassword(c.getString(c
                            .getColumnIndex("PASSWORD")));
                    account.setSaleSettingId(c.getInt(c
                            .getColumnIndex("SALESETTING_ID")));
                    accounts.add(account);
                } while (c.moveToNext());
            }
        } finally {
            // The cursor is closed in finally, so it is released even if reading a column throws.
            // The returned TOs hold only values already copied out of the cursor.
            if (c != null) {
                c.close();
            }
        }
        return accounts;
    }
}
