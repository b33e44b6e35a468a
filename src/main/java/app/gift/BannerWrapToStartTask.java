package app.gift;

/**
 * Posted by BannerPageChangeListener when the banner lands on the copied last page: moves the
 * pager, without animation, to the advert that page copies (the fragment's pageNumber).
 */
public class BannerWrapToStartTask implements Runnable {

    public final GiftIndexFragment page;

    public BannerWrapToStartTask(GiftIndexFragment page) {
        this.page = page;
    }

    @Override
    public void run() {
        page.bannerPager.setCurrentItem(page.pageNumber, false);
    }
}
