/*
 * Handles search requests that arrive as UI events: typed or spoken searches and the hardware
 * search key. The keyword lives in the singleton's key field, is set through setKey and is shown
 * in a lazily created SearchDialog. onSearch checks the network and the keyword and strips leading
 * spaces from key. It then either refreshes the result page if that page is already current, or
 * fires a page-change event to open it with the event's URI. An exit event clears the keyword and
 * the instance.
 */
package com.obmelin.ui.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.constants.UIConstant;
import com.obmelin.system.SystemUtil;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.pageLayout.SearchResultPageLayout;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.ui.widget.SearchDialog;
import com.obmelin.util.NetHelpers;
import app.ui.ToastHelper;

public class SearchManager implements UIConstant, EventConstant {

    /**
     * Created on the first getInstance; destroy nulls it, so a later call registers a fresh set of
     * listeners.
     */
    private static SearchManager instance;

    private String key;
    /**
     * Created on the first showSearchDialog and reused after that, keeping the context it was
     * built with.
     */
    private SearchDialog dialog;

    private SearchManager() {
        initListeners();
    }

    public static synchronized SearchManager getInstance() {
        if (instance == null) {
            instance = new SearchManager();
        }

        return instance;
    }

    private void initListeners() {
        UiEventManager uiEventManger = UiEventManager.getInstance();
        UiEvent eue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_EXIT);
        uiEventManger.registerUiEventListener(eue, new UiEventListener() {
            public void onUiEvent(UiEvent uiEvent) {
                destroy();
            }
        });

        UiEvent sue = new UiEvent(CATEGORY_SEARCH, SEARCH_ACTION_SEARCH);
        uiEventManger.registerUiEventListener(sue, new UiEventListener() {

            public void onUiEvent(UiEvent uiEvent) {
                onSearch(uiEvent.getUri());
            }
        });

        UiEvent spue = new UiEvent(CATEGORY_SEARCH, SEARCH_ACTION_SPEECH);
        uiEventManger.registerUiEventListener(spue, new UiEventListener() {

            public void onUiEvent(UiEvent uiEvent) {
                onSearch(uiEvent.getUri());
            }
        });

        // The hardware search key only opens the dialog; it does not run a search.
        UiEvent be = new UiEvent(CATEGORY_MENU, MENU_ACTION_PHYSICS_SEARCH);
        uiEventManger.registerUiEventListener(be, new UiEventListener() {

            public void onUiEvent(UiEvent uiEvent) {
                onSearchKeyDown();
            }
        });
    }

    private void onSearchKeyDown() {
        PageLayoutManager pm = PageLayoutManager.getInstance(SystemUtil.getApplicationContext());

        long nowPid = pm.getPageIdNow();
        // The dialog is not offered on these three pages; 3111050201 is also the id of the search
        // result page used in onSearch.
        if ((nowPid != 3111050201L)
                && (nowPid != 301L)
                && (nowPid != 12050201L)) {
            Context context = SystemUtil.getApplicationContext();
            if (!NetHelpers.hasConnectedNetwork(context)) {
                ToastHelper.getInstance(context).makeText(R.string.dialog_no_network_title);
            } else {
                showSearchDialog(SystemUtil.getApplicationContext(), SystemUtil.getHandler());
            }
        }
    }

    /**
     * The URI argument is used only when opening the result page; the keyword itself comes from
     * key, not from the URI.
     */
    private void onSearch(Uri uri) {
        Context context = SystemUtil.getApplicationContext();
        if (!NetHelpers.hasConnectedNetwork(context)) {
            ToastHelper.getInstance(context).makeText(R.string.dialog_no_network_title);
        } else {
            if (key == null || key.equals("")) {
                ToastHelper.getInstance(context).makeText(R.string.toast_no_key);
            } else {
                PageLayoutManager pm = PageLayoutManager.getInstance(context);
                // Trims leading spaces from key in place, one at a time, so "  abc" becomes "abc".
                // A key of only spaces ends up empty, so listeners are told to refresh the keyword
                // and a no-keyword toast is shown instead of a search.
                if (key.length() > 0) {// 如果开始为" "，则删掉
                    while (key.startsWith(" ")) {
                        key = key.substring(1, key.length());
                        if (key.length() == 0) {
                            UiEvent et = new UiEvent(CATEGORY_SEARCH, SEARCH_ACTION_NOTIFY_KEYWORD);
                            UiEventManager.getInstance().triggerUiEvent(et);
                            ToastHelper.getInstance(context).makeText(R.string.toast_no_key);
                            return;
                        }
                    }
                }
                long nowPid = pm.getPageIdNow();
                // When the result page is already current, it is updated in place instead of being
                // opened a second time.
                if (nowPid == 3111050201L) {
                    SearchResultPageLayout srpl = (SearchResultPageLayout) pm
                            .getPageLayoutById(3111050201L);
                    srpl.notifyKey();
                    srpl.clearAdapter();
                    srpl.requestData();
                } else {
                    // Otherwise a page-change event carrying the result page id and the URI is
                    // raised to open that page.
                    UiEvent event = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_CHANGE_PAGE);
                    PageLayoutIdentity identity = new PageLayoutIdentity(
                            3111050201L);
                    identity.setUri(uri);
                    event.setAttachment(identity);
                    UiEventManager.getInstance().triggerUiEvent(event);
                }

            }
        }
    }

    /**
     * Clears the keyword and the instance; the dialog field is left as it is.
     */
    public void destroy() {
        key = null;
        instance = null;
    }

    public String getKey() {
        return key;
    }

    /**
     * A lone "." is stored as ". "; any other value, null included, is stored unchanged.
     */
    public void setKey(String key) {
        if (key != null && key.equals("."))
            this.key = ". ";
        else
            this.key = key;
    }

    public void showSearchDialog(final Context context, final Handler handler) {

        if (dialog == null) {
            dialog = new SearchDialog(context);
        }
        // Orientation and keyword are refreshed only when the dialog is not already showing, so a
        // second key press while it is open does nothing.
        if (!dialog.isShowing()) {
            if (ConfigManager.isConfigLand()) {
                dialog.changeToLandMode();
            } else {
                dialog.changeToPortMode();
            }
            dialog.setKeyWord(key);
            dialog.show();
            // The soft keyboard is requested 200 ms after show through the given handler, not at
            // once.
            handler.postDelayed(new Runnable() {

                public void run() {
                    dialog.showSoftKeyboard();
                }
            }, 200);
        }

    }

    public boolean isSearchDialogShowing() {
        return dialog != null && dialog.isShowing();
    }

}
