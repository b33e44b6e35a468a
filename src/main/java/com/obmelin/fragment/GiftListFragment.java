/*
 * Shows a paged list of gifts fetched with the user's token. createRequest appends a gift path to
 * the game API host and sends device parameters plus the login token and mid, and GiftAdapter
 * renders each GiftTO. A 403 code or a logout shows error type 13, and each login-state broadcast
 * rebuilds the parameters and fetches again when logged in. onActivityCreated registers both the
 * login receiver and the adapter with mContext, and onDestroyView releases both. A row tap opens
 * GiftDetailActivity with the gift id and channel id.
 */
package com.obmelin.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;

import com.android.volley.VolleyError;
import com.obmelin.account.AccountManager;
import com.obmelin.data.api.ApiClient;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.PagedLoader;
import com.obmelin.gift.GiftAdapter;
import com.obmelin.gift.GiftDetailActivity;

import java.util.Map;

public class GiftListFragment extends BaseListFragment {

    @Override
    protected final PagedLoader createRequest() {
        Map<String, String> params = buildRequestParams();
        String url = Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.gift72MyBookListPath.toString()).toString();
        PagedLoader rqt = new PagedLoader<>(mContext,
                url, params, GiftListTO.class);

        rqt.addCallback(new DataCallback() {
            @Override
            public void onSuccess(Object data) {
                // Code 403 shows error type 13. Other codes need no action here.
                if(((GiftListTO) data).getCode() == 403){
                    layout.showErrorType(13);
                }
            }

            @Override
            public void onError(VolleyError e) {
                //nothing to do
            }
        });
        return rqt;
    }

    private Map<String, String> buildRequestParams() {
        Map<String, String> params = ApiRequests.buildDeviceParams(mContext, true);

        // Logged-out requests carry an empty token and mid "0", so both keys are always present.
        if (AccountManager.isLoggedIn()) {
            params.put("token", AccountManager.getToken());
            params.put("mid", AccountManager.getMidString());
        } else {
            params.put("token", "");
            params.put("mid", "0");
        }
        return params;
    }

    @Override
    protected final BaseAdapter createAdapter(PagedLoader request) {
        GiftAdapter adapter = new GiftAdapter(getActivity(), request);

        return adapter;
    }

    /**
     * Left empty, so connectivity changes trigger no reload for this list.
     */
    @Override
    public void onConnectChange() {
    }

    private BroadcastReceiver loginReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("ACTION_LOGIN_STATE_CHANGED")) {
                // Broadcasts that arrive before the request exists are ignored. Parameters are
                // swapped in before fetching so the current token is sent.
                if (request != null) {
                    Map<String, String> params = buildRequestParams();
                    request.setParams(params);
                    if (AccountManager.isLoggedIn()) {
                        request.fetch();
                    } else {
                        // After logout nothing is fetched, and the list shows error type 13.
                        layout.showErrorType(13);
                    }
                }
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Releases the login receiver and the adapter's registration from onActivityCreated,
        // before the base view is torn down.
        mContext.unregisterReceiver(loginReceiver);
        ((GiftAdapter) adapter).unregister(mContext);
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        IntentFilter filter = new IntentFilter("ACTION_LOGIN_STATE_CHANGED");
        mContext.registerReceiver(loginReceiver, filter);
        layout.getListView().setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                GiftTO to = (GiftTO) adapterView.getItemAtPosition(i);
                if (to != null) {
                    Bundle bundle = new Bundle();
                    // The detail screen receives the gift id and its channel's id as long extras
                    // named "id" and "channelId".
                    bundle.putLong("id", to.getId());
                    bundle.putLong("channelId", to.getChannelTO().getId());
                    Intent intent = new Intent(mContext, GiftDetailActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        ((GiftAdapter) adapter).register(mContext);

    }
}
