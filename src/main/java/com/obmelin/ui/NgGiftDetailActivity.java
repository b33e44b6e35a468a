/*
 * Shows one gift's name, icon, description, claimed and remaining counts and time left, and lets
 * the user grab a code. The gift either arrives ready-made in the "gift_to" extra or is loaded by
 * "gift_id" through an ApiRequest whose response lands in onResponse; both paths end in showGift.
 * When a logged-out user taps grab, login opens first and the gift is stored as pending, and
 * onActivityResult grabs it once the user is logged in. While the activity is resumed, a broadcast
 * receiver listens for "ACTION_REFRESH" and marks the gift as already grabbed.
 */
package com.obmelin.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.to.GiftTO;
import app.api.ApiUrls;
import com.obmelin.data.newmodel.ApiRequest;
import com.obmelin.data.newmodel.ResponseListener;
import com.obmelin.ui.widget.CornerMarkImageView;
import com.obmelin.ui.widget.LoadingView;
import app.ui.AppUtils;
import com.obmelin.data.api.to.gift.GiftFavUtils;
import com.obmelin.util.UiUtil;
import app.ui.ToastHelper;
import com.obmelin.util.Navigator;
import com.dorrevik.accountshare.core.MessageHelper;
import app.network.NetworkUtils;

import java.util.HashMap;
import java.util.Map;

