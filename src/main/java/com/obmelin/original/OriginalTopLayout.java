/*
 * Header view for the original-content page: a looping image pager with an icon indicator, above a
 * row of quick-entry tiles. Both constructors run initLayout, which inflates R.layout.original_top
 * and adds three tiles, each tagged with an action number. A shared click listener switches on
 * that tag to start the matching screen, then logs two tracking events. setAdapter expects a pager
 * adapter whose first and last pages are wrap-around copies. Its page listener, together with
 * delayed gallery tasks on the shared handler, keeps currentPage inside the real range.
 */
package com.obmelin.original;

import androidx.viewpager.widget.PagerAdapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.account.AccountManager;
import app.api2.ApiUrls;
import app.ui.fragment.EmulatorTabsFragment;
import app.original.BearListFragment;
import app.original.GalleryResetTask;
import app.original.GalleryScrollTask;
import app.original.NewsListFragment;
import app.geetest.UiHelper;
import app.ui.AppUtils;
import app.ui.EventTracker;
import app.util.StringUtils;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.gift.GiftActivity;
import com.obmelin.ui.NewGameNoticeActivity;
import com.obmelin.ui.NgOpenActivity;
import com.obmelin.ui.SimplePagerActivity;
import com.obmelin.ui.widget.ChildViewPager;
import com.obmelin.ui.widget.DGFrameLayout;
import com.obmelin.ui.widget.viewpagerindicator.IconPageIndicator;

