/*
 * Binds a paged list of GiftTO items to GiftItem rows and keeps those rows current from
 * broadcasts. A receiver, active between register and unregister, handles two cases: a login-state
 * change resets the loader's credentials and page and pulls a refresh, and a gift change requests
 * that gift's status. loadStatus maps the first status record to a GiftTO.State, writes it into
 * the listed gift, and issues one follow-up request whose count fields go into the same gift
 * object. Every change ends in notifyDataSetChanged so visible rows are rebound.
 */
package com.obmelin.gift;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.obmelin.account.AccountManager;
import com.obmelin.adapter.ModelListAdapter;
import com.obmelin.data.api.to.gift.GiftCountTO;
import com.obmelin.data.api.to.gift.GiftResponseTO;
import com.obmelin.data.api.to.gift.GiftStatusListTO;
import com.obmelin.data.api.to.gift.GiftStatusTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.ui.widget.item.GiftItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class GiftAdapter extends ModelListAdapter {

    /**
     * Any action other than these two passes through without effect. A gift_change intent needs
     * both sale_id and channel_id extras, because a missing extra reads as the -1 default and the
     * intent is dropped.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_LOGIN_STATE_CHANGED")) {
                reload();
                return;
            }
            if (action.equals("gift_change")) {
                long saleId = intent.getLongExtra("sale_id", -1);
                long channelId = intent.getLongExtra("channel_id", -1);
                if(-1==saleId || -1==channelId){
                    return;
                }
                // Only a gift already in the loaded list leads to a status request; changes to
                // gifts not in the list are ignored.
                GiftTO gift = findById(saleId);
                if(gift!=null){
                    gift.getChannelTO().getId();
                    loadStatus(gift.getId());
                }
            }
        }
    };
    /**
     * Tracks whether receiver is currently registered, so register and unregister each act once
     * per pairing.
     */
    private boolean registered = false;
    /**
     * Fixed at construction and passed to every bindGift call; the two-argument constructor sets
     * it to true.
     */
    private final boolean showButtons;
    /**
     * The Activity given to the constructor, used as the context for new GiftItem rows and for the
     * loaders created in loadStatus.
     */
    private Context activity;
    
    
    public GiftAdapter(Activity context, PagedLoader dataModel) {
        this(context, dataModel, true);
    }
    
    public GiftAdapter(Activity context, PagedLoader dataModel,
            boolean showButtons) {
        super(context, dataModel);
        this.showButtons = showButtons;
        activity=context;
    }

    /**
     * Reuses a recycled row when the list supplies one; rows created here are always GiftItem,
     * which the cast relies on. Each call rebinds the row, so content from its previous position
     * is overwritten.
     */
    @Override
    protected final View createItemView(int pos, View view, ViewGroup viewGroup) {
        final GiftTO gift = (GiftTO) getItem(pos);
        if (null == view) {
            view = new GiftItem(activity);
        }
        GiftItem item = (GiftItem) view;
        item.bindGift(gift, showButtons);

        return view;
    }
    
    /**
     * Does nothing when giftId is not in the loaded list; otherwise it stores the state's value
     * and redraws the list.
     */
    public final void updateState(long giftId, GiftTO.State status){
        GiftTO gift = findById(giftId);
        if(gift!=null){
            gift.setState(status.getValue());
            notifyDataSetChanged();
        }
    }
    
    public final void register(Context context) {
        if(!registered){ //防止未成对调用
            registered = true;
            GiftHelper.registerGiftReceiver(context, receiver);
        }
    }

    public final void unregister(Context context) {
        if(registered){ //防止未成对调用
            registered = false;
            context.unregisterReceiver(receiver);
        }
    }
    
    
    /**
     * Requests the status list for one sale using the login params plus saleSettingId, then works
     * from the first status entry. The saleId also serves as the gift id looked up in the list.
     * Any of these ends the chain with no change: an unsuccessful response, a null or empty list,
     * or an abbreviation that findByAbbr cannot map. Errors at every stage are dropped.
     */
    protected final void loadStatus(final long saleId) {
        Map<String, String> params = ApiRequests.buildLoginParams();
        params.put("saleSettingId", String.valueOf(saleId));
        PagedLoader<GiftStatusListTO, GiftStatusTO> statusRequest = new PagedLoader<GiftStatusListTO, GiftStatusTO>(
                activity, ApiRequests.getPointsRecordUrl(), params, GiftStatusListTO.class);
        statusRequest.addCallback(new DataCallback() {

            @Override
            public void onSuccess(Object result) {
                GiftStatusListTO data = (GiftStatusListTO) result;
                if(!data.isSuccess()){
                    return;
                }
                List<GiftStatusTO> status = data.getData();
                if(status==null || status.size()<=0){
                    return;
                }
                GiftStatusTO statu = status.get(0);
                GiftTO.State gs = GiftTO.State.findByAbbr(statu.getStatus());
                if(gs==null){
                    return;
                }
                // When no listed gift has saleId, the status record's own id is tried instead, and
                // updateState changes nothing if that also matches no gift.
                final GiftTO gift = findById(saleId);
                if(gift==null){
                    updateState(statu.getId(), gs);
                    return;
                }
                // 预约
                if (gs.equals(GiftTO.State.BOOK) || gs.equals(GiftTO.State.ALREADY_BOOK)) {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("id", String.valueOf(gift.getId()));
                    ObjectLoader<GiftCountTO> loader = new ObjectLoader<GiftCountTO>(activity, ApiRequests.getExpRuleUrl(),params,GiftCountTO.class);
                    loader.addCallback(new DataCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            GiftCountTO data = (GiftCountTO) result;
                            if(data.isSuccess()){
                               gift.setBookCnt(data.getData());
                               notifyDataSetChanged();
                            }
                        }
                        
                        @Override
                        public void onError(VolleyError error) {
                            // ignored
                        }
                    });
                    // This branch and the PUBLIC branch load through loadFromCache, while the
                    // remaining branch calls loadData.
                    loader.loadFromCache();
                } else if (gs.equals(GiftTO.State.PUBLIC)) {
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("id", String.valueOf(gift.getId()));
                    ObjectLoader<GiftCountTO> loader = new ObjectLoader<GiftCountTO>(activity, ApiRequests.getExpListUrl(),params,GiftCountTO.class);
                    loader.addCallback(new DataCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            GiftCountTO data = (GiftCountTO) result;
                            if(data.isSuccess()){
                                gift.setPublicCnt(data.getData());
                                notifyDataSetChanged();
                            }
                        }
                        
                        @Override
                        public void onError(VolleyError error) {
                            // ignored
                        }
                    });
                    loader.loadFromCache();
                } else {
                    // Unlike the two count requests, this one carries the login params and sends
                    // saleId directly as id.
                    Map<String, String> params = ApiRequests.buildLoginParams();
                    params.put("id", String.valueOf(saleId));
                    String url = ApiRequests.getCheckInRankUrl();
                    ObjectLoader<GiftResponseTO> objectLoader = new ObjectLoader<GiftResponseTO>(activity, url, params, GiftResponseTO.class);
                    objectLoader.addCallback(new DataCallback() {
                        @Override
                        public void onSuccess(Object result) {
                            GiftResponseTO data = (GiftResponseTO) result;

                            if (data.isSuccess()) {
                                GiftTO detail = data.getData();
                                if(detail!=null){
                                        gift.setSaleCnt(detail.getSaleCnt());
                                        gift.setStocks(detail.getStocks());
                                        notifyDataSetChanged();
                                }
                            }

                        }

                        @Override
                        public void onError(VolleyError error) {
                            // ignored
                        }
                    });
                    objectLoader.loadData();
                }
                // Runs right after the follow-up request is started, so the new state is shown
                // first and the count fields arrive with a second redraw.
                updateState(saleId, gs);
            }

            @Override
            public void onError(VolleyError error) {
                // ignored
            }
        });
        statusRequest.fetch();
    }

    /**
     * Scans the list in order and returns the first gift whose id matches, or null. gt is reset
     * after each miss, so an empty list or one with no match yields null. For ids [5, 8] and
     * giftId 8, index 0 misses and index 1 breaks with that item.
     */
    private GiftTO findById(long giftId){
        GiftTO gt = null;
        int count = getCount();
        for(int i = 0; i<count; i++){
            gt = (GiftTO) getItem(i);
            if(giftId==gt.getId()){
                break;
            }
            gt = null;
        }
        return gt;
    }
    
    protected final void reload() {
        // Credentials are added only when logged in; when logged out, any mid and token already in
        // the params are removed. The page resets to 1 so the refresh starts from the
        // top.
        Map<String, String> params = dataModel.getParams();
        if(AccountManager.isLoggedIn()){
            params.put("mid", AccountManager.getMidString());
            params.put("token", AccountManager.getToken());
        } else {
            params.remove("mid");
            params.remove("token");
        }
        params.put("pn", "1");
        // setParams runs before pullRefresh so the refresh is built from the edited map.
        dataModel.setParams(params);
        dataModel.pullRefresh();
    }
}
