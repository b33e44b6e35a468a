package app.gift;

import android.text.TextUtils;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.gift.GiftIndexAdvTO;
import com.obmelin.ui.widget.ChildViewPager;

/**
 * A tap on the banner opens the advert's page.
 */
public class AdvSingleTouchListener implements ChildViewPager.OnSingleTouchListener {
    public final GiftIndexFragment fragment;

    public AdvSingleTouchListener(GiftIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onSingleTap() {
        if (fragment.adapter == null || fragment.adapter.getCount() == 0 || fragment.getActivity() == null) {
            return;
        }
        GiftIndexAdvTO adv = fragment.adapter.getAdv(fragment.bannerPager.getCurrentItem());
        if (!TextUtils.isEmpty(adv.getUrl())) {
            UiHelper.openWebPage(fragment.getActivity(), adv.getTitle(), adv.getUrl());
        }
    }
}
