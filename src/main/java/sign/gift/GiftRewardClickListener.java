package sign.gift;

import android.view.View;

import com.obmelin.ui.widget.sign.GiftView;

/**
 * A tap on a sign-in gift: an available gift that is not yet open is marked opened, and its tip is
 * shown above it.
 */
public class GiftRewardClickListener implements View.OnClickListener {

    public final GiftView giftView;

    public GiftRewardClickListener(GiftView giftView) {
        this.giftView = giftView;
    }

    @Override
    public void onClick(View v) {
        GiftView.GiftInfo info = giftView.giftInfo;
        if (info == null || !info.available) {
            return;
        }
        info.opened = true;
        giftView.updateTipPosition();
    }
}
