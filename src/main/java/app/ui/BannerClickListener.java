/*
 * Click handler for an advertising banner. It opens the linked resource detail when the banner
 * carries a resource id, otherwise it opens the banner's forward URL, and then records a tracking
 * event for whichever of the two it opened.
 */
package app.ui;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.obmelin.data.api.to.AdvBannerTO;

import app.geetest.UiHelper;

public class BannerClickListener implements View.OnClickListener {
    public final AdvBannerTO advBanner;
    public final Context context;

    public BannerClickListener(AdvBannerTO adv, Context context) {
        this.advBanner = adv;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        // A positive resource id takes priority over any URL. With no positive id and an empty
        // URL, the click does nothing.
        if (advBanner.getResourceId() > 0) {
            UiHelper.openResourceDetail(context, advBanner.getResourceType(), advBanner.getResourceId(), false, true);
            EventTracker.trackResource("view", "unzip_dialog", "gameDetail", "0",
                    advBanner.getResourceId(), advBanner.getResourceType(), true);
        } else if (!TextUtils.isEmpty(advBanner.getForwardUrl())) {
            UiHelper.openUrl(context, "", advBanner.getForwardUrl());
            EventTracker.trackUrl("view", "unzip_dialog", "",
                    "0", 0,0, advBanner.getForwardUrl(), true);
        }
    }
}
