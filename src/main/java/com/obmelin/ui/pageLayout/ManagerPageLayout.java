/*
 * Drives one list screen that serves three managed-item pages, picking per page id an adapter, a
 * query URI, a row of control buttons, a set of sort choices and a top tab. beforShow reads the id
 * into pid and binds a fresh adapter to the pinned-header list. afterShow wires the top
 * navigation, control buttons, tab counts and one-time guide overlays, and onPause hides that
 * chrome, stores the scroll position and drops the adapter. Button taps and adapter callbacks end
 * in DiguaService calls, some behind confirmation dialogs and background threads. show and pause
 * defer to a shared GroupPageLayout, so moves between its tabs keep the container as it is.
 */
package com.obmelin.ui.pageLayout;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.obmelin.R;
import com.obmelin.ui.widget.PinnedHeaderListView;
import com.obmelin.data.adapter.DownloadedListAdapter;
import com.obmelin.data.adapter.DownloadingListAdapter;
import com.obmelin.data.adapter.InstalledListAdapter;
import com.obmelin.data.net.UriHelper;
import com.obmelin.data.widget.BaseManagedItemAdapter;
import com.obmelin.download.DiguaService;
import com.obmelin.download.ManagedItem;
import com.obmelin.download.ManagedItemStatus;
import com.obmelin.download.SortType;
import com.obmelin.system.SystemUtil;
import com.obmelin.to.PkgRefGameInfoTO;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.listener.ManagedItemAdapterStateObserver;
import com.obmelin.ui.listener.ManagedItemOperateListener;
import com.obmelin.ui.manager.BitmapManager;
import com.obmelin.ui.manager.ListViewManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SettingManager;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.AdapterSectionView;
import com.obmelin.ui.widget.AppMgrCtrlListView;
import com.obmelin.ui.widget.BottomNavigation;
import com.obmelin.ui.widget.InstalledGuider;
import com.obmelin.ui.widget.MultiUpgradeGuider;
import com.obmelin.ui.widget.MultiUpgradeLayout;
import com.obmelin.ui.widget.TopNavigation;
import com.obmelin.util.LOG;
import app.ui.PreferenceUtil;
import app.ui.ToastHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as both operate listener and state observer for its own adapter. Each adapter is built with
 * this as listener, and beforShow registers this as state observer, so item actions come back
 * through the overridden methods below and loading changes arrive in onStateChange.
 */
public class ManagerPageLayout extends BasePageLayout implements ManagedItemOperateListener, ManagedItemAdapterStateObserver, IItemPageLayout {

    /**
     * Created anew in beforShow and set to null in onPause and onDestroy; afterShow and the
     * control-button and sort handlers use it without a null check, so they rely on running
     * between beforShow and onPause.
     */
    protected BaseManagedItemAdapter adapter;

    /**
     * Inner list of dmcListView; it carries the pinned section header and is the source of the
     * saved scroll position.
     */
    protected PinnedHeaderListView listView;

    /**
     * Container returned by getShowView; it owns the control buttons, the sort panel and the
     * multi-upgrade chooser that the methods below fill in.
     */
    protected AppMgrCtrlListView dmcListView;

    /**
     * Shared across pages through PageLayoutManager and fetched again in initTopNavigation on
     * every show.
     */
    private TopNavigation topNavigation;
    
    /**
     * Stays null unless initInstalledGuider ran while the "installedGuider" preference was still
     * false; uses other than installedRunnable check for null, and that runnable is only posted
     * from the guide's own click.
     */
    private InstalledGuider installedGuider;
    
    /**
     * Same lifecycle as installedGuider, keyed on the "multiUpgradeGuider" preference.
     */
    private MultiUpgradeGuider multiUpgradeGuider;

    /**
     * Page id copied from pageLayouIdentity at the start of each beforShow; the pid branches below
     * read it, except getPosition, which reads the identity itself. Until the first beforShow it
     * holds 0, which matches none of the three ids.
     */
    private long pid;

    private static final String TAG = "ManagerPageLayout";

    public ManagerPageLayout(Context context, PageLayoutIdentity plid) {
        super(context, plid);
    }

    @Override
    protected void onCreate() {
        // The list and its event listeners are set up once at creation; per-page content is bound
        // later in beforShow.
        initListView();
    }

