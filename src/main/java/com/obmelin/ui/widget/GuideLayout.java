/*
 * A full-screen guide of four image pages in a ViewPager. The adapter inflates each page, loads
 * its drawable through Glide, and makes the last page clickable with this layout as listener.
 * onClick forwards to the button listener only while the last page is current. The page-change
 * listener keeps that page in currentPage.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import com.obmelin.R;

public class GuideLayout extends FrameLayout implements View.OnClickListener {
    public ViewPager pager;
    public GuidePagerAdapter pagerAdapter;
    /**
     * Starts at 0, matching the pager's first page, and only onPageSelected updates it.
     */
    public int currentPage;
    public OnClickListener btnClickListener;

    public GuideLayout(Context context) {
        super(context);
        initViews();
    }

    public GuideLayout(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        initViews();
    }

    public GuideLayout(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);
        initViews();
    }

    /**
     * setClickable(true) makes the layout consume touches so they do not reach views beneath it.
     * An offscreen limit of 4 keeps every page alive once it has been created.
     */
    public final void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);
        setClickable(true);
        inflater.inflate(R.layout.guide, this, true);

        pager = (ViewPager) findViewById(R.id.pager);
        pagerAdapter = new GuidePagerAdapter();
        pager.setAdapter(pagerAdapter);
        pager.setOffscreenPageLimit(4);
        pager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                currentPage = position;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Taps are ignored when no button listener is set, and until the user reaches the last
        // page, index getCount() - 1 = 3.
        if (null != btnClickListener &&
                currentPage == pagerAdapter.getCount() - 1) {
            btnClickListener.onClick(v);
        }
    }

    public void setBtnClickListener(OnClickListener btnClickListener) {
        this.btnClickListener = btnClickListener;
    }

    public class GuidePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count. instantiateItem maps positions 0 to 3 to the four drawables, and
            // onClick treats the last index as the end.
            return 4;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeViewAt(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View pageView = View.inflate(getContext(), R.layout.item_guide, null);
            ImageView pageImage = (ImageView) pageView.findViewById(R.id.guide_image);
            pageView.setBackgroundColor(0xFFEDF5FA);

            // Position 0, and any position outside 0 to 3, uses the first drawable.
            int resId = R.drawable.guide_page1;
            if (position == 0) {
                resId = R.drawable.guide_page1;
            } else if (position == 1) {
                resId = R.drawable.guide_page2;
            } else if (position == 2) {
                resId = R.drawable.guide_page3;
            } else if (position == 3) {
                resId = R.drawable.guide_page4;
            }
            DrawableTypeRequest<Integer> requestBuilder = com.bumptech.glide.Glide.with(getContext()).load(resId);
            // Disk caching is turned off for these local resource images.
            requestBuilder.diskCacheStrategy(DiskCacheStrategy.NONE);
            requestBuilder.into(pageImage);
            container.addView(pageView, position);

            // Only the last page is clickable, matching the check in onClick.
            if (position == 3) {
                pageView.setOnClickListener(GuideLayout.this);
            }

            return pageView;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page is identified by its own root view, which instantiateItem returns as the
            // key object.
            return view.equals(object);
        }
    }
}
