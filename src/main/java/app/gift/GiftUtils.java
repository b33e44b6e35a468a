/*
 * Gift helpers shared across screens: a table of display labels per gift state, a play-type
 * description and a broadcast announcing a gift change. The label table is filled once, when the
 * class is first loaded, from the application's strings, so DiguaApp.instance must already be set
 * by then.
 */
package app.gift;

import android.content.Context;
import android.content.Intent;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.data.api.to.gift.GiftTO;

import java.util.HashMap;

public class GiftUtils {

    public static HashMap<GiftTO.State, String> stateLabels = new HashMap<>();

    public static String describePlayType(GiftTO gift) {
        // Amount gifts get the description prefixed with a spaced separator; other gifts get it as
        // is.
        if (gift.isAmount()) {
            return " \u00b7 ".concat(gift.getGbPlayTypeDesc());
        } else {
            return gift.getGbPlayTypeDesc();
        }
    }

    /**
     * Broadcast channel_id, sale_id, gift_type
     */
    public static void sendGiftChangeBroadcast(long channelId, long saleId,
            int giftType) {
        // Receivers of the gift_change action read the three values under these extra keys.
        Intent i = new Intent("gift_change");
        i.putExtra("channel_id", channelId);
        i.putExtra("sale_id", saleId);
        i.putExtra("gift_type", giftType);
        DiguaApp.instance.sendBroadcast(i);
    }

    static {
        Context context = DiguaApp.instance.getApplicationContext();
        stateLabels.put(GiftTO.State.OBTAIN, context.getString(R.string.gift_state_obtain));
        stateLabels.put(GiftTO.State.ALREADY_OBTAIN, context.getString(R.string.gift_state_already_obtain));
        stateLabels.put(GiftTO.State.BOOK, context.getString(R.string.gift_state_book));
        stateLabels.put(GiftTO.State.ALREADY_BOOK, context.getString(R.string.gift_state_already_book));
        stateLabels.put(GiftTO.State.PUBLIC, context.getString(R.string.gift_state_public));
        stateLabels.put(GiftTO.State.ALREADY_OVER, context.getString(R.string.gift_state_already_over));
        stateLabels.put(GiftTO.State.PUBLIC_SOONER, context.getString(R.string.gift_state_public_sooner));
    }
}
