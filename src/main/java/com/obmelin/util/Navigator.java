/*
 * Launches the app's screens. Most public methods build an explicit Intent for one activity, put
 * the screen's arguments as extras under fixed keys, and call startActivity on the given Context.
 * Whenever that Context is not an Activity, FLAG_ACTIVITY_NEW_TASK is added, because Android
 * requires it to start an activity from outside an activity. Resource detail requests funnel into
 * startResDetail and web pages into openWeb, and many methods are plain aliases of another.
 * openRecommendAdv and openOriginalByType choose a screen from type codes. The class holds no
 * state, so calls may come in any order.
 */
package com.obmelin.util;

import app.ui.ToastHelper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.AccountManager;
import com.obmelin.account.center.AccountCenterActivity;
import com.obmelin.account.center.GoldHistoryActivity;
import com.obmelin.account.center.MyAppsActivity;
import com.obmelin.account.center.MyFavoriteActivity;
import com.obmelin.account.center.OthersAccountCenterActivity;
import com.obmelin.account.center.PersonalCommentActivity;
import com.obmelin.comment.CommentActivity;
import com.obmelin.comment.PublishCommentActivity;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.data.api.to.OriginalVideoTO;
import com.obmelin.data.api.to.RecommendAdvTO;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.data.api.to.TopicTO;
import com.obmelin.data.newmodel.ApiRequests;
import com.obmelin.ui.GameCategoryActivity2.ParcelableMap;
import com.obmelin.gift.GiftDetailActivity;
import com.obmelin.original.EdSpecialDetial;
import com.obmelin.original.OrgGameRankListActivity;
import com.obmelin.original.detail.OriginalDetailActivity;
import com.obmelin.ui.ChatActivity;
import com.obmelin.ui.NewGameNoticeActivity;
import com.obmelin.ui.NewsDetailNewActivity;
import com.obmelin.ui.SGDailyRecommendListActivity;
import com.obmelin.ui.NgNewsDetailActivity;
import com.obmelin.ui.OtherPlayersActivity;
import com.obmelin.ui.ResDetailActivity;
import com.obmelin.ui.RewardTaskListActivity;
import com.obmelin.ui.SimpleFragmentActivity;
import com.obmelin.ui.SimpleListActivity;
import com.obmelin.ui.SrcActivityDetail;
import com.obmelin.ui.VideoPlayActivity;
import com.obmelin.ui.VideoPlayerActivity;
import com.obmelin.ui.WebNewActivity;
import com.dorrevik.libcore.zip.DeviceCapability;

import java.util.HashMap;
import java.util.Map;

public final class Navigator {

    /**
     * Builds a first-page list request for one category. The id goes only into the URL from
     * ApiRequests. The map sent as the ParcelableMap extra carries pn=1, ps from
     * DiguaApp.getPageSize() (for example "20"), an empty categoryId and the title as
     * categoryName.
     */
    public static void openCategoryList(Context context, String title, long categoryId) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        String requestUrl = ApiRequests.getRecommendByTypeUrl(categoryId);

        Map<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put("pn", "1");
        paramsMap.put("ps", String.valueOf(DiguaApp.getPageSize()));

        paramsMap.put("categoryId", "");
        paramsMap.put("categoryName", title);

        ParcelableMap mapObj = new ParcelableMap();
        mapObj.setMap(paramsMap);

        bundle.putString("title", title);
        bundle.putString("requestUrl", requestUrl);
        bundle.putParcelable("map", mapObj);

