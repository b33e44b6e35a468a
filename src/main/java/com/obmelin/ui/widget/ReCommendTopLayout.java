/*
 * Builds a home-page top block made of an endless banner ViewPager with an icon indicator, a
 * horizontal strip of fast-entry items and a grid of saved shortcuts. setAdapter starts the pager
 * far into a large page range, and every banner lookup maps a page back with modulo bannerCount,
 * which is why a banner list with no entries is refused. A single tap on the pager finds the
 * current banner and opens the screen its numeric type selects. For some types it also logs a
 * tracking event. The fast-entry strip and the shortcut grid each keep one adapter, created on
 * first use and refilled on later calls.
 */
package com.obmelin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Scroller;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.ui.list.BannerPagerAdapter2;
import app.ui.detail.CenterSnapHelper;
import app.ui.detail.FastEnterClickListener;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.EventTracker;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.data.api.to.IndexBannerTO;
import com.obmelin.data.api.to.IndexFastEnterTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.TopicTO;
import com.obmelin.ui.SrcActivityDetail;
import com.obmelin.ui.widget.viewpagerindicator.IconPageIndicator;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReCommendTopLayout extends DGLinearLayout {

    public ChildViewPager viewPager;
    public IconPageIndicator indicator;
    /** Older name of indicator (the same view). */
    public IconPageIndicator mBannerIndicator;
    /**
     * Banner adapter set by setAdapter; the tap handler and the page listener read banners and
     * bannerCount from it.
     */
    public BannerPagerAdapter2 adapter;
    /**
     * Last pager position seen by the page listener; a local of the same name in onSingleTap
     * shadows it.
     */
    public int currentPosition = 0;
    public RecyclerView fastEnterList;
    public FastEnterAdapter fastEnterAdapter;
    public CenterSnapHelper snapHelper;
    /**
     * The constructor's context, used for the fast-entry layout manager and for starting
     * activities from banner taps.
     */
    public Context context;

    public static final int DEFAULT_VALUE;

    static {
        DEFAULT_VALUE = 0;
    }

    public ReCommendTopLayout(Context context) {
        super(context);
        this.context = context;
        initViews();
    }

    public ReCommendTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    public final void initViews() {

        // Inflating with attach true adds the layout's views under this one, so the finds below
        // search that subtree.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.re_commend_top_layout_2, this, true);

        viewPager = view.findViewById(R.id.recommend_gallery);
        // Keeps up to five pages on each side of the current one alive, so swiping between banners
        // does not rebuild their views.
        viewPager.setOffscreenPageLimit(5);

        // The banner height is four ninths of the screen's short side, e.g. 480 px when the short
        // side is 1080. RelativeLayout params are used, so the pager must sit in a RelativeLayout.
        RelativeLayout.LayoutParams paramsViewPager = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DiguaApp.screenShortSide*4/9);
        viewPager.setLayoutParams(paramsViewPager);

        indicator = view.findViewById(R.id.recommend_indicator);
        mBannerIndicator = indicator;

        fastEnterList = view.findViewById(R.id.home_fast_enter_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this.context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        // Nested scrolling is off so the horizontal strip does not pass its scrolls to an
        // enclosing scrolling parent.
        fastEnterList.setNestedScrollingEnabled(false);
        fastEnterList.setLayoutManager(layoutManager);

        //设置滚动时间
        FixedDurationScroller scroller = new FixedDurationScroller(getContext());
        // Reflection stores the fixed-duration scroller in the ViewPager field looked up by that
        // name. If the lookup or the set throws, the trace is printed and the pager is left as it
        // was.
        try {
            Field scrollerField = ViewPager.class.getDeclaredField("j");
            scrollerField.setAccessible(true);
            scrollerField.set(viewPager, scroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A single tap, not a swipe, opens the current banner's target.
        viewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override
            public void onSingleTap() {

                // Taps that come too soon after the previous one are dropped.
                if (AppUtils.isFastRepeatClick()) {
                    return;
                }
                IndexBannerTO bannerTO;
                // This is the adapter position, not the banner index.
                int currentPosition = viewPager.getCurrentItem();
                // Positions can run far past bannerCount because of the endless start, so the banner
                // is taken modulo bannerCount.
                if (adapter == null || currentPosition > adapter.getCount()) {
                    // With no adapter, or with a position beyond the adapter's count, there is no
                    // banner to open.
                    return;
                }
                bannerTO = adapter.banners.get(currentPosition % adapter.bannerCount);

                Map<String, String> pageNames = EventTracker.PAGE_NAMES;
                HashMap<String, String> extData = new HashMap<>();
                // The homePage value comes out as "shufflingFigure_0" and is passed only to the
                // game-detail branch.
                extData.put("homePage", String.format("%s_%s", "shufflingFigure", 0L));
                long type = bannerTO.type;


                // Type 6 opens the topic screen with a TopicTO, built from the banner's id and
                // name, as the "to" extra.
                if (type == 6L) {
                    TopicTO topicTO = new TopicTO();
                    topicTO.setId(bannerTO.resourceId);
                    topicTO.setName(bannerTO.name);
                    Bundle extras = new Bundle();
                    extras.putParcelable("to", topicTO);
                    Intent intent = new Intent(context, SrcActivityDetail.class);
                    // Starting an activity from a non-Activity context requires
                    // FLAG_ACTIVITY_NEW_TASK.
                    if (!(context instanceof Activity)) {
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    intent.putExtras(extras);
                    context.startActivity(intent);
                } else if (type == 7L) {
                    UiHelper.openPcGame(context, bannerTO.resourceId);
                } else if (type == 8L) {
                    // Type 8 builds an OriginalTO from the banner's id, name and picture for the
                    // original-content detail.
                    OriginalTO contentTO = new OriginalTO();
                    contentTO.setId(bannerTO.resourceId);
                    contentTO.setTitle(bannerTO.name);
                    contentTO.setImage(bannerTO.picture);
                    UiHelper.openOriginalDetail(context, contentTO);
                } else if (type == 1L
                        || type == 5L
                        || type == 2L) {
                    // Types 1, 5 and 2 share the game detail screen, with the type passed through.
                    UiHelper.openGameDetail(context, type,
                            bannerTO.resourceId, 0, false, null, extData);
                } else if (type == 23L) {
                    // Type 23 opens the link only when it is not empty. An empty link opens
                    // nothing but is still tracked below.
                    if (!TextUtils.isEmpty(bannerTO.link))
                        UiHelper.openLink(context, bannerTO.name, bannerTO.link);
                } else if (type == 14L) {
                    UiHelper.openBbs(context, bannerTO.resourceId, type);
                }
                // Tracking runs after navigation and only for types 1, 5, 8, 14 and 23. Types 2, 6
                // and 7 open a screen but log nothing, and unknown types do neither.
                if (type == 1L || type == 5L) {
                    EventTracker.trackEvent("view", "homepage_tabs_choice", "gameDetail", "shufflingFigure_" + bannerTO.name, bannerTO.resourceId, bannerTO.type);
                } else if (type == 23L) {
                    // Link events carry the link and zero ids instead of the resource id and type.
                    EventTracker.trackLinkEvent("view", "homepage_tabs_choice", "eventLink", "shufflingFigure_" + bannerTO.name, 0L, 0L, bannerTO.link);
                } else if (type == 8L) {
                    EventTracker.trackEvent("view", "homepage_tabs_choice", "origDetail", "shufflingFigure_" + bannerTO.name, bannerTO.resourceId, bannerTO.type);
                } else if (type == 14L) {
                    EventTracker.trackEvent("view", "homepage_tabs_choice", "bbs", "shufflingFigure_" + bannerTO.name, bannerTO.resourceId, bannerTO.type);
                }
            }
        });
    }


    /**
     * Returns the same pager as getViewPager.
     */
    public ChildViewPager getChildViewPager() {
        return viewPager;
    }

    /**
     * An empty banner list is ignored and the previous adapter stays, so onSingleTap never divides
     * by a zero bannerCount.
     */
    public void setAdapter(final BannerPagerAdapter2 adapter) {
        if (adapter.bannerCount == 0) {
            return;
        }
        this.adapter = adapter;

        // The indicator is bound only after the pager has its adapter.
        viewPager.setAdapter(this.adapter);
        indicator.setViewPager(viewPager);

        // Starting at 1000 times bannerCount leaves room to swipe left for a long way; with 4
        // banners it starts at page 4000, which the indicator shows as 0.
        currentPosition = 1000 * adapter.bannerCount;
        // The jump happens before the listener below is added, so onPageSelected does not see it.
        viewPager.setCurrentItem(currentPosition);
        indicator.setCurrentItem(currentPosition % adapter.bannerCount);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // A repeated position is ignored, which also keeps the setCurrentItem call below
                // from feeding back into this method.
                if (currentPosition == position) {
                    return;
                }
                currentPosition = position;
                viewPager.setCurrentItem(position, false);
                // Maps the page to its banner, e.g. page 4001 with 4 banners lights indicator icon
                // 1; the adapter is read through the outer field.
                indicator.setCurrentItem(currentPosition % ReCommendTopLayout.this.adapter.bannerCount);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * A null or empty list hides the strip. Otherwise the strip is shown and its items are
     * replaced in full.
     */
    public void setFastEnterData(List<IndexFastEnterTO> values) {

        if (values == null || values.isEmpty()) {
            fastEnterList.setVisibility(View.GONE);
            return;
        }

        fastEnterList.setVisibility(View.VISIBLE);
        // The adapter and snap helper are made once and reused on later calls.
        if (this.fastEnterAdapter == null) {
            this.fastEnterAdapter = new FastEnterAdapter();
            fastEnterList.setAdapter(this.fastEnterAdapter);
        }
        if (this.snapHelper == null) {
            this.snapHelper = new CenterSnapHelper();
        }
        snapHelper.attachToRecyclerView(fastEnterList);
        if (!values.isEmpty()) {
            // Clearing then adding keeps the adapter's own list instance, which getItemCount and
            // onBindViewHolder read.
            this.fastEnterAdapter.items.clear();
            this.fastEnterAdapter.items.addAll(values);
            this.fastEnterAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Binds each IndexFastEnterTO to a text label with an optional left icon and a click listener
     * for that entry.
     */
    public static class FastEnterAdapter extends RecyclerView.Adapter<FastEnterViewHolder> {

        public List<IndexFastEnterTO> items = new ArrayList<>();

        @Override
        public int getItemCount() {
            return this.items.size();
        }

        @Override
        public void onBindViewHolder(FastEnterViewHolder holder, int position) {
            IndexFastEnterTO fastEnterTO = this.items.get(position);
            holder.nameView.setText(fastEnterTO.name);
            Drawable dw = null;
            // An iconType of 1, 2 or 3 picks a drawable; any other value leaves dw null.
            switch (fastEnterTO.iconType) {
                case 1:
                    dw = DiguaApp.instance.getResources().getDrawable(R.drawable.re_commend_top_layout_dw_2);
                    break;
                case 2:
                    dw = DiguaApp.instance.getResources().getDrawable(R.drawable.re_commend_top_layout_dw_3);
                    break;
                case 3:
                    dw = DiguaApp.instance.getResources().getDrawable(R.drawable.re_commend_top_layout_dw);
                    break;
            }
            // Setting the drawables even when dw is null clears an icon left over from a recycled
            // holder.
            holder.nameView.setCompoundDrawablesWithIntrinsicBounds(dw, null, null, null);
            if (dw != null) {
                // The 3 dp gap is added only when there is an icon.
                holder.nameView.setCompoundDrawablePadding(DiguaApp.dpToPxWithContext(DiguaApp.instance, 3.0F));
            }
            // A new listener per bind ties the click to this position's item, not to one bound
            // earlier to the recycled view.
            holder.nameView.setOnClickListener(new FastEnterClickListener(fastEnterTO));
        }

        @Override
        public FastEnterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.re_commend_top_layout, parent, false);
            return new FastEnterViewHolder(view);
        }
    }

    public static class FastEnterViewHolder extends RecyclerView.ViewHolder {

        public final TextView nameView;

        public FastEnterViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.home_fast_enter_name);
        }

    }

    /**
     * Made by the first refreshGrid call and reused after that.
     */
    private com.obmelin.adapter.ShortcutListAdapter shortcutAdapter;

    /** The edit button of the shortcut grid opens the shortcut picker. */
    public void setShortcutListener(OnClickListener listener) {
        findViewById(R.id.recommend_shortcut_edit).setOnClickListener(listener);
    }

    /** Shows the saved shortcut selection; called again after the picker is confirmed. */
    public void refreshGrid() {
        android.widget.GridView grid = (android.widget.GridView) findViewById(R.id.recommend_shortcut_grid);
        // The first call builds the adapter from the saved selection and attaches it to the grid;
        // later calls pass the current selection to setItems.
        if (shortcutAdapter == null) {
            shortcutAdapter = new com.obmelin.adapter.ShortcutListAdapter(getContext(),
                    com.obmelin.util.ShortcutUtil.getSelectedShortcuts(), false);
            grid.setAdapter(shortcutAdapter);
        } else {
            shortcutAdapter.setItems(com.obmelin.util.ShortcutUtil.getSelectedShortcuts());
        }
    }

    /**
     * Same as setGalleryOnTouch.
     */
    public void setPagerTouchListener(OnTouchListener onTouchListener) {
        setGalleryOnTouch(onTouchListener);
    }

    /**
     * Puts another adapter on the pager and rebinds the indicator. The banner adapter field, start
     * position and page listener from setAdapter are left unchanged.
     */
    public void setPagerAdapter(com.obmelin.adapter.AdvPagerAdapter<?> pagerAdapter) {
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
    }

    /** Redraws the indicator after the banner items were replaced. */
    public void stopIndicator() {
        indicator.notifyDataSetChanged();
    }

    /** The banner keeps four ninths of the screen's short side after a rotation. */
    public void updateLayoutForOrientation() {
        ViewGroup.LayoutParams params = viewPager.getLayoutParams();
        params.height = DiguaApp.screenShortSide * 4 / 9;
        viewPager.setLayoutParams(params);
    }

    public void setGalleryOnTouch(OnTouchListener onTouchListener) {
        viewPager.setOnTouchListener(onTouchListener);
    }

    /**
     * Both startScroll overloads replace any requested duration with scrollDuration, so each
     * scroll it runs lasts 500 ms unless the field is changed.
     */
    public class FixedDurationScroller extends Scroller {
        public int scrollDuration = 500;

        public FixedDurationScroller(Context context) {
            super(context);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy) {
            super.startScroll(startX, startY, dx, dy, scrollDuration);
        }
    }

    public ChildViewPager getViewPager() {
        return viewPager;
    }
}
