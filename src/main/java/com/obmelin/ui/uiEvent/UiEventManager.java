/*
 * Singleton event bus: callers pass UiEvent objects to triggerUiEvent, which posts them to the
 * handler from SystemUtil so listeners run there rather than on the caller's thread. Listeners sit
 * in three registries (by exact "category_action" id, by category, and for every event), and
 * notifyListeners walks them in that order after logging the event through sendLog and
 * DataLoader.log. The static isRunning flag gates both registration and delivery. The system exit
 * event clears that flag, is delivered once, and then destroy drops the registries and kills the
 * process.
 */
package com.obmelin.ui.uiEvent;

import android.content.Context;
import android.os.Handler;

import com.obmelin.constants.EventConstant;
import com.obmelin.data.content.DataLoader;
import com.obmelin.system.SystemUtil;
import com.obmelin.ui.identity.PageLayoutIdentity;
import com.obmelin.ui.manager.ConfigManager;
import com.obmelin.ui.manager.PageLayoutManager;
import com.obmelin.ui.manager.SearchManager;
import com.obmelin.util.NetHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UiEventManager {

    /**
     * Keyed by UiEvent.getId(), e.g. category 3 with action 7 is "3_7"; each list keeps
     * registration order and may hold the same listener twice.
     */
    private Map<String, List<UiEventListener>> uiEventListeners;
    /**
     * Keyed by category alone, so these listeners see every action of that category.
     */
    private Map<Integer, List<UiEventListener>> categoryListeners;
    private List<UiEventListener> allListeners;

    private static UiEventManager instance;
    /**
     * Static and only set true by the constructor, so once the exit event clears it, no
     * registration or delivery happens again in this process.
     */
    private static boolean isRunning = false;

    private UiEventManager() {
        isRunning = true;
        uiEventListeners = new HashMap<String, List<UiEventListener>>();
        categoryListeners = new HashMap<Integer, List<UiEventListener>>();
        allListeners = new ArrayList<UiEventListener>();
    }

    /**
     * Runs only from the exit event's posted task, after that event has reached listeners. The
     * registries are nulled before the process is killed, which is why the remove methods test for
     * null.
     */
    private void destroy() {
        isRunning = false;
        uiEventListeners = null;
        categoryListeners = null;
        allListeners = null;
        instance = null;
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Lazily creates the single instance; synchronized so two concurrent first calls cannot build
     * two managers.
     */
    public synchronized static UiEventManager getInstance() {
        if (instance == null) {
            instance = new UiEventManager();
        }

        return instance;
    }

    /**
     * Returns at once and delivers later. If SystemUtil.getHandler() returns null the event is
     * dropped, and nothing is accepted while isRunning is false.
     */
    public void triggerUiEvent(final UiEvent uiEvent) {
        if (isRunning) {
            final int category = uiEvent.getCategory();
            final int action = uiEvent.getAction();
            // 100_104 shuts the application down after notifying listeners
            if (category == EventConstant.CATEGORY_SYSTEM && action == EventConstant.SYSTEM_ACTION_EXIT) {
                // Cleared before posting, so ordinary events already queued on the handler find
                // isRunning false when their tasks run and are skipped; only the exit event itself
                // still reaches listeners.
                isRunning = false;

                Handler handler = SystemUtil.getHandler();
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {

                            notifyListeners(uiEvent);
                            destroy();

                        }

                    });

                }

            } else {
                Handler handler = SystemUtil.getHandler();
                if (handler != null) {
                    handler.post(new Runnable() {

                        @Override
                        public void run() {
                            // Checked again at run time because an exit event may have been
                            // triggered between posting this task and running it.
                            if (isRunning) {
                                notifyListeners(uiEvent);
                            }

                        }

                    });

                }

            }
        }
    }

    /**
     * Logs first, so when getLog reads the current page it is still the page before any listener
     * reacts. A listener present in several registries is called once per registry, exact id
     * first, then category, then global.
     */
    private void notifyListeners(UiEvent uiEvent) {
        sendLog(uiEvent);
        int category = uiEvent.getCategory();
        String eventId = uiEvent.getId();
        List<UiEventListener> listForUiEvent = uiEventListeners.get(eventId);
        int i;
        if (listForUiEvent != null) {
            // Walks from the most recently registered down to index 0, so a listener that removes
            // itself during its callback does not shift the entries still to be visited.
            for (i = listForUiEvent.size() - 1; i >= 0; i--) {
                listForUiEvent.get(i).onUiEvent(uiEvent);
            }
        }

        List<UiEventListener> listForCategory = categoryListeners.get(category);
        if (listForCategory != null) {
            for (i = listForCategory.size() - 1; i >= 0; i--) {
                listForCategory.get(i).onUiEvent(uiEvent);
            }
        }

        for (i = allListeners.size() - 1; i >= 0; i--) {
            allListeners.get(i).onUiEvent(uiEvent);
        }
    }

    /**
     * Only the id of uiEvent is used, so a template such as new UiEvent(category, action) is
     * enough. Registering the same listener twice makes it fire twice per event; calls after
     * shutdown are ignored.
     */
    public void registerUiEventListener(UiEvent uiEvent,
            UiEventListener linstener) {
        if (isRunning) {
            String eventId = uiEvent.getId();
            List<UiEventListener> list = uiEventListeners.get(eventId);
            if (list == null) {
                list = new ArrayList<UiEventListener>();
                uiEventListeners.put(eventId, list);
            }

            list.add(linstener);
        }
    }

    public void registerUiEventListenerForCategory(int category,
            UiEventListener linstener) {
        if (isRunning) {
            List<UiEventListener> list = categoryListeners.get(category);
            if (list == null) {
                list = new ArrayList<UiEventListener>();
                categoryListeners.put(category, list);
            }

            list.add(linstener);
        }
    }

    public void registerUiEventListenerForAll(UiEventListener linstener) {
        if (isRunning) {
            allListeners.add(linstener);
        }
    }

    /**
     * Removes one occurrence only; returns false when the listener is absent or destroy has
     * already nulled the list.
     */
    public boolean removeUiEventListenerForAll(UiEventListener linstener) {
        return allListeners == null ? false : allListeners.remove(linstener);
    }

    public boolean removeUiEventListenerForCategory(int category,
            UiEventListener linstener) {
        if (categoryListeners == null) {
            return false;
        } else {
            List<UiEventListener> list = categoryListeners.get(category);
            return list == null ? false : list.remove(linstener);
        }

    }

    /**
     * Looks up by the id of uiEvent, so pass an event with the same category and action that was
     * used at registration.
     */
    public boolean removeUiEventListener(UiEvent uiEvent,
            UiEventListener linstener) {
        if (uiEventListeners == null) {
            return false;
        } else {
            String eid = uiEvent.getId();
            List<UiEventListener> list = uiEventListeners.get(eid);
            return list == null ? false : list.remove(linstener);
        }
    }

    public static boolean isRunning() {
        return isRunning;
    }

    /*
     * -------------------statistic interface
     */
    /* 发送统计 */
    public void sendLog(UiEvent uiEvent) {
        // Builds the same "category_action" string UiEvent uses as its id and sends it with
        // getLog's text to DataLoader.log, using the application context from SystemUtil.
        if (isLog(uiEvent)) {
            int category = uiEvent.getCategory();
            int action = uiEvent.getAction();

            Context context = SystemUtil.getApplicationContext();

            String id = Integer.toString(category) + "_"
                    + Integer.toString(action);
            // May be null when getLog has no case for the category or action; it is passed on
            // unchanged.
            String extInfo = getLog(uiEvent, context);

            DataLoader.log(context, id, extInfo);
        }
    }

    /**
     * Every category except CATEGORY_UI and CATEGORY_DIALOG is logged.
     */
    public boolean isLog(UiEvent uiEvent) {
        int category = uiEvent.getCategory();
        return (category != EventConstant.CATEGORY_UI && category != EventConstant.CATEGORY_DIALOG);
    }

    /**
     * Each branch relies on a specific attachment shape and casts or dereferences it directly. An
     * event of a logged category whose attachment is missing or of another type therefore throws
     * inside notifyListeners, before any listener runs.
     */
    private String getLog(UiEvent uiEvent, Context context) {
        int category = uiEvent.getCategory();
        int action = uiEvent.getAction();
        switch (category) {
            case EventConstant.CATEGORY_SYSTEM:
                switch (action) {

                    case EventConstant.SYSTEM_ACTION_CHANGE_PAGE:
                        // Attachment must be the target PageLayoutIdentity; the from side is the
                        // current page, which has not changed yet because logging precedes
                        // listeners. Example text: to:"12",from:"5".
                        String toPage = ((PageLayoutIdentity) uiEvent
                                .getAttachment()).getId();
                        String fromPage = getNowPageId();
                        return "to:\"" + toPage + "\",from:\"" + fromPage
                                + "\"";

                    case EventConstant.SYSTEM_ACTION_CHANGE_PAGE_SCROLL:
                        // Attachment must be a two-element PageLayoutIdentity array ordered origin
                        // then target; index 0 is the page being left.
                        PageLayoutIdentity[] ps = (PageLayoutIdentity[]) uiEvent
                                .getAttachment();
                        fromPage = ps[0].getId();
                        toPage = ps[1].getId();
                        return "to:\"" + toPage + "\",from:\"" + fromPage
                                + "\"";

                    case EventConstant.SYSTEM_ACTION_CONFIG_CHANGE:
                        return "config:\"" + ConfigManager.getConfig() + "\"";

                    case EventConstant.SYSTEM_ACTION_NET_CHANGE:
                        boolean isNet = NetHelpers
                                .hasConnectedNetwork(context);
                        return "isNet:\"" + isNet + "\"";

                    default:
                        return null;
                }

            case EventConstant.CATEGORY_SEARCH:
                // Every search action logs the key held by SearchManager, not anything carried by
                // the event.
                String key = SearchManager.getInstance().getKey();
                return "key:\"" + key + "\"";

            case EventConstant.CATEGORY_DIALOG:
                String dialogId = uiEvent.getAttachment().toString();
                return "dialogId:\"" + dialogId + "\"";

            case EventConstant.CATEGORY_MANAGE_GAME:
                // Select-all and invert-selection record only the current page; every other action
                // logs the attachment's toString as the item id.
                switch (action) {
                    case EventConstant.MANAGE_GAME_ACTION_CHOOSE_ALL:
                    case EventConstant.MANAGE_GAME_ACTION_CHOOSE_CONTRARY:
                        return "at page:\"" + getNowPageId() + "\"";
                    default:
                        String itemId = uiEvent.getAttachment().toString();
                        return "id:\"" + itemId + "\"";
                }

            case EventConstant.CATEGORY_MENU:
                switch (action) {
                    case EventConstant.MENU_ACTION_ORDER:
                        return "order by:\""
                                + uiEvent.getAttachment().toString()
                                + "\",at page:\"" + getNowPageId() + "\"";
                    case EventConstant.MENU_ACTION_MENU_BACK:
                    case EventConstant.MENU_ACTION_PHYSICS_BACK:
                        return "at page:\"" + getNowPageId() + "\"";
                    default:
                        return null;
                }

            case EventConstant.CATEGORY_HOLD:
                switch (action) {
                    // Both branches cast the attachment to String, so only String attachments are
                    // valid for this category.
                    case EventConstant.ACTION_HOLD_DOWNLOAD_URL:
                        String url = (String) uiEvent.getAttachment();
                        return "url:\"" + url + "\"";
                    default:
                        String backupKey = (String) uiEvent.getAttachment();
                        return "key:\"" + backupKey + "\"";
                }

        }
        // Categories without a case produce null extra info.
        return null;
    }

    // falls back to a default page id when no page layout is current
    private String getNowPageId() {
        // Returns the current page's getPageLayouId() as a decimal string; when the manager or its
        // current page is null the result is "301".
        PageLayoutManager pm = PageLayoutManager
                .getInstance(SystemUtil.getApplicationContext());
        String defaultPid = Long.toString(301L);
        if (pm != null) {
            PageLayoutIdentity lastPage = pm.getNowPageLayouIdentity();
            defaultPid = lastPage != null ? Long
                    .toString(lastPage.getPageLayouId()) : defaultPid;

        }

        return defaultPid;
    }
}
