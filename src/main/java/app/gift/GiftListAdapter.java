package app.gift;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import app.api.ApiUrls;
import app.data.request.BaseRequest;
import app.data.request.TypedRequest;
import app.ui.list.BaseListAdapter;
import app.util.StringUtils;

import com.google.gson.reflect.TypeToken;
import com.obmelin.data.api.to.DGBaseTO;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.gift.GiftHelper;
import com.obmelin.ui.widget.item.GiftItem;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * Paged list of gifts. While registered it listens for "gift_change" (refetches that gift's state
 * and counts in place) and for login changes (reloads the list).
 */
public class GiftListAdapter extends BaseListAdapter<DGPageableTO<GiftListTO, GiftTO>, GiftTO> {

    public final boolean showButtons;
    public boolean registered;

    public BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("ACTION_LOGIN_STATE_CHANGED".equals(intent.getAction())) {
                refresh();
                return;
            }
            long saleId = intent.getLongExtra("sale_id", -1);
            GiftTO gift = findGiftById(saleId);
            if (gift != null) {
                fetchGiftState(GiftListAdapter.this, gift);
            }
        }
    };

    public GiftListAdapter(Activity activity) {
        this(activity, true);
    }

    public GiftListAdapter(Activity activity, boolean showButtons) {
        super(activity);
        this.showButtons = showButtons;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftItem item = convertView instanceof GiftItem ? (GiftItem) convertView : new GiftItem(context);
        item.bindItem(getItemAt(position));
        if (!showButtons) {
            item.actionGroup.setVisibility(View.GONE);
        }
        return item;
    }

    public GiftTO findGiftById(long giftId) {
        for (GiftTO gift : items) {
            if (gift != null && gift.getId() == giftId) {
                return gift;
            }
        }
        return null;
    }

    public void register(Context context) {
        if (!registered) {
            registered = true;
            GiftHelper.registerGiftReceiver(context, receiver);
        }
    }

    public void unregister(Context context) {
        if (registered) {
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }

    /**
     * Asks for the gift's state: a bag gift by giftBagId, a sale gift by saleSettingId. The
     * callbacks then refresh its counts.
     */
    public static void fetchGiftState(GiftListAdapter adapter, GiftTO gift) {
        Map<String, String> params = ApiUrls.getCommonParams();
        BaseRequest request;
        if (gift.isBagGift()) {
            params.put("giftBagId", String.valueOf(gift.getId()));
            Type type = new TypeToken<DGBaseTO<String>>() {
            }.getType();
            request = new TypedRequest<DGBaseTO<String>>(adapter.context,
                    StringUtils.appendPath(app.api2.ApiUrls.GAB_GIFT_STATUS, app.api2.ApiUrls.encryptedApiUri), params, type);
            request.addListener(new GiftStateStringCallback(adapter, adapter.context, gift.getId()));
        } else {
            params.put("saleSettingId", String.valueOf(gift.getId()));
            Type type = new GiftStatusListTypeToken(adapter).getType();
            request = new TypedRequest<>(adapter.context,
                    StringUtils.appendPath(app.api2.ApiUrls.GIFT_STATUS, app.api2.ApiUrls.encryptedApiUri), params, type);
            request.addListener(new GiftStatusListCallback(adapter, adapter.context, gift.getId()));
        }
        request.reload();
    }

    /**
     * Booking count (isBook) or public-account count of a bag gift.
     */
    public static void fetchBookCount(GiftListAdapter adapter, GiftTO gift, boolean isBook) {
        Map<String, String> params = new HashMap<String, String>();
        String url;
        if (isBook) {
            params.put("giftBagId", String.valueOf(gift.getId()));
            url = StringUtils.appendPath(app.api2.ApiUrls.GAB_GIFT_BOOK_COUNT, app.api2.ApiUrls.encryptedApiUri);
        } else {
            params.put("id", String.valueOf(gift.getId()));
            url = ApiUrls.getGiftTaoCountUrl();
        }
        fetchCount(adapter, gift, isBook, url, params);
    }

    /**
     * Booking count (isBook) or public-account count of a sale gift.
     */
    public static void fetchGiftBookCount(GiftListAdapter adapter, GiftTO gift, boolean isBook) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(gift.getId()));
        String url = isBook ? StringUtils.appendPath(app.api2.ApiUrls.GIFT_BOOK_COUNT, app.api2.ApiUrls.encryptedApiUri)
                : ApiUrls.getGiftTaoCountUrl();
        fetchCount(adapter, gift, isBook, url, params);
    }

    private static void fetchCount(GiftListAdapter adapter, GiftTO gift, boolean isBook, String url,
            Map<String, String> params) {
        Type type = new CountTypeToken(adapter).getType();
        BaseRequest request = new TypedRequest<>(adapter.context, url, params, type);
        request.addListener(new GiftCountCallback(adapter, adapter.context, isBook, gift));
        request.load();
    }

    /**
     * Reloads the gift's detail to refresh its sale count and stock.
     */
    public static void fetchGiftDetail(GiftListAdapter adapter, GiftTO gift, long giftId) {
        Map<String, String> params = ApiUrls.getCommonParams();
        String url;
        if (gift.isBagGift()) {
            params.put("giftBagId", String.valueOf(giftId));
            url = ApiUrls.getGabGiftDetailUrl();
        } else {
            params.put("id", String.valueOf(giftId));
            url = ApiUrls.getGiftDetailUrl();
        }
        Type type = new GiftResponseTypeToken(adapter).getType();
        BaseRequest request = new TypedRequest<>(adapter.context, url, params, type);
        request.addListener(new GiftSaleUpdateCallback(adapter, adapter.context, gift));
        request.reload();
    }
}
