/*
 * Builds and refreshes a scrolling header: a looping advertisement pager, colored category tags,
 * new and hot game rows, two switchers for news and upcoming games, a middle banner and a daily
 * recommendation pager. The constructor inflates one layout, caches its views and installs
 * switcher factories that read the newsItems and gameNotices lists, which setData refills. Callers
 * supply content through setData, setAdv and setDailyRecommend, and each hides its section when
 * given nothing. A self-reposting runnable advances the advertisement pager every five seconds;
 * setAdv and window attach start it, and detach stops it.
 */
package com.obmelin.ui.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;
import android.text.format.Time;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import de.greenrobot.event.EventBus;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.adapter.DailyRecommendAdapter2;
import com.obmelin.adapter.GameIndexAdvAdapter;
import app.api.ApiUrls;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.GameIndexAdvTO;
import com.obmelin.data.api.to.GameNoticeTO;
import com.obmelin.data.api.to.NewsItemTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.SGDailyRecommendTO;
import com.obmelin.data.api.to.SGIndexHeaderTO;
import com.obmelin.data.api.to.SGIndexTO;
import com.obmelin.eventbus.event.PageChangedEvent;
import com.obmelin.eventbus.event.ScrollProgressEvent;
import com.obmelin.ui.NewGameNoticeActivity;
import com.obmelin.ui.NewsGameInfoActivity;
import com.obmelin.ui.widget.viewpagerindicator.IconPageIndicator;
import com.obmelin.util.Navigator;
import app.ui.EventTracker;
import com.obmelin.util.CategoryNavigator;
import app.ui.AppUtils;
import com.obmelin.util.DateUtil;
import com.obmelin.image.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles taps on the fixed shortcut views in its own onClick; each data-driven view gets its own
 * listener.
 */
public class SGIndexHeaderLayout extends FrameLayout implements View.OnClickListener {
    /**
     * Kept so the page listener can read the page count, including the two padding pages, and so
     * onAttachedToWindow knows whether to restart auto-scroll.
     */
    private GameIndexAdvAdapter<GameIndexAdvTO> advAdapter;
    /**
     * Category tag backgrounds are taken from this array in turn by index modulo its length; every
     * entry must be a string Color.parseColor accepts.
     */
    private String[] categoryColors = new String[] {"#ff5f61", "#ffb267", "#f4c155", "#55b5ff",
                                                    "#00ccac", "#3dc4ec", "#ff68b1", "#f67e4e", "#b063ff",
                                                    "#7a52d8"};
    /**
     * Pager position of the last selected advertisement page. It starts at 1, the first real page
     * after the leading padding page, and setAdv returns to it when a new adapter is installed.
     */
    int advPosition = 1;

    /**
     * These lists back the switchers, whose factories read them by position, so setData clears and
     * refills the same list instances instead of replacing them.
     */
    private List<NewsItemTO> newsItems = new ArrayList<>();
    private List<GameNoticeTO> gameNotices = new ArrayList<>();

    public SGIndexHeaderLayout(Context context) {
        this(context, null);
    }
    /**
     * The context is stored first because the switcher factories and all later inflation and
     * navigation use this field.
     */
    public SGIndexHeaderLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;


        // Banners keep a 2:1 ratio to the screen width, so on a 1080-pixel-wide screen the pager
        // and the middle banner are each 540 pixels tall.
        int viewPagerHeight = DiguaApp.screenWidth / 2;

