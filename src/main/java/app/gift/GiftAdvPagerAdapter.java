package app.gift;

import android.os.Bundle;
import android.util.SparseArray;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.obmelin.data.api.to.gift.GiftIndexAdvTO;

import java.util.List;

/**
 * Banner pages of the gift home, one GiftCoverFragment per advert. With more than one advert the
 * first and last pages are copies of the last and first advert, so the banner can wrap around
 * (see BannerPageChangeListener); page 1 is the first advert.
 */
public class GiftAdvPagerAdapter extends FragmentStatePagerAdapter {
    public List<GiftIndexAdvTO> advList;
    /** The cover page made for each position, whose blurred icon backs the banner. */
    public SparseArray<GiftCoverFragment> bannerItems = new SparseArray<GiftCoverFragment>();

    public GiftAdvPagerAdapter(FragmentManager fm, List<GiftIndexAdvTO> advList) {
        super(fm);
        this.advList = advList;
    }

    private boolean wraps() {
        return advList != null && advList.size() > 1;
    }

    @Override
    public int getCount() {
        if (advList == null) {
            return 0;
        }
        return wraps() ? advList.size() + 2 : advList.size();
    }

    /** The advert shown on a page. */
    public GiftIndexAdvTO getAdv(int position) {
        int size = advList.size();
        return advList.get(wraps() ? (position - 1 + size) % size : position);
    }

    @Override
    public Fragment getItem(int position) {
        GiftIndexAdvTO adv = getAdv(position);
        Bundle args = new Bundle();
        args.putString("KEY_TITLE", adv.getTitle());
        args.putString("KEY_ADV_TEXT", adv.getAdvText());
        args.putString("KEY_ICON", adv.getIcon());
        GiftCoverFragment fragment = new GiftCoverFragment();
        fragment.setArguments(args);
        bannerItems.put(position, fragment);
        return fragment;
    }

    @Override
    public int getItemPosition(Object object) {
        // pages are rebuilt when the advert list is refilled
        return POSITION_NONE;
    }
}