    @Override
    protected void onDestroy() {
        // Only the list and adapter references are dropped; dmcListView and the registered UI
        // event listeners are left in place.
        listView = null;
        adapter = null;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    protected PageLayoutIdentity initPageLayouIdentity() {
        // Returns the identity held by the base class unchanged.
        return pageLayouIdentity;
    }

    protected void initListView() {
        // Fetched once here; initTopNavigation fetches it again on each show.
        topNavigation = PageLayoutManager.getInstance(context).getTopNavigation();

        // The list comes from the control container, so buttons, panels and rows share one view
        // tree.
        dmcListView = new AppMgrCtrlListView(context);

        listView = dmcListView.getListView();
        listView.setVerticalScrollBarEnabled(false);

        // Header view that the pinned-header list keeps at the top while sections scroll beneath
        // it.
        AdapterSectionView sectionView = new AdapterSectionView(context);
        sectionView.setId(111);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);
        sectionView.setLayoutParams(params);

        listView.setPinnedHeaderView(sectionView);

        // On any page change the multi-upgrade chooser closes and any guide overlay is destroyed,
        // so neither stays above the next page.
        UiEvent onPageChange = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
        registerUiEventListener(onPageChange, new UiEventListener() {
            @Override
            public void onUiEvent(UiEvent uiEvent) {
                dmcListView.hideMultiUpgradeLayout();
                
                //页面切换时隐藏提示
                if (installedGuider != null) {
                    installedGuider.destroy();
                }
                
                if (multiUpgradeGuider != null) {
                    multiUpgradeGuider.destroy();
                }
            }
        });

        // Shows the control buttons only while this page is visible and they are hidden, so a
        // repeated event does nothing.
        UiEvent sEvent = new UiEvent(CATEGORY_UI, UI_ACTION_SHOW_CONTROL_BOTTONS);
        registerUiEventListener(sEvent, new UiEventListener() {
            public void onUiEvent(UiEvent uiEvent) {
                if (isShowing() && !dmcListView.isCtrlBtnShowing()) {
                    dmcListView.showCtrlBtn();
                }
            }
        });

        // Mirror of the show handler: hides the buttons only when this page is visible and they
        // are showing.
        UiEvent dEvent = new UiEvent(CATEGORY_UI, UI_ACTION_DISMISS_CONTROL_BOTTONS);
        registerUiEventListener(dEvent, new UiEventListener() {
            public void onUiEvent(UiEvent uiEvent) {
                if (isShowing() && dmcListView.isCtrlBtnShowing()) {
                    dmcListView.hideCtrlBtn();
                }
            }
        });

        // When the activity resumes on one of the three list pages, chosen items are cleared, the
        // adapter re-reads its data, and both the tab counts and the bottom badge are recomputed
        // from DiguaService.
        UiEvent rue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_ACTIVITY_RESUME);
        registerUiEventListener(rue, new UiEventListener() {
            @Override
            public void onUiEvent(UiEvent uiEvent) {
                if (isShowing()
                    && (pid == 2409050201L
                        || pid == 2509050201L || pid == 2609050201L)) {
                    // Choices are cleared before refresh so none made before the activity paused
                    // carry into the re-read list.
                    adapter.clearChoosedItems();
                    adapter.refresh();
                    setTabsNum();
                    int num = DiguaService.getInstance().getUpgradableManagedItemCnt();
                    BottomNavigation bn = PageLayoutManager.getInstance(context).getBottomNavigation();
                    // Both branches pass the count as text, so a count of 0 shows "0" just as 5
                    // shows "5".
                    if (num != 0)
                        bn.setUpgradablesNum(String.valueOf(num));
                    else
                        bn.setUpgradablesNum(String.valueOf(0));
                }
            }
        });
    }
    
    /**
     * Builds the installed-page guide only if it was never shown: it is created hidden, added full
     * size over the base layout, and a tap on it schedules installedRunnable after 1000 ms. Making
     * it visible is left to showInstalledGuider.
     */
    private void initInstalledGuider() {
        boolean alreadyShowed = PreferenceUtil.getInstance(context).getBoolean("installedGuider", false);
        if (!alreadyShowed) {
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
            installedGuider = new InstalledGuider(context);
            installedGuider.hideGuider();
            installedGuider.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SystemUtil.getHandler().postDelayed(installedRunnable, 1000);
                }
            });
            PageLayoutManager.getInstance(context).getBaseLayout().addView(installedGuider, lp);
        }
    }
    
    /**
     * Removes the installed guide from the shared handler one second after the tap that posted it.
     */
    Runnable installedRunnable = new Runnable() {

        public void run() {
            installedGuider.destroy();
        }
        
    };
    
    /**
     * Same pattern as initInstalledGuider for the multi-upgrade guide, which is added with default
     * layout params and kept GONE until showMultiUpgradeGuider makes it appear.
     */
    private void initMultiUpgradeGuider() {
        boolean alreadyShowed = PreferenceUtil.getInstance(context).getBoolean("multiUpgradeGuider", false);
        if (!alreadyShowed) {
            multiUpgradeGuider = new MultiUpgradeGuider(context);
            multiUpgradeGuider.setVisibility(View.GONE);
            multiUpgradeGuider.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    SystemUtil.getHandler().postDelayed(multiUpgradeRunnable, 1000);
                }
            });
            PageLayoutManager.getInstance(context).getBaseLayout().addView(multiUpgradeGuider);
        }
    }
    
    /**
     * Removes the multi-upgrade guide one second after it was tapped.
     */
    Runnable multiUpgradeRunnable = new Runnable() {

        public void run() {
            multiUpgradeGuider.destroy();
        }
        
    };
    
    /**
     * Shows the installed guide at most once: the "installedGuider" flag is saved as true right
     * after showing, so later calls, and initInstalledGuider in later runs, skip it.
     */
    private void showInstalledGuider() {
        boolean alreadyShowed = PreferenceUtil.getInstance(context).getBoolean("installedGuider", false);
        if (!alreadyShowed && installedGuider != null) {
            installedGuider.showGuider();
            PreferenceUtil.getInstance(context).saveBoolean("installedGuider", true);
        }
    }
    
    /**
     * Same one-time rule for the multi-upgrade guide; it is called whenever the chooser opens, so
     * the guide appears with the first chooser only.
     */
    private void showMultiUpgradeGuider() {
        boolean alreadyShowed = PreferenceUtil.getInstance(context).getBoolean("multiUpgradeGuider", false);
        if (!alreadyShowed && multiUpgradeGuider != null) {
            multiUpgradeGuider.showGuider();
            PreferenceUtil.getInstance(context).saveBoolean("multiUpgradeGuider", true);
        }
    }
    
    /**
     * Static, so it is shared by all instances and stays true for the life of the process; the
     * guides are built on the first afterShow of the installed page and never again.
     */
    private static boolean hasInitGuider = false;

    /**
     * Maps pid to its adapter: 2409050201L gives DownloadingListAdapter, 2509050201L
     * DownloadedListAdapter and 2609050201L InstalledListAdapter, each bound to this listener and
     * the list; any other pid yields null.
     */
    private BaseManagedItemAdapter getAdapter() {

        return pid == 2409050201L ? new DownloadingListAdapter(
            context, this, listView) : pid == 2509050201L
            ? new DownloadedListAdapter(context, this, listView) : pid == 2609050201L
            ? new InstalledListAdapter(context, this, listView) : null;
    }

    @Override
    public void beforShow() {

        // Read on every call, even when the adapter block below is skipped, so pid always follows
        // the current identity.
        pid = pageLayouIdentity.getPageLayouId();

        // The adapter is rebuilt only when pageState is not 2; setting it to 2 first makes further
        // calls skip this block.
        if (pageState != 2) {
            pageState = 2;
            adapter = getAdapter();

            // The adapter doubles as the scroll listener, so it sees scrolling of the same list it
            // fills.
            listView.setAdapter(adapter);
            listView.setOnScrollListener(adapter);

            // Registered before changeUri so state changes from the new query reach onStateChange.
            adapter.setStateObserver(this);

            // The query URI depends on both pid and the sort type saved for it; see getUri.
            adapter.changeUri(getUri(pid));
            adapter.onShow();
        }
    }

    @Override
    public void finishShow() {

    }

    @Override
    public void afterShow() {

        // Rebuilds the shared top navigation for this page before the counts are written into it
        // below.
        initTopNavigation();

        // Button images and handlers depend on pid, so they are replaced on each show.
        initCrlBtns();

        setTabsNum();

        adapter.notifyDataSetChanged();

        // Closes the sort panel and unchecks the order button on every show, whatever state the
        // last visit left.
        dismissOrderView();
        
        // Only the installed page builds the guides, and only once per process through the static
        // hasInitGuider.
        if (pid == 2609050201L && !hasInitGuider) {
            hasInitGuider = true;
            initInstalledGuider();
            initMultiUpgradeGuider();
        }
        
        // Called on each show of the installed page; the saved preference limits the guide to its
        // first appearance.
        if (pid == 2609050201L) {
            showInstalledGuider();
        }
    }

    /**
     * Chooses the highlighted tab: 2409050201L gives 1, 2509050201L gives 2, and every other pid,
     * the installed one included, gives 0, the same order getPosition reports.
     */
    private void initTopNavigation() {
        int topPosition = 0;
        if (pid == 2409050201L) {
            topPosition = 1;
        } else if (pid == 2509050201L) {
            topPosition = 2;
        }

        topNavigation = PageLayoutManager.getInstance(context).getTopNavigation();
        topNavigation.setVisibility(View.VISIBLE);

        // Listeners are attached by index, so the i-th listener from ListViewManager drives the
        // i-th title of manageArray.
        List<View.OnClickListener> listeners = ListViewManager.getInstance().getManagerNavigationListeners();
        topNavigation.setTitle(ListViewManager.manageArray, topPosition);
        for (int i = 0; i < listeners.size(); i++) {
            topNavigation.setOnClick(listeners.get(i), i);
        }
        
        // The order button is shown and wired here and hidden again in onPause.
        topNavigation.setOrderBtnVisibility(View.VISIBLE);
        topNavigation.setOrderBtnOnClick(myOrderBtnOnClickLintsener);

        setTabsNum();
    }

    @Override
    public void onPause() {

        // Undoes the per-page chrome set in afterShow so the shared top navigation carries nothing
        // of this page to the next.
        dmcListView.setOrderViewVisibility(View.GONE);
        dmcListView.setCtrlBtnVisibility(View.GONE);
        topNavigation.setOrderBtnChecked(false);
        topNavigation.setOrderBtnVisibility(View.GONE);
        topNavigation.setVisibility(View.GONE);

        // The first visible row is stored per identity; onStateChange scrolls back to it after the
        // next load finishes.
        saveListPosition();

        // The adapter is paused, its UI event listeners removed and the reference cleared;
        // onOrderBtnClick and onStateChange check for this null.
        if (adapter != null) {
            adapter.onPause();
            adapter.removeUiEventListeners();
            adapter = null;
        }
    }

    @Override
    public View getShowView() {
        // The container, not the bare list, is returned so the control buttons, sort panel and
        // chooser appear with the rows.
        return dmcListView;
    }

    @Override
    public boolean isAnnalAtBackList() {
        return true;
    }

    @Override
    public boolean isSaveInMemory() {
        return true;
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
        return true;
    }

    @Override
    protected boolean isShowBottomNavigation() {
        return true;
    }

    /**
     * In portrait the adapter is re-read, with its choices cleared first, only when pageState is
     * not 2 and it exists with rows; the static isPort flags on both guide classes are set and any
     * existing guides switch layout.
     */
    @Override
    protected void onConfigPort() {
        if (pageState != 2 && (adapter != null) && !adapter.isEmpty()) {
            adapter.clearChoosedItems();
            adapter.refresh();
        }
        
        InstalledGuider.isPort = true;
        if (installedGuider != null) {
            installedGuider.changeToPortMode();
        }
        
        MultiUpgradeGuider.isPort = true;
        if (multiUpgradeGuider != null) {
            multiUpgradeGuider.changeToPortMode();
        }
        
        // The chooser always exists inside dmcListView, so it is switched without a null check.
        dmcListView.getMultiUpgradeLayout().changeToPortMode();
    }

    @Override
    protected void onConfigLand() {
        // Same as onConfigPort, with landscape modes.
        if (pageState != 2 && (adapter != null) && !adapter.isEmpty()) {
            adapter.clearChoosedItems();
            adapter.refresh();
        }
        
        InstalledGuider.isPort = false;
        if (installedGuider != null) {
            installedGuider.changeToLandMode();
        }
        
        MultiUpgradeGuider.isPort = false;
        if (multiUpgradeGuider != null) {
            multiUpgradeGuider.changeToLandMode();
        }
        
        dmcListView.getMultiUpgradeLayout().changeToLandMode();
    }

    /**
     * Highlights bottom tab 3 for any of the three list pages and 0 otherwise, then sets the
     * upgradable badge from DiguaService; both badge branches send the count as text.
     */
    @Override
    protected boolean notifyBottomNavigation(BottomNavigation bottomNavigation) {
        int position = 0;

        if (pid == 2609050201L
            || pid == 2409050201L
            || pid == 2509050201L) {
            position = 3;
        }

        bottomNavigation.setNavigationPosition(position, pageLayouIdentity);

        int num = DiguaService.getInstance().getUpgradableManagedItemCnt();
        if (num != 0)
            bottomNavigation.setUpgradablesNum(String.valueOf(num));
        else
            bottomNavigation.setUpgradablesNum(String.valueOf(0));
        return true;
    }

    /**
     * Turns the per-category counts into tab labels, with zero mapped to null rather than "0"; for
     * example counts {3, 0, 12} become {"3", null, "12"}. The array has three slots, and any slot
     * past nums.length stays null.
     */
    protected void setTabsNum() {

        int[] nums = DiguaService.getInstance().getAllCategoryManagedItemCnt();
        String[] numStrArr = new String[3];

        for (int i = 0; i < nums.length; i++) {
            numStrArr[i] = nums[i] == 0 ? null : String.valueOf(nums[i]);
        }

        topNavigation.setNum(numStrArr, false);
    }

    /**
     * Picks the button set for the current pid; any other pid leaves the buttons as they were.
     */
    protected void initCrlBtns() {
        if (pid == 2409050201L) {
            initDownloadingCrlBtns();
        } else if (pid == 2509050201L) {
            initDownloadedCrlBtns();
        } else if (pid == 2609050201L) {
            initInstalledCrlBtns();
        }
    }

    /**
     * Five buttons, indexed 0 to 4 in drawable order: select all, invert, pause, resume and
     * cancel; each setCtrlBtnOnClick index must match the drawable at that position.
     */
    private void initDownloadingCrlBtns() {

        dmcListView.setCtrlBtnTitle(new int[] { R.drawable.select_select_all,
            R.drawable.select_invert, R.drawable.select_suspend, R.drawable.select_resume,
            R.drawable.select_cancel });

        // Casts to DownloadingListAdapter, which getAdapter supplies for this pid, then fires
        // CHOOSE_ALL so other UI event listeners learn of the new selection.
        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((DownloadingListAdapter) adapter).onChooseAll();
                UiEvent uiEvent = new UiEvent(CATEGORY_MANAGE_GAME, MANAGE_GAME_ACTION_CHOOSE_ALL);
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 0);

        // Inverts the selection and fires CHOOSE_CONTRARY the same way.
        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((DownloadingListAdapter) adapter).onChooseContrary();
                UiEvent uiEvent = new UiEvent(CATEGORY_MANAGE_GAME, MANAGE_GAME_ACTION_CHOOSE_CONTRARY);
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 1);

        // Collects the key of each chosen item in list order, e.g. two chosen items give a two-key
        // array; with nothing chosen only a toast appears.
        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ManagedItem> choosedItems = adapter.getChoosedItems();
                int size = choosedItems.size();
                if (size != 0) {
                    String[] keys = new String[size];
                    for (int i = 0; i < size; i++) {
                        keys[i] = (choosedItems.get(i)).getKey();
                    }
                    pauseDownloading(keys);
                } else {
                    toastNoChoosedItems();
                }
            }
        }, 2);

        // Same key collection, passed to resumeDownloading.
        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ManagedItem> choosedItems = adapter.getChoosedItems();
                int size = choosedItems.size();
                if (size != 0) {
                    String[] keys = new String[size];
                    for (int i = 0; i < size; i++) {
                        keys[i] = (choosedItems.get(i)).getKey();
                    }
                    resumeDownloading(keys);
                } else {
                    toastNoChoosedItems();
                }
            }
        }, 3);

        // Same key collection, passed to removeDownloading, which asks for confirmation first.
        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ManagedItem> choosedItems = adapter.getChoosedItems();
                int size = choosedItems.size();
                if (size != 0) {
                    String[] keys = new String[size];
                    for (int i = 0; i < size; i++) {
                        keys[i] = (choosedItems.get(i)).getKey();
                    }
                    removeDownloading(keys);
                } else {
                    toastNoChoosedItems();
                }
            }
        }, 4);
    }

    /**
     * Four buttons in drawable order: select all, invert, delete and install.
     */
    private void initDownloadedCrlBtns() {

        dmcListView.setCtrlBtnTitle(new int[] { R.drawable.select_select_all,
            R.drawable.select_invert, R.drawable.select_delete, R.drawable.select_install });

        // The cast holds because getAdapter supplies DownloadedListAdapter for this pid.
        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((DownloadedListAdapter) adapter).onChooseAll();
                UiEvent uiEvent = new UiEvent(CATEGORY_MANAGE_GAME, MANAGE_GAME_ACTION_CHOOSE_ALL);
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 0);

        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((DownloadedListAdapter) adapter).onChooseContrary();
                UiEvent uiEvent = new UiEvent(CATEGORY_MANAGE_GAME, MANAGE_GAME_ACTION_CHOOSE_CONTRARY);
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 1);

        // Chosen keys go to removeDownloaded, which confirms before deleting.
        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ManagedItem> choosedItems = adapter.getChoosedItems();
                int size = choosedItems.size();
                if (size != 0) {
                    String[] keys = new String[size];
                    for (int i = 0; i < size; i++) {
                        keys[i] = (choosedItems.get(i)).getKey();
                    }
                    removeDownloaded(keys);
                } else {
                    toastNoChoosedItems();
                }
            }
        }, 2);

        // Chosen keys go straight to installApk with no dialog.
        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ManagedItem> choosedItems = adapter.getChoosedItems();
                int size = choosedItems.size();
                if (size != 0) {
                    String[] keys = new String[size];
                    for (int i = 0; i < size; i++) {
                        keys[i] = (choosedItems.get(i)).getKey();
                    }
                    installApk(keys);
                } else {
                    toastNoChoosedItems();
                }
            }
        }, 3);
    }

    /**
     * Four buttons in drawable order: select all, invert, uninstall and upgrade.
     */
    private void initInstalledCrlBtns() {

        dmcListView.setCtrlBtnTitle(new int[] { R.drawable.select_select_all,
            R.drawable.select_invert, R.drawable.select_uninstall, R.drawable.select_upgrade });

        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((InstalledListAdapter) adapter).onChooseAll();
                UiEvent uiEvent = new UiEvent(CATEGORY_MANAGE_GAME, MANAGE_GAME_ACTION_CHOOSE_ALL);
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 0);

        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((InstalledListAdapter) adapter).onChooseContrary();
                UiEvent uiEvent = new UiEvent(CATEGORY_MANAGE_GAME, MANAGE_GAME_ACTION_CHOOSE_CONTRARY);
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 1);

        // Uninstall works on package names, not item keys.
        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ManagedItem> choosedItems = adapter.getChoosedItems();
                int size = choosedItems.size();
                if (size != 0) {
                    String[] packageNames = new String[size];
                    for (int i = 0; i < size; i++) {
                        packageNames[i] = (choosedItems.get(i)).getPackageName();
                    }
                    uninstallApk(packageNames);
                } else {
                    toastNoChoosedItems();
                }
            }
        }, 2);

        // Passes the chosen items themselves; with exactly one item upgradeApk may open the
        // chooser, with two or more it queues a batch.
        dmcListView.setCtrlBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                List<ManagedItem> choosedItems = adapter.getChoosedItems();
                int size = choosedItems.size();
                if (size != 0) {
                    String[] packageNames = new String[size];
                    for (int i = 0; i < size; i++) {
                        packageNames[i] = (choosedItems.get(i)).getPackageName();
                    }
                    upgradeApk(choosedItems.toArray(new ManagedItem[0]));
                } else {
                    toastNoChoosedItems();
                }
            }
        }, 3);
    }

    /**
     * Created at field initialization, so it exists before initTopNavigation hands it to the order
     * button.
     */
    private View.OnClickListener myOrderBtnOnClickLintsener = new View.OnClickListener() {
        public void onClick(View v) {
            onOrderBtnClick();
        }
    };

    /**
     * Toggles the sort panel; with no adapter, as after onPause, the tap does nothing.
     */
    private void onOrderBtnClick() {
        if (adapter != null) {
            if (!dmcListView.isOrderViewShowing()) {
                showOrderView();
            } else {
                dismissOrderView();
            }
        }
    }

    /**
     * Two choices, name and time. A saved NAME checks index 0 and any other saved type checks
     * index 1.
     */
    private void initDownloadingOrderView() {

        dmcListView.setOrderLabel(R.string.order);

        dmcListView.setOrderRadioBtnText(new int[] { R.string.order_by_name, R.string.order_by_time });
        
        SortType sortType = ListViewManager.getInstance().getSortType(pid);

        if (sortType.equals(SortType.NAME)) {
            dmcListView.setOrderBtnChecked(0);
        } else {
            dmcListView.setOrderBtnChecked(1);
        }

        // Each choice checks its radio, saves the sort type for pid, clears choices, re-queries
        // through changeUri so the list reloads in the new order, closes the panel and fires
        // MENU_ACTION_ORDER with the type's description attached.
        dmcListView.setOrderBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dmcListView.setOrderBtnChecked(0);
                ListViewManager.getInstance().putSortType(pid, SortType.NAME);
                adapter.clearChoosedItems();
                adapter.changeUri(getUri(pid));
                dismissOrderView();
                
                UiEvent uiEvent = new UiEvent(CATEGORY_MENU, MENU_ACTION_ORDER);
                uiEvent.setAttachment(SortType.NAME.getDescription());
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 0);

        dmcListView.setOrderBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dmcListView.setOrderBtnChecked(1);
                // This page saves SortType.DATE for the time choice, while the other two pages
                // save DATE_DESC.
                ListViewManager.getInstance().putSortType(pid, SortType.DATE);
                adapter.clearChoosedItems();
                adapter.changeUri(getUri(pid));
                dismissOrderView();
                
                UiEvent uiEvent = new UiEvent(CATEGORY_MENU, MENU_ACTION_ORDER);
                uiEvent.setAttachment(SortType.DATE.getDescription());
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 1);
    }

    /**
     * Three choices: name, time and install state. INSTALL_STATE checks 2, DATE_DESC checks 1, and
     * anything else, a saved NAME or DATE alike, checks 0.
     */
    private void initDownloadedOrderView() {

        dmcListView.setOrderLabel(R.string.order);

        dmcListView.setOrderRadioBtnText(new int[] { R.string.order_by_name,
            R.string.order_by_time, R.string.order_by_isntall_state });
        
        SortType sortType = ListViewManager.getInstance().getSortType(pid);

        if (sortType.equals(SortType.INSTALL_STATE)) {
            dmcListView.setOrderBtnChecked(2);
        } else if (sortType.equals(SortType.DATE_DESC)) {
            dmcListView.setOrderBtnChecked(1);
        } else {
            dmcListView.setOrderBtnChecked(0);
        }

        // Same steps as the downloading handlers, each saving its own sort type.
        dmcListView.setOrderBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dmcListView.setOrderBtnChecked(0);
                ListViewManager.getInstance().putSortType(pid, SortType.NAME);
                adapter.clearChoosedItems();
                adapter.changeUri(getUri(pid));
                dismissOrderView();
                UiEvent uiEvent = new UiEvent(CATEGORY_MENU, MENU_ACTION_ORDER);
                uiEvent.setAttachment(SortType.NAME.getDescription());
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 0);

        dmcListView.setOrderBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dmcListView.setOrderBtnChecked(1);
                ListViewManager.getInstance().putSortType(pid, SortType.DATE_DESC);
                adapter.clearChoosedItems();
                adapter.changeUri(getUri(pid));
                dismissOrderView();
                UiEvent uiEvent = new UiEvent(CATEGORY_MENU, MENU_ACTION_ORDER);
                uiEvent.setAttachment(SortType.DATE_DESC.getDescription());
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 1);

        dmcListView.setOrderBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dmcListView.setOrderBtnChecked(2);
                ListViewManager.getInstance().putSortType(pid, SortType.INSTALL_STATE);
                adapter.clearChoosedItems();
                adapter.changeUri(getUri(pid));
                dismissOrderView();
                UiEvent uiEvent = new UiEvent(CATEGORY_MENU, MENU_ACTION_ORDER);
                uiEvent.setAttachment(SortType.INSTALL_STATE.getDescription());
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 2);
    }

    /**
     * The location choice is offered only from API level 8 (FROYO) on; below that only name and
     * time appear.
     */
    private void initInstalledOrderView() {

        dmcListView.setOrderLabel(R.string.order);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dmcListView.setOrderRadioBtnText(new int[] { R.string.order_by_name,
                R.string.order_by_time, R.string.order_by_isntall_location });
        } else {
            dmcListView.setOrderRadioBtnText(new int[] { R.string.order_by_name,
                R.string.order_by_time });
        }
        
        // LOCATION checks 2, DATE_DESC checks 1 and any other type checks 0.
        SortType sortType = ListViewManager.getInstance().getSortType(pid);

        if (sortType.equals(SortType.LOCATION)) {
            dmcListView.setOrderBtnChecked(2);
        } else if (sortType.equals(SortType.DATE_DESC)) {
            dmcListView.setOrderBtnChecked(1);
        } else {
            dmcListView.setOrderBtnChecked(0);
        }

        dmcListView.setOrderBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dmcListView.setOrderBtnChecked(0);
                ListViewManager.getInstance().putSortType(pid, SortType.NAME);
                adapter.clearChoosedItems();
                adapter.changeUri(getUri(pid));
                dismissOrderView();
                
                UiEvent uiEvent = new UiEvent(CATEGORY_MENU, MENU_ACTION_ORDER);
                uiEvent.setAttachment(SortType.NAME.getDescription());
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 0);

        dmcListView.setOrderBtnOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                
                dmcListView.setOrderBtnChecked(1);
                ListViewManager.getInstance().putSortType(pid, SortType.DATE_DESC);
                adapter.clearChoosedItems();
                adapter.changeUri(getUri(pid));
                dismissOrderView();
                UiEvent uiEvent = new UiEvent(CATEGORY_MENU, MENU_ACTION_ORDER);
                uiEvent.setAttachment(SortType.DATE_DESC.getDescription());
                UiEventManager.getInstance().triggerUiEvent(uiEvent);
            }
        }, 1);

        // The third handler is registered only when the third label was set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            dmcListView.setOrderBtnOnClick(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    dmcListView.setOrderBtnChecked(2);
                    ListViewManager.getInstance().putSortType(pid, SortType.LOCATION);
                    adapter.clearChoosedItems();
                    adapter.changeUri(getUri(pid));
                    dismissOrderView();
                    UiEvent uiEvent = new UiEvent(CATEGORY_MENU, MENU_ACTION_ORDER);
                    uiEvent.setAttachment(SortType.INSTALL_STATE.getDescription());
                    UiEventManager.getInstance().triggerUiEvent(uiEvent);
                }
            }, 2);
        }
    }

    /**
     * Rebuilds the panel each time it opens, so the checked choice follows the saved sort type;
     * any pid other than the installed and downloaded ids gets the downloading choices.
     */
    private void showOrderView() {

        if (pid == 2609050201L) {
            initInstalledOrderView();
        } else if (pid == 2509050201L) {
            initDownloadedOrderView();
        } else {
            initDownloadingOrderView();
        }

        dmcListView.showOrderView();
        topNavigation.setOrderBtnChecked(true);
    }

    /**
     * Hides the panel and unchecks the top order button together, so the two stay in step.
     */
    private void dismissOrderView() {
        dmcListView.hideOrderView();
        topNavigation.setOrderBtnChecked(false);
    }

    /**
     * Looks up the saved sort type for the given id and asks UriHelper for the matching list URI,
     * e.g. 2509050201L with DATE_DESC gives getDownloadedUri(DATE_DESC); any id other than the
     * first two gets the installed URI.
     */
    private Uri getUri(long pid) {
        SortType sortType = ListViewManager.getInstance().getSortType(pid);

        Uri uri = null;

        uri = pid == 2409050201L ? UriHelper
            .getDownloadingUri(sortType) : pid == 2509050201L
            ? UriHelper.getDownloadedUri(sortType) : UriHelper
            .getInstalledUri(sortType);

        return uri;
    }

    @Override
    public void startupApk(String packageName) {
        DiguaService.getInstance().startupApk(packageName);
    }

    /**
     * Prefers upgradable entries, then related game entries, then falls back to a plain item
     * click. For a list of one entry the view is tagged with that entry's identity and opened
     * directly; otherwise the chooser lists every entry. A size of 0 also takes the chooser
     * branch, with no rows filled.
     */
    @Override
    public void showDetail(View view, ManagedItem item) {
        
        List<PkgRefGameInfoTO> upgradableInfos = item.getUpgradableInfos();
        
        if (upgradableInfos != null) {
            int size = upgradableInfos.size();
            
            if (size != 1) {
                MultiUpgradeLayout multiUpgradeLayout = dmcListView.getMultiUpgradeLayout();
                multiUpgradeLayout.setGameCount(size);
                String[] names = new String[size];
                String[] versions = new String[size];
                for (int i = 0; i < size; i++) {
                    // Final per iteration so each row's listener opens its own entry, not the last
                    // one.
                    final PkgRefGameInfoTO pkgRefGameInfoTO = upgradableInfos.get(i);
                    names[i] = pkgRefGameInfoTO.getName();
                    versions[i] = pkgRefGameInfoTO.getVersionName();
                    // Row i gets a listener that tags the clicked view with the entry's identity,
                    // opens it and closes the chooser.
                    multiUpgradeLayout.setOnClick(new View.OnClickListener() {
    
                        public void onClick(View v) {
                            v.setTag(ListViewManager.getInstance().getAppInfoIdentity(pkgRefGameInfoTO));
                            ListViewManager.getInstance().OnItemClick(v);
                            dmcListView.hideMultiUpgradeLayout();
                        }
                    }, i);
                    // Binds row i's icon with a placeholder, loading it according to the auto-load
                    // setting.
                    BitmapManager.getInstance().bind(multiUpgradeLayout.getGameIcon(i), pkgRefGameInfoTO.getIcon(), 
                        R.drawable.icon_null, SettingManager.isAutoLoadIcon());
                }
                multiUpgradeLayout.setGameName(names);
                multiUpgradeLayout.setVersions(versions);
                dmcListView.showMultiUpgradeLayout();
                // The first chooser opening also shows the one-time guide.
                showMultiUpgradeGuider();
            } else {
                view.setTag(ListViewManager.getInstance().getAppInfoIdentity(upgradableInfos.get(0)));
                ListViewManager.getInstance().OnItemClick(view);
            }   
        } else if (item.getRefGameInfos() != null) {
            // Same chooser logic, over the related game entries.
            int size = item.getRefGameInfos().size();
            
            if (size != 1) {
                MultiUpgradeLayout multiUpgradeLayout = dmcListView.getMultiUpgradeLayout();
                multiUpgradeLayout.setGameCount(size);
                String[] names = new String[size];
                String[] versions = new String[size];
                for (int i = 0; i < size; i++) {
                    final PkgRefGameInfoTO refGameInfo = item.getRefGameInfos().get(i);
                    names[i] = refGameInfo.getName();
                    versions[i] = refGameInfo.getVersionName();
                    multiUpgradeLayout.setOnClick(new View.OnClickListener() {

                        public void onClick(View v) {
                            v.setTag(ListViewManager.getInstance().getAppInfoIdentity(refGameInfo));
                            ListViewManager.getInstance().OnItemClick(v);
                            dmcListView.hideMultiUpgradeLayout();
                        }
                    }, i);
                    BitmapManager.getInstance().bind(multiUpgradeLayout.getGameIcon(i), refGameInfo.getIcon(), 
                        R.drawable.icon_null, SettingManager.isAutoLoadIcon());
                }
                multiUpgradeLayout.setGameName(names);
                multiUpgradeLayout.setVersions(versions);
                dmcListView.showMultiUpgradeLayout();
                showMultiUpgradeGuider();
            } else {
                view.setTag(ListViewManager.getInstance().getAppInfoIdentity(item.getRefGameInfos().get(0)));
                ListViewManager.getInstance().OnItemClick(view);
            }
        } else {
            // No related entries: the view goes to OnItemClick without a new tag.
            ListViewManager.getInstance().OnItemClick(view);
        }
    }

    @Override
    public void uninstallApk(String... packageNames) {
        DiguaService.getInstance().uninstallApk(packageNames);
    }

    @Override
    public void moveApkInstallLocation(String packageName) {
        // Delegates to the service's application-details call instead of moving anything here.
        DiguaService.getInstance().startApplicationDetailsActivity(packageName);
    }

    /**
     * A count other than one is handled as a batch; a single item is upgraded alone and may need a
     * choice of target.
     */
    @Override
    public void upgradeApk(ManagedItem... items) {

        StringBuilder sb = new StringBuilder();

        // Batch: only UPGRADABLE items with a non-null target list count, and an item is skipped
        // when its package name is already in packageNameSet. An item with one target becomes a
        // map of its eleven fields; an item with several gets only its quoted app name added to
        // sb, to be reported in the message.
        if (items.length != 1) {
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            
            Set<String> packageNameSet = new HashSet<String>();
            for (ManagedItem item : items) {
                List<PkgRefGameInfoTO> upgradableInfos = item.getUpgradableInfos();
                if (ManagedItemStatus.UPGRADABLE.equals(item.getItemStatus()) && !packageNameSet.contains(item.getPackageName()) && upgradableInfos != null) {
                    if (upgradableInfos.size() != 1) {
                        sb.append("\"").append(item.getAppName()).append("\",");
                    } else {
                        PkgRefGameInfoTO game = upgradableInfos.get(0);
                        String packageName = game.getPackageName();
                        Map<String, Object> map = new HashMap<String, Object>();
                        map.put("PACKAGE_NAME", packageName);
                        map.put("RESOURCE_TYPE_ID", game.getResourceTypeId());
                        map.put("GAME_ID", game.getId());
                        map.put("GAME_NAME", game.getName());
                        map.put("GAME_ICON", game.getIcon());
                        map.put("PACKAGE_ID", game.getPackageId());
                        map.put("URLS", game.getUrls());
                        map.put("DOWN_CNT_URLS", game.getDownloadUrls());
                        map.put("FILE_SIZE", game.getFileSize());
                        map.put("VERSION_NAME", game.getVersionName());
                        map.put("VERSION_CODE", game.getVersionCode());
                        list.add(map);
                        // The set is filled from the queued entry's package name.
                        packageNameSet.add(packageName);
                    }
                }
            }

            // Drops the last comma and appends a message telling the user these items have several
            // upgrade versions and must be upgraded by hand; e.g. items A and B with two targets
            // each give "A","B" followed by that message. With no such items the message is null.
            if (sb.length() > 0) {
                sb.delete(sb.length() -1, sb.length());
                sb.append("有多个升级版本，请手动完成升级。");
                DiguaService.getInstance().upgradeApk(sb.toString(),
                        list.toArray(new Map[0]));
            } else {
                DiguaService.getInstance().upgradeApk(null, list.toArray(new Map[0]));
            }
        } else {
            // Single item: nothing happens unless it is UPGRADABLE, and its target list is then
            // expected to be non-null.
            ManagedItem item = items[0];

            if (ManagedItemStatus.UPGRADABLE.equals(item.getItemStatus())) {
                int size = item.getUpgradableInfos().size();

                // Several targets open the chooser; each row's tap builds the map for that target
                // only, upgrades it and closes the chooser.
                if (size != 1) {
                    MultiUpgradeLayout multiUpgradeLayout = dmcListView.getMultiUpgradeLayout();
                    multiUpgradeLayout.setGameCount(size);
                    String[] names = new String[size];
                    String[] versions = new String[size];
                    for (int i = 0; i < size; i++) {
                        final PkgRefGameInfoTO pkgRefGameInfoTO = item.getUpgradableInfos().get(i);
                        names[i] = pkgRefGameInfoTO.getName();
                        versions[i] = pkgRefGameInfoTO.getVersionName();
                        multiUpgradeLayout.setOnClick(new View.OnClickListener() {

                            public void onClick(View v) {
                                Map<String, Object> map = new HashMap<String, Object>();
                                map.put("PACKAGE_NAME",
                                        pkgRefGameInfoTO.getPackageName());
                                map.put("RESOURCE_TYPE_ID",
                                        pkgRefGameInfoTO.getResourceTypeId());
                                map.put("GAME_ID", pkgRefGameInfoTO.getId());
                                map.put("GAME_NAME", pkgRefGameInfoTO.getName());
                                map.put("GAME_ICON", pkgRefGameInfoTO.getIcon());
                                map.put("PACKAGE_ID", pkgRefGameInfoTO.getPackageId());
                                map.put("URLS", pkgRefGameInfoTO.getUrls());
                                map.put("DOWN_CNT_URLS", pkgRefGameInfoTO.getDownloadUrls());
                                map.put("FILE_SIZE", pkgRefGameInfoTO.getFileSize());
                                map.put("VERSION_NAME",
                                        pkgRefGameInfoTO.getVersionName());
                                map.put("VERSION_CODE",
                                        pkgRefGameInfoTO.getVersionCode());
                                DiguaService.getInstance().upgradeApk(null, map);
                                dmcListView.hideMultiUpgradeLayout();
                            }
                        }, i);
                        BitmapManager.getInstance().bind(multiUpgradeLayout.getGameIcon(i), pkgRefGameInfoTO.getIcon(), 
                            R.drawable.icon_null, SettingManager.isAutoLoadIcon());
                    }
                    multiUpgradeLayout.setGameName(names);
                    multiUpgradeLayout.setVersions(versions);
                    dmcListView.showMultiUpgradeLayout();
                    showMultiUpgradeGuider();
                } else {
                    // One target is upgraded at once, with no message.
                    PkgRefGameInfoTO pkgRefGameInfoTO = item.getUpgradableInfos().get(
                            0);
                    Map<String, Object> map = new HashMap<String, Object>();
                    map.put("PACKAGE_NAME",
                            pkgRefGameInfoTO.getPackageName());
                    map.put("RESOURCE_TYPE_ID",
                            pkgRefGameInfoTO.getResourceTypeId());
                    map.put("GAME_ID", pkgRefGameInfoTO.getId());
                    map.put("GAME_NAME", pkgRefGameInfoTO.getName());
                    map.put("GAME_ICON", pkgRefGameInfoTO.getIcon());
                    map.put("PACKAGE_ID", pkgRefGameInfoTO.getPackageId());
                    map.put("URLS", pkgRefGameInfoTO.getUrls());
                    map.put("DOWN_CNT_URLS", pkgRefGameInfoTO.getDownloadUrls());
                    map.put("FILE_SIZE", pkgRefGameInfoTO.getFileSize());
                    map.put("VERSION_NAME", pkgRefGameInfoTO.getVersionName());
                    map.put("VERSION_CODE", pkgRefGameInfoTO.getVersionCode());
                    DiguaService.getInstance().upgradeApk(null, map);
                }
            }
        }
    }

    @Override
    public void pauseDownloading(final String... keys) {
        // A non-cancelable spinner blocks the screen while the pause runs on an AsyncTask.
        final ProgressDialog dialog = new ProgressDialog(context);
        dialog.setMessage("执行中,请稍后...");
        dialog.setIndeterminate(true);
        dialog.setCancelable(false);
        dialog.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                try {
                    DiguaService.getInstance().pauseDownloading(keys);
                } catch (Exception e) {
                    LOG.dev(TAG, "onPauseDownload()", e);
                } finally {
                    // Dismissed in finally, together with a collection request, so a failure,
                    // which is only logged, still ends the spinner.
                    dialog.dismiss();
                    System.gc();
                }
                return null;
            }
        }.execute();
    }

    @Override
    public void resumeDownloading(final String... keys) {
        // Resume runs on a plain thread with no dialog and no catch.
        new Thread(new Runnable() {

            @Override
            public void run() {
                DiguaService.getInstance().resumeDownloading(keys);
            }

        }).start();
    }

    @Override
    public void removeDownloading(final String... keys) {

        // Nothing is removed until the user confirms; the negative button has no listener and only
        // closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        builder.setTitle(R.string.break_choosed_title);
        builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // After confirming, a non-cancelable spinner covers the removal on a new thread
                // and is dismissed in finally, whether or not the call throws.
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("执行中,请稍后...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            DiguaService.getInstance().removeDownloading(keys);
                        } catch (Exception e) {
                            LOG.dev(TAG, "removeDownloading()", e);
                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                }).start();
            }
        });
        builder.setNegativeButton(R.string.dialog_button_no, null);
        AlertDialog removeDownloadingDialog = builder.create();
        removeDownloadingDialog.show();
    }

    @Override
    public void installApk(String... keys) {
        DiguaService.getInstance().installApk(keys);
    }

    @Override
    public void removeDownloaded(final String... keys) {
        // Same confirm, spinner and thread pattern as removeDownloading, for finished downloads.
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.delete_choosed_title);
        builder.setPositiveButton(R.string.dialog_button_ok, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                final ProgressDialog progressDialog = new ProgressDialog(context);
                progressDialog.setMessage("执行中,请稍后...");
                progressDialog.setIndeterminate(true);
                progressDialog.setCancelable(false);
                progressDialog.show();
                new Thread(new Runnable() {
                    public void run() {
                        try {
                            DiguaService.getInstance().removeDownloaded(keys);
                        } catch (Exception e) {
                            LOG.dev("", "removeDownloading()", e);
                        } finally {
                            progressDialog.dismiss();
                        }
                    }
                }).start();
            }
        });
        builder.setNegativeButton(R.string.dialog_button_no, null);
        AlertDialog deleteOcDialog = builder.create();
        deleteOcDialog.show();
    }

    @Override
    public void resetTabsNum() {
        // Public entry that recomputes the tab counts.
        setTabsNum();
    }

    private void toastNoChoosedItems() {
        ToastHelper.getInstance(context).makeText(R.string.toast_no_choosed);
    }

    /**
     * While the adapter loads, a loading row shows; once it stops, the row hides and the list
     * jumps to the saved position when an adapter exists and the position is above 0, since 0 is
     * already the top.
     */
    @Override
    public void onStateChange() {
        if (adapter != null && adapter.isLoading()) {
            dmcListView.setLoadingItemVisible();
        } else {
            dmcListView.setLoadingItemGone();
            int position = ListViewManager.getInstance().getPosition(pageLayouIdentity);
            if (adapter != null && position > 0) {
                listView.setSelection(position);
            }
        }
    }

    private void saveListPosition() {
        // Stores the first visible row under this page's identity, read back in onStateChange.
        int position = listView.getFirstVisiblePosition();
        ListViewManager.getInstance().putPosition(pageLayouIdentity, position);
    }

    /**
     * Index of this page inside its group: installed 0, downloading 1, anything else 2. It reads
     * the identity directly, so it works before beforShow sets pid.
     */
    @Override
    public int getPosition() {

        long pid = pageLayouIdentity.getPageLayouId();

        return (pid == 2609050201L) ? 0
            : (pid == 2409050201L) ? 1 : 2;
    }

    @Override
    public long getGroupPageLayoutId() {
        // Fixed id under which the group page is looked up.
        return 10000000004L;
    }

    @Override
    public GroupPageLayout getGroupPageLayout() {
        // Looked up and cast on each call, so the layout registered under that id must be a
        // GroupPageLayout.
        PageLayoutManager pm = PageLayoutManager.getInstance(context);
        return (GroupPageLayout) pm.getPageLayoutById(getGroupPageLayoutId());
    }

    /**
     * With no target the base pause runs. With a target in the same group nothing is paused here,
     * leaving the group running; a target outside the group pauses the whole group.
     */
    @Override
    public void pause(PageLayoutIdentity toPageLayouIdentity) {
        GroupPageLayout groupPageLayout = getGroupPageLayout();
        if (toPageLayouIdentity == null) {
            super.pause(toPageLayouIdentity);
        } else {
            if (!groupPageLayout.contains(toPageLayouIdentity.getPageLayouId())) {
                groupPageLayout.pause(toPageLayouIdentity);
            }
        }
    }

    /**
     * Arriving from outside the group, or with no previous page, clears the container, shows the
     * group and adds its view; moves within the group skip that. Either way the group then selects
     * this page's tab, e.g. tab 0 for the installed page.
     */
    @Override
    public void show(ViewGroup containerLayout, PageLayoutIdentity lastPageLayouIdentity) {
        GroupPageLayout groupPageLayout = getGroupPageLayout();
        if (lastPageLayouIdentity == null
            || !groupPageLayout.contains(lastPageLayouIdentity.getPageLayouId())) {
            containerLayout.removeAllViews();
            groupPageLayout.show(containerLayout, lastPageLayouIdentity);
            containerLayout.addView(groupPageLayout.getShowView());
        }
        LOG.dev("ManagerPageLayout", "show:" + getPosition());
        groupPageLayout.show(getPosition());
    }

    @Override
    public void destroy() {
        // The base class is destroyed first, then the group it belongs to.
        super.destroy();
        GroupPageLayout groupPageLayout = getGroupPageLayout();
        groupPageLayout.destroy();
    }
}
