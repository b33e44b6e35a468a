/*
 * Keeps a looping banner pager in step with its blurred backdrop and the fragment's page index as
 * the user swipes. On each selection it shows the selected cover's blurred bitmap, or a default
 * drawable when there is none, and stores the position in pageNumber. When one of the wrap-around
 * copies at either end is reached, it posts a task to autoScrollHandler after 400 ms to jump to
 * the matching real page.
 */
package app.gift;

import androidx.viewpager.widget.ViewPager;

import com.obmelin.R;

public class BannerPageChangeListener implements ViewPager.OnPageChangeListener {

    public final GiftIndexFragment page;

    public BannerPageChangeListener(GiftIndexFragment page) {
        this.page = page;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {

    }

    @Override
    public void onPageSelected(final int position) {
        GiftCoverFragment item = page.adapter.bannerItems.get(position);
        // A null entry leaves the backdrop as it was but still updates the page index.
        if (item != null) {
            if (item.blurredBitmap != null) {
                page.bannerImage.setImageBitmap(item.blurredBitmap);
            } else {
                page.bannerImage.setImageResource(R.drawable.cover_default);
            }

        }
        page.pageNumber = position;
        // the first and last pages are copies used to wrap around
        if (position == 0) {
            // Example: with getCount() 6 (four real pages plus two copies), landing on copy 0
            // records page 4, the last real page.
            page.pageNumber = page.adapter.getCount() - 2;
            page.autoScrollHandler.postDelayed(new BannerWrapToEndTask(page), 400);

        } else if (position == page.adapter.getCount() - 1) {
            page.pageNumber = 1;
            page.autoScrollHandler.postDelayed(new BannerWrapToStartTask(page), 400);

        } else {
            page.bannerPager.setCurrentItem(page.pageNumber, false);
        }
    }
}
