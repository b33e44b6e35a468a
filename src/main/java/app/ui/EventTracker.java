/*
 * Static analytics helpers that turn page views and user actions into category log entries handed
 * to the application's worker thread through addCategoryLog. Each entry has a category, action,
 * hit name and value. Resource variants add a map holding resId and resType as decimal strings,
 * and optionally forwardLink and an adResource flag. Page views take their name from a class-name
 * table unless the caller supplies one. The methods below the divider are aliases that forward to
 * these same few paths.
 */
package app.ui;

import android.text.TextUtils;

import app.account.AccountActionAllFragment;
import app.analytics.AnalyticsThread;
import app.gift.GiftChannelFragment;
import app.gift.GiftIndexFragment;
import app.original.OriginalListFragment;
import app.ui.fragment.VideoListFragment;

import com.obmelin.DiguaApp;
import com.obmelin.fragment.CategoryAndRankFragment;
import com.obmelin.fragment.GamesModuleFragment;
import com.obmelin.fragment.IndexAdvFragment;
import com.obmelin.ui.NewGameNoticeActivity;
import com.obmelin.ui.NgNewGameNoticeActivity;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {

    /**
     * Maps fully qualified screen class names to the page names logged by logPageView; it is
     * filled once in the static block.
     */
    public static final Map<String, String> PAGE_NAMES = new HashMap<>();

    static {
        PAGE_NAMES.put(NewGameNoticeActivity.class.getName(), "game_newest_newGameForshow");
        PAGE_NAMES.put(GiftIndexFragment.class.getName(), "ng_homePage_selected");
        PAGE_NAMES.put(GiftChannelFragment.class.getName(), "ng_homePage_grabPakage");
        PAGE_NAMES.put(NgNewGameNoticeActivity.class.getName(), "ng_newest_newGameForshow");
        PAGE_NAMES.put(AccountActionAllFragment.class.getName(), "mySpace_allPeople");

        PAGE_NAMES.put(OriginalListFragment.class.getName(), "gameDetail_infor_original");

        PAGE_NAMES.put(IndexAdvFragment.class.getName(), "tab_homePage");
        PAGE_NAMES.put(GamesModuleFragment.class.getName(), "tab_game");
        PAGE_NAMES.put(CategoryAndRankFragment.class.getName(), "tab_rankSort");
        PAGE_NAMES.put(VideoListFragment.class.getName(), "tab_video");
    }

    /**
     * Logs only when both id and type are positive, with action, hit name and value sent empty.
     * For example, resId 0 or resType -1 records nothing.
     */
    public static void logResource(String category, long resId, long resType) {
        if (resId > 0 && resType > 0) {
            logEventRes(category, "", "", "", resId, resType);
        }
    }

    public static void logEvent(String category, String action, String hitName, String value) {
        // The only path that passes a null parameter map, so no resource fields are attached.
        DiguaApp.instance.getWorkerThread().addCategoryLog(category, action, hitName, value, null);
    }


    public static void logEvent(String category, String action, String hitName, String value, long resId, long resType) {
        logEventRes(category, action, hitName, value, resId, resType);
    }

    public static void logEventRes(String category, String action, String hitName, String value, long resId, long resType) {
        // A null forwardLink still becomes a forwardLink key in the map, with a null value.
        logEventWithLink(category, action, hitName, value, resId, resType, null);
    }
    public static void logEventWithLink(String category, String action, String hitName, String value, long resId, long resType,String forwardLink) {
        Map<String, String> params = new HashMap<>();
        // The ids are turned into strings by concatenation with no range check, so -1 is sent as
        // "-1".
        params.put("resId", resId + "");
        params.put("resType", resType + "");
        params.put("forwardLink",forwardLink);
        
        DiguaApp.instance.getWorkerThread().addCategoryLog(category, action, hitName, value, params);
    }

    public static void logAdEventWithLink(String category, String action, String hitName, String value, long resId, long resType,String forwardLink, boolean isAD) {
        Map<String, String> params = new HashMap<>();
        params.put("resId", resId + "");
        params.put("resType", resType + "");
        params.put("forwardLink",forwardLink);
        // Same map as logEventWithLink, plus adResource as "true" or "false".
        params.put("adResource", isAD + "");
        DiguaApp.instance.getWorkerThread().addCategoryLog(category, action, hitName, value, params);
    }
    public static void logAdEvent(String category, String action, String hitName, String value,long resId, long resType, boolean isAD) {
        // Like logAdEventWithLink but with no forwardLink key at all.
        Map<String, String> params = new HashMap<>();
        params.put("resId", resId + "");
        params.put("resType", resType + "");
        params.put("adResource", isAD + "");
        DiguaApp.instance.getWorkerThread().addCategoryLog(category, action, hitName, value, params);
    }

    public static void logProxyRequest(String url, boolean result) {
        Map<String, String> params = new HashMap<>();
        params.put("result", String.valueOf(result));
        params.put("url", url);
        // Proxy outcomes always go under the fixed category request_with_proxy, with empty action,
        // hit name and value.
        DiguaApp.instance.getWorkerThread().addCategoryLog("request_with_proxy", "", "", "", params);
    }

    public static void logAdResourceEvent(String category, String action, String hitName, String value, long resId, long resType, boolean hasAD) {
        // Builds the same map as logAdEvent; only the flag's parameter name differs.
        Map<String, String> params = new HashMap<>();
        params.put("resId", resId + "");
        params.put("resType", resType + "");
        params.put("adResource", hasAD + "");
        DiguaApp.instance.getWorkerThread().addCategoryLog(category, action, hitName, value, params);
    }


    public static void logPageView(String className, String pageName) {
        // A non-empty pageName wins over the table entry. For example, VideoListFragment's class
        // name with a null pageName logs "tab_video", with pageName "x" it logs "x", and an
        // unknown class with no pageName logs nothing.
        String name = PAGE_NAMES.get(className);
        if (TextUtils.isEmpty(name) && TextUtils.isEmpty(pageName)) {
            return;
        }

        if (!TextUtils.isEmpty(pageName)) {
            name = pageName;
        }

        DebugFlags.log("pageStart", name);
        logEvent("page_view", name, "", "");
    }



    // ---- the same events under the names other callers use ---------------------------------

    public static void track(String category, String action, String hitName, String value, long resId, long resType) {
        // Unlike logResource, this attaches resId and resType even when they are zero or negative.
        logEventRes(category, action, hitName, value, resId, resType);
    }

    public static void track(String category, String action, String hitName, String value, long resId, long resType,
                             boolean isAD) {
        // Forwards to logAdEvent, so no forwardLink entry is sent.
        logAdEvent(category, action, hitName, value, resId, resType, isAD);
    }

    public static void trackEvent(String category, String action, String hitName, String value, long resId,
                                  long resType) {
        logEventRes(category, action, hitName, value, resId, resType);
    }

    public static void trackResource(String category, String action, String hitName, String value, long resId,
                                     long resType, boolean isAD) {
        logAdEvent(category, action, hitName, value, resId, resType, isAD);
    }

    public static void trackUrl(String category, String action, String hitName, String value, long resId,
                                long resType, String forwardLink, boolean isAD) {
        // Forwards to logAdEventWithLink, so both forwardLink and adResource are sent.
        logAdEventWithLink(category, action, hitName, value, resId, resType, forwardLink, isAD);
    }

    public static void trackLinkEvent(String category, String action, String hitName, String value, long resId,
                                      long resType, String forwardLink) {
        logEventWithLink(category, action, hitName, value, resId, resType, forwardLink);
    }

    public static void logEventWithUrl(String category, String action, String hitName, String value, long resId,
                                       long resType, String forwardLink) {
        logEventWithLink(category, action, hitName, value, resId, resType, forwardLink);
    }

    public static void logEventWithResource(String category, String action, String hitName, String value,
                                            long resId, long resType) {
        logEventRes(category, action, hitName, value, resId, resType);
    }

    public static void logEventWithFlag(String category, String action, String hitName, String value, long resId,
                                        long resType, boolean isAD) {
        logAdEvent(category, action, hitName, value, resId, resType, isAD);
    }

    public static void onEvent(String category, String action, String hitName, String value, long resId,
                               long resType) {
        logEventRes(category, action, hitName, value, resId, resType);
    }

    public static void trackEvent(String category, String action, String hitName, String value, long resId,
                                  long resType, String forwardLink) {
        logEventWithLink(category, action, hitName, value, resId, resType, forwardLink);
    }
}
