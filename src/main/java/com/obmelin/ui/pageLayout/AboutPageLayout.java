/*
 * Provides the about page: a scroll view with both scroll bars hidden wraps an AboutLayout, whose
 * button fires the menu-back event. The page reports no top or bottom navigation and no refresh,
 * returns false for isAnnalAtBackList and isSaveInMemory, and passes orientation changes on to the
 * layout.
 */
package com.obmelin.ui.pageLayout;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.AboutLayout;
import com.obmelin.ui.widget.BottomNavigation;

/**
 * 关于地瓜响应器
 */
public class AboutPageLayout extends BasePageLayout {

    private AboutLayout aboutLayout;

    private ScrollView scrollView;

    public AboutPageLayout(Context context) {
        super(context);
    }

    @Override
    protected PageLayoutIdentity initPageLayouIdentity() {
        return new PageLayoutIdentity(80201L);
    }

    /**
     * Called from the base constructor before this class's own constructor body; the fields have
     * no initialisers, so the values set here are kept.
     */
    @Override
    protected void onCreate() {
        scrollView = new ScrollView(this.context);
        scrollView.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
        scrollView.setHorizontalScrollBarEnabled(false);
        scrollView.setVerticalScrollBarEnabled(false);
        aboutLayout = new AboutLayout(context);
        scrollView.addView(aboutLayout);
        // The page does not navigate on its own; whichever listener handles the menu-back event
        // does.
        aboutLayout.setButtonOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiEventManager uiEventManger = UiEventManager.getInstance();
                UiEvent event = new UiEvent(CATEGORY_MENU, MENU_ACTION_MENU_BACK);
                uiEventManger.triggerUiEvent(event);
            }
        });
    }

    @Override
    public void beforShow() {

    }

    @Override
    public void afterShow() {

    }

    @Override
    protected void onConfigPort() {
        aboutLayout.changeToPortMode();
    }

    @Override
    protected void onConfigLand() {
        aboutLayout.changeToLandMode();
    }

    /**
     * The base class calls this only when isShowBottomNavigation returns true, which never happens
     * here.
     */
    @Override
    protected boolean notifyBottomNavigation(BottomNavigation bottomNavigation) {
        return isShowBottomNavigation();
    }

    @Override
    protected void onPause() {

    }

    @Override
    public View getShowView() {
        return scrollView;
    }

    /**
     * Runs once, from the base destroy; the orientation hooks must not run afterwards because the
     * layout is gone.
     */
    @Override
    protected void onDestroy() {
        scrollView = null;
        aboutLayout = null;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public boolean isAnnalAtBackList() {
        return false;
    }

    @Override
    public boolean isSaveInMemory() {
        return false;
    }

    @Override
    protected boolean haveRefresh() {
        return false;
    }

    @Override
    protected boolean isShowMenu() {
        return true;
    }

    @Override
    public boolean isShowTopNavigation() {
        return false;
    }

    @Override
    protected boolean isShowBottomNavigation() {
        return false;
    }

}