public class NgGiftDetailActivity extends BaseActivity 
                                            implements View.OnClickListener, ResponseListener{
    /**
     * The gift currently on screen; onResponse replaces it with the loaded result.
     */
    GiftTO gift;
    /**
     * Built only when the gift is loaded by id.
     */
    ApiRequest<GiftTO> giftRequest;

    LoadingView loadingView;
    private TextView nameView;
    private TextView descView;
    private TextView obtainStatusView;
    Button obtainButton;
    private CornerMarkImageView iconView;
    private View toDetailView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ng_gift_detail);

        nameView = (TextView) findViewById(R.id.name);
        descView = (TextView) findViewById(R.id.desc);
        obtainStatusView = (TextView) findViewById(R.id.obtain_status);
        obtainButton = (Button) findViewById(R.id.obtain);
        iconView = (CornerMarkImageView) findViewById(R.id.icon);
        loadingView = (LoadingView) findViewById(R.id.loading);
        toDetailView = findViewById(R.id.to_game_detail);
        loadingView.setOnRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retry reloads only when a network is available; offline, it shows a toast and
                // leaves the error state on screen.
                if (NetworkUtils.isNetworkAvailable(DiguaApp.getInstance())) {
                    giftRequest.reload();
                    loadingView.setVisibility(View.VISIBLE);
                    loadingView.showLoading();
                } else {
                    ToastHelper.getInstance(DiguaApp.getInstance().getAppContext())
                            .show(R.string.no_data_connection);
                }
            }
        });

        gift = getIntent().getExtras().getParcelable("gift_to");
        // A passed-in gift is shown at once, with no network request.
        if (gift != null) {
            showGift(gift);
        } else {
            long giftId = getIntent().getLongExtra("gift_id", 0);
            // Zero is the default when the extra is absent, so a missing id fails at once.
            if (giftId == 0) {
                throw new RuntimeException("gift-id is null, please check it!!!");
            }
            String url = ApiUrls.getGiftDetailUrl();
            Map<String, String> params = new HashMap<String, String>();
            params.put("id", String.valueOf(giftId));
            params.put("mid", AccountManager.getMidString());
            giftRequest = new ApiRequest<>(this, url, params, GiftTO.class);
            giftRequest.setResponseListener(this);
            giftRequest.load();
            loadingView.setVisibility(View.VISIBLE);
            // The loading view stays up until onResponse or onErrorResponse replaces it.
            loadingView.showLoading();
        }
    }

    private void showGift(GiftTO gift) {
        setTitleText(gift.getGiftName());
        nameView.setText(gift.getGiftName());
        // Claimed count is total minus stock: a total of 100 with 30 left gives "70".
        String amount = ""+(gift.getTotalCnt()-gift.getStocks());
        String expireDate = UiUtil.getRemainingTimeStr(gift.getRemainingTime());
        // The string resource is formatted with claimed, left and remaining time, then parsed as
        // HTML.
        obtainStatusView.setText(Html.fromHtml(getString(R.string.gift_obtain_status,
                amount, "" + gift.getStocks(), expireDate)));
        descView.setText(gift.getGiftDesc());
        ImageLoadUtils.loadImage(this, iconView, gift.getGiftIcon());
        toDetailView.setOnClickListener(this);
        // Already-grabbed takes precedence over stock; the button is enabled, tagged and clickable
        // only when the user has no code and stock is above zero.
        if (gift.isHasAccount()) {
            obtainButton.setEnabled(false);
            obtainButton.setText(R.string.has_grab_gift);
        } else {
            if (gift.getStocks()<= 0) {
                obtainButton.setEnabled(false);
                obtainButton.setText(R.string.no_gift_left);
            } else {
                obtainButton.setEnabled(true);
                obtainButton.setTag(gift);
                obtainButton.setOnClickListener(this);
            }
        }
    }
    
    private BroadcastReceiver refreshReceiver;
    @Override
    public void onResume() {
        super.onResume();
        // onPause sets the receiver to null, so each resume creates and registers a new one.
        if (refreshReceiver == null ) {
            refreshReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    String action = intent.getAction();
                    if ("ACTION_REFRESH".equals(action)) {
                        // Marks the gift locally, so the button stays disabled without a reload.
                        gift.setHasAccount(true);
                        obtainButton.setEnabled(false);
                        obtainButton.setText(R.string.has_grab_gift);
                    }
                }
            };
        }
        IntentFilter intentFilter = new IntentFilter("ACTION_REFRESH");
        registerReceiver(refreshReceiver, intentFilter);
    }
    
    @Override
    public void onPause() {
        super.onPause();
        if (refreshReceiver != null) {
            // Pairs with each register in onResume, so the receiver gets broadcasts only while the
            // activity is resumed.
            unregisterReceiver(refreshReceiver);
            refreshReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            // Consuming the menu key stops the base class from handling it.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request code 2010 grabs the pending gift, and only when the user is
        // now logged in.
        if (requestCode == 2010) {
            GiftTO g = AppUtils.getPendingGift();
            if (g != null && AccountManager.isLoggedIn()) {
                grabGift(g);
            }
        }
        // The pending gift is cleared after every result, so it is grabbed at most once.
        AppUtils.setPendingGift((GiftTO)null);
    }
    
    /** Grabs a code of the gift through the gift API's grab request, which asks by gift id. */
    private void grabGift(GiftTO g) {
        com.obmelin.data.api.to.gift.GiftTO grab = new com.obmelin.data.api.to.gift.GiftTO();
        // The gift id is narrowed to int for the grab object.
        grab.setId((int) g.getId());
        GiftFavUtils.requestGrabGift(this, grab, null);
    }

    @Override
    public void onClick(View v) {
        if (v == toDetailView) {
            // Opens the detail page for the gift's nid.
            Navigator.openDetail(this, 5L, gift.getNid(), 0);
        } else if (v == obtainButton) {
            if (!AccountManager.isLoggedIn()) {
                AppUtils.startLogin(this);
                // Stored as pending, so onActivityResult can grab it after login returns.
                AppUtils.setPendingGift(gift);
            } else {
                grabGift(gift);
            }
        }
    }

    @Override
    public final void onResponse(Object response) {
        // The result is read from the request, not from the callback argument.
        GiftTO result = giftRequest.getResult();
        if (result != null) {
            gift = result;
            showGift(gift);
            loadingView.setVisibility(View.GONE);
        } else {
            // A response with no parsed gift is treated as an error.
            loadingView.setVisibility(View.VISIBLE);
            loadingView.showError();
        }
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        // Shows a load-error message and switches the loading view to its error state, from which
        // retry can reload.
        MessageHelper.showLoadError(this);
        loadingView.showError();
    }
}
