/*
 * Maps gift states to localized button texts and carries the "gift_change" broadcast that tells
 * registered receivers a gift changed. The text table is filled once, when the class is first
 * used, from the application singleton's resources.
 */
package com.obmelin.gift;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.data.api.to.gift.GiftTO.State;

import java.util.HashMap;

public final class GiftHelper {

    private static HashMap<State, String> operationTexts = new HashMap<GiftTO.State, String>();

    static {

        // The application instance must exist before this class is first used; the strings are
        // read once and are not reloaded if the locale changes later.
        Context app = DiguaApp.getInstance().getApplicationContext();

        operationTexts.put(State.OBTAIN, app.getString(R.string.gift_operation_obtain));
        operationTexts.put(State.ALREADY_OBTAIN, app.getString(R.string.gift_operation_alreadyobtain));
        operationTexts.put(State.BOOK, app.getString(R.string.gift_operation_book));
        operationTexts.put(State.ALREADY_BOOK, app.getString(R.string.gift_operation_alreadybook));
        operationTexts.put(State.PUBLIC, app.getString(R.string.gift_operation_public));
        operationTexts.put(State.ALREADY_OVER, app.getString(R.string.gift_operation_alreadyover));
        operationTexts.put(State.PUBLIC_SOONER, app.getString(R.string.gift_operation_publicsooner));
    }

    public static String getOperationText(State status) {
        String text = operationTexts.get(status);
        // States with no entry, and a null state, give an empty string instead of null.
        if (text == null) {
            return "";
        }

        return text;
    }

    public static void registerGiftReceiver(Context c, BroadcastReceiver br) {

        // The same receiver also hears login state changes, and callers must unregister it
        // themselves.
        IntentFilter filter = new IntentFilter("gift_change");
        filter.addAction("ACTION_LOGIN_STATE_CHANGED");
        c.registerReceiver(br, filter);
    }

    public static void sendGiftChange(long channelId, long saleId) {

        Intent intent = new Intent("gift_change");
        intent.putExtra("channel_id", channelId);
        intent.putExtra("sale_id", saleId);

        DiguaApp.getInstance().sendBroadcast(intent);

    }
}
