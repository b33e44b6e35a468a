/*
 * Opens the gift's web channel site URL on a tap through UiHelper.openWebUrl, using the layout's
 * context and an empty string as the second argument.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.ui.widget.GiftDetailCenterLayout;

import app.geetest.UiHelper;

public class GiftSiteClickListener implements View.OnClickListener {
    public final GiftDetailCenterLayout layout;
    public final GiftTO gift;

    public GiftSiteClickListener(GiftDetailCenterLayout layout, GiftTO gift) {
        this.layout = layout;
        this.gift = gift;
    }

    @Override
    public void onClick(View v) {
        UiHelper.openWebUrl(layout.context, "", gift.getWebChannelSiteUrl());
    }
}