public class OriginalTopLayout extends DGFrameLayout {
    public IconPageIndicator indicator;
    public RelativeLayout.LayoutParams listParams;
    public LinearLayout entryContainer;
    public PagerAdapter pagerAdapter;
    public RelativeLayout.LayoutParams headerParams;
    public RelativeLayout.LayoutParams indicatorParams;
    public ChildViewPager viewPager;
    /**
     * Starts at 1, the first real page, because page 0 is a wrap-around copy.
     */
    public int currentPage = 1;
    /**
     * The constructing context, used to start every screen and to read strings.
     */
    public Context hostContext;
    public OnClickListener entryClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            // Rapid repeat clicks are dropped entirely, including their tracking events.
            if (!AppUtils.isFastRepeatClick()) {
                Context context = OriginalTopLayout.this.hostContext;
                String token;
                String whichEntry;
                // The tag is the Integer set in addQuickEntry. initLayout adds tiles for 6, 10 and
                // 5, so the other cases run only for tiles added through the public addQuickEntry
                // with those numbers. A number with no case starts nothing, but its click is still
                // logged.
                switch ((Integer) v.getTag()) {
                    case 0:
                        // SimplePagerActivity gets a request URL made by appending an ApiUrls path
                        // to encryptedApiUri, plus a title. Cases 1, 3 and 17 follow the same
                        // pattern.
                        Intent intent = new Intent(context, SimplePagerActivity.class);
                        intent.putExtra("requestUrl", Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_BT.toString()).toString());
                        intent.putExtra("title", context.getString(R.string.entry_game_tag_bt));
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        break;
                    case 1:
                        Intent chinese = new Intent(context, SimplePagerActivity.class);
                        chinese.putExtra("requestUrl", Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_CHINESE.toString()).toString());
                        chinese.putExtra("title", context.getString(R.string.entry_game_tag_chn));
                        chinese.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(chinese);
                        break;
                    case 2:
                        Intent it = new Intent(context, GiftActivity.class);
                        it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(it);
                        break;
                    case 3:
                        Intent large = new Intent(context, SimplePagerActivity.class);
                        large.putExtra("requestUrl", Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_LARGE.toString()).toString());
                        large.putExtra("title", context.getString(R.string.entry_game_tag_large));
                        large.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(large);
                        break;
                    case 4:
                        UiHelper.openUrlPage(context, context.getString(R.string.entry_video), "http://3g.gamesite.example/gamelive/index.html");
                        break;
                    case 5:
                        // The CateCode extra reaches NewsListFragment because
                        // OriginalFragmentActivity passes all extras as arguments. This intent
                        // sets no FLAG_ACTIVITY_NEW_TASK, so it relies on hostContext being an
                        // activity; cases 6, 9 and 10 also set no such flag.
                        Intent gameBe = new Intent(context, OriginalFragmentActivity.class);
                        gameBe.putExtra("_title", context.getString(R.string.original_ad_title));
                        gameBe.putExtra("_fragment", NewsListFragment.class.getName());
                        gameBe.putExtra("CateCode", "004025");
                        context.startActivity(gameBe);
                        break;
                    case 6:
                        Intent info = new Intent(context, OriginalFragmentActivity.class);
                        info.putExtra("_title", context.getString(R.string.original_info_title));
                        info.putExtra("_fragment", NewsListFragment.class.getName());
                        info.putExtra("CateCode", "004024");
                        context.startActivity(info);
                        break;
                    case 7:
                        Bundle bundle = new Bundle();
                        // The emulator tabs open inside a generic fragment host, with a flag
                        // asking for the download action menu.
                        bundle.putBoolean("KEY_HAS_ACTIONMENU_DOWNLOAD", true);
                        UiHelper.startSimpleFragment(context, context.getString(R.string.entry_emulator), EmulatorTabsFragment.class.getName(), bundle);
                        break;
                    case 8:
                        Intent ng = new Intent(context, NewGameNoticeActivity.class);
                        ng.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(ng);
                        break;
                    case 9:
                        Intent mail = new Intent(context, OriginalFragmentActivity.class);
                        mail.putExtra("_title", context.getString(R.string.original_mail_title));
                        mail.putExtra("_fragment", NewsListFragment.class.getName());
                        mail.putExtra("CateCode", "004023");
                        context.startActivity(mail);
                        break;
                    case 10:
                        Intent bear = new Intent(context, OriginalFragmentActivity.class);
                        bear.putExtra("_title", context.getString(R.string.entry_bearlist));
                        bear.putExtra("_fragment", BearListFragment.class.getName());
                        context.startActivity(bear);
                        break;
                    case 11:
                        Intent open = new Intent(context, NgOpenActivity.class);
                        open.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(open);
                        break;
                    case 13:
                        // When logged out, an empty token is passed to buildOauthUrl.
                        token = "";
                        if (AccountManager.loggedIn) {
                            token = AccountManager.currentUser.getToken();
                        }
                        UiHelper.openUrlPage(context, context.getString(R.string.entry_bbs), app.api.ApiUrls.buildOauthUrl("http://bbs.gamesite.example/forum.php", token));
                        break;
                    case 14:
                        if (!(TextUtils.isEmpty(""))) {
                            if (("").contains("http://gift.gamesite.example/hd/")) {
                                UiHelper.openGiftActivity(context);
                                break;
                            }
                            UiHelper.openUrlPage(context, "", "");
                            break;
                        }
                        break;
                    case 17:
                        Intent shichang = new Intent(context, SimplePagerActivity.class);
                        shichang.putExtra("requestUrl", Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_FIVE_STAR.toString()).toString());
                        shichang.putExtra("title", context.getString(R.string.entry_game_five_star));
                        shichang.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(shichang);
                        break;
                }
                if (TextUtils.isEmpty("")) {
                    // The tracked entry name is looked up by tag in R.array.original_entries. A
                    // tag at or past the array length logs an empty name, giving quickEntry_.
                    String[] array = context.getResources().getStringArray(R.array.original_entries);
                    int currentViewItem = ((Integer) v.getTag()).intValue();
                    whichEntry = "";
                    if (currentViewItem < array.length) {
                        whichEntry = array[currentViewItem];
                    }
                } else  {
                    whichEntry = "";
                }
                // The first event carries the entry name; the second carries the raw tag number.
                EventTracker.logEventRes("view", "homePage", "", StringUtils.concat("quickEntry_", whichEntry), 0, 0L);
                EventTracker.logEventRes("view", "original_homePage", "", "quickEntry",  ((Integer) v.getTag()).intValue(), 8L);
            }
        }
    };
    /**
     * A no-argument Handler binds to the looper of the constructing thread, so the gallery tasks
     * posted in onPageSelected run there.
     */
    public Handler handler = new Handler();

    public OriginalTopLayout(Context context) {
        super(context);
        this.hostContext = context;
        initLayout();
    }

    public final void initLayout() {
        // The gallery height is half the short screen side and the entry area is a quarter of the
        // long side; for example, on a 1080 by 1920 screen that gives 540 and 480 pixels.
        int width = DiguaApp.screenShortSide;
        int w = width / 2;
        int space = DiguaApp.screenLongSide / 4;
        RelativeLayout.LayoutParams galleryParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, w);
        RelativeLayout.LayoutParams entriesParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, space);
        int spacing = getResources().getDimensionPixelOffset(R.dimen.listview_dividerheight);
        this.indicatorParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.indicatorParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // Pins the indicator to the bottom right corner, inset by one divider height.
        this.indicatorParams.setMargins(0, 0, spacing, spacing);
        this.headerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        this.headerParams.setMargins(0, spacing, 0, 0);
        // The entry area loses one divider height, which goes into its top margin; updateLayout
        // recomputes this height.
        this.listParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, space - spacing);
        this.listParams.setMargins(0, spacing, 0, 0);
        LayoutInflater.from(getContext()).inflate(R.layout.original_top, this);
        LinearLayout frame = (LinearLayout) findViewById(R.id.top_frame);
        this.viewPager = (ChildViewPager) findViewById(R.id.pager);
        this.indicator = (IconPageIndicator) findViewById(R.id.indicator);
        this.indicator.setLayoutParams(this.indicatorParams);
        this.entryContainer = (LinearLayout) findViewById(R.id.entry_gridview);
        // Call order sets the left-to-right order of the tiles; only the last tile passes isEnd,
        // which removes the right gap.
        addQuickEntry(6, R.string.original_info_title, R.drawable.zx, false);
        addQuickEntry(10, R.string.entry_bearlist, R.drawable.bearlove, false);
        addQuickEntry(5, R.string.original_ad_title, R.drawable.yx, true);
    }

    /** Re-applies the entry area height after a configuration change swapped the screen sides. */
    public final void updateLayout() {
        // Uses the current long side, so after a rotation only listParams changes; requestLayout
        // then re-measures with the new height.
        int space = DiguaApp.screenLongSide / 4;
        int spacing = getResources().getDimensionPixelOffset(R.dimen.listview_dividerheight);
        if (listParams != null) {
            listParams.height = space - spacing;
        }
        requestLayout();
    }

    public OriginalTopLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.hostContext = context;
        initLayout();
    }

    public final void addQuickEntry(int actionID, int nameId, int iconId, boolean isEnd) {
        // Inflated with no parent; layout params are given explicitly when the view is added to
        // entryContainer.
        View entryView = LayoutInflater.from(getContext()).inflate(R.layout.gallery_quick_entry, null);
        ImageView icon = (ImageView) entryView.findViewById(R.id.img);
        TextView entryName = (TextView) entryView.findViewById(R.id.quick_entry_name);
        entryName.setText(nameId);
        icon.setImageResource(iconId);
        if (isEnd) {
            entryView.setPadding(0, 0, 0, 0);
        } else {
            // Each tile except the last gets an 8 dp gap on its right.
            entryView.setPadding(0, 0, DiguaApp.dpToPxWithContext(this.hostContext, 8.0f), 0);
        }
        entryView.setTag(Integer.valueOf(actionID));
        entryView.setOnClickListener(this.entryClickListener);
        LinearLayout.LayoutParams param = getWrapParams();
        param.weight = 1.0f;
        // Three entries share the width; height keeps a 150:68 aspect ratio.
        param.height = (DiguaApp.screenShortSide - DiguaApp.dpToPxWithContext(this.hostContext, 48.0f)) / 3 * 68 / 150;
        this.entryContainer.addView(entryView, param);
    }

    private LinearLayout.LayoutParams getWrapParams() {
        return new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    }

    public ChildViewPager getChildViewPager() {
        return this.viewPager;
    }

    public void setGalleryOnTouch(OnTouchListener touch) {
        this.viewPager.setOnTouchListener(touch);
    }

    public void setAdapter(PagerAdapter adapter) {
        this.pagerAdapter = adapter;
        this.viewPager.setAdapter(this.pagerAdapter);
        // The adapter must already be set on the pager before setViewPager, since the indicator
        // reads its pages from it.
        this.indicator.snapToCenter = true;
        this.indicator.setViewPager(this.viewPager);
        // On the first call this is page 1; a later call restores whatever page was last selected.
        this.viewPager.setCurrentItem(this.currentPage);
        this.viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageSelected(int position) {
                // With 5 pages (3 real and 2 copies), selecting 0 sets currentPage to 3, and
                // selecting 4 sets it to 1. In both cases a gallery task that receives this layout
                // is posted to run 400 ms later on the handler.
                OriginalTopLayout.this.currentPage = position;
                // The first and last pages are wrap-around copies; jump back into the real range.
                if (position == 0) {
                    OriginalTopLayout.this.currentPage = OriginalTopLayout.this.pagerAdapter.getCount() - 2;
                    OriginalTopLayout.this.handler.postDelayed(new GalleryScrollTask(OriginalTopLayout.this), 400);
                } else if (position == OriginalTopLayout.this.pagerAdapter.getCount() - 1) {
                    OriginalTopLayout.this.currentPage = 1;
                    OriginalTopLayout.this.handler.postDelayed(new GalleryResetTask(OriginalTopLayout.this), 400);
                } else {
                    // For a real page the pager is set without animation, and the indicator is
                    // kept in step with currentPage.
                    OriginalTopLayout.this.viewPager.setCurrentItem(OriginalTopLayout.this.currentPage, false);
                    OriginalTopLayout.this.indicator.setCurrentItem(OriginalTopLayout.this.currentPage);
                }
            }
        });
    }
}
