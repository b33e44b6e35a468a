/*
 * Builds a bottom bar with five buttons in a horizontal row, plus one extra button drawn on top
 * that marks the selected slot. The home, newest, recommend and manage buttons post a page-change
 * UiEvent carrying a page identity; the more button posts a menu event. When a caller reports a
 * position through setNavigationPosition, the marker slides to that slot's x with a 300 ms
 * TranslateAnimation. When the slide ends, update turns the x back into a slot index, and
 * setPosition moves the marker's margin and copies that slot's icon and label. While a slide runs,
 * isRunning blocks new slides and all five buttons are disabled.
 */
package com.obmelin.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.util.UiUtil;

/**
 * 底部导航栏
 */
public class BottomNavigation extends DGRelativeLayout implements EventConstant {

    NavigationButton    homeButton;
    NavigationButton    newestButton;
    NavigationButton    recommendButton;

    NavigationButton    moreBtn;
    NavigationButton    manageButton;

    LinearLayout        layout;
    // the anination window(btn)
    NavigationButton    animationView;
    // use to change the layout when mode change
    RelativeLayout.LayoutParams animationPortLP;
    /**
     * Two param objects let the marker switch between portrait and landscape sizing; setPosition
     * writes the same left margin into both.
     */
    RelativeLayout.LayoutParams animationLandLP;
    // to get number for manage btn
    int                 bidNow = -1;

    // background of the animation view
    int                 backgroundRes;

    /**
     * Last position requested through setNavigationPosition; it starts at 0, matching the
     * setPosition(0) done in init.
     */
    int                 nowPosition  = 0;

    /**
     * Set when a slide starts and cleared in update, so a request made mid-slide is dropped.
     */
    protected boolean   isRunning;

    /**
     * Defaults to 0, which equals MODE_LAND, until changeToLandMode or changeToPortMode sets it.
     * update picks the marker's params from it.
     */
    int                 mode;

    public static final int MODE_LAND = 0;
    public static final int MODE_PORT = 1;

    /**
     * Target x of the last slide that actually started.
     */
    public int          endX;

    /**
     * Identities sent by the first four buttons; setNavigationPosition with an identity replaces
     * the one for the matching slot.
     */
    private PageLayoutIdentity toPage0 = new PageLayoutIdentity(12050201L);
    private PageLayoutIdentity toPage1 = new PageLayoutIdentity(1509050201L);
    private PageLayoutIdentity toPage2 = new PageLayoutIdentity(2009050201L);
    private PageLayoutIdentity toPage3 = new PageLayoutIdentity(2609050201L);

    public BottomNavigation(Context context) {
        super(context);
        this.context = context;
        init();
        setBackgroundResource(R.drawable.bg_navigation);
    }

    protected void init() {
        // On pads scalX is forced to 1, so the marker keeps an unscaled 70-unit height.
        if (UiUtil.isPad(context)) {
            this.scalX = 1.0f;
        }

        backgroundRes = R.drawable.ic_move;

        // The row must exist before buttons are added to it, and the marker must exist before
        // setPosition(0) styles it. The marker is added last, so it draws above the row.
        initLayout();
        initButtons();
        initAnimationView();

        setPosition(0);
    }

    @SuppressWarnings("deprecation")
    private void initLayout() {
        layout = new LinearLayout(context);
        LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        layout.setLayoutParams(lp);
        addView(layout);
    }

    private void initAnimationView() {
        // The marker is one fifth of the inherited width in portrait, or of the height in
        // landscape; a width of 1080 gives 216.
        animationPortLP = new LayoutParams(width / 5, (int) (70 * scalX));
        animationLandLP = new LayoutParams(height / 5, (int) (70 * scalX));

        animationView = new NavigationButton(context);
        animationView.setTextColor(Color.WHITE);
        animationView.setLayoutParams(animationPortLP);
        animationView.hideNum();
        addView(animationView);
    }

