package com.obmelin.ui.widget.viewpagerindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.BannerPagerAdapter2;

import com.obmelin.R;

/**
 * Row of page dots under a banner pager; the selected page's dot is highlighted. Endless banner
 * adapters report their real page count through bannerCount.
 */
public class IconPageIndicator extends LinearLayout {
    public ViewPager viewPager;
    /** Centres the dots instead of starting them at the left. */
    public boolean snapToCenter;
    public int selectedIndex;

    public IconPageIndicator(Context context) {
        this(context, null);
    }

    public IconPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        notifyDataSetChanged();
    }

    private int getPageCount() {
        PagerAdapter adapter = viewPager == null ? null : viewPager.getAdapter();
        if (adapter == null) {
            return 0;
        }
        if (adapter instanceof BannerPagerAdapter2) {
            return ((BannerPagerAdapter2) adapter).bannerCount;
        }
        return adapter.getCount();
    }

    /** Rebuilds one dot per page. */
    public void notifyDataSetChanged() {
        removeAllViews();
        setGravity(Gravity.CENTER_VERTICAL | (snapToCenter ? Gravity.CENTER_HORIZONTAL : Gravity.START));
        int count = getPageCount();
        int size = getResources().getDimensionPixelSize(R.dimen.page_indicator_dot);
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(getContext());
            dot.setImageResource(R.drawable.page_indicator_dot);
            LayoutParams lp = new LayoutParams(size, size);
            lp.setMargins(size / 2, 0, size / 2, 0);
            addView(dot, lp);
        }
        if (selectedIndex >= count) {
            selectedIndex = 0;
        }
        setCurrentItem(selectedIndex);
    }

    public void setCurrentItem(int item) {
        selectedIndex = item;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == item);
        }
    }

    public void onPageSelected(int position) {
        setCurrentItem(position);
    }

    /** Drops the dots and the selection before a new adapter is bound. */
    public void reset() {
        removeAllViews();
        selectedIndex = 0;
    }

    /** Older names of notifyDataSetChanged. */
    public void updateIndicator() {
        notifyDataSetChanged();
    }

    public void refresh() {
        notifyDataSetChanged();
    }
}
