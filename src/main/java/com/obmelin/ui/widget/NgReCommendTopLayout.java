/*
 * Header of the recommended page. It inflates ng_index_header_port, holds a looping banner
 * ViewPager with an icon indicator, and hands out the gift, test, news, gift-ticker and strategy
 * views for callers to fill. The banner height is the screen width divided by 2.65. setAdapter
 * wires the pager and the indicator and adds a page listener that treats the first and last pages
 * as padding. Landing on either one schedules a silent jump to the matching real page through the
 * shared handler, and stopIndicatorTimer cancels jumps still pending.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.os.Handler;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.ui.widget.viewpagerindicator.IconPageIndicator;

public class NgReCommendTopLayout extends DGFrameLayout {

  LinearLayout rootLayout;
  RelativeLayout viewPagerLayout;
  IconPageIndicator indicator;
  ChildViewPager viewPager;

  private View giftGroup;
  private View testGroup;

  private PagerAdapter adapter;

  public NgReCommendTopLayout(Context context) {
    super(context);
    initView(context);
  }

  public NgReCommendTopLayout(Context context, AttributeSet attrs) {
    super(context, attrs);
    initView(context);
  }

  private void initView(Context context) {
    LayoutInflater.from(context).inflate(R.layout.ng_index_header_port, this, true);
    rootLayout = (LinearLayout) findViewById(R.id.root_layout);
    viewPagerLayout = (RelativeLayout) findViewById(R.id.layout_viewpager);
    viewPager = (ChildViewPager) findViewById(R.id.viewpager_ng);
    indicator = (IconPageIndicator) findViewById(R.id.indicator_ng);
    giftGroup = findViewById(R.id.ng_gift_group);
    testGroup = findViewById(R.id.ng_test_group);
    // A 1080-pixel width gives (int) (1080 / 2.65) = 407 pixels, and 720 gives 271.
    final int height = (int) (DiguaApp.screenWidth / 2.65f);
    LinearLayout.LayoutParams params =
        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
    viewPagerLayout.setLayoutParams(params);
  }

  public ChildViewPager getViewPager() {
    return viewPager;
  }

  public View getNgGiftGroup() {
    return giftGroup;
  }

  public View getNgTestGroup() {
    return testGroup;
  }

  /**
   * These lookups search the inflated tree on every call, and return null if the layout lacks the
   * id.
   */
  public View getNewsLayer() {
    return findViewById(R.id.ng_news_layer);
  }

  public View getGiftLayer() {
    return findViewById(R.id.ng_gift_layer);
  }

  public View getStrategyLayer() {
    return findViewById(R.id.ng_strategy_layer);
  }

  public ViewSwitcher getNewsSwitcher() {
    return (ViewSwitcher) findViewById(R.id.ng_news_switcher);
  }

  public ViewSwitcher getGiftSwitcher() {
    return (ViewSwitcher) findViewById(R.id.ng_gift_switcher);
  }

  public ViewSwitcher getStrategySwitcher() {
    return (ViewSwitcher) findViewById(R.id.ng_strategy_switcher);
  }

  /** Shows the group holding the news, gift and strategy tickers once one of them has items. */
  public void showInfoGroup() {
    findViewById(R.id.ng_info_group).setVisibility(View.VISIBLE);
  }

  /** Drops the pending wraparound jumps of the banner. */
  public void stopIndicatorTimer() {
    handler.removeCallbacksAndMessages(null);
  }

  /** Recomputes the banner height from the current screen width (it changes on rotation). */
  public void updateOrientation() {
    ViewGroup.LayoutParams params = viewPagerLayout.getLayoutParams();
    // Reads the current display width rather than the value cached in DiguaApp, so the height
    // follows the new orientation.
    params.height = (int) (getResources().getDisplayMetrics().widthPixels / 2.65f);
    viewPagerLayout.setLayoutParams(params);
  }

  public ChildViewPager getChildViewPager() {
    return viewPager;
  }

  public View getGiftGroup() {
    return giftGroup;
  }

  public View getTestGroup() {
    return testGroup;
  }

  /**
   * Starts at 1, the first real page, because page 0 is padding. The value survives later
   * setAdapter calls, so a new adapter opens on the page last selected.
   */
  int currentPage = 1;
  /**
   * Bound to the looper of the thread that builds the view. It carries the delayed jumps that
   * stopIndicatorTimer clears.
   */
  Handler handler = new Handler();
  private ViewPager.OnPageChangeListener pageChangeListener;


  public void setAdapter(final PagerAdapter adapter) {
    this.adapter = adapter;
    viewPager.setAdapter(adapter);
    indicator.reset();
    indicator.setViewPager(viewPager);
    viewPager.setCurrentItem(currentPage);
    // The listener of a previous setAdapter call is replaced, so listeners do not stack.
    if (pageChangeListener != null) {
      viewPager.removeOnPageChangeListener(pageChangeListener);
    }
    pageChangeListener = new ViewPager.OnPageChangeListener() {

      @Override
      public void onPageScrollStateChanged(int state) {


      }

      @Override
      public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

      }

      @Override
      public void onPageSelected(int position) {
        currentPage = position;
        // wrap around at the padding pages on both ends
        if (currentPage == 0) {
          // With 5 pages (0 to 4, real pages 1 to 3), landing on page 0 jumps to page 3 and
          // landing on page 4 jumps to page 1.
          currentPage = adapter.getCount() - 2;
          // The jump is posted 400 ms later instead of at once, so the swipe onto the padding page
          // is shown before the pager switches without animation.
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              viewPager.setCurrentItem(currentPage, false);
              indicator.setCurrentItem(currentPage);
            }
          },400);

        } else if (currentPage == adapter.getCount() - 1) {
          currentPage = 1;
          handler.postDelayed(new Runnable() {
            @Override
            public void run() {
              viewPager.setCurrentItem(currentPage, false);
              indicator.setCurrentItem(currentPage);
            }
          },400);
        }else {
          // On a real page the pager is set again without animation, and the indicator is synced
          // to the same page.
          viewPager.setCurrentItem(currentPage, false);
          indicator.setCurrentItem(currentPage);
        }
      }
    };
    viewPager.addOnPageChangeListener(pageChangeListener);
  }

  public final void setViewPagerVisible(boolean show) {
    // GONE removes the banner from the layout entirely instead of leaving an empty gap.
    viewPagerLayout.setVisibility(show ? View.VISIBLE : View.GONE);
  }
}