    protected void initButtons() {
        // set the btn

        homeButton = new NavigationButton(context);
        homeButton.setText(getResources().getString(R.string.navigation_home));
        homeButton.setIcon(R.drawable.ic_home);

        newestButton = new NavigationButton(context);
        newestButton.setText(getResources().getString(R.string.navigation_newest));
        newestButton.setIcon(R.drawable.ic_newest);

        recommendButton = new NavigationButton(context);
        recommendButton.setText(getResources().getString(R.string.navigation_recommend));
        recommendButton.setIcon(R.drawable.ic_recommend);

        moreBtn = new NavigationButton(context);
        moreBtn.setText(R.string.more);
        moreBtn.setIcon(R.drawable.ic_more);

        manageButton = new NavigationButton(context);
        manageButton.setText(getResources().getString(R.string.navigation_manage));
        manageButton.setIcon(R.drawable.ic_manage);

        layout.addView(homeButton);
        layout.addView(newestButton);
        layout.addView(recommendButton);
        layout.addView(manageButton);
        layout.addView(moreBtn);

        // set it's click event
        homeButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UiEvent cpue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
                cpue.setAttachment(toPage0);
                UiEventManager.getInstance().triggerUiEvent(cpue);

            }
        });

        newestButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UiEvent cpue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
                cpue.setAttachment(toPage1);
                UiEventManager.getInstance().triggerUiEvent(cpue);
            }
        });

        recommendButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                UiEvent cpue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
                cpue.setAttachment(toPage2);
                UiEventManager.getInstance().triggerUiEvent(cpue);
            }
        });

        manageButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // No event is sent while the current page id is one of the three listed values.
                // One of them equals toPage3's initial id, so pressing manage on that page does
                // nothing.
                long nowPid = PageLayoutManager.getInstance(context).getPageIdNow();
                if (nowPid == 2509050201L || nowPid == 2409050201L || nowPid == 2609050201L) {
                    return;
                }
                UiEvent cpue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
                cpue.setAttachment(toPage3);
                UiEventManager.getInstance().triggerUiEvent(cpue);
            }
        });

        moreBtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // This button has no marker slot and sends no page identity.
                UiEvent cpue = new UiEvent(CATEGORY_MENU, MENU_ACTION_MENU);
                UiEventManager.getInstance().triggerUiEvent(cpue);
            }
        });

    }

    /**
     * set the current position(in the outside space)
     * 
     * @param position
     */
    private void setPosition(int position) {
        // modify the layout parms of animation
        animationPortLP.setMargins(position * context.getResources().getDisplayMetrics().widthPixels / 5, 0, 0, 0);
        // The margin puts the marker at position times a fifth of the screen width; position 2 on
        // a 1080 px screen gives 432. Both param objects use widthPixels whatever the mode.
        animationLandLP.setMargins(position * context.getResources().getDisplayMetrics().widthPixels / 5, 0, 0, 0);
        // bidNow is stored even for positions outside 0 to 3, but then no case matches and the
        // marker keeps its previous look. Only slot 3 shows the count badge.
        bidNow = position;
        switch (position) {
        case 0:
            animationView.setBackgroundResource(backgroundRes);
            animationView.setIcon(R.drawable.ic_home_pressed);
            animationView.setText(R.string.navigation_home);
            animationView.hideNum();
            break;
        case 1:
            animationView.setBackgroundResource(backgroundRes);
            animationView.setIcon(R.drawable.ic_newest_pressed);
            animationView.setText(R.string.navigation_newest);
            animationView.hideNum();
            break;
        case 2:
            animationView.setBackgroundResource(backgroundRes);
            animationView.setIcon(R.drawable.ic_recommend_pressed);
            animationView.setText(R.string.navigation_recommend);
            animationView.hideNum();
            break;
        case 3:
            animationView.setBackgroundResource(backgroundRes);
            animationView.setIcon(R.drawable.ic_manage_pressed);
            animationView.setText(R.string.navigation_manage);
            animationView.showNum();
            break;

        }
    }

    private void startAnimation(final int x) {
        // flag is the distance from the marker's left edge to x; a left of 216 and an x of 648
        // slide it 432 px right. fillAfter keeps it drawn at the end until update clears the
        // animation and moves it by margin.
        int flag = x - animationView.getLeft();
        TranslateAnimation animation = new TranslateAnimation(0f, flag, 0f, 0f);
        animation.setDuration(300);
        animation.setFillAfter(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                isRunning = true;
                setBtnEnabled(false);
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                update(x);
                setBtnEnabled(true);
            }
        });

        // The listener is already attached, but the slide starts only if none is running and the
        // marker is not already at x.
        if (isRunning || x == animationView.getLeft()) {
            return;
        }

        animationView.startAnimation(animation);
        endX = x;
    }

    public void setNavigationPosition(int position) {
        // Equal positions are ignored. Otherwise the target x is position times a fifth of the
        // screen width.
        if (nowPosition != position) {
            nowPosition = position;
            startAnimation(position * context.getResources().getDisplayMetrics().widthPixels / 5);
        }
    }

    public void setNavigationPosition(int position, PageLayoutIdentity toPageIdentity) {
        // Slots 0 to 3 get the new identity before the marker moves; other positions change no
        // identity but still move.
        switch (position) {
        case 0:
            toPage0 = toPageIdentity;
            break;
        case 1:
            toPage1 = toPageIdentity;
            break;
        case 2:
            toPage2 = toPageIdentity;
            break;
        case 3:
            toPage3 = toPageIdentity;
            break;
        default:
            break;
        }
        setNavigationPosition(position);
    }

    private void update(int endX) {
        isRunning = false;

        // Clearing drops the fillAfter offset. The params are reassigned, and setPosition then
        // writes the new margin into the same object, which the next layout pass uses.
        animationView.clearAnimation();

        if (mode == MODE_LAND) {
            animationView.setLayoutParams(animationLandLP);
        } else {
            animationView.setLayoutParams(animationPortLP);
        }

        // Rounds the x back to a slot: 648 on a 1080 px screen gives 3240/1080 = 3.
        int position = Math.round((float) (endX * 5) / context.getResources().getDisplayMetrics().widthPixels);

        setPosition(position);
    }

    public void setUpgradablesNum(String str) {
        manageButton.setNum(str);
        manageButton.showNum();
        animationView.setNum(str);
        // The manage button always shows the count. The marker copies it but hides it unless it
        // sits on slot 3 and the count is not "0"; a null count on slot 3 leaves the badge shown.
        if (bidNow != 3 || (str != null && str.equals("0"))) {
            animationView.hideNum();
        }
    }

    /**
     * set all btn 's enable
     * 
     * @param enabled
     */
    private void setBtnEnabled(boolean enabled) {
        homeButton.setEnabled(enabled);
        newestButton.setEnabled(enabled);
        recommendButton.setEnabled(enabled);
        moreBtn.setEnabled(enabled);
        manageButton.setEnabled(enabled);
    }

    public void changeToLandMode() {
        // All five buttons and the marker switch style, and the marker takes the landscape params.
        // setPosition(bidNow) then reapplies the margin and the slot styling.
        this.mode = MODE_LAND;

        homeButton.changeToLandMode();
        newestButton.changeToLandMode();
        recommendButton.changeToLandMode();
        moreBtn.changeToLandMode();
        manageButton.changeToLandMode();

        animationView.changeToLandMode();
        animationView.setLayoutParams(animationLandLP);
        animationView.setBackgroundResource(backgroundRes);

        setPosition(bidNow);
    }

    public void changeToPortMode() {
        // Same steps as changeToLandMode, using the portrait params.
        this.mode = MODE_PORT;

        homeButton.changeToPortMode();
        newestButton.changeToPortMode();
        recommendButton.changeToPortMode();
        moreBtn.changeToPortMode();
        manageButton.changeToPortMode();

        animationView.changeToPortMode();
        animationView.setLayoutParams(animationPortLP);
        animationView.setBackgroundResource(backgroundRes);

        setPosition(bidNow);
    }

}
