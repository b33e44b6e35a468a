/*
 * Handles the server list for the gift-bag dialog, then chains the role request. On success it
 * shows the first server's name as the title, hides the top progress bar, enables the confirm
 * button and stores the list in servers. It then posts a request for roles with the gift's channel
 * id and gift bag id, handled by GiftRoleCallback. An error or a failed or empty response calls
 * showLoadFailed instead.
 */
package app.gift;

import android.view.View;

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.obmelin.R;
import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.GiftRoleListTO;
import com.obmelin.data.api.to.gift.GiftRoleTo;
import com.obmelin.data.api.to.gift.GiftServerListTO;
import com.obmelin.data.api.to.gift.GiftServerTo;

import app.data.request.PagedRequest;
import app.data.request.ResponseCallback;
import app.api.ApiUrls;
import app.util.StringUtils;

import java.lang.reflect.Type;
import java.util.Map;

public class GiftServerCallback implements ResponseCallback {

    public final GiftBagDialog fragment;

    public GiftServerCallback(GiftBagDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        GiftBagDialog.showLoadFailed(fragment);
    }

    @Override
    public void onResponse(Object response) {
        DGPageableTO<GiftServerListTO, GiftServerTo> servers = (DGPageableTO<GiftServerListTO, GiftServerTo>) response;
        // Null is checked first, and the list for null before its size, so each later check can
        // only run on data that exists.
        if (servers == null || !servers.isSuccess() || servers.getData().getList() == null || servers.getData().getList().size() == 0) {
            GiftBagDialog.showLoadFailed(fragment);

        } else {
            fragment.titleText.setText(servers.getList().get(0).getSrvName());
            fragment.topProgressBar.setVisibility(View.GONE);
            fragment.confirmButton.setEnabled(true);

            // Stored before the role request starts, since GiftRoleCallback reads servers.get(0).
            fragment.servers = servers.getData().getList();
            fragment.bottomProgressBar.setVisibility(View.VISIBLE);
            // The status line shows a loading message until GiftRoleCallback replaces it with a
            // role name or the no-gifts state.
            fragment.statusText.setText(fragment.getContext().getString(R.string.gift_receive_loading_servers));

            Type type = new GiftRoleListToken(fragment).getType();
            Map<String, String> params = ApiUrls.getCommonParams();
            params.put("channelId", String.valueOf(fragment.gift.getChannelTO().getId()));
            params.put("giftBagId", String.valueOf(fragment.gift.getId()));
            String url = StringUtils.concat(app.api2.ApiUrls.GIFT_BAG_ROLES, app.api2.ApiUrls.apiVersion);
            // Sent as a POST with the common parameters plus the two ids above.
            PagedRequest<DGPageableTO<GiftRoleListTO, GiftRoleTo>, GiftRoleTo> request = new PagedRequest<>(fragment.getContext(), Request.Method.POST, url, params, type);
            request.addListener(new GiftRoleCallback(fragment));
            request.reload();
        }
    }
}
