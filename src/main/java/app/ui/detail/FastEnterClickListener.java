/*
 * Routes a tap on a home-page quick entry by its type. Type 1 opens a resource list filtered by
 * tag, type 2 one filtered by first and second category, type 3 a web page at the item's link, and
 * type 4 one of several built-in pages chosen by pageType. Types outside 1 to 4, and pageTypes
 * outside 2 to 10, do nothing. Most branches log a "view" event under "homepage_tabs_choice" whose
 * label is "homepage_labels_" followed by the entry's name or a fixed title string; pageTypes 8, 9
 * and 10 log nothing.
 */
package app.ui.detail;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.obmelin.R;
import com.obmelin.DiguaApp;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.data.api.to.IndexFastEnterTO;
import com.obmelin.gift.GiftActivity;
import com.obmelin.ui.NgOpenActivity;
import com.obmelin.ui.SimplePagerActivity;
import app.util.StringUtils;
import app.account.AccountManager;
import app.geetest.UiHelper;
import app.api2.ApiUrls;
import app.ui.ActivityHolder;
import app.ui.EventTracker;
import app.ui.UiUtils;

import java.util.HashMap;

public final class FastEnterClickListener implements View.OnClickListener {
    /**
     * The entry whose type, pageType, ids, name and link drive the routing; it is read once per
     * click.
     */
    public final IndexFastEnterTO item;

