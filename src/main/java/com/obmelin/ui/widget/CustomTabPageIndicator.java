/*
 * Builds one TabView per page of the bound ViewPager and keeps tab styling, scroll position and a
 * sliding underline in step with the pager. setViewPager registers this view as a pager listener
 * and calls populateTabs, which measures each title and badge to record per-tab widths; onMeasure
 * then decides whether tabs keep those widths and scroll or share the available width, and each
 * TabView forces its own width from that decision. onPageScrolled stores the page and offset that
 * onDraw uses to slide the underline between tabs, while onPageSelected and tab clicks move the
 * bold, colored style through selectTab. Pager events are forwarded to the listener from
 * setOnPageChangeListener after this view handles them.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.TabPagerAdapter;
import app.download.action.ResourceItemBinder;

import com.obmelin.DiguaApp;
import com.obmelin.R;

/**
 * Horizontal tab strip bound to a ViewPager, drawing an animated underline under the current tab.
 */
public class CustomTabPageIndicator extends HorizontalScrollView
        implements ViewPager.OnPageChangeListener {

    /**
     * Default text color, normal state, all black.
     */
    public int normalColor = 0xFF000000;

    /**
     * Default text color, selected state, all black.
     */
    public int selectedColor = 0xFF000000;

    /**
     * Default underline color, all black.
     */
    public int indicatorColor = 0xFF000000;

    /**
     * Single child of the scroll view; its children are the TabViews in page order, so child index
     * equals page position.
     */
    public LinearLayout tabContainer;

    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;

    public Paint indicatorPaint; // paint to draw the foreground underline rect.
    public Paint bottomLinePaint;// paint to draw the bottom divider line.
    /**
     * Set to 3 dp in the constructor; the underline is this tall and sits on the bottom edge.
     */
    public int indicatorHeight = 0;

    /**
     * Reused by onDraw for the current tab's title text width, which sets the underline length.
     */
    public int currentTabWidth = 0;
    /**
     * Widest natural tab width seen so far; populateTabs only ever raises it, and it is the
     * minimum tab width when tabs do not scroll.
     */
    public int tabWidth;
    /**
     * Width each tab gets when the strip does not scroll; -1 when onMeasure cannot compute a
     * share, in which case tabWidth wins in TabView.onMeasure.
     */
    public int equalTabWidth;
    /**
     * Sum of natural tab widths from onMeasure, or the value given to setTotalWidth; onDraw
     * extends the bottom line to it when it exceeds the view width.
     */
    public int totalWidth = 0;
    /**
     * True when the natural widths do not fit, so each TabView keeps its own width from tabWidths.
     */
    public boolean scrollable;
    public boolean hideBottomLine;

    /**
     * Both keyed by page position and filled by populateTabs: natural tab widths here, bare title
     * text widths in the next map.
     */
    public SparseIntArray tabWidths = new SparseIntArray();
    public SparseIntArray desiredTextWidths = new SparseIntArray();
    public AccelerateInterpolator accelerateInterpolator;
    public DecelerateInterpolator decelerateInterpolator;
    public RectF indicatorRect = new RectF();

    /**
     * Index whose TabView carries the selected style; selectTab un-styles it before styling the
     * new one.
     */
    public int selectedTab;
    public int tabCount;
    /**
     * Left page of the current scroll as ViewPager reports it, with positionOffset running from 0
     * to 1 toward the next page; both drive onDraw and scrollToSelectedTab.
     */
    public int currentPage;
    public float positionOffset;

    public OnTabSelectedListener selectedListener;

    public CustomTabPageIndicator(Context context) {
        this(context, null);
    }

    public CustomTabPageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CustomTabPageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setWillNotDraw(false);
        setBackgroundResource(R.color.negative);

        tabContainer = new LinearLayout(context);
        tabContainer.setOrientation(LinearLayout.HORIZONTAL);
        tabContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tabContainer.setGravity(Gravity.CENTER_VERTICAL);
        addView(tabContainer);

        indicatorPaint = new Paint();

        bottomLinePaint = new Paint();
        bottomLinePaint.setColor(Color.parseColor("#E4E4E4"));
        bottomLinePaint.setStrokeWidth(DiguaApp.dpToPxWithContext(context, 2));

        // Factor 1 gives the standard quadratic curves: at offset 0.5 the accelerate curve yields
        // 0.25 and the decelerate curve 0.75, which onDraw uses to move the two underline edges at
        // different speeds.
        accelerateInterpolator = new AccelerateInterpolator(1);
        decelerateInterpolator = new DecelerateInterpolator(1);

        // The constructor replaces the black defaults with color resources, so the field
        // initialisers matter only until this point.
        normalColor = context.getResources().getColor(R.color.color_666666);
        selectedColor = context.getResources().getColor(R.color.main_red_color);
        indicatorColor = context.getResources().getColor(R.color.main_red_color);

        indicatorHeight = DiguaApp.dpToPx(3);
    }

    public void setHideBottomLine(boolean hide) {
        this.hideBottomLine = hide;
    }

    public View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            TabView tabView = (TabView) v;
            // Read before the pager moves, so tapping the current tab fires the reselect callback
            // and tapping another fires the selected callback with the old and new positions.
            int prevSelectedTab = viewPager.getCurrentItem();
            int tabPosition = tabView.position;
            viewPager.setCurrentItem(tabPosition);
            selectTab(tabPosition);
            viewPager.setCurrentItem(tabPosition);

            if (prevSelectedTab == tabView.position && reselectedListener != null) {
                reselectedListener.onTabReselected(tabPosition);
            }

            if (prevSelectedTab != tabView.position && selectedListener != null) {
                selectedListener.onTabSelected(prevSelectedTab, tabView.position);
            }
        }
    };

    /**
     * This method is in charge of populating the TabPageIndicator with tabs
     */
    public void populateTabs() {
        // Reset here; onMeasure decides it again once the new tabs are measured.
        scrollable = false;
        tabContainer.removeAllViews();

        PagerAdapter adapter = viewPager.getAdapter();
        tabCount = adapter.getCount();
        for (int i = 0; i < tabCount; i++) {
            CharSequence title = adapter.getPageTitle(i);
            int tabBadge = 0;
            // Badge counts come only from a TabPagerAdapter; with other adapters every tab has a
            // badge of 0 and reserves no badge width.
            if (adapter instanceof TabPagerAdapter) {
                tabBadge = ((TabPagerAdapter) adapter).tabs.get(i).badge;
            }
            TabView tabView = new TabView(getContext());
            tabView.position = i;
            tabView.setOnClickListener(tabClickListener);

            // The selected style goes to whatever index selectedTab already holds, 0 on first
            // population.
            if (i == selectedTab) {
                tabView.titleView.setTextColor(selectedColor);
                tabView.badgeView.setBackgroundResource(R.drawable.bg_red_btn_red_line);
            } else {
                tabView.titleView.setTextColor(normalColor);
                tabView.badgeView.setBackgroundResource(R.drawable.bg_grey_btn_grey_line);
            }
            tabView.setSelectedStyle(i == selectedTab);
            tabView.titleView.setText(title);

            int textWidth = (int) Layout.getDesiredWidth(title, tabView.titleView.getPaint());
            desiredTextWidths.put(i, textWidth);
            int badgeWidth = 0;
            // A positive badge shows its formatted count and reserves room for it: the width
            // measured from the raw number plus 3 dp of padding on each side.
            if (tabBadge > 0) {
                tabView.badgeView.setVisibility(VISIBLE);
                tabView.badgeView.setText(ResourceItemBinder.formatDownloadCount(getContext(), tabBadge));
                int badgeTextWidth = (int) Layout.getDesiredWidth(String.valueOf(tabBadge), tabView.badgeView.getPaint());
                int padding = DiguaApp.dpToPxWithContext(getContext(), 3);
                badgeWidth = padding * 2 + badgeTextWidth;
            }
            // A badge value of -100 shows the badge as an 8 by 8 dp view without setting any text.
            if (-100 == tabBadge) {
                TextView badgeView = tabView.badgeView;
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) badgeView.getLayoutParams();
                params.width = DiguaApp.dpToPx(8);
                params.height = DiguaApp.dpToPx(8);
                badgeView.setVisibility(VISIBLE);
            }
            // Each side gets the larger of 20 dp and the badge width; e.g. with 20 dp at 60 px, an
            // 80 px title and a 48 px badge give 80 + 2 × 60 = 200 px.
            int tabWidth = textWidth + 2 * Math.max(DiguaApp.dpToPxWithContext(getContext(), 20), badgeWidth);
            tabWidths.put(i, tabWidth);
            currentTabWidth = this.tabWidth = Math.max(tabWidth, this.tabWidth);

            tabContainer.addView(tabView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Child positions are known only after layout, so scrolling to the selected tab waits for
        // the next global layout, and the listener removes itself so it runs once per populate.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                currentPage = viewPager.getCurrentItem();
                positionOffset = 0;
                scrollToSelectedTab();
            }
        });
    }

    /**
     * Places the left edge of the current tab, pushed by the scroll offset, at the middle of the
     * view; e.g. a tab at left 600 in a 400 px wide strip scrolls to 400, and smoothScrollTo
     * clamps values outside the scroll range.
     */
    public final void scrollToSelectedTab() {
        int totalWidth = getMeasuredWidth();
        View selectedTab = tabContainer.getChildAt(currentPage);
        if (selectedTab == null) {
            return;
        }

        float extraOffset = selectedTab.getWidth() * positionOffset;
        int newScrollX = (int) (selectedTab.getLeft() - totalWidth / 2 + extraOffset);
        smoothScrollTo(newScrollX, 0);
    }

    public void selectTab(int position) {
        // The new position must be an existing child; the old one may be gone after a repopulate.
        if (tabCount == 0) {
            return;
        }

        TabView oldTitle = (TabView) tabContainer.getChildAt(selectedTab);
        if (oldTitle != null) {
            oldTitle.titleView.setTextColor(normalColor);
            oldTitle.setSelectedStyle(false);
            oldTitle.badgeView.setBackgroundResource(R.drawable.bg_grey_btn_grey_line);
        }
        TabView newTitle = (TabView) tabContainer.getChildAt(position);
        newTitle.titleView.setTextColor(selectedColor);
        newTitle.setSelectedStyle(true);
        newTitle.badgeView.setBackgroundResource(R.drawable.bg_red_btn_red_line);

        selectedTab = position;
    }

    public void setTotalWidth(int width) {
        this.totalWidth = width;
    }

    public int getTotalWidth() {
        return totalWidth;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // draw nothing if no tab
        super.onDraw(canvas);
        if (tabCount == 0) {
            return;
        }

        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setColor(indicatorColor);

        View currentTab = tabContainer.getChildAt(currentPage);
        // The underline is as long as the current title text, not the whole tab.
        currentTabWidth = desiredTextWidths.get(currentPage);

        float lineLeft = currentTab.getLeft(); // 当前tab左边点x
        float lineRight = currentTab.getRight(); // 当前tab右边点x
        float tabWidth = lineRight - lineLeft; // 当前tab宽度


        // draw indicator line
        float indicatorLeft = (currentTab.getLeft() + currentTab.getRight() - currentTabWidth) / 2;
        float indicatorRight = indicatorLeft + currentTabWidth;

        // While scrolling toward the next tab the left edge follows the accelerate curve and the
        // right edge the decelerate curve, so the line first stretches and then shrinks into
        // place.
        if (positionOffset > 0f && currentPage < tabCount - 1) {
            View nextTab = tabContainer.getChildAt(currentPage + 1);
            int nextTextWidth = desiredTextWidths.get(currentPage + 1);
            final float nextIndicatorLeft = (nextTab.getLeft() + nextTab.getRight() - nextTextWidth) / 2;
            final float nextIndicatorRight = (nextTab.getLeft() + nextTab.getRight() + nextTextWidth) / 2;

            float offsetLeft = nextIndicatorLeft - indicatorLeft; // indicator左边点距离过度后indicator左边点的距离

            float offsetRight = nextIndicatorRight - indicatorRight;

            // Both edges travel the largest of the current tab width and the two edge distances,
            // then are clamped to the next tab's edges; e.g. current 160 to 240 in a 200 px tab
            // and next 340 to 460 give maxOffset 220, and at offset 0.5 the line spans 215 to 405.
            float maxOffset = Math.max(tabWidth, Math.max(offsetLeft, offsetRight));

            indicatorLeft = indicatorLeft + maxOffset * accelerateInterpolator.getInterpolation(positionOffset);
            if (nextIndicatorLeft < indicatorLeft) {
                indicatorLeft = nextIndicatorLeft;
            }
            indicatorRight += maxOffset * decelerateInterpolator.getInterpolation(positionOffset);
            if (nextIndicatorRight < indicatorRight) {
                indicatorRight = nextIndicatorRight;
            }
        }

        // draw bottom line
        if (!hideBottomLine) {
            // Drawn along the bottom edge, as long as the wider of totalWidth and the view, so it
            // also runs under tabs scrolled out of sight.
            canvas.drawLine(0, getMeasuredHeight(), Math.max(totalWidth, getMeasuredWidth()), getMeasuredHeight(), bottomLinePaint);
        }
        indicatorRect.left = indicatorLeft;
        indicatorRect.top = getMeasuredHeight() - indicatorHeight;
        indicatorRect.right = indicatorRight;
        indicatorRect.bottom = getMeasuredHeight();
        // Rounded with 10 px corner radii.
        canvas.drawRoundRect(indicatorRect, 10, 10, indicatorPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // With an exact width the tab container is stretched to fill the viewport.
        setFillViewport(widthMode == MeasureSpec.EXACTLY);

        final int totalWidth;
        final int tabCount = tabContainer.getChildCount();

        // More than two tabs: scroll if the natural widths sum to at least the available width,
        // otherwise share it equally but never below the widest tab; e.g. 4 tabs with a widest of
        // 200 get 250 each in 1000 px, and stay at 200 in 700 px when their sum is below 700.
        if (tabCount > 1 && (widthMode == MeasureSpec.EXACTLY || widthMode == MeasureSpec.AT_MOST)) {
            final float width = MeasureSpec.getSize(widthMeasureSpec);
            if (tabCount > 2) {
                final int tabWidthCount = tabWidths.size();
                this.totalWidth = 0;
                for (int i = 0; i < tabWidthCount; i++) {
                    this.totalWidth += tabWidths.get(i);
                }
                if (this.totalWidth >= width) {
                    scrollable = true;
                } else {
                    scrollable = false;
                    if (tabWidth * tabCount < width) {
                        equalTabWidth = (int) (width / tabCount);
                    } else {
                        equalTabWidth = tabWidth;
                    }
                }
            } else {
                // Exactly two tabs always split the width in half and keep the scrollable value of
                // false set by populateTabs.
                equalTabWidth = (int) (width / 2f);
            }
        } else {
            // Zero or one tab, or an unspecified width, leaves equalTabWidth at -1, so each tab
            // falls back to tabWidth.
            totalWidth = -1;
            equalTabWidth = totalWidth;
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Stores the scroll state for onDraw, recentres the strip and redraws the underline on
        // every scroll frame.
        currentPage = position;
        this.positionOffset = positionOffset;
        scrollToSelectedTab();
        invalidate();
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
        }
    }

    @Override
    public void onPageSelected(int position) {
        // Tabs are restyled before the event is forwarded to the outer listener.
        selectTab(position);
        setCurrentItem(position);
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    public void setCurrentItem(int item) {
        if (viewPager == null) {
            // Throws when no pager has been bound yet; otherwise selection styling follows through
            // the pager's onPageSelected callback.
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        viewPager.setCurrentItem(item);
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setViewPager(ViewPager view) {
        viewPager = view;
        // Builds the tabs at once, so the pager must already have its adapter when this is called.
        if (view != null) view.addOnPageChangeListener(this);
        populateTabs();
    }

    /**
     * One tab: title and badge from the inflated item layout, with its page index in position.
     */
    public class TabView extends FrameLayout {

        public int position;

        public TextView titleView;
        public TextView badgeView;

        public TabView(Context context) {
            super(context);
            LayoutInflater.from(context).inflate(R.layout.main_bottom_pager_item, this);
            titleView = (TextView) findViewById(R.id.main_bottom_pager_title);
            badgeView = (TextView) findViewById(R.id.main_bottom_pager_dot);
        }

        public void setSelectedStyle(boolean selected) {
            titleView.setTypeface(Typeface.defaultFromStyle(selected ? Typeface.BOLD : Typeface.NORMAL));
        }

        @Override
        public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // Width is the tab's natural width when the strip scrolls, otherwise the equal share
            // but at least the widest tab.
            int padding = scrollable ? tabWidths.get(position) : Math.max(equalTabWidth, tabWidth);

            int titleWidth = (int) Layout.getDesiredWidth(titleView.getText(), titleView.getPaint());

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) titleView.getLayoutParams();
            // The left margin centres the title within that width; e.g. 200 px wide with an 80 px
            // title gives 60 px.
            params.setMargins((padding - titleWidth) / 2, 0, 0, 0);
            titleView.setLayoutParams(params);
            super.onMeasure(MeasureSpec.makeMeasureSpec(padding, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    public interface OnTabReselectedListener {
        void onTabReselected(int position);
    }

    public interface OnTabSelectedListener {
        void onTabSelected(int from, int to);
    }

    public OnTabReselectedListener reselectedListener;

    public void setOnTabReselectedListener(OnTabReselectedListener listener) {
        reselectedListener = listener;
    }

    public void setTabSelectedListener(OnTabSelectedListener l) {
        selectedListener = l;
    }

    /** Rebuilds the tabs after the pager's adapter changed. */
    public void notifyDataSetChanged() {
        // selectedTab is kept, so the same index gets the selected style again if it still exists.
        populateTabs();
    }
}
