/*
 * Fills the link area of the gift detail screen from a gift list response. If the activity is
 * still open and the state is PUBLIC, ALREADY_OVER or PUBLIC_SOONER, it shows the bottom container
 * and adds links for each returned gift. For any other state, or for an empty or missing list, the
 * container is hidden.
 */
package app.gift;

import android.content.Context;
import android.view.View;

import com.obmelin.data.api.to.DGPageableTO;
import com.obmelin.data.api.to.gift.GiftListTO;
import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.gift.GiftDetailActivity;
import com.obmelin.ui.widget.GiftDetailCenterLayout;

import java.util.List;
import java.util.Objects;

import app.data.request.ResponseHandler;

public class GiftDetailListCallback extends ResponseHandler<DGPageableTO<GiftListTO, GiftTO>> {
    public final GiftDetailActivity activity;
    public final GiftTO.State state;

    public GiftDetailListCallback(GiftDetailActivity activity, Context context, GiftTO.State state) {
        super(context);
        this.activity = activity;
        this.state = state;
    }

    @Override
    public void onResponse(DGPageableTO<GiftListTO, GiftTO> response) {
        super.onResponse(response);
        // A response that arrives after the activity has begun finishing changes no views.
        if (!this.activity.isFinishing()) {
            GiftDetailCenterLayout centerLayout = this.activity.centerLayout;
            GiftTO.State state = this.state;
            GiftListTO list = response == null ? null : response.getData();
            Objects.requireNonNull(centerLayout);
            // With no data, the bottom area is hidden.
            if (list == null || list.getData() == null || list.getData().size() == 0) {
                centerLayout.bottomContainer.setVisibility(View.GONE);
                return;
            }
            List<GiftTO> data = list.getData();
            int list_size = data.size();
            if (state.equals(GiftTO.State.PUBLIC) || state.equals(GiftTO.State.ALREADY_OVER) || state.equals(GiftTO.State.PUBLIC_SOONER)) {
                centerLayout.bottomContainer.setVisibility(View.VISIBLE);
                // Old links are cleared first, so a later response replaces the links instead of
                // appending to them.
                centerLayout.linkContainer.removeAllViews();
                for (int i = 0; i < list_size; i++) {
                    GiftTO giftTO = data.get(i);
                    String prefix = giftTO.getItemName();
                    // Each gift adds two links, both prefixed with its item name: first the
                    // activity URL, then the main site URL. Three gifts therefore give six link
                    // items.
                    centerLayout.addLinkItem(prefix, giftTO.getActivityUrl(), false);
                    centerLayout.addLinkItem(prefix, giftTO.getMainSiteUrl(), true);
                }
                return;
            }
            centerLayout.bottomContainer.setVisibility(View.GONE);
        }
    }
}
