/*
 * Shows one order's details in a DetailItemView built in code. onCreate reads the order id from
 * the intent extras, builds the request parameters and starts an ObjectLoader fetch for
 * OrderDetailTO. The loading view shows progress and then either the error or, on success, the
 * order's fields and icon. Retry reloads through the same loader, but only when the network is
 * available.
 */
package com.obmelin.ui;

import android.os.Bundle;
import android.view.View;

import com.android.volley.VolleyError;
import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.image.ImageLoadUtils;
import com.obmelin.data.api.PartnerApiUrls;
import com.obmelin.data.to.moyoyo.OrderDetailTO;
import com.obmelin.data.newmodel.DataCallback;
import com.obmelin.data.newmodel.ObjectLoader;
import com.obmelin.ui.widget.item.card.DetailItemView;
import com.obmelin.util.DeviceUtils;
import app.ui.ToastHelper;
import com.dorrevik.libcore.zip.NetworkUtil;

import java.util.HashMap;
import java.util.Map;

public class OrderDetailActivity extends BaseActivity {
    DetailItemView itemView;
    ObjectLoader<OrderDetailTO> loader;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        itemView = new DetailItemView(this);
        itemView.setBackgroundColor(getResources().getColor(R.color.content_bg));
        setContentView(itemView);

        Bundle b = getIntent().getExtras();
        // A missing "id" key makes getLong return 0, which is then sent as the orderId.
        long id = b.getLong("id");

        Map<String, String> param = new HashMap<String, String>();
        String mac = DeviceUtils.getMacAddress2(DiguaApp.getInstance());
        param.put("mac", mac);
        String vcode = DeviceUtils.getSignature();
        param.put("vcode", vcode);
        param.put("orderId", String.valueOf(id));
        // The app ID parameter is always the fixed value "1" for this request.
        param.put("appID", String.valueOf("1"));
        String url = PartnerApiUrls.getOrderDetailUrl();
        this.loader = new ObjectLoader<OrderDetailTO>(getApplicationContext(),
                url, param, OrderDetailTO.class);
        loader.loadData();
        // The loader and its callback are shared by the first load and every retry, so both paths
        // end in the same onError and onSuccess handlers.
        itemView.getLoadingView().showLoading();
        loader.addCallback(new DataCallback<OrderDetailTO>() {

            @Override
            public void onError(VolleyError error) {
                itemView.getLoadingView().showError(error);
            }

            @Override
            public void onSuccess(OrderDetailTO result) {
                if (loader != null) {
                    // Takes the order from the loader's stored data rather than from the callback
                    // argument.
                    final OrderDetailTO to = loader.getData();
                    if (itemView != null) {
                        itemView.setName(to.getTitle());
                        itemView.setPrice(to.getPrice());
                        itemView.setDescription(to.getInfo());
                        itemView.setInfo(to.getStatus());
                        // The activity title becomes the order title 300 ms later, posted through
                        // DiguaApp.
                        DiguaApp.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                OrderDetailActivity.this.setTitle(to
                                        .getTitle());
                            }
                        }, 300L);

                        ImageLoadUtils.loadImage(getApplicationContext(),
                                itemView.getIconView(), to.getIcon());
                    }

                    // The loading view is hidden only after the fields are filled, so it covers
                    // the item until then.
                    itemView.getLoadingView().setVisibility(View.GONE);
                }
            }
        });
        itemView.getLoadingView().setRetryListener(new View.OnClickListener() {

            public void onClick(View v) {
                // Without a network the loader is not called again, and a toast is shown instead.
                if (NetworkUtil
                        .isNetworkAvailable(OrderDetailActivity.this)) {
                    if (loader != null) {
                        itemView.getLoadingView()
                                .showLoading();
                        loader.loadData();
                    }
                } else {
                    ToastHelper.getInstance(DiguaApp.getInstance().getApplicationContext()).show(R.string.toast_no_network);
                }
            }
        });
    }

}
