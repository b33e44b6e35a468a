package app.gift;

import androidx.viewpager.widget.ViewPager;

/**
 * Wraps the gift home banner around: when it settles on a copy page at either end it jumps,
 * without animation, to the advert that page copies.
 */
public class AdvPageChangeListener implements ViewPager.OnPageChangeListener {
    public final GiftIndexFragment fragment;

    public AdvPageChangeListener(GiftIndexFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (state != ViewPager.SCROLL_STATE_IDLE || fragment.adapter == null) {
            return;
        }
        int count = fragment.adapter.getCount();
        if (count <= 1) {
            return;
        }
        int current = fragment.bannerPager.getCurrentItem();
        if (current == 0) {
            fragment.bannerPager.setCurrentItem(count - 2, false);
        } else if (current == count - 1) {
            fragment.bannerPager.setCurrentItem(1, false);
        }
    }
}