    @Override
    public final void onClick(View view) {
        IndexFastEnterTO item = this.item;
        int type = item.type;
        String url;
        Intent intent;
        StringBuilder builder;
        // Because the checks are nested, type 1 runs the last else, type 2 the else above it, type
        // 3 the one above that, and only type 4 reaches the switch.
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    if (type == 4) {
                        switch(item.pageType) {
                            case 2:
                                // pageTypes 2, 4 and 5 open the same pager screen and differ only
                                // in the API path and the title; the request URL is that path
                                // appended to encryptedApiUri.
                                intent = new Intent(DiguaApp.instance, SimplePagerActivity.class);
                                url = Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_LARGE.toString()).toString();
                                intent.putExtra("requestUrl", url);
                                intent.putExtra("title", DiguaApp.instance.getString(R.string.fast_enter_large_games));
                                // FLAG_ACTIVITY_NEW_TASK is needed because
                                // the intent is built on the application context, not on an
                                // activity.
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                // The prepared intent and the prefix go to
                                // StringUtils.startAndPrefix, whose returned builder becomes the
                                // start of the tracked label.
                                builder = StringUtils.startAndPrefix(DiguaApp.instance, intent, "homepage_labels_");
                                EventTracker.logEvent("view", "homepage_tabs_choice", "",
                                        StringUtils.appendString(
                                                DiguaApp.instance,
                                                R.string.fast_enter_large_games,
                                                builder
                                        ));
                                break;
                            // pageType 3 hands the whole item to the label page and builds the
                            // label prefix directly, with no intent involved.
                            case 3:
                                UiHelper.openLabelPage(DiguaApp.instance, item);
                                builder = new StringBuilder();
                                builder.append("homepage_labels_");
                                EventTracker.logEvent("view", "homepage_tabs_choice", "",
                                        StringUtils.appendString(
                                                DiguaApp.instance,
                                                R.string.fast_enter_big_games,
                                                builder
                                        ));
                                break;
                            case 4:
                                intent = new Intent(DiguaApp.instance, SimplePagerActivity.class);
                                url = Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_CHINESE.toString()).toString();
                                intent.putExtra("requestUrl", url);
                                intent.putExtra("title", DiguaApp.instance.getString(R.string.fast_enter_chinese_games));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                builder = StringUtils.startAndPrefix(DiguaApp.instance, intent, "homepage_labels_");
                                EventTracker.logEvent("view", "homepage_tabs_choice", "",
                                        StringUtils.appendString(
                                                DiguaApp.instance,
                                                R.string.fast_enter_chinese_games,
                                                builder
                                        ));
                                break;
                            case 5:
                                intent = new Intent(DiguaApp.instance, SimplePagerActivity.class);
                                url = Uri.withAppendedPath(ApiUrls.encryptedApiUri, ApiUrls.GAME_BT.toString()).toString();
                                intent.putExtra("requestUrl", url);
                                intent.putExtra("title", DiguaApp.instance.getString(R.string.fast_enter_bt_games));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                builder = StringUtils.startAndPrefix(DiguaApp.instance, intent, "homepage_labels_");
                                EventTracker.logEvent("view", "homepage_tabs_choice", "",
                                        StringUtils.appendString(
                                                DiguaApp.instance,
                                                R.string.fast_enter_bt_games,
                                                builder
                                        ));
                                break;
                            case 6:
                                // pageTypes 6 and 7 open GiftActivity and NgOpenActivity with no
                                // extras, using the same flag and logging pattern.
                                intent = new Intent(DiguaApp.instance, GiftActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                builder = StringUtils.startAndPrefix(DiguaApp.instance, intent, "homepage_labels_");
                                EventTracker.logEvent("view", "homepage_tabs_choice", "",
                                        StringUtils.appendString(
                                                DiguaApp.instance,
                                                R.string.fast_enter_gifts,
                                                builder
                                        ));
                                break;
                            case 7:
                                intent = new Intent(DiguaApp.instance, NgOpenActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                builder = StringUtils.startAndPrefix(DiguaApp.instance, intent, "homepage_labels_");
                                EventTracker.logEvent("view", "homepage_tabs_choice", "",
                                        StringUtils.appendString(
                                                DiguaApp.instance,
                                                R.string.fast_enter_open_service,
                                                builder
                                        ));
                                break;
                            case 8:
                                // Uses the foreground activity with a null argument and -1, and
                                // logs no event.
                                UiHelper.openWithActivity(ActivityHolder.currentActivity, null, -1);
                                break;
                            case 9:
                                // Logged-in users go straight to the account page; others are sent
                                // to login with request code 2010, the same code
                                // LoginClickListener uses.
                                if (AccountManager.loggedIn) {
                                    UiHelper.openAccountPage(DiguaApp.instance);
                                } else {
                                    UiUtils.requireLogin(
                                            ActivityHolder.currentActivity,
                                            2010
                                    );
                                }
                                break;
                            case 10:
                                UiHelper.openMorePage(DiguaApp.instance);
                                break;
                            default:
                                break;
                        }
                    }
                } else {
                    // Type 3 opens item.link as a web page with an empty second argument, then
                    // tracks the prefix plus item.name.
                    UiHelper.openWebPage(
                            DiguaApp.instance,
                            "",
                            item.link
                    );
                    builder = new StringBuilder();
                    builder.append("homepage_labels_");
                    StringUtils.appendAndTrack(
                            builder,
                            item.name,
                            "view",
                            "homepage_tabs_choice",
                            ""
                    );
                }
            } else {
                // Type 2 filters the category search by both category ids; orderBy is the string
                // "2" for both type 1 and type 2.
                ParcelableMap parcelableMap = new ParcelableMap();
                HashMap<String, String> params = new HashMap<>();
                params.put(
                        "categoryId",
                        String.valueOf(item.firCategory)
                );
                params.put(
                        "secondCategoryId",
                        String.valueOf(item.secCategory)
                );
                params.put(
                        "orderBy",
                        String.valueOf(2)
                );
                parcelableMap.setMap(params);
                // app.api.ApiUrls is written out in full because the imported ApiUrls is
                // app.api2.ApiUrls; the map is cast to a raw HashMap for the call.
                UiHelper.openResourceList(
                        DiguaApp.instance,
                        item.name,
                        app.api.ApiUrls.getCategorySearchUrl(),
                        (HashMap) parcelableMap.getMap()
                );
                builder = new StringBuilder();
                builder.append("homepage_labels_");
                StringUtils.appendAndTrack(
                        builder,
                        item.name,
                        "view",
                        "homepage_tabs_choice",
                        ""
                );
            }
        } else {
            // Type 1 filters by tag, using the item's resourceId as the tagId.
            ParcelableMap parcelableMap = new ParcelableMap();
            HashMap<String, String> params = new HashMap<>();
            params.put(
                    "tagId",
                    String.valueOf(item.resourceId)
            );
            params.put(
                    "orderBy",
                    String.valueOf(2)
            );
            parcelableMap.setMap(params);
            UiHelper.openResourceList(
                    DiguaApp.instance,
                    item.name,
                    app.api.ApiUrls.getCategorySearchUrl(),
                    (HashMap) parcelableMap.getMap()
            );
            builder = new StringBuilder();
            builder.append("homepage_labels_");
            StringUtils.appendAndTrack(
                    builder,
                    item.name,
                    "view",
                    "homepage_tabs_choice",
                    ""
            );
        }
    }

    public FastEnterClickListener(IndexFastEnterTO item) {
        this.item = item;
    }
}
