/*
 * Base lifecycle for pages swapped into a shared container. Construction runs create, which asks
 * the subclass for its identity and views and registers a system-exit listener that destroys the
 * page. show, pause and destroy then move pageState between the STATE_ constants and call the
 * matching subclass hooks. Each show goes through notifyForConfig, which applies the portrait or
 * landscape hook and decides with PageLayoutManager whether the bottom navigation is visible.
 * Listeners registered through this class are also recorded, so destroy can remove all of them
 * from UiEventManager.
 */
package com.obmelin.ui.pageLayout;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.obmelin.constants.DataConstant;
import com.obmelin.constants.EventConstant;
import com.obmelin.constants.UIConstant;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.BottomNavigation;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePageLayout implements DataConstant, EventConstant, UIConstant {
    /**
     * This is the value of pageState from construction until create finishes; nothing shown here
     * sets it later.
     */
    public static final int STATE_NOT_INIT = 0;

    public static final int STATE_INITED = 1;

    public static final int STATE_SHOWING = 2;

    public static final int STATE_PAUSING = 3;

    public static final int STATE_DESTROYED = 4;

    protected Context context;

    protected int pageState;

    protected PageLayoutIdentity pageLayouIdentity;

    /**
     * Last orientation read: 1 for portrait and 2 for landscape, as in Android's Configuration
     * values; it is -1 until the first read.
     */
    protected int configNow;

    /**
     * uiEventes and uiEventLinsteners are parallel lists in which entry i of each forms one
     * registration; categories and categoryLinsteners pair up the same way.
     */
    protected List<UiEvent> uiEventes;

    protected List<UiEventListener> uiEventLinsteners;

    protected List<Integer> categories;

    protected List<UiEventListener> categoryLinsteners;

    protected List<UiEventListener> allListeners;

    public BasePageLayout(Context context) {
        this.context = context;
        create();
    }

    /**
     * create overwrites the identity set here with the result of initPageLayouIdentity, so plid
     * survives only if that hook returns the current field.
     */
    public BasePageLayout(Context context, PageLayoutIdentity plid) {
        this.context = context;
        this.pageLayouIdentity = plid;
        create();
    }

    /**
     * configNow starts at -1, so the first onReceiveConfigChangeEvent always sees a difference and
     * applies the layout; the state becomes STATE_INITED only after the subclass has built its
     * views and the exit listener is registered.
     */
    protected void create() {
        configNow = -1;
        pageLayouIdentity = initPageLayouIdentity();
        onCreate();
        initConfigLinstener();
        pageState = STATE_INITED;
    }

    protected abstract PageLayoutIdentity initPageLayouIdentity();

    protected abstract void onCreate();

    protected void initConfigLinstener() {
        UiEvent eue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_EXIT);
        registerUiEventListener(eue, new UiEventListener() {
            @Override
            public void onUiEvent(UiEvent uiEvent) {
                destroy();
            }
        });
    }

    public void showTopNavigation(ViewGroup viewGroup) {
        viewGroup.removeAllViews();
        viewGroup.addView(getShowView());
    }

    public abstract void beforShow();

    public abstract View getShowView();

    public abstract void afterShow();

    /**
     * Acts only from STATE_INITED or STATE_PAUSING, so calling show on a page that is showing or
     * destroyed does nothing. The order is beforShow, replace the container's children, apply
     * orientation, then afterShow.
     */
    public void show(ViewGroup containerLayout, PageLayoutIdentity lastPageLayouIdentity) {
        if (pageState == STATE_INITED || pageState == STATE_PAUSING) {
            pageState = STATE_SHOWING;
            beforShow();
            containerLayout.removeAllViews();
            containerLayout.addView(getShowView());
            notifyForConfig();
            afterShow();
        }
    }

    /**
     * Example: with configNow at 1, a reading of 2 stores 2 and reapplies the layout, while a
     * second reading of 2 does nothing.
     */
    public void onReceiveConfigChangeEvent() {
        int config = ConfigManager.getConfig();
        if (config != configNow) {
            configNow = config;
            onConfigChange();
        }
    }

    public void onConfigChange() {
        notifyForConfig();
    }

    /**
     * Unlike onReceiveConfigChangeEvent, this always reapplies. Bottom navigation is shown only
     * when the manager has one, the page wants it and the orientation hook returns true; otherwise
     * it is hidden. For a reading other than 1 or 2, neither orientation hook runs and only the
     * first check applies.
     */
    public void notifyForConfig() {
        configNow = ConfigManager.getConfig();
        PageLayoutManager pm = PageLayoutManager.getInstance(context);

        BottomNavigation bottomNavigation = pm.getBottomNavigation();
        pm.setIsShowRefreshButton(haveRefresh());

        if (bottomNavigation != null && isShowBottomNavigation()) {
            // Its boolean result is not used; the orientation branch below settles visibility.
            notifyBottomNavigation(bottomNavigation);
        } else {
            pm.hideBottomNavigationLayout();
        }
        if (configNow == 1) {
            onConfigPort();

            if (bottomNavigation != null && isShowBottomNavigation()
                    && notifyBottomNavigationOnConfigPort()) {
                pm.showBottomNavigationLayout();
            } else {
                pm.hideBottomNavigationLayout();
            }
        } else if (configNow == 2) {
            onConfigLand();

            if (bottomNavigation != null && isShowBottomNavigation()
                    && notifyBottomNavigationOnConfigLand()) {
                pm.showBottomNavigationLayout();
            } else {
                pm.hideBottomNavigationLayout();
            }
        }
    }

    protected abstract void onConfigPort();

    /**
     * The default notifies the manager and allows the navigation; an override that returns false
     * keeps the bottom navigation hidden in portrait.
     */
    protected boolean notifyBottomNavigationOnConfigPort() {
        PageLayoutManager.getInstance(context).notifyBottomNavigationOnConfigPort();
        return true;
    }

    protected abstract void onConfigLand();

    protected boolean notifyBottomNavigationOnConfigLand() {
        PageLayoutManager.getInstance(context).notifyBottomNavigationOnConfigLand();
        return true;
    }

    protected abstract boolean notifyBottomNavigation(BottomNavigation bottomNavigation);

    /**
     * Also moves an initialised page that was never shown to STATE_PAUSING, from which show still
     * works; repeated pauses and pauses after destroy are ignored.
     */
    public void pause(PageLayoutIdentity toPageLayouIdentity) {
        if (pageState != STATE_PAUSING && pageState != STATE_DESTROYED) {
            pageState = STATE_PAUSING;
            onPause();
        }
    }

    protected abstract void onPause();

    /**
     * Runs only once: later calls do nothing, including the exit listener firing after an explicit
     * destroy.
     */
    public void destroy() {
        if (pageState != STATE_DESTROYED) {
            pageState = STATE_DESTROYED;
            onDestroy();
            removeLinsteners();
        }
    }

    protected abstract void onDestroy();

    public abstract void onRefresh();

    /**
     * Registers with UiEventManager and records the pair for removeLinsteners; the lists are
     * created on the first registration.
     */
    public void registerUiEventListener(UiEvent uiEvent, UiEventListener linstener) {
        UiEventManager.getInstance().registerUiEventListener(uiEvent, linstener);
        if (uiEventLinsteners == null) {
            uiEventLinsteners = new ArrayList<UiEventListener>();
            uiEventes = new ArrayList<UiEvent>();
        }
        uiEventes.add(uiEvent);
        uiEventLinsteners.add(linstener);
    }

    public void registerUiEventListenerForCategory(int category, UiEventListener linstener) {
        UiEventManager.getInstance().registerUiEventListenerForCategory(category, linstener);
        if (categoryLinsteners == null) {
            categoryLinsteners = new ArrayList<UiEventListener>();
            categories = new ArrayList<Integer>();
        }
        categories.add(Integer.valueOf(category));
        categoryLinsteners.add(linstener);
    }

    public void registerUiEventListenerForAll(UiEventListener linstener) {
        UiEventManager.getInstance().registerUiEventListenerForAll(linstener);
        if (allListeners == null) {
            allListeners = new ArrayList<UiEventListener>();
        }
        allListeners.add(linstener);
    }

    /**
     * Walks each recorded list by index and unregisters every entry, then nulls the lists so that
     * any later registration starts new ones.
     */
    protected void removeLinsteners() {
        UiEventManager uiEventManger = UiEventManager.getInstance();

        if (allListeners != null) {
            for (int i = 0; i < allListeners.size(); i++) {
                uiEventManger.removeUiEventListenerForAll(allListeners.get(i));
            }
            allListeners = null;
        }
        if (categoryLinsteners != null && categories != null) {
            for (int i = 0; i < categoryLinsteners.size(); i++) {
                int ctg = categories.get(i).intValue();
                UiEventListener cl = categoryLinsteners.get(i);
                uiEventManger.removeUiEventListenerForCategory(ctg, cl);
            }
            categoryLinsteners = null;
            categories = null;
        }
        if (uiEventLinsteners != null && uiEventes != null) {
            for (int i = 0; i < uiEventLinsteners.size(); i++) {
                UiEvent ue = uiEventes.get(i);
                UiEventListener ul = uiEventLinsteners.get(i);
                uiEventManger.removeUiEventListener(ue, ul);
            }
            uiEventLinsteners = null;
            uiEventes = null;
        }
    }

    public abstract boolean isAnnalAtBackList();

    public abstract boolean isSaveInMemory();

    protected abstract boolean isShowBottomNavigation();

    abstract boolean isShowTopNavigation();

    protected abstract boolean haveRefresh();

    protected abstract boolean isShowMenu();

    public boolean isShowing() {
        return pageState == STATE_SHOWING;
    }

    /**
     * Does not switch pages itself; it fires the change-page event carrying the identity, for
     * whichever listener handles it.
     */
    public void changePageLayout(long pid) {
        changePageLayout(new PageLayoutIdentity(pid));
    }

    public void changePageLayout(PageLayoutIdentity pidt) {
        UiEvent cpue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
        cpue.setAttachment(pidt);
        UiEventManager.getInstance().triggerUiEvent(cpue);
    }

    public void refresh() {
        onRefresh();
    }

    protected View getTopNavigationView() {
        return null;
    }

    public PageLayoutIdentity getPageLayouIdentity() {
        return pageLayouIdentity;
    }

    public void setPageLayouIdentity(PageLayoutIdentity pageLayouIdentity) {
        this.pageLayouIdentity = pageLayouIdentity;
    }

}