        intent.setClass(context, SimpleListActivity.class);
        // setFlags replaces all flags, which on this fresh Intent has the same effect as the
        // addFlags calls used elsewhere.
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);

        context.startActivity(intent);
    }

    /**
     * Passes the caller's map through unchanged, so paging entries come only from it, unlike
     * openCategoryList. newsType travels under the key desc.
     */
    public static void openList(Context context, String requestUrl, String title, String newsType,
            ParcelableMap paramsMap) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent();
        bundle.putString("title", title);
        bundle.putString("requestUrl", requestUrl);
        bundle.putParcelable("map", paramsMap);
        bundle.putString("desc", newsType);
        intent.setClass(context, SimpleListActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The whole TopicTO is parcelled under the key to for SrcActivityDetail to read.
     */
    public static void openTopic(Context context, TopicTO topic) {
        Bundle bundle = new Bundle();
        bundle.putParcelable("to", topic);
        Intent intent = new Intent(context, SrcActivityDetail.class);
        if (!(context instanceof Activity)) {
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Dispatches on the numeric resource type. Type 6 opens a topic built from id, name and
     * description, and 7 opens news by id. Type 8 opens an original built from id, name, category
     * code and icon. Types 1, 5 or 2 open the resource detail at fragment position 0 with the
     * statistics map. Any other type starts nothing.
     */
    public static void openRecommendAdv(Context context, RecommendAdvTO recommendAdv,
            HashMap<String, String> statisticParamsMap) {
        if (recommendAdv.getResourceType().longValue() == 6L) {
            TopicTO topic = new TopicTO();
            topic.setId(recommendAdv.getResourceId());
            topic.setName(recommendAdv.getName());
            topic.setDesc(recommendAdv.getDesc());
            Navigator.openTopic(context, topic);
        } else if (recommendAdv.getResourceType().longValue() == 7L) {
            openNews(context, recommendAdv.getResourceId().longValue());
        } else if (recommendAdv.getResourceType().longValue() == 8L) {
            // Only a plain OriginalTO is built here. openOriginalByType therefore sends category
            // code 004023 on to the detail screen, since only an OriginalVideoTO is played, while
            // 004024 or 004025 still open the rank list.
            OriginalTO to = new OriginalTO();
            to.setId(recommendAdv.getResourceId());
            to.setTitle(recommendAdv.getName());
            to.setResTypeId(recommendAdv.getNewsCategoryCode());
            to.setImage(recommendAdv.getIconUrl());
            openOriginal(context, to);
        } else if (recommendAdv.getResourceType().longValue() == 1L
                || recommendAdv.getResourceType().longValue() == 5L
                || recommendAdv.getResourceType().longValue() == 2L) {
            Navigator.startResDetail(context, recommendAdv.getResourceType().longValue(),
                    recommendAdv.getResourceId().longValue(), 0, false, statisticParamsMap);
        }
    }

    /**
     * Picks the detail tab from the type: type 5 opens fragment position 2 and every other type
     * position 1. There is no auto download and no statistics map.
     */
    public static void openResource(Context context, ResourceTO resourceTO) {
        int fragmentPosition = resourceTO.getResourceType().longValue() == 5L ? 2 : 1;
        startResourceDetail(context, resourceTO.getResourceType().longValue(), resourceTO.getId()
                .longValue(), fragmentPosition, false);

    }

    /**
     * Same tab rule as openResource for callers holding only the type and id; for example, (5, 42)
     * opens position 2 and (1, 42) position 1.
     */
    public static void openResourceDefault(Context context, long resourceTypeId,
            long id) {
        int fragmentPosition = resourceTypeId == 5L ? 2 : 1;
        startResourceDetail(context, resourceTypeId, id, fragmentPosition, false);
    }

    /**
     * Unlike openResource, this always opens fragment position 0.
     */
    public static void openResourceDetail(Context context, ResourceTO resourceTO) {
        openResourceAt(context, resourceTO.getResourceType().longValue(), resourceTO.getId()
                .longValue(), 0);
    }

    /**
     * First step of the chain openResourceAt, openResourceAutoDownload, startResourceDetail,
     * startResDetail. Each step fills in one more default, and the chain ends with a null
     * statistics map.
     */
    public static void openResourceAt(Context context, long resourceTypeId, long id, int index) {
        openResourceAutoDownload(context, resourceTypeId, id, index, false);
    }

    public static void openResourceAutoDownload(Context context, long resourceTypeId, long id,
            int index, boolean autoDownload) {
        startResourceDetail(context, resourceTypeId, id, index, autoDownload);
    }

    private static void startResourceDetail(Context context, long resourceTypeId, long id,
            int fragmentPosition, boolean autoDownload) {
        startResDetail(context, resourceTypeId, id, fragmentPosition, autoDownload, null);
    }

    public static void openResourceWithStats(Context context, ResourceTO res,
            HashMap<String, String> statisticParamsMap) {
        startResDetail(context, res.getResourceType().longValue(), res.getId().longValue(),
                0, false, statisticParamsMap);

    }

    /**
     * Shared launcher for ResDetailActivity. Type, id, tab position and the auto-download flag are
     * always written. The statistics map is added only when it is non-null and non-empty, so in
     * both of those other cases the screen finds the key absent. HashMap is Serializable, as
     * putSerializable needs.
     */
    private static void startResDetail(Context context, long resourceTypeId, long id,
            int fragmentPosition, boolean autoDownload, HashMap<String, String> statisticParamsMap) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, ResDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        bundle.putLong("resourceType", resourceTypeId);
        bundle.putLong("id", id);
        bundle.putInt("fragmentPosition", fragmentPosition);
        bundle.putBoolean("autoDownload", autoDownload);
        if (statisticParamsMap != null && !statisticParamsMap.isEmpty()) {
            bundle.putSerializable("statistic", statisticParamsMap);
        }
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Marks the request with fragment position -2 and the URL to load. Neither autoDownload nor
     * statistics extras are written on this path.
     */
    public static void openResourceWithUrl(Context context, long resourceTypeId, long id,
            String requestUrl) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, ResDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        bundle.putLong("resourceType", resourceTypeId);
        bundle.putLong("id", id);
        bundle.putInt("fragmentPosition", -2);
        bundle.putString("requestUrl", requestUrl);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Identifies the app by package names instead of by type and id, neither of which is written.
     * A call with no names sends an empty array.
     */
    public static void openResourcePackages(Context context, String... packageNames) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, ResDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        bundle.putStringArray("pkgnames", packageNames);
        bundle.putInt("fragmentPosition", 0);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * SINGLE_TOP is always added. If NgNewsDetailActivity is already at the top of its task, it
     * receives the new id through onNewIntent instead of a second copy being stacked.
     */
    public static void openNews(Context context, long id) {
        Bundle bundle = new Bundle();
        bundle.putLong("id", id);
        Intent intent = new Intent(context, NgNewsDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * A null original is ignored. Otherwise the type-specific handler runs first, and the generic
     * detail screen by id is the fallback whenever it returns false.
     */
    public static void openOriginal(Context context, OriginalTO original) {
        if (original == null)
            return;
        if (!openOriginalByType(context, original)) {
            openOriginalDetail(context, original.getId());
        }
    }

    public static void openOriginalDetail(Context context, long id) {
        Bundle bundle = new Bundle();
        Intent intent = new Intent(context, OriginalDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        // The id goes under the key data, not id as on the other detail screens.
        bundle.putLong("data", id);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    public static void openSpecial(Context context, long id, String title) {
        Intent intent = new Intent(context, EdSpecialDetial.class);
        Bundle bundle = new Bundle();
        bundle.putString("BD_TITLE", title);
        bundle.putLong("BD_ID", id);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Starts from ApiRequests.buildDeviceParams, then adds the resource type, the id, page 1 and
     * the app's page size. Token and mid are added only when AccountManager has a non-empty mid
     * string, so a signed-out user sends neither.
     */
    public static void openOtherPlayers(Context context, ResourceDetailTO detailTO, String name) {
        final Map<String, String> params = ApiRequests.buildDeviceParams(context, true);
        params.put("resourceType", String.valueOf(detailTO.getResourceType()));
        params.put("resourceId", String.valueOf(detailTO.getId()));
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        String mids = AccountManager.getMidString();
        if (!TextUtils.isEmpty(mids)) {
            params.put("token", AccountManager.getToken());
            params.put("mid", mids);
        }
        ParcelableMap paramsMap = new ParcelableMap();
        paramsMap.setMap(params);

        Bundle bundle = new Bundle();
        bundle.putParcelable("map", paramsMap);
        bundle.putString("requestUrl", ApiRequests.getMemberAvatarUrl());
        bundle.putString("title", name);

        Intent intent = new Intent(context, OtherPlayersActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * title and fragmentName are written before putAll, so a caller bundle holding either key
     * overrides them.
     */
    public static void openFragment(Context context, String title,
            String fragmentName, Bundle bundle) {
        Bundle fragmentBundle = new Bundle();
        fragmentBundle.putString("title", title);
        fragmentBundle.putString("fragmentName", fragmentName);
        fragmentBundle.putAll(bundle);

        Intent intent = new Intent(context, SimpleFragmentActivity.class);
        intent.putExtras(fragmentBundle);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openGiftDetail(Context context, long id) {
        Intent intent = new Intent(context, GiftDetailActivity.class);
        intent.putExtra("id", id);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The authority check flag is always true here, while openMyApps lets the caller choose it
     * through myCenter.
     */
    public static void openFavorites(Context context, long mid) {
        Intent intent = new Intent(context, MyFavoriteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("JUMP_TARGET_MID", mid);
        boolean check = true;
        bundle.putBoolean("AUTHORITY_CHECK_FLAG", check);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openMyApps(Context context, boolean game, long mid, boolean myCenter) {
        Intent intent = new Intent(context, MyAppsActivity.class);
        // GAME_FLAG is set directly on the Intent and the rest through a Bundle; putExtras merges
        // both into the same extras.
        intent.putExtra("GAME_FLAG", game);
        Bundle bundle = new Bundle();
        bundle.putLong(MyAppsActivity.KEY_MID, mid);
        bundle.putBoolean(MyAppsActivity.KEY_AUTHORITY_CHECK, myCenter);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Compares mid with the signed-in member. An equal mid opens the member's own account center,
     * and a different positive mid opens another member's center with icon and nickname. Zero or a
     * negative mid only shows the no_mid toast. For example, openUserCenter with a null mid passes
     * 0, which opens the own center if AccountManager.getMid() also returns 0, and shows the toast
     * otherwise.
     */
    public static void openAccountCenter(Context context, long mid, String icon,
            String nickName) {
        if (AccountManager.getMid() == mid) {
            Intent intent = new Intent(context, AccountCenterActivity.class);
            // This branch adds NEW_TASK whatever kind of Context is given.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            if (mid > 0) {
                Intent intent = new Intent(context, OthersAccountCenterActivity.class);
                intent.putExtra("KEY_MID", mid);
                intent.putExtra("KEY_ICON", icon);
                intent.putExtra("KEY_NICKNAME", nickName);
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
            } else {
                ToastHelper.get(context).show(R.string.no_mid);
            }
        }
    }

    public static void openPersonalComments(Context context, long mid, String username) {
        Intent intent = new Intent(context, PersonalCommentActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("mid", mid);
        intent.putExtra("username", username);
        context.startActivity(intent);
    }

    /**
     * Several aliases and openSignInRank route here. WebNewActivity receives the title and URL
     * under _title and _url.
     */
    public static void openWeb(Context context, String title, String url) {
        Intent intent = new Intent(context, WebNewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("_title", title);
        intent.putExtra("_url", url);
        context.startActivity(intent);
    }

    /**
     * Prefers the stream URL in VideoPlayerActivity when the device supports streams and a stream
     * URL is given. Otherwise it falls back to the plain video URL, and shows a long toast when
     * there is none either.
     */
    public static void playVideo(Context context, String streamUrl, String videoUrl,
            long id, String title) {
        if (DeviceCapability.isStreamSupported() && streamUrl != null) {
            VideoPlayerActivity.start(context, streamUrl, id, title);
        } else {
            if (videoUrl == null) {
                Toast.makeText(context,
                        context.getResources().getString(R.string.video_can_not_play),
                        Toast.LENGTH_LONG).show();
            } else {
                String path = Uri.parse(videoUrl).getPath();
                if (!path.endsWith("html") && !path.endsWith("htm") && !path.endsWith("shtml")
                        && Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    VideoPlayerActivity.start(context, videoUrl, id, title);
                } else {
                    Intent intent = new Intent(
                            Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(videoUrl));
                    if (!(context instanceof Activity)) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(intent);
                }
            }
        }
    }

    /** A game's video (media) by its id; the other numbers say where it was opened from. */
    public static void playVideo(Context context, long mediaId, long fromType, long resourceId,
            long resourceType) {
        app.geetest.UiHelper.openVideoDetail(context, mediaId, fromType, resourceId, resourceType);
    }

    /**
     * The resource type is fixed at 8, the same code openRecommendAdv routes to an original, and
     * newsId is sent as resourceId.
     */
    public static void openComments(Context context, long newsId, String resourceName) {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("resourceId", newsId);
        bundle.putLong("resourceType", 8);
        bundle.putString("name", resourceName);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Uses the same keys as openComments, with the type supplied by the caller and the comment
     * parcelled under comment.
     */
    public static void openCommentWithData(Context context, long resourceId,
            long resoureType, String resourceName, CommentTO comment) {
        Intent intent = new Intent(context, CommentActivity.class);
        Bundle bundle = new Bundle();
        bundle.putLong("resourceId", resourceId);
        bundle.putLong("resourceType", resoureType);
        bundle.putString("name", resourceName);
        bundle.putParcelable("comment", comment);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Returns true only when it started something itself. Code 004023 is played through playVideo,
     * but only for an OriginalVideoTO. Codes 004024 and 004025 open the rank list with resType
     * weekly or monthly. Every other code, and a 004023 that is not an OriginalVideoTO, returns
     * false so openOriginal can fall back. All codes compare case-insensitively.
     */
    public static boolean openOriginalByType(Context context, OriginalTO original) {
        final String KEY_TITLE = "KEY_TITLE";
        final String typeId = original.getResTypeId();
        Intent intent;
        if (typeId.equalsIgnoreCase("004023")) {
            OriginalVideoTO videoTO = null;
            if (original instanceof OriginalVideoTO) {
                videoTO = (OriginalVideoTO) original;
                String url = videoTO.getStreamVideoUrl();
                String videoUrl = videoTO.getVideoUrl();
                playVideo(context, url, videoUrl, original.getId(), original.getTitle());
                return true;
            }
            return false;

        } else if (typeId.equalsIgnoreCase("004024")
                || typeId.equalsIgnoreCase("004025")) {
            String type = typeId.equalsIgnoreCase("004024") ? "weekly"
                    : "monthly";
            intent = new Intent();
            intent.setClass(context, OrgGameRankListActivity.class);
            intent.putExtra(KEY_TITLE, original.getTitle());
            intent.putExtra("resId", original.getId());
            intent.putExtra("resType", type);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        }
        return false;
    }

    /**
     * Needs an Activity because the result comes back to its onActivityResult with requestCode; no
     * NEW_TASK flag is added on this path.
     */
    public static void openPublishComment(Activity activity, long resourceId, long resourceType,
            String resourceName, int requestCode) {
        Intent intent = new Intent(activity, PublishCommentActivity.class);
        intent.putExtra("resourceId", resourceId);
        intent.putExtra("resourceType", resourceType);
        intent.putExtra("KEY_RESOURCE_NAME", resourceName);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Alias of openResourceAt: the given tab, no auto download and no statistics map.
     */
    public static void openDetail(Context context, long resourceTypeId, long id, int index) {
        openResourceAt(context, resourceTypeId, id, index);
    }

    public static void openDetailByPackages(Context context, String... packageNames) {
        openResourcePackages(context, packageNames);
    }

    public static void openNewsDetail(Context context, long id) {
        openNews(context, id);
    }

    /** A strategy article of a game: the news screen with the game it belongs to. */
    public static void openNewsDetail(Context context, long id, Long resourceType, long gameId) {
        Intent intent = new Intent(context, NewsDetailNewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("id", id);
        // A null resourceType becomes -1 under the key resType; openArticleDetail writes its type
        // under resourceType instead.
        intent.putExtra("resType", resourceType == null ? -1L : resourceType.longValue());
        intent.putExtra("gameId", gameId);
        context.startActivity(intent);
    }

    /** An article of the given resource type on the news screen. */
    public static void openArticleDetail(Context context, long id, long resourceType) {
        Intent intent = new Intent(context, NewsDetailNewActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("id", id);
        intent.putExtra("resourceType", resourceType);
        context.startActivity(intent);
    }

    public static void openVideo(Context context, long id) {
        Intent intent = new Intent(context, VideoPlayActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("id", id);
        context.startActivity(intent);
    }

    /**
     * A null mid becomes 0, which openAccountCenter then handles like any other mid of 0.
     */
    public static void openUserCenter(Context context, Long mid, String icon, String nickName) {
        openAccountCenter(context, mid == null ? 0L : mid.longValue(), icon, nickName);
    }

    /**
     * openTagList and the user alias methods below delegate unchanged to openCategoryList,
     * openMyApps, openFavorites and openPersonalComments.
     */
    public static void openTagList(Context context, String title, long categoryId) {
        openCategoryList(context, title, categoryId);
    }

    public static void openUserResources(Context context, boolean game, long mid, boolean myCenter) {
        openMyApps(context, game, mid, myCenter);
    }

    public static void openUserLikes(Context context, long mid) {
        openFavorites(context, mid);
    }

    public static void openUserComments(Context context, long mid, String username) {
        openPersonalComments(context, mid, username);
    }

    /** The sign-in ranking (mission/signInTop) as a page; the user's own place and figures go along as parameters. */
    public static void openSignInRank(Context context, String index, String nickName, String count,
            String score, String mid) {
        // Each pair is appended only when its value is non-null, and Uri.Builder percent-encodes
        // the values. For example, index "3", count "5" and every other value null give
        // ?index=3&count=5 on the ranking URL.
        Uri.Builder builder = Uri.parse(ApiRequests.getCheckInRankUrl()).buildUpon();
        String[][] params = {{"index", index}, {"nickName", nickName}, {"count", count},
                {"score", score}, {"mid", mid}};
        for (String[] param : params) {
            if (param[1] != null) {
                builder.appendQueryParameter(param[0], param[1]);
            }
        }
        openWeb(context, context.getString(R.string.rank), builder.toString());
    }

    /**
     * openWebPage and openUrl are plain aliases of openWeb.
     */
    public static void openWebPage(Context context, String title, String url) {
        openWeb(context, title, url);
    }

    public static void openUrl(Context context, String title, String url) {
        openWeb(context, title, url);
    }

    /**
     * Same extras as openWeb but with no NEW_TASK flag, so the page opens in the caller's task and
     * its result can reach onActivityResult.
     */
    public static void openWebForResult(Activity activity, String title, String url, int requestCode) {
        Intent intent = new Intent(activity, WebNewActivity.class);
        intent.putExtra("_title", title);
        intent.putExtra("_url", url);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void openResourceDetail(Context context, long resourceTypeId, long id, int index) {
        openResourceAt(context, resourceTypeId, id, index);
    }

    /** The detail screen with statistics parameters; a request url, when given, loads it there. */
    public static void openResourceDetail(Context context, long resourceTypeId, long id, int index,
            boolean autoDownload, HashMap<String, String> statisticParamsMap, String requestUrl) {
        // A non-null URL takes over: index, autoDownload and the statistics map are dropped, and
        // openResourceWithUrl writes position -2 instead.
        if (requestUrl != null) {
            openResourceWithUrl(context, resourceTypeId, id, requestUrl);
        } else {
            startResDetail(context, resourceTypeId, id, index, autoDownload, statisticParamsMap);
        }
    }

    public static void openGameList(Context context, String title, String requestUrl, ParcelableMap params) {
        // newsType is passed as null, so the desc key is stored with a null value.
        openList(context, requestUrl, title, null, params);
    }

    public static void openNewGameBookList(Context context) {
        Intent intent = new Intent(context, NewGameNoticeActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void openDailyRecommend(Context context) {
        Intent intent = new Intent(context, SGDailyRecommendListActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The games of one reward task type (viewMissionType); the list screen shows its own title. */
    public static void openRewardList(Context context, String title, String viewMissionType) {
        Intent intent = new Intent(context, RewardTaskListActivity.class);
        intent.putExtra("viewMissionType", viewMissionType);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Alias of openFragment; the caller's bundle can override title and fragmentName in the same
     * way.
     */
    public static void startFragment(Context context, String title, String fragmentName, Bundle bundle) {
        openFragment(context, title, fragmentName, bundle);
    }

    /**
     * Uses the same KEY_MID and KEY_NICKNAME keys as the other-member account center.
     */
    public static void startChat(Context context, long mid, String nickName) {
        Intent intent = new Intent(context, ChatActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("KEY_MID", mid);
        intent.putExtra("KEY_NICKNAME", nickName);
        context.startActivity(intent);
    }

    /** The detail screen of the app known by these package names. */
    public static void openApp(Context context, String[] packageNames) {
        openResourcePackages(context, packageNames);
    }

    /** The points (index 0) or gold (index 1) history page. */
    public static void startPointsDetail(Context context, long mid, int index) {
        Intent intent = new Intent(context, GoldHistoryActivity.class);
        intent.putExtra(GoldHistoryActivity.pagerIndexKey, index);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Alias of openAccountCenter taking a primitive mid, so unlike openUserCenter there is no null
     * case to map.
     */
    public static void openUserSpace(Context context, long mid, String icon, String nickName) {
        openAccountCenter(context, mid, icon, nickName);
    }
}
