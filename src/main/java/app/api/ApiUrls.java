/*
 * Builds the request URLs and parameter maps the app's screens use. Most getters join an endpoint
 * constant inherited from app.api2.ApiUrls onto encryptedApiUri. gameApi appends paths from
 * com.obmelin.data.api.ApiClient onto its gameApiHost, and a few getters forward to
 * com.obmelin.data.newmodel.ApiRequests. The message, push and OAuth builders start from a base
 * URL and add query parameters with Uri.Builder. The parameter helpers add login fields from
 * AccountManager, and wherever they page they ask for page 1 with 20 items. Several getters are
 * aliases that return the same URL as another one.
 */
package app.api;

import android.net.Uri;
import android.text.TextUtils;

import app.account.AccountManager;
import app.download.model.MessageType;

import app.util.StringUtils;

import com.obmelin.DiguaApp;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * Extends app.api2.ApiUrls so its static endpoint constants and base Uris can be used here; every
 * method in this class is static.
 */
public class ApiUrls extends app.api2.ApiUrls {

    /**
     * Holds only static builders; the endpoint constants are inherited from app.api2.ApiUrls.
     */
    private ApiUrls(android.content.Context context) {
        super(context);
    }

    public static String getUserInstalledUrl() {
        // Uri.withAppendedPath adds the segment to encryptedApiUri as an already-encoded path, so
        // the slash inside it stays a path separator.
        return Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "user/userInstalled")
                .toString();
    }

    public static Map<String, String> getCommonParams() {
        // A new map on each call, so a caller can add its own keys without changing what other
        // callers get.
        Map<String, String> params = new HashMap<String, String>();
        DiguaApp app = DiguaApp.instance;

        // Logged out, the map stays empty; logged in, it carries the user's mid and token, and
        // getPagedParams and getCommonParams(boolean) build on top of it.
        if (AccountManager.loggedIn) {
            params.put("mid", AccountManager.getUserMidString());
            params.put("token", AccountManager.getUserToken());
        }
        return params;
    }

    public static String getNetgameNewsUrl() {
        // StringUtils.joinPath takes the endpoint constant first and the base Uri second; the
        // getters below repeat this pattern.
        return StringUtils.joinPath(app.api2.ApiUrls.NETGAME_NEWS,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getNetgameStrategyUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.NETGAME_STRATEGY,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getNewGameNoticeUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.NEW_GAME_NOTICE,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getSignResultUrl() {
        // A fixed absolute address, not one under encryptedApiUri; buildUpon adds nothing, so the
        // string comes back as it was parsed.
        return Uri.parse("http://account.example/member/signResult")
                .buildUpon()
                .toString();
    }

    public static String getCommentNewestUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.COMMENT_NEWEST_LIST, app.api2.ApiUrls
                .encryptedApiUri);
    }

    public static String getNewsDetailGameUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.NEWS_DETAIL_GAME, app.api2.ApiUrls
                .encryptedApiUri);
    }

    public static String getNewsDetailNetgameUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.NEWS_DETAIL_NETGAME, app.api2.ApiUrls
                .encryptedApiUri);
    }

    public static String getResDetailUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.RES_DETAIL, app.api2.ApiUrls.encryptedApiUri);
    }

    public static String buildResDetailUrl(HashMap<String, String> params) {
        // RES_DETAIL is turned into a string because withAppendedPath takes a path string, not a
        // Uri.
        Uri res = Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, app.api2.ApiUrls
                .RES_DETAIL.toString());
        // A null or empty map gives the bare detail URL with no query at all.
        if (params == null || params.isEmpty()) {
            return res.toString();
        }
        Uri.Builder builder = res.buildUpon();
        // Entries come in HashMap order, so the order of the query parameters is not fixed.
        // appendQueryParameter percent-encodes keys and values; for example {id=7} makes the URL
        // end in ?id=7.
        for (Map.Entry<String, String> item : params.entrySet()) {
            builder.appendQueryParameter(item.getKey(), item.getValue());
        }
        return builder.toString();
    }

    public static String getResListUrl() {
        return Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "res/reslist")
                .toString();
    }

    public static String getResRecordUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.RES_RECORD,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getCommentSubListUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.COMMENT_SUB_LIST,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getGameCategorySpecialUrl(long typeId) {
        String url;
        Uri apiUri = app.api2.ApiUrls.encryptedApiUri;
        // Only 5 and 2 get their own endpoints; any other typeId, for example 7, takes the game
        // category special URL.
        if (typeId == 5L) {
            url = StringUtils.joinPath(app.api2.ApiUrls.NETGAME_CATEGORY_SPECIAL, apiUri);

        } else if (typeId == 2L) {
            url = StringUtils.joinPath(app.api2.ApiUrls.softwareSpecialCategoryUri, apiUri);

        } else {
            url = StringUtils.joinPath(app.api2.ApiUrls.GAME_CATEGORY_SPECIAL, apiUri);
        }
        return url;
    }

    public static String buildOauthUrl(String url, String token) {
        // Parameters go after any query that url already has: the token is sent as oa_at, mobile
        // as 2 and _f as sdk.
        Uri.Builder uriBuilder = Uri.parse(url).buildUpon();
        uriBuilder.appendQueryParameter("oa_appid", "YOUR_APP_ID");
        uriBuilder.appendQueryParameter("oa_at", token);
        uriBuilder.appendQueryParameter("mobile", String.valueOf(2));
        uriBuilder.appendQueryParameter("_f", "sdk");
        return uriBuilder.toString();
    }

    public static String buildMessageListUrl(String token, long mId, MessageType messageType) {
        // messageType must not be null, since equals is called on it.
        Uri.Builder builder = Uri.parse(app.api2.ApiUrls.getSystemMessageUrl).buildUpon();
        builder.appendQueryParameter("sourceKey", "YOUR_SOURCE_KEY");
        builder.appendQueryParameter("mid", String.valueOf(mId));
        // The three grouped types send a fixed comma-separated business list plus the current time
        // in milliseconds, and only ALL also asks for page 1 of 20. Any other type sends its own
        // code as the single business value.
        if (messageType.equals(MessageType.ALL)) {
            builder.appendQueryParameter("business",
                    "101,100,102,103,105,132,131,114,110,115");
            builder.appendQueryParameter("time", String.valueOf(System.currentTimeMillis()));
            builder.appendQueryParameter("pageNo", "1");
            builder.appendQueryParameter("pageSize", "20");
        } else if (messageType.equals(MessageType.SUPPORT_ALL)) {
            builder.appendQueryParameter("business",
                    "102,132");
            builder.appendQueryParameter("time", String.valueOf(System.currentTimeMillis()));
        } else if (messageType.equals(MessageType.REPLY_ALL)) {
            builder.appendQueryParameter("business",
                    "131,100");
            builder.appendQueryParameter("time", String.valueOf(System.currentTimeMillis()));
        } else {
            builder.appendQueryParameter("business", String.valueOf(messageType.code));
        }

        // Every branch ends with the same tail: the token, isRead=0 and the app id.
        builder.appendQueryParameter("token", token);
        builder.appendQueryParameter("isRead", "0");
        builder.appendQueryParameter("appId", "YOUR_APP_ID");
        return builder.toString();
    }

    public static String getRecordCountUrl() {
        return Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "video/pvLikeCount")
                .toString();
    }

    public static String getDataUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.welfareUri, app.api2.ApiUrls.encryptedApiUri);
    }

    /*
     * Builders the older screens name (they imported them from com.obmelin.data.ApiUrls). Paths
     * of the older game server come from ApiClient and ApiRequests.
     */

    private static String gameApi(Uri path) {
        // The path's string form is appended onto gameApiHost as an encoded path, so
        // Uri.parse("game/category/group") yields the host followed by /game/category/group.
        return Uri.withAppendedPath(com.obmelin.data.api.ApiClient.gameApiHost, path.toString()).toString();
    }

    /** The common (login) parameters, with page 1 of 20 when paging is needed. */
    public static Map<String, String> getCommonParams(boolean needPagedParams) {
        // getCommonParams returns a new mutable map, so putAll can add pn=1 and ps=20 to it when
        // paging is asked for.
        Map<String, String> params = getCommonParams();
        params.putAll(getOptionalPagedParams(needPagedParams));
        return params;
    }

    public static Map buildParams(boolean needPagedParams) {
        // This is the same map getOptionalPagedParams gives, with no login fields; getBaseParams
        // and commonParams return the same thing.
        return getOptionalPagedParams(needPagedParams);
    }

    public static Map getBaseParams(boolean needPagedParams) {
        return getOptionalPagedParams(needPagedParams);
    }

    public static String getCategoryGamesUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.gameCategoryPath);
    }

    /**
     * One category's games in the given order (3 hottest, 2 newest); deviceParam is an encoded
     * query of device parameters, as DiguaApp.getDeviceParam gives it.
     */
    public static String getCategoryListUrl(String categoryId, String deviceParam, int sortType) {
        // categoryId and sortType go through appendQueryParameter, so they are encoded. For
        // example, categoryId 12 with sortType 3 adds categoryId=12&sortType=3.
        String url = Uri.parse(getCategoryGamesUrl()).buildUpon()
                .appendQueryParameter("categoryId", categoryId)
                .appendQueryParameter("sortType", String.valueOf(sortType)).toString();
        // deviceParam is appended raw after "&" because it is already an encoded query. The URL
        // already has a query from categoryId, so "&" is the right joiner, and an empty or null
        // deviceParam leaves the URL as built.
        return TextUtils.isEmpty(deviceParam) ? url : url + "&" + deviceParam;
    }

    public static String getCategoryGroupUrl() {
        // Inline paths are parsed into a Uri only to suit gameApi, which turns them back into
        // strings.
        return gameApi(Uri.parse("game/category/group"));
    }

    public static String getCategoryGroupsUrl() {
        return gameApi(Uri.parse("game/category/groups"));
    }

    public static String getCategoryTypedGroupsUrl() {
        return gameApi(Uri.parse("game/category/typedGroups"));
    }

    public static String getDailyRecommendUrl() {
        // Same endpoint-plus-encryptedApiUri join as the getters above, but for the daily
        // recommendation constant.
        return StringUtils.joinPath(app.api2.ApiUrls.SG_DAILY_RECOMMEND, app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getSGThemeDetailUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.SG_THEME, app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getMissionIndexUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.indexMissionUri, app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getEditSignatureUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.signatureEditPath);
    }

    public static String getFansUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.fansPath);
    }

    public static String getFollowsUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.followsPath);
    }

    public static String getMembersUrl() {
        return gameApi(Uri.parse("user/members"));
    }

    public static String getMessageListUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.boxMessageListPath);
    }

    public static String getHotWordUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.gameSearchHotwordPath);
    }

    public static String getSuggestUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.searchAutoPath);
    }

    public static String getSearchConditionsUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.searchConditionsPath);
    }

    public static String getHottestUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.gameRankPath);
    }

    public static String getNewestUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.newestGamePath);
    }

    public static String getResourceDetailUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.resDetailPath);
    }

    public static String getRetrievePasswordUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.findPwdPath);
    }

    public static String getGoogleInstallApkUrl() {
        return gameApi(Uri.parse("misc/google/apks"));
    }

    public static String getCloudBackupUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.cloudUploadPath);
    }

    public static String getCloudBackupListUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.cloudDownListPath);
    }

    public static String getCloudBackupDeleteUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.cloudDeletePath);
    }

    /** The labels (tags) of a game. */
    public static String getLabelListUrl(long gameId) {
        // The host URL is parsed back into a builder to add the game id; for example, gameId 42
        // gives a URL ending in ?id=42.
        return Uri.parse(gameApi(com.obmelin.data.api.ApiClient.resTagPath)).buildUpon()
                .appendQueryParameter("id", String.valueOf(gameId)).toString();
    }

    /** The resources as the JSON array the cloud backup uploads. */
    public static String serializeResources(java.util.List<?> resources) {
        // A new Gson on each call; list elements are written with Gson's default field-based
        // mapping.
        return new com.google.gson.Gson().toJson(resources);
    }

    public static String getFeedbackUrl() {
        // Delegates entirely to ApiRequests, as do the next two getters and the three bbs getters
        // below.
        return com.obmelin.data.newmodel.ApiRequests.getFeedbackUrl();
    }

    public static String getGameListUrl() {
        return com.obmelin.data.newmodel.ApiRequests.getGameListUrl();
    }

    public static String getResourceListUrl() {
        return com.obmelin.data.newmodel.ApiRequests.getResourceListUrl();
    }

    public static String getSearchUrl() {
        return gameApi(com.obmelin.data.api.ApiClient.searchPrecisePath);
    }

    public static String getMyThreadsUrl(long mid, String token) {
        return com.obmelin.data.newmodel.ApiRequests.getBbsMyThreadUrl(mid, token);
    }

    public static String getMyRepliesUrl(long mid, String token) {
        return com.obmelin.data.newmodel.ApiRequests.getBbsMyReplyUrl(mid, token);
    }

    public static String getMyFavTopicsUrl(long mid, String token) {
        return com.obmelin.data.newmodel.ApiRequests.getBbsMyFavoriteUrl(mid, token);
    }

    /** Parameters with optional paging, as getOptionalPagedParams gives them. */
    public static Map commonParams(boolean needPagedParams) {
        return getOptionalPagedParams(needPagedParams);
    }

    /** Ad info shown in news and video detail pages. */
    public static String getAdvInfoUrl() {
        // getAdInfoUrl, getAdvUrl and getGameAdvInfoUrl all give this same URL.
        return StringUtils.joinPath(app.api2.ApiUrls.GAME_ADV_INFO, app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getAdInfoUrl() {
        return getAdvInfoUrl();
    }

    public static String getAdvUrl() {
        return getAdvInfoUrl();
    }

    /** A resource's details, for a scanned code. */
    public static String getResourceInfoUrl() {
        // Builds the same URL as getResDetailUrl.
        return StringUtils.joinPath(app.api2.ApiUrls.RES_DETAIL, app.api2.ApiUrls.encryptedApiUri);
    }

    /** Reports how far a video was watched. */
    public static String getSeekReportUrl() {
        // A fixed segment appended as an encoded path, as in getUserInstalledUrl.
        return Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "video/seekReport").toString();
    }

    /** Ranking of the games in an original (editorial) special. */
    public static String getOrgGameRankUrl() {
        return Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "original/gameRank").toString();
    }

    /** The apps a news article is about. */
    public static String newsAppsUrl() {
        return Uri.withAppendedPath(app.api2.ApiUrls.encryptedApiUri, "news/apps").toString();
    }

    /** Accepting a mission is receiving it (mission/receiveMission, by missionId). */
    public static String getAcceptMissionUrl() {
        return getReceiveTaskUrl();
    }

    /** Like (or count a view of) a video. */
    public static String getVideoLikeUrl() {
        // Builds the same URL as getRecordCountUrl.
        return getRecordCountUrl();
    }

    /** The pushed-message list of one type, as buildMessageListUrl gives it. */
    public static String buildPullSystemMessageUrl(String token, long mId, MessageType messageType) {
        return buildMessageListUrl(token, mId, messageType);
    }

    public static String getReceiveTaskUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.RECEIVE_TASK,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String buildRegisterOrLoginUrl(String clientId, long mid, String channel,
            String token) {
        Uri.Builder builder;
        // Starts from the push client id endpoint; mid, clientId, sourceKey, channel and os are
        // sent whichever action is chosen below.
        builder = Uri.parse(app.api2.ApiUrls.pushClientIdUrl).buildUpon();
        builder.appendQueryParameter("mid", String.valueOf(mid));
        builder.appendQueryParameter("clientId", clientId);
        builder.appendQueryParameter("sourceKey", "YOUR_SOURCE_KEY");
        builder.appendQueryParameter("channel", channel);
        builder.appendQueryParameter("os", "android");
        // An empty or null token sends action=reg; otherwise the request carries action=login
        // together with that token.
        if (TextUtils.isEmpty(token)) {
            builder.appendQueryParameter("action", "reg");
            builder.appendQueryParameter("token", null);

        } else {
            builder.appendQueryParameter("action", "login");
            builder.appendQueryParameter("token", token);
        }
        return builder.toString();
    }

    public static String getAddFavoriteUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.ACCOUNT_CENTER_ADD_FAVORITE,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getFavoriteUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.ACCOUNT_CENTER_FAVORITE,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getQueryFavoriteUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.ACCOUNT_CENTER_QUERY_FAVORITE,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getRemoveFavoriteUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.ACCOUNT_CENTER_REMOVE_FAVORITE,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getUserInfoUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.ACCOUNT_USER_INFO,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getMemberInfoUrl() {
        // Unlike most getters here, this one sits under siteUri rather than encryptedApiUri.
        return Uri.withAppendedPath(app.api2.ApiUrls.siteUri, "api/member/info.json").toString();
    }

    public static String getCommentAddUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.COMMENT_ADD, app.api2.ApiUrls.encryptedApiUri);
    }

    public static String buildMessageCountUrl(String mid, String token, int isRead) {
        // StringUtils.appendParams gives a builder that already holds sourceKey and mid, and the
        // rest are appended to it. isRead is sent as given, so 0 becomes "0".
        Uri.Builder uriBuilder = StringUtils.appendParams(app.api2.ApiUrls.getSystemMessageUrl,
                "sourceKey", "YOUR_SOURCE_KEY",
                "mid", mid);
        uriBuilder.appendQueryParameter("business", "110,111,114,115,117");
        uriBuilder.appendQueryParameter("token", token);
        uriBuilder.appendQueryParameter("isRead", String.valueOf(isRead));
        uriBuilder.appendQueryParameter("appId", "YOUR_APP_ID");
        return uriBuilder.toString();
    }

    public static String getCategorySearchUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.CATEGORY_SEARCH,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getExtraUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.banTimeUri, app.api2.ApiUrls.encryptedApiUri);
    }

    public static Map<String, String> getPagedParams() {
        Map<String, String> params = getCommonParams();
        params.put("pn", "1");
        // Throws NullPointerException when DiguaApp.instance is not yet set, so these paged
        // helpers need the application to exist first.
        Objects.requireNonNull(DiguaApp.instance);
        params.put("ps", String.valueOf(20));
        return params;
    }

    public static Map<String, String> getPagedParamsLite() {
        // No login fields here, unlike getPagedParams; the map starts with pn=1 only.
        Map<String, String> params = StringUtils.newMap("pn", "1");
        Objects.requireNonNull(DiguaApp.instance);
        params.put("ps", String.valueOf(20));
        return params;
    }

    public static Map<String, String> getPagedParamsPlatform() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", String.valueOf(1));
        Objects.requireNonNull(DiguaApp.instance);
        params.put("ps", String.valueOf(20));
        // Same as getPagedParamsBasic, plus platform=2.
        params.put("platform", "2");
        return params;
    }

    public static Map<String, String> getPagedParamsBasic() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", String.valueOf(1));
        Objects.requireNonNull(DiguaApp.instance);
        params.put("ps", String.valueOf(20));
        return params;
    }

    public static Map getOptionalPagedParams(boolean needPagedParams) {
        Map<String, String> params = new HashMap<String, String>();
        // false gives an empty map; true gives {pn=1, ps=20}.
        if (needPagedParams) {
            params.put("pn", String.valueOf(1));
            Objects.requireNonNull(DiguaApp.instance);
            params.put("ps", String.valueOf(20));
        }
        return params;
    }

    public static String getUserFansUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.USER_FANS,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getUserFollowsUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.USER_FOLLOWS,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getGabGiftDetailUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.GAB_GIFT_DETAIL,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getGameAdvInfoUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.GAME_ADV_INFO,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getGiftDetailUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.GIFT_DETAIL,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getGiftListUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.GIFT_LIST,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getGiftTaoCountUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.GIFT_TAO_COUNT,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getGiftTodayUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.GIFT_TODAY,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getCommentGoreUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.COMMENT_GORE,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getCommentHottestUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.COMMENT_HOTTEST_LIST,
                app.api2.ApiUrls.encryptedApiUri);
    }

    public static String getOtherUrl() {
        // Builds the same URL as getRealNameConfigUrl.
        return StringUtils.joinPath(app.api2.ApiUrls.realNameUri, app.api2.ApiUrls.encryptedApiUri);
    }

    /** The real-name verification config (system/realName). */
    public static String getRealNameConfigUrl() {
        return StringUtils.joinPath(app.api2.ApiUrls.realNameUri, app.api2.ApiUrls.encryptedApiUri);
    }
}