        LinearLayout.LayoutParams viewpagerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewPagerHeight);
        // Inflating with attachToRoot set to true adds the layout's children to this FrameLayout
        // and returns this view, so every lookup below searches the header itself.
        View parentView = LayoutInflater.from(context).inflate(R.layout.layout_sg_index_header,
                this, true);
        viewPagerContainer = (RelativeLayout) parentView.findViewById(R.id.viewpager_and_indicator);
        advViewPager = (ChildViewPager) parentView.findViewById(R.id.viewpager);
        advIndicator = (IconPageIndicator) parentView.findViewById(R.id.indicator);
        middleAdvImage = (ImageView) parentView.findViewById(R.id.img_sg_index_adv);
        categoryLayout = (LinearLayout) parentView.findViewById(R.id.layout_sg_index_category);
        newGameLayout = (LinearLayout) parentView.findViewById(R.id.layout_new);
        hotGameLayout = (LinearLayout) parentView.findViewById(R.id.layout_hot);
        divider = parentView.findViewById(R.id.v_divider);
        gameInfoLayout = (LinearLayout) parentView.findViewById(R.id.layout_game_info);
        newGameNoticeLayout = (LinearLayout) parentView.findViewById(R.id.layout_new_game);

        gameInfoSwitcher = (ViewSwitcher) parentView.findViewById(R.id.view_switcher_info);
        newGameSwitcher = (ViewSwitcher) parentView.findViewById(R.id.view_switcher_new_game);
        dailyRecommendLayout = (RelativeLayout) parentView.findViewById(R.id.layout_daily_recommend);
        dateText = (TextView) parentView.findViewById(R.id.tv_date);
        dailyRecommendPager = (ViewPagerInListView) parentView.findViewById(R.id.vp_recommend);

        // Each switcher gets views from makeView and binds them with updateView for a position
        // under getCount, so the count always follows the current list size.
        gameInfoSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return LayoutInflater.from(context).inflate(R.layout.layout_sg_index_info, null);
            }

            @Override
            public void updateView(View view, int position) {
                TextView modifyTime = (TextView) view.findViewById(R.id.tv_game_info_time);
                TextView title = (TextView) view.findViewById(R.id.tv_game_info_title);
                // A null entry leaves the reused view's old text in place, and its tap then does
                // nothing.
                final NewsItemTO newsItem = newsItems.get(position);
                if(newsItem != null) {
                    title.setText(newsItem.getTitle());
                    modifyTime.setText(newsItem.getModifyTime());
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap is dropped when AppUtils.isFastDoubleClick reports a quick repeat,
                        // so a double tap does not open two detail screens.
                        if(AppUtils.isFastDoubleClick()){
                            return;
                        }
                        if(newsItem != null) {
                            Navigator.openNewsDetail(context, newsItem.getId());
                        }
                    }
                });
            }

            @Override
            public int getCount() {
                return newsItems.size();
            }
        });
        newGameSwitcher.setFactory(new ViewSwitcher.ViewFactory() {
            @Override
            public View makeView() {
                return LayoutInflater.from(context).inflate(R.layout.layout_sg_index_new_game, null);
            }

            @Override
            public void updateView(View view, int position) {
                TextView name = (TextView) view.findViewById(R.id.tv_new_game_name);
                TextView releaseTime = (TextView) view.findViewById(R.id.tv_new_game_time);
                TextView company = (TextView) view.findViewById(R.id.tv_new_game_release);
                ImageView logo = (ImageView) view.findViewById(R.id.img_game_icon);
                final GameNoticeTO gameNotice = gameNotices.get(position);
                if(gameNotice != null) {
                    name.setText(gameNotice.getGameName());
                    releaseTime.setText(gameNotice.getPublishTime());
                    company.setText(gameNotice.getCompany());
                    ImageLoader.loadIcon(context, logo, gameNotice.getIconUrl());
                }
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if(AppUtils.isFastDoubleClick()){
                            return;
                        }
                        if(gameNotice != null) {
                            // The notice's type and id are converted to Long values for
                            // openResourceDetail, and the last argument is 0, as in the other
                            // resource taps here.
                            Navigator.openResourceDetail(context, Long.valueOf(gameNotice.getResourceType()), Long.valueOf(gameNotice.getResourceId()), 0);
                        }
                    }
                });
            }

            @Override
            public int getCount() {
                return gameNotices.size();
            }
        });
        // Both switchers use the same transition: the incoming view enters with from_down and the
        // outgoing view leaves with to_up.
        setAnim(gameInfoSwitcher);
        setAnim(newGameSwitcher);
        viewPagerContainer.setLayoutParams(viewpagerParams);

        // The middle banner reuses the pager height and adds a 10 dp gap above it.
        LinearLayout.LayoutParams middleAdvParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewPagerHeight);
        middleAdvParams.topMargin = DiguaApp.dip2px(context, 10);
        middleAdvImage.setLayoutParams(middleAdvParams);

        // These shortcuts all route to onClick, which picks the target by view id.
        parentView.findViewById(R.id.tv_large_game).setOnClickListener(this);
        parentView.findViewById(R.id.tv_five_star).setOnClickListener(this);
        parentView.findViewById(R.id.tv_update_explain).setOnClickListener(this);
        parentView.findViewById(R.id.tv_chinese_able).setOnClickListener(this);
        parentView.findViewById(R.id.img_new_game).setOnClickListener(this);
        parentView.findViewById(R.id.img_game_info).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // The four text shortcuts open fixed category ids through CategoryNavigator, and the two
        // image shortcuts start activities directly.
        switch (view.getId()) {
            case R.id.tv_large_game :
                CategoryNavigator.openCategory(context, 3);
                break;
            case R.id.tv_five_star :
                CategoryNavigator.openCategory(context, 17);
                break;
            case R.id.tv_update_explain :
                CategoryNavigator.openCategory(context, 0);
                break;
            case R.id.tv_chinese_able :
                CategoryNavigator.openCategory(context, 1);
                break;
            case R.id.img_game_info :
                // The field is copied into a local here because this case checks the context's
                // type before starting the activity.
                Context context = SGIndexHeaderLayout.this.context;
                Intent gameInfoIntent = new Intent(context, NewsGameInfoActivity.class);
                // Starting an activity from a context that is not an Activity requires
                // FLAG_ACTIVITY_NEW_TASK, so the flag is added only in that case.
                if (!(context instanceof Activity)) {
                    gameInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(gameInfoIntent);
                break;
            case R.id.img_new_game :
                Context ctx = SGIndexHeaderLayout.this.context;
                Intent newIntent = new Intent(ctx, NewGameNoticeActivity.class);
                // The notice screen receives the integer extra "key" set to 2, and no task flag is
                // added on this path.
                newIntent.putExtra("key", 2);
                ctx.startActivity(newIntent);
                break;
        }
    }

    /**
     * The constructor fills these references once; setData and the other setters only change their
     * content and visibility.
     */
    private LinearLayout categoryLayout;
    private LinearLayout newGameLayout;
    private LinearLayout hotGameLayout;
    private View divider;
    private RelativeLayout viewPagerContainer;
    private LinearLayout gameInfoLayout;
    private ViewSwitcher gameInfoSwitcher;
    private LinearLayout newGameNoticeLayout;
    private ViewSwitcher newGameSwitcher;
    private RelativeLayout dailyRecommendLayout;
    private TextView dateText;
    /**
     * This field is public, so code outside the header can reach the recommendation pager
     * directly.
     */
    public ViewPagerInListView dailyRecommendPager;
    private ImageView middleAdvImage;
    Context context;
    ChildViewPager advViewPager;
    IconPageIndicator advIndicator;

    /**
     * Rebuilds every data-driven section from one header object. A null object hides the whole
     * header, and any section whose list is null or empty is hidden on its own.
     */
    public void setData(SGIndexHeaderTO data) {
        if (data == null) {
            setVisibility(GONE);
            return;
        } else
            setVisibility(VISIBLE);


        final List<SGIndexTO> categories = data.getCategories();
        // Old tags are removed first so that repeated calls replace the tags instead of appending
        // to them. The divider is shown or hidden together with the tag row.
        categoryLayout.removeAllViews();
        categoryLayout.setVisibility(VISIBLE);
        divider.setVisibility(VISIBLE);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        if (categories != null && categories.size() > 0) {
            final int categoriesSize = categories.size();
            for (int i = 0; i < categoriesSize; i++) {
                final SGIndexTO category = categories.get(i);
                View categoryItem = LayoutInflater.from(context).inflate(R.layout.item_category_tag,
                        null);
                // The loop index is stored as the view tag, and the click handler reads it back
                // for the tracking label.
                categoryItem.setTag(i);
                TextView textView = (TextView) categoryItem.findViewById(R.id.tv_category_tag);
                textView.setText(category.getName());
                GradientDrawable gradientDrawable = new GradientDrawable();
                // Colors cycle through the ten entries, so tag 12 gets entry 12 % 10 = 2.
                gradientDrawable.setColor(Color.parseColor(categoryColors[i % categoryColors.length]));// 填充颜色
                gradientDrawable.setCornerRadius(DiguaApp.dip2px(context, 4));
                textView.setBackgroundDrawable(gradientDrawable);
                // Only the last tag drops its 6 dp right gap, so there is space between tags but
                // none after the final one.
                if (i == categoriesSize - 1) {
                    categoryItem.setPadding(0, 0, 0, 0);
                } else {
                    categoryItem.setPadding(0,  0, DiguaApp.dip2px(context, 6), 0);
                }
                categoryItem.setOnClickListener(new OnClickListener() {
                    @Override
                        public void onClick(View view) {
                            if(AppUtils.isFastDoubleClick()){
                                return;
                            }
                            // Resource type 1 queries the category games URL by tag id, and any
                            // other type queries it by first and second classification ids. Both
                            // send orderBy 2 and resourceType 1.
                            if (category.getResourceType() == 1) {
                                ParcelableMap params = new ParcelableMap();
                                Map<String, String> map = new HashMap<>();
                                map.put("tagId", "" + category.getResourceId());
                                map.put("orderBy", "2");
                                map.put("resourceType", "1");
                                params.setMap(map);
                                Navigator.openGameList(context, category.getName(), ApiUrls.getCategoryGamesUrl(), params);
                            } else {
                                ParcelableMap params = new ParcelableMap();
                                Map<String, String> map = new HashMap<>();
                                map.put("categoryId", "" + category.getFirstClassificationId());
                                map.put("secondCategoryId", "" + category.getSecondClassificationId());
                                map.put("orderBy", "2");
                                map.put("resourceType", "1");
                                params.setMap(map);
                                Navigator.openGameList(context, category.getName(), ApiUrls.getCategoryGamesUrl(), params);
                            }
                            // The tracking label joins the tag name and index, so a first tag
                            // named Action is logged as sg_label_Action_0.
                            int pos = (Integer) view.getTag();
                            EventTracker.onEvent("page_view", "sg_homePage", "categoryDetail", "sg_label_" + category.getName() + "_" + pos, 0, 0);
                        }
                    });

                categoryLayout.addView(categoryItem, params);
            }
        } else {
            categoryLayout.setVisibility(GONE);
            divider.setVisibility(GONE);
        }

        final List<ResourceTO> newGames = data.getNewGames();
        final List<ResourceTO> hotGames = data.getHotGames();

        // buildGameRow returns null for a null or empty list, which hides the section. Otherwise a
        // tap on the whole row opens the full list sorted with orderBy 0.
        newGameLayout.removeAllViews();
        View newGame = buildGameRow(0, newGames);
        if (newGame != null) {
            newGameLayout.setVisibility(VISIBLE);
            newGameLayout.addView(newGame);
            newGame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParcelableMap params = new ParcelableMap();
                    Map<String, String> map = new HashMap<>();
                    map.put("orderBy", "0");
                    params.setMap(map);
                    Navigator.openGameList(context, context.getString(R.string.new_game_up), ApiUrls.getGameListUrl(), params);
                }
            });
        } else {
            newGameLayout.setVisibility(GONE);
        }


        // Same as the new games row, except that the row is built with type 1 and opens the list
        // with orderBy 1 under the hot title.
        hotGameLayout.removeAllViews();
        View hotGame = buildGameRow(1, hotGames);
        if (hotGame != null) {
            hotGameLayout.setVisibility(VISIBLE);
            hotGameLayout.addView(hotGame);
            hotGame.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ParcelableMap params = new ParcelableMap();
                    Map<String, String> map = new HashMap<>();
                    map.put("orderBy", "1");
                    params.setMap(map);
                    Navigator.openGameList(context, context.getString(R.string.latest_hot_title), ApiUrls.getGameListUrl(), params);
                }
            });
        } else {
            hotGameLayout.setVisibility(GONE);
        }

        final List<GameNoticeTO> trailer = data.getTrailer();
        final List<NewsItemTO> strategyItems = data.getNewsItems();

        // The shared list is cleared before the empty check, so empty data also leaves the
        // switcher with a count of zero.
        newsItems.clear();
        if(strategyItems == null || strategyItems.size() == 0) {
            gameInfoLayout.setVisibility(GONE);
        } else {
            gameInfoLayout.setVisibility(VISIBLE);
            newsItems.addAll(strategyItems);
            // Flipping is stopped once the list has been refilled.
            gameInfoSwitcher.stopFlipping();
        }
        gameNotices.clear();
        if(trailer == null || trailer.size() == 0) {
            newGameNoticeLayout.setVisibility(GONE);
        } else {
            newGameNoticeLayout.setVisibility(VISIBLE);
            gameNotices.addAll(trailer);
            newGameSwitcher.stopFlipping();
        }


        // Only the first middle advertisement is shown. Its image falls back to
        // default_activity_icon, and a tap passes position 0 to openAdv.
        List<GameIndexAdvTO> middleAdv = data.getMiddleAdv();
        if (middleAdv == null || middleAdv.size() == 0) {
            middleAdvImage.setVisibility(GONE);
        } else {
            middleAdvImage.setVisibility(VISIBLE);
            final GameIndexAdvTO advItem = middleAdv.get(0);
            ImageLoader.loadImage(context, middleAdvImage, advItem.getPicUrl(), false, R.drawable.default_activity_icon);
            middleAdvImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    Navigator.openAdv(context, advItem, 0);
                }
            });
        }
    }


    private void setAnim(ViewSwitcher switcher) {
        switcher.setInAnimation(AnimationUtils.loadAnimation(context, R.anim.from_down));
        switcher.setOutAnimation(AnimationUtils.loadAnimation(context, R.anim.to_up));
    }

    /**
     * Installs the looping advertisement adapter, whose first and last pages are padding copies.
     * An empty adapter hides the container, but the pager is still wired up and the auto-scroll
     * timer is still started.
     */
    public void setAdv(GameIndexAdvAdapter<GameIndexAdvTO> advAdapter) {
        if(advAdapter.getCount() == 0){
            viewPagerContainer.setVisibility(GONE);
        } else {
            viewPagerContainer.setVisibility(VISIBLE);
        }
        advViewPager.setVisibility(VISIBLE);
        this.advAdapter = advAdapter;
        advViewPager.setAdapter(this.advAdapter);
        advIndicator.notifyDataSetChanged();
        advIndicator.setViewPager(advViewPager);
        // Because advPosition starts at 1, the first call opens on the first real page; later
        // calls return to whichever page was last selected.
        advViewPager.setCurrentItem(advPosition);
        advViewPager.setOnPageChangeListener(advPageListener);
        // Lifting a finger restarts the five-second countdown, so auto-scroll pauses after a
        // manual swipe. Returning false leaves the touch event to the pager.
        advViewPager.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    DiguaApp.getInstance();
                    DiguaApp.getMainHandler().removeCallbacks(autoScrollRunnable);
                    DiguaApp.getInstance();
                    DiguaApp.postDelayed(autoScrollRunnable, AUTO_SCROLL_DURATION);

                }
                return false;
            }
        });

        DiguaApp.getInstance();
        // Pending runs are removed from the main handler before a new one is posted, so repeated
        // setAdv calls do not stack timers.
        DiguaApp.getMainHandler().removeCallbacks(autoScrollRunnable);
        DiguaApp.getInstance();
        DiguaApp.postDelayed(autoScrollRunnable, AUTO_SCROLL_DURATION);

        advViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
            @Override public void onSingleTap() {
                if(AppUtils.isFastDoubleClick()){
                    return;
                }
                // Because of the leading padding page, the adapter's advertisement index is the
                // pager position minus one: pager item 2 opens advertisement 1. The pager position
                // itself is what gets passed to openAdv.
                int currentItem = advViewPager.getCurrentItem();
                /*
                currentItem不可能包括第一和最后一条冗余数据
                 */

                if(currentItem <= advAdapter.getCount()) {
                    GameIndexAdvTO advTO = advAdapter.getAdv(currentItem - 1);
                    Navigator.openAdv(context, advTO, currentItem);
                }
                return;
            }
        });
    }


    private DailyRecommendAdapter2 dailyRecommendAdapter;

    public void setDailyRecommend(DailyRecommendAdapter2 adapter) {

        // A null or empty adapter only hides the section and keeps any adapter and listener set
        // earlier.
        if (adapter == null || adapter.getCount() == 0) {
            dailyRecommendLayout.setVisibility(GONE);
            return;
        }
        dailyRecommendLayout.setVisibility(VISIBLE);
        this.dailyRecommendAdapter = adapter;
        dailyRecommendPager.setAdapter(this.dailyRecommendAdapter);
        dailyRecommendPager.setPageMargin(DiguaApp.dip2px(context, 15));
        // Pages are 15 dp apart, and up to six pages on each side of the current one stay created.
        dailyRecommendPager.setOffscreenPageLimit(6);
        dailyRecommendPager.setOnPageChangeListener(dailyRecommendPageListener);

        // Each new adapter starts from the first item, and that item's date labels the section.
        recommendIndex = 0;
        List<SGDailyRecommendTO> sgDailyRecommendTOs = this.dailyRecommendAdapter.getData();

        if (sgDailyRecommendTOs != null && sgDailyRecommendTOs.size() > 0) {
            dateText.setText(formatSectionDate(recommendIndex, this.dailyRecommendAdapter.getData()));
        }

        // The date label opens the full recommendation screen only while the last item is showing;
        // on any other item a tap does nothing.
        dateText.setOnClickListener(new OnClickListener() {
            @Override public void onClick(View view) {
                if(AppUtils.isFastDoubleClick()){
                    return;
                }
                List<SGDailyRecommendTO> sgDailyRecommendTOs = dailyRecommendAdapter.getData();
                if (recommendIndex == sgDailyRecommendTOs.size() - 1) {
                    Navigator.openDailyRecommend(context);
                }
            }
        });
    }

    public DailyRecommendAdapter2 getDailyRecommendAdapter() {
        return dailyRecommendAdapter;
    }
    /**
     * 根据指定位置推荐项的创建日期生成日期标题：今天、昨天或月/日
     *
     * @param position 推荐项位置
     * @param sgDailyRecommendTOs 推荐列表
     * @return 日期标题
     */
    private String formatSectionDate(int position, List<SGDailyRecommendTO> sgDailyRecommendTOs) {
        // The negated daysUntil result is used as a count of days in the past: 0 gives the today
        // text and 1 gives the yesterday text.
        long timeMillis = -DateUtil.daysUntil(sgDailyRecommendTOs.get(position).getCreatedDate());
        String str = "";
        if (timeMillis == 0) {
            str = context.getString(R.string.ng_section_today);
        } else if (timeMillis == 1) {
            str = context.getString(R.string.ng_section_yesterday);
        } else {
            // Older items get a month/day label by subtracting that many 86,400,000 ms days from
            // now. Three days back from March 10 gives month field 2, shown as 3, and day 7,
            // because Time months start at 0.
            Time systemParams = new Time();
            systemParams.setToNow();

            long startTime = systemParams.toMillis(false);
            startTime -= timeMillis * 86400000;
            Time time = new Time();
            time.set(startTime);
            str = String.format(context.getString(R.string.ng_section_date_format), time.month + 1, time.monthDay);
        }
        return str;
    }


    /**
     * Builds one titled row of game icons, with type 0 for new games and any other value for hot
     * games, or returns null when the list is null or empty.
     */
    private View buildGameRow(int type, List<ResourceTO> gameTOs) {
        if (gameTOs == null || gameTOs.size() == 0) {
            return null;
        }
        View row = LayoutInflater.from(context).inflate(R.layout.layout_sg_index_item, null);
        TextView textView = (TextView) row.findViewById(R.id.tv_collection_name);
        textView.setText(type == 0 ? R.string.new_game_up : R.string.latest_hot_title);

        LinearLayout gameLayout = (LinearLayout) row.findViewById(R.id.layout_sg_index_game);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < gameTOs.size(); i ++){
            View item = LayoutInflater.from(context).inflate(R.layout.layout_sg_index_item_game, null);
            ImageView icon = (ImageView) item.findViewById(R.id.img_game_icon);
            TextView name = (TextView) item.findViewById(R.id.tv_game_name);
            final ResourceTO game = gameTOs.get(i);
            ImageLoader.loadGameIcon(context, icon, game.getIconUrl(), game.getCornerIconType());
            name.setText(game.getName());
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Each icon opens its own game's detail page, with a listener separate from
                    // the row-level one that setData sets.
                    Navigator.openResourceDetail(context, game.getResourceType(), game.getId(), 0);
                }
            });
            // Only the item at index 9 has no right padding; every other item keeps a 22 dp gap.
            if (i == 9) {
                item.setPadding(0, 0, 0, 0);
            } else {
                item.setPadding(0,  0, DiguaApp.dip2px(context, 22), 0);
            }
            gameLayout.addView(item, params);
        }
        return row;
    }

    /**
     * Shares recommendIndex with setDailyRecommend and the date click handler. setDailyRecommend
     * attaches this listener only after assigning an adapter, so its callbacks read
     * dailyRecommendAdapter.
     */
    ViewPager.OnPageChangeListener dailyRecommendPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            List<SGDailyRecommendTO> sgDailyRecommendTOs = dailyRecommendAdapter.getData();
            // While the last real item is current, a swipe past 60% of the page posts
            // ScrollProgressEvent(true), and any smaller offset posts false.
            if (recommendIndex == sgDailyRecommendTOs.size() - 1) {
                if(positionOffset > 0.6f){
                    EventBus.getDefault().post(new ScrollProgressEvent(true));
                } else {
                    EventBus.getDefault().post(new ScrollProgressEvent(false));
                }

            }
        }

        @Override
        public void onPageSelected(int position) {
            if (dailyRecommendAdapter == null) {
                return;
            }
            List<SGDailyRecommendTO> sgDailyRecommendTOs = dailyRecommendAdapter.getData();
            // Positions greater than the data size are ignored. A position equal to the size is
            // the page after the last item.
            if (sgDailyRecommendTOs == null || sgDailyRecommendTOs.size() == 0 || position > sgDailyRecommendTOs.size()) {
                return;
            }
            // Reaching that page opens the full recommendation screen and, 300 ms later, moves
            // back one page. recommendIndex is set to the position before the delayed call runs,
            // so with four items it becomes 4 and the delayed call selects item 3.
            if (position == sgDailyRecommendTOs.size()) {  //最后一项，进入大编
                Navigator.openDailyRecommend(context);
                dailyRecommendPager.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dailyRecommendPager.setCurrentItem(recommendIndex - 1);
                    }
                }, 300);
                recommendIndex = position;
                EventTracker.onEvent("view", "sg_homePage", "Recommend_enter", "Recommend", 0L, 0L);
                return;
            }
            // PageChangedEvent is posted for ordinary page changes but not when coming back from
            // the end page. In the four-item case, going back from 4 to 3 posts nothing and only
            // updates the date.
            if (recommendIndex != sgDailyRecommendTOs.size()) {

                EventBus.getDefault().post(new PageChangedEvent());

            }
            recommendIndex = position;
            dateText.setText(formatSectionDate(recommendIndex, sgDailyRecommendTOs));
        }
    };

    /**
     * Advances one page with animation, or jumps to page 1 without animation when the next index
     * would pass the end. With five pager items, current item 4 gives next item 5 and a jump to
     * page 1.
     */
    protected final void scrollToNext() {
        if(advViewPager != null && advViewPager.getAdapter() != null) {
            int itemCount = advViewPager.getAdapter().getCount();
            int nextItem = advViewPager.getCurrentItem() + 1;
            if (nextItem >= itemCount) {
                advViewPager.setCurrentItem(1, false);
            } else {
                advViewPager.setCurrentItem(nextItem, true);
            }
        }
    }

    /**
     * Index of the current daily recommendation item, or the data size while the end page is
     * showing.
     */
    private int recommendIndex;

    /**
     * Bound to the looper of the thread that constructs the view; it is used only for the 400 ms
     * corrections in the advertisement page listener.
     */
    Handler handler = new Handler();
    private static final int AUTO_SCROLL_DURATION = 5000;
    /**
     * Advances the pager and then reposts itself on the main handler, so once started it repeats
     * every 5000 ms until removed.
     */
    public Runnable autoScrollRunnable =
            new Runnable() {

                @Override
                public void run() {
                    scrollToNext();
                    DiguaApp.getInstance();
                    DiguaApp.getMainHandler().postDelayed(autoScrollRunnable, AUTO_SCROLL_DURATION);
                }
            };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Auto-scroll resumes on reattach only if setAdv has already supplied an adapter.
        if (advAdapter != null) {
            DiguaApp.getMainHandler().removeCallbacks(autoScrollRunnable);
            DiguaApp.postDelayed(autoScrollRunnable, AUTO_SCROLL_DURATION);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // The timer is stopped on detach so the runnable does not keep scrolling a pager that is
        // no longer on screen.
        DiguaApp.getMainHandler().removeCallbacks(autoScrollRunnable);
        super.onDetachedFromWindow();
    }

    /**
     * Keeps the loop seamless by replacing each padding page with its matching real page, and
     * keeps the indicator on the real position.
     */
    ViewPager.OnPageChangeListener advPageListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {

            advPosition = position;

            // 首尾两页是循环用的冗余页，延时跳回对应的真实页
            if(advPosition == 0){
                // Landing on page 0 jumps to the last real page, count - 2, which is page 3 with
                // five pages. The jump happens 400 ms later and without animation.
                advPosition = advAdapter.getCount() - 2;

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        advViewPager.setCurrentItem(advPosition, false);
                        advIndicator.setCurrentItem(advPosition);
                    }
                }, 400);
                return;
            }
            // Landing on the trailing padding page, count - 1, jumps back to page 1 in the same
            // delayed way.
            if(advPosition == advAdapter.getCount() - 1){
                advPosition = 1;
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        advViewPager.setCurrentItem(advPosition, false);
                        advIndicator.setCurrentItem(advPosition);
                    }
                }, 400);
                return;
            }
            // A real page is set again without animation, and the indicator is moved to match it.
            advViewPager.setCurrentItem(advPosition, false);
            advIndicator.setCurrentItem(advPosition);
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
    };

}
