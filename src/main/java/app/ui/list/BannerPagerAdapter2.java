/*
 * Feeds a ViewPager an endlessly repeating run of banner pages. Once banners exist, getCount
 * reports Integer.MAX_VALUE, and instantiateItem folds each position back onto the list by modulo,
 * so the pager can keep moving in one direction. Each page is a new IndexBannerView. The banner
 * picture is loaded into it, and a tag label and background are chosen from the banner's tagType.
 * The same object also answers the CarouselItem queries, using one indicator icon for every page.
 */
package app.ui.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.obmelin.R;
import com.obmelin.data.api.to.IndexBannerTO;
import com.obmelin.ui.widget.IndexBannerView;

import app.divider.CarouselItem;
import app.geetest.UiHelper;

import java.util.List;

public class BannerPagerAdapter2 extends PagerAdapter implements CarouselItem {

    public Context context;
    public List<IndexBannerTO> banners;
    /**
     * Used as the modulo divisor in instantiateItem and as the switch between an empty pager and
     * an endless one in getCount.
     */
    public int bannerCount;
    /** The number of real banners (the pager itself may repeat them). */
    public int realCount;

    public BannerPagerAdapter2(Context context, List<IndexBannerTO> banners) {
        // With a null or empty list only the context is set and bannerCount stays 0, so
        // the pager shows no pages until setBanners.
        this.context = context;
        if (banners == null || banners.size() == 0) {
            return;
        }
        this.banners = banners;
        this.bannerCount = banners.size();
        this.realCount = bannerCount;
    }

        /**
         * Returns bannerCount, the number of distinct banners, not the pager's page count.
         */
        public int getRealCount() {
        return bannerCount;
    }

    @Override
    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
        viewGroup.removeView((View) object);
    }

    @Override
    public Object instantiateItem(ViewGroup viewGroup, int position) {
        // Positions run far past the list length, so they wrap. With 3 banners, position 7 shows
        // banner 7 % 3 = 1.
        IndexBannerTO banner = this.banners.get(position % bannerCount);

        IndexBannerView bannerView = new IndexBannerView(this.context);
        String picture = banner.picture;
        int tagType = banner.tagType;
        UiHelper.loadImageCore(bannerView.context, bannerView.imageView, picture, false, R.drawable.image_placeholder);
        int tagText;
        int tagBackground;
        // Tag types 1, 3 and 4 each get their own label and background. Any other value, including
        // 2, falls through to the default tag.
        if (tagType == 1) {
            tagText = R.string.banner_tag_hot;
            tagBackground = R.drawable.banner_tag_hot_bg;
        } else if (tagType == 3) {
            tagText = R.string.banner_tag_new;
            tagBackground = R.drawable.banner_tag_new_bg;
        } else if (tagType == 4) {
            tagText = R.string.banner_tag_gift;
            tagBackground = R.drawable.banner_tag_gift_bg;
        } else {
            tagText = R.string.banner_tag_default;
            tagBackground = R.drawable.banner_tag_default_bg;
        }
        bannerView.tagView.setBackgroundResource(tagBackground);
        bannerView.tagView.setText(tagText);
        // The view is added to the container and returned as the page key itself. isViewFromObject
        // compares against it and destroyItem removes it.
        viewGroup.addView(bannerView);

        return bannerView;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

        /**
         * The index is ignored, so every page uses the same indicator drawable.
         */
        public int getIconResId(int index) {
        return R.drawable.banner_indicator_icon;
    }

    @Override
    public int getItemPosition(Object object) {
        // Reporting every page as gone makes the pager rebuild all live pages on a data change
        // instead of keeping old banner views.
        return POSITION_NONE;
    }

    @Override
    public int getCount() {
        return bannerCount == 0 ? 0 : Integer.MAX_VALUE;
    }

    /** The carousel's size of a page: its indicator icon. */
    @Override
    public int getSizeAt(int position) {
        return getIconResId(position);
    }

    /** Shows a new set of banners (an empty or null list keeps the current ones). */
    public void setBanners(List<IndexBannerTO> banners) {
        if (banners == null || banners.size() == 0) {
            return;
        }
        this.banners = banners;
        this.bannerCount = banners.size();
        this.realCount = bannerCount;
    }
}
