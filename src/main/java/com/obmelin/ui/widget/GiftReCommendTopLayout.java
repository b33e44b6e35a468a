/*
 * Header for the gift page: a search field, a carousel ViewPager with an icon indicator, and three
 * GiftBar rows exposed through getters. The carousel container is full width and 180 units high,
 * scaled by DiguaApp.screenScale, on large screens, and a fixed scaled size otherwise. setAdapter
 * connects the pager and indicator and makes the carousel loop. Landing on the first page jumps to
 * the second-to-last page, and landing on the last page jumps to page 1, each after a 400 ms
 * delay. Middle pages sync the indicator at once.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.os.Handler;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.widget.viewpagerindicator.IconPageIndicator;

/**
 *  礼包首页顶部的轮播图和几个礼包小封面的
 *
 **/
public class GiftReCommendTopLayout  extends DGFrameLayout {

    /**
     * 轮播布局父容器
     */
    RelativeLayout viewPagerContainer;
    /**
     * 轮播
     */
    ChildViewPager viewPager;
    /**
     * 轮播图
     */
    IconPageIndicator indicator;
    /**
     * 轮播当前需要定位的page
     */
    int currentPage = 1;
    /**
     * handler对象用于延时切换页面
     */
    Handler handler = new Handler();

    private GiftBar giftBar1;
    private GiftBar giftBar2;
    private GiftBar giftBar3;
    /**
     * 大屏时，全宽布局
     */
    LinearLayout.LayoutParams fullWidthParams;
    /**
     * 不是大屏时，固定尺寸布局
     */
    LinearLayout.LayoutParams narrowParams;

    private SearchEdit searchEdit;

    public GiftReCommendTopLayout(Context context) {
        super(context);
        initViews();
    }

    public GiftReCommendTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {

        // The attach flag true puts the inflated header directly inside this layout, so
        // findViewById below finds its children.
        LayoutInflater.from(getContext()).inflate(R.layout.gift_index_header_port, this,
                true);
        /**
         *  大屏，全屏显示
         */
        fullWidthParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, (int)(180 * DiguaApp.screenScale));
        /**
         *  其它屏幕，平铺
         */
        narrowParams = new LinearLayout.LayoutParams(getIntForScalX(398), getIntForScalX(150));

        searchEdit = (SearchEdit) findViewById(R.id.search);
        /**
         * 轮播布局父容器
         */
        viewPagerContainer = (RelativeLayout) findViewById(R.id.layout_viewpager);
        viewPager = (ChildViewPager) findViewById(R.id.viewpager_ng);
        indicator = (IconPageIndicator) findViewById(R.id.indicator_ng);

        giftBar1 = (GiftBar) findViewById(R.id.giftbar_1);
        giftBar2 = (GiftBar) findViewById(R.id.giftbar_2);
        giftBar3 = (GiftBar) findViewById(R.id.giftbar_3);

        // Applies the size once at construction. The method is public so callers can apply it
        // again.
        updateLayoutParams();
    }

    public final void setViewPagerVisible(final boolean visible) {
        viewPagerContainer.setVisibility(visible ? VISIBLE : GONE);
    }

    public final ChildViewPager getViewPager() {
        return viewPager;
    }

    public final GiftBar getGiftBar1() {
        return giftBar1;
    }

    public final GiftBar getGiftBar2() {
        return giftBar2;
    }

    public final GiftBar getGiftBar3() {
        return giftBar3;
    }

    /**
     * 启动时调用判断是否是大屏，如果是铺满屏幕，如果不是平铺，依据屏幕信息来区分
     */
    public final void updateLayoutParams() {
        if (DiguaApp.getInstance().isLargeScreen()) {
            viewPagerContainer.setLayoutParams(fullWidthParams);
        } else {
            // Smaller screens get the 398 by 150 size, each scaled through getIntForScalX.
            viewPagerContainer.setLayoutParams(narrowParams);
        }
    }

    /**
     * 为轮播设置适配器
     * @param adapter
     */
    public final void setPagerAdapter(FragmentPagerAdapter adapter) {
        setAdapter(adapter);
    }

    public final void setAdapter(final FragmentPagerAdapter adapter) {

        // The adapter is set before the indicator is refreshed and bound, so the indicator can
        // read the page count.
        viewPager.setAdapter(adapter);
        indicator.notifyDataSetChanged();
        indicator.setViewPager(viewPager);
        // Opens on currentPage, which starts at 1, so page 0 is skipped at first.
        viewPager.setCurrentItem(currentPage);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrollStateChanged(int state) {
            }
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            public void onPageSelected(int position) {

                // With 6 pages, selecting page 0 sets currentPage to 4 and selecting page 5 sets
                // it to 1. Each jump is made without animation.
                currentPage = position;
                if (currentPage == 0) { /* 说明是第一页 */
                    currentPage = adapter.getCount() - 2;
                    // The jump is posted 400 ms later, so the swipe onto the edge page finishes
                    // before the instant move.
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            viewPager.setCurrentItem(currentPage, false);
                            indicator.setCurrentItem(currentPage);
                        }
                    }, 400);
                } else if (currentPage == adapter.getCount() - 1) { /* 说明是最后一页 */
                    currentPage = 1;
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            viewPager.setCurrentItem(currentPage, false);
                            indicator.setCurrentItem(currentPage);
                        }
                    }, 400);
                } else {/* 说明是中间页 */
                    // Middle pages need no jump. The pager is set to the page it already shows,
                    // and the indicator follows it.
                    viewPager.setCurrentItem(currentPage, false);
                    indicator.setCurrentItem(currentPage);
                }
            }
        });
        // When the adapter has pages, the indicator is told that page 0 was selected.
        if (adapter != null && adapter.getCount() > 0) {
            indicator.onPageSelected(0);
        }
    }

    public final SearchEdit getSearchEdit() {
        return searchEdit;
    }

}
