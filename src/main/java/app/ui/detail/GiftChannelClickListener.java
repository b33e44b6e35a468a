/*
 * Opens the gift's channel screen on a tap, passing the layout's context, the fixed value 5L and
 * the id of the gift's channel; getChannelTO() must not return null.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.data.api.to.gift.GiftTO;
import com.obmelin.ui.widget.GiftDetailCenterLayout;

import app.geetest.UiHelper;

public class GiftChannelClickListener implements View.OnClickListener {
    public final GiftDetailCenterLayout layout;
    public final GiftTO gift;

    public GiftChannelClickListener(GiftDetailCenterLayout layout, GiftTO gift) {
        this.layout = layout;
        this.gift = gift;
    }

    @Override
    public void onClick(View v) {
        UiHelper.openGiftChannel(layout.context, 5L, gift.getChannelTO().getId());
    }
}
