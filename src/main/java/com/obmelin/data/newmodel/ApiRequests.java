/*
 * Builds the request URLs and query-parameter maps that the app's network layer sends. Most
 * getters join a relative path from ApiClient or NewsApiUrls onto a host Uri with
 * Uri.withAppendedPath. The message and forum builders instead start from a full URL and append
 * query parameters in a fixed order. Parameter maps are new HashMaps on each call, but the paging
 * helpers change a caller's map in place, so the call order is: build a first-page map, call
 * putNextPageParams for each further page, and call putFirstPageParams to restart. Device values
 * are encrypted with the sign key from ApiContext, and account values come from AccountManager
 * only while a user is logged in.
 */
package com.obmelin.data.newmodel;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.obmelin.DiguaApp;
import com.obmelin.account.AccountManager;
import com.obmelin.data.api.ApiClient;
import com.obmelin.data.api.ApiContext;
import com.obmelin.data.api.NewsApiUrls;
import com.obmelin.data.api.to.PagerTO;
import com.obmelin.data.api.to.UploadApp;
import com.obmelin.data.enums.MessageType;
import com.obmelin.mgmt.domain.Resource;
import com.obmelin.util.DeviceUtils;
import com.dorrevik.accountshare.core.AccountShareUtils;
import com.dorrevik.libcore.security.EncryptUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Has only static members. Every method works out its result again from ApiClient, NewsApiUrls,
 * AccountManager or fixed text, so nothing here caches a URL. Several differently named getters
 * return the same URL, so changing the path behind one of them also changes the others that share
 * it.
 */
public final class ApiRequests {

    /**
     * Holds the same text as KEY_VIEWPAGER_SHOW but is not final. An assignment anywhere changes
     * what every later reader sees, while the constant always keeps its text.
     */
    public static String viewPagerShowKey = "viewpagerShowKey";

    /** Bundle key naming the pager screen a tab belongs to. */
    public static final String KEY_VIEWPAGER_SHOW = "viewpagerShowKey";

    /**
     * Parameters of a signed-in call: mid and token while a user is logged in, else empty.
     */
    public static Map<String, String> buildLoginParams() {
        // Delegates to app.api.ApiUrls.getCommonParams, as getCommonParams below also does. Both
        // names therefore return the same kind of map, and neither adds keys of its own.
        return app.api.ApiUrls.getCommonParams();
    }

    /** The gift list (of a channel or game, by channelId). */
    public static String getPointsUrl() {
        // Returns the same URL as getGiftListV2Url, because both join ApiClient.giftListPath onto
        // gameApiHost.
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftListPath.toString()).toString();
    }

    /** The gift lists grouped by type. */
    public static String getPointsRuleUrl() {
        // Returns the same URL as getGiftCategoryUrl: giftCategoryPath joined onto gameApiHost.
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftCategoryPath.toString()).toString();
    }

    /** The players of a resource (OtherPlayerListTO). */
    public static String getMemberAvatarUrl() {
        // Joins a fixed relative path onto gameApiHost. Uri.withAppendedPath treats the text as
        // already encoded, so it is used exactly as written.
        return Uri.withAppendedPath(ApiClient.gameApiHost, "res/players").toString();
    }

    /*
     * Names the older screens call; each gives the URL of the job its caller does.
     */

    private static String gameApi(String path) {
        // Shared helper for the getters that follow. It joins an already-encoded relative path
        // onto gameApiHost. The getters further down build the same expression inline, so a getter
        // written either way returns the same text for the same path.
        return Uri.withAppendedPath(ApiClient.gameApiHost, path).toString();
    }

    public static Map<String, String> getCommonParams() {
        // Same delegate as buildLoginParams. The two names stay in step because neither adds
        // anything to the map it passes back.
        return app.api.ApiUrls.getCommonParams();
    }

    /** First-page parameters, as buildFirstPageParams gives them. */
    public static Map<String, String> buildBasicPageParams() {
        // Returns a new map on each call, so a caller may add keys such as lastId without changing
        // the parameters of other screens.
        return buildFirstPageParams();
    }

    /** Unread-message count of one type, as buildMessageBusinessUrl gives it. */
    public static String buildCommentCountUrl(String token, long mid, MessageType business) {
        // business must not be null, because the delegate calls business.getCode(). Unlike
        // buildCommentListUrl, this path never expands ALL into several codes.
        return buildMessageBusinessUrl(token, mid, business);
    }

    /** Marks the given messages read, as buildMarkReadUrl does. */
    public static String buildObjectIdsUrl(String objIds, long mid, String token) {
        // Passes objIds, mid and token in the delegate's own order. mid is written into the URL as
        // its decimal string, and whatever text objIds holds becomes a single objIds value.
        return buildMarkReadUrl(objIds, mid, token);
    }

    public static String buildMyFavoriteFidUrl(long uid, String accessToken) {
        // Gives forum favourites only: the delegate adds idtype=fid, which getBbsMyFavoriteUrl
        // leaves out.
        return getBbsMyFavoriteForumUrl(uid, accessToken);
    }

    public static String buildForumUrl(long forumId, String accessToken) {
        // Wraps getBbsForumUrl, which targets the forum.php web page rather than the mobile API
        // and sends the token as oa_at, not access_token.
        return getBbsForumUrl(forumId, accessToken);
    }

    /** The forum page url with the app's sign-in parameters, as appendBbsAuthParams adds them. */
    public static String buildBbsUrl(String url, String accessToken) {
        // Keeps every path segment and query already in url and adds four more parameters after
        // them.
        return appendBbsAuthParams(url, accessToken);
    }

    public static String appendToken(String url, String accessToken) {
        // Behaves exactly like buildBbsUrl; both call appendBbsAuthParams with the same arguments.
        return appendBbsAuthParams(url, accessToken);
    }

    /** Device parameters of a request, without paging, as buildDeviceParams gives them. */
    public static Map<String, String> getBaseParams(Context context) {
        // Passes firstIn as false, so pn and ps are left out and the map holds only the four
        // encrypted device fields.
        return buildDeviceParams(context, false);
    }

    /** Posts a comment (or a reply when commentId is given). */
    public static String getCommentUrl() {
        // Returns the same URL as getCommentReportUrl, which also joins commentAddPath onto
        // gameApiHost.
        return gameApi(ApiClient.commentAddPath.toString());
    }

    public static String getMyCommentListUrl() {
        // Targets the same path as getCouponUrl (myCommentPath), so both return identical text.
        return gameApi(ApiClient.myCommentPath.toString());
    }

    public static String getUpgradeInfoUrl() {
        // Identical to getUpgradeInfosUrl; both use the literal path system/upgradeInfos.
        return gameApi("system/upgradeInfos");
    }

    public static String getTaskListUrl() {
        return gameApi("mission/listMission");
    }

    public static String getTaskDetailUrl() {
        return gameApi("mission/missionDetail");
    }

    public static String getResourceCommentRankUrl() {
        // Uses the same literal path as getResourceCommentRankingDailyUrl.
        return gameApi("comment/v74_statResourceCommentRankingDaily");
    }

    public static String getCommentExpertRankUrl() {
        // Uses the same literal path as getCommentExpertRankingDailyUrl.
        return gameApi("comment/v74_statCommentExpertRankingDaily");
    }

    public static String getCheckInUrl() {
        return gameApi("mission/signInMission");
    }

    public static String getCheckInRecordUrl() {
        return gameApi("mission/signInStatus");
    }

    public static String getCheckInRankUrl() {
        return gameApi("mission/signInTop");
    }

    public static String getScoreShopUrl() {
        // Returns the same URL as getScoreMallUrl.
        return gameApi(ApiClient.scoreMallPath.toString());
    }

    public static String getPointsRecordUrl() {
        // Returns the same URL as getScoreRecordUrl.
        return gameApi(ApiClient.scoreRecordPath.toString());
    }

    public static String getExpRuleUrl() {
        return gameApi("user/exp/rule");
    }

    public static String getExpListUrl() {
        return gameApi("user/exp/list");
    }

    public static String getExpStatUrl() {
        return gameApi("user/exp/stat");
    }

    public static String getLevelUrl() {
        return gameApi("user/level");
    }

    public static String getLevelDetailUrl() {
        return gameApi("user/level/detail");
    }

    public static String getLevelRuleUrl() {
        return gameApi("user/level/rule");
    }

    public static String getBadgeUrl() {
        return gameApi("user/sealInfo");
    }

    /** Follow a user (FollowController, its only caller). */
    public static String getAlbumListUrl() {
        // Returns the followAddPath URL. getAlbumDetailUrl returns the matching followDeletePath
        // URL.
        return gameApi(ApiClient.followAddPath.toString());
    }

    public static String getAlbumUrl() {
        // Returns the URL for albumDetailPath. This differs from getAlbumDetailUrl, which points
        // at followDeletePath.
        return gameApi(ApiClient.albumDetailPath.toString());
    }

    public static String getTopicLikeUrl() {
        return gameApi("topic/like");
    }

    public static String getRecommendByTypeUrl(long type) {
        // Parses the joined URL back into a Uri so a type query parameter can be appended. For
        // type 3 the result is the netgameRecommendPath URL followed by ?type=3; getWishListUrl
        // returns the same base with no query.
        return Uri.parse(gameApi(ApiClient.netgameRecommendPath.toString())).buildUpon()
                .appendQueryParameter("type", String.valueOf(type)).toString();
    }

    /** The user's activity list (AccountActionListTO). */
    public static String getAccountBindUrl() {
        return gameApi(ApiClient.userActivityListPath.toString());
    }

    /** A log entry of the given type and flag (system/log). */
    public static String buildPvLogUrl(String type, String flag) {
        // Appends type and then flag to the logPath URL, which getChatUrl returns with no query.
        // With type pv and flag 1 the URL ends in ?type=pv&flag=1. The builder percent-encodes
        // both values.
        return Uri.parse(gameApi(ApiClient.logPath.toString())).buildUpon()
                .appendQueryParameter("type", type).appendQueryParameter("flag", flag).toString();
    }

    /** The user's info (follow and fan counts, protection flag): UserTO. */
    public static String getAlbumSearchUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.userInfoPath.toString()).toString();
    }

    /** Recommended news. */
    public static String getNewsRecommendUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "news/recommend").toString();
    }

    /** Registers the push client id, as buildMessageConnectUrl does. */
    public static String buildLoginUrl(String clientId, long mid, String channel, String token) {
        // Uses the same argument order as buildMessageConnectUrl. Whether the token is empty
        // decides if the result registers the client or logs it in.
        return buildMessageConnectUrl(clientId, mid, channel, token);
    }

    /** Unread messages of one type, as buildUnreadMessageUrl gives them. */
    public static String buildCommentListUrl(String token, long mid, MessageType business) {
        // Has the same precondition as its delegate: business must not be null. ALL and BBS_ALL
        // each expand into several comma-joined codes.
        return buildUnreadMessageUrl(token, mid, business);
    }

    public static Map<String, String> buildDeviceParams(Context context, boolean firstIn) {
        // Creates a new map on each call. The caller owns it and may add further keys.
        Map<String, String> params = new HashMap<String, String>();
        // Only a first-screen request gets paging. pn starts at 1 and ps comes from
        // DiguaApp.getPageSize(), so a page size of 20 gives ps=20.
        if (firstIn) {
            params.put("pn", "1");
            params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        }

        // All four device values are encrypted with the key from ApiContext before they go into
        // the map, so raw identifiers never enter params. They are written on every call, whether
        // or not paging was added.
        String signKey = ApiContext.getInstance(context).getSignKey();
        params.put("im", EncryptUtils.encrypt(signKey, DeviceUtils.getDeviceIdSafe(context)));
        params.put("wm", EncryptUtils.encrypt(signKey, DeviceUtils.getSubscriberInfo(context)));
        params.put("se", EncryptUtils.encrypt(signKey, DeviceUtils.getEmmcSerial()));
        // The imsi key carries the encrypted device UUID, while wm already carries the encrypted
        // getSubscriberInfo value.
        params.put("imsi", EncryptUtils.encrypt(ApiContext.getInstance(context).getSignKey(), DeviceUtils.getDeviceUuid(context)));
        return params;
    }

    public static Map<String, String> buildFirstPageParams() {
        // Works like buildPageParams but also sets platform=2. It returns a new map on each call,
        // starting at page 1.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        params.put("platform", "2");
        return params;
    }

    public static Map<String, String> putNextPageParams(Map<String, String> params, PagerTO page) {
        // Changes the caller's map and returns that same map. The next page number comes from the
        // last response: currentPage 3 gives pn=4. page must not be null, because getCurrentPage
        // is called on it directly.
        int nextPage = page.getCurrentPage() + 1;
        params.put("pn", String.valueOf(nextPage));
        // lastId is written only when the page carries one. Otherwise any lastId already in params
        // is left as it was.
        if (!TextUtils.isEmpty(page.getLastId())) {
            params.put("lastId", String.valueOf(page.getLastId()));
        }
        return params;
    }

    public static Map<String, String> putFirstPageParams(Map<String, String> params) {
        // Resets a map that putNextPageParams advanced. pn goes back to 1 and lastId is removed,
        // so the next request does not continue from an old cursor. ps and any other keys stay.
        params.put("pn", "1");
        params.remove("lastId");
        return params;
    }

    public static boolean isFirstPage(Map<String, String> params) {
        // A null map counts as the first page. A map without pn, or with any pn other than the
        // exact text 1, does not count: pn 01 gives false.
        if (params != null) {
            String page = params.get("pn");
            return !TextUtils.isEmpty(page) && "1".equals(page);
        }
        return true;
    }

    public static String getTopicListUrl() {
        // The URL depends only on the path constant, here gameRecommendAdvPath. The getters from
        // here on each join one ApiClient path onto gameApiHost, so choose a getter by the
        // constant it reads.
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.gameRecommendAdvPath.toString()).toString();
    }

    public static String getCommentListUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.gameIndex720Path.toString()).toString();
    }

    public static String getGameListUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.largeGamePath.toString()).toString();
    }

    public static String getRecommendUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.btGamePath.toString()).toString();
    }

    public static String getRankUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.chineseGamePath.toString()).toString();
    }

    public static String getSearchUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.newestGamePath.toString()).toString();
    }

    public static String getDetailUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.gameStarPath.toString()).toString();
    }

    public static String getCollectionUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.gameStarAltPath.toString()).toString();
    }

    public static String getAccountUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.resDetailPath.toString()).toString();
    }

    public static String buildAccountUrlWithParams(HashMap<String, String> params) {
        // Uses the same resDetailPath URL that getAccountUrl returns; params only add a query to
        // it.
        Uri uri = Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.resDetailPath.toString());
        String url;
        // A null or empty map gives the URL with no query, the same text getAccountUrl returns.
        if (params == null || params.isEmpty()) {
            url = uri.toString();
        } else {
            Uri.Builder builder = uri.buildUpon();
            // Entries are appended in HashMap iteration order, which is not specified, so the
            // order of parameters in the URL may vary between maps holding the same keys. The
            // builder percent-encodes each key and value.
            for (Map.Entry<String, String> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(), entry.getValue());
            }
            url = builder.toString();
        }
        return url;
    }

    public static String getResourceListByIdUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "res/getResourceListById").toString();
    }

    public static String getActivityNewListUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "activity/newlist").toString();
    }

    public static String getMessageUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.activitiesPath.toString()).toString();
    }

    public static String getNoticeUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.activityDetailPath.toString()).toString();
    }

    public static String getBannerUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.gameCategoryPath.toString()).toString();
    }

    public static String getPushUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.resPackageDetailPath.toString()).toString();
    }

    public static String buildAccountUrlWithQuery(String query) {
        // The key parameter is added to the relative searchAutoPath first. The path and its
        // encoded query are then joined onto gameApiHost as one already-encoded string.
        Uri.Builder builder = ApiClient.searchAutoPath.buildUpon();
        builder.appendQueryParameter("key", query);
        return Uri.withAppendedPath(ApiClient.gameApiHost, builder.toString()).toString();
    }

    public static String getFeedbackUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.findPwdPath.toString()).toString();
    }

    public static String getVoteUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.cloudUploadPath.toString()).toString();
    }

    public static String getGiftUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.cloudDownListPath.toString()).toString();
    }

    public static String getUpdateUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.cloudResourcesPath.toString()).toString();
    }

    public static String getTagUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.cloudDeletePath.toString()).toString();
    }

    public static String getFollowUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.installedGamesPath.toString()).toString();
    }

    public static String getLikeUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.installedSoftwaresPath.toString()).toString();
    }

    public static String getHomeUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.favoriteListPath.toString()).toString();
    }

    public static String getPosterUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.favoriteRemovePath.toString()).toString();
    }

    public static String getCouponUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.myCommentPath.toString()).toString();
    }

    public static String getShareUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.installedDeletePath.toString()).toString();
    }

    public static String getRewardUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.favoriteAddPath.toString()).toString();
    }

    public static String getSignInUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.favoriteHavedPath.toString()).toString();
    }

    public static String getTaskUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.newTrailersPath.toString()).toString();
    }

    public static String getCommunityUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.checkPointsPath.toString()).toString();
    }

    public static String getForumUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.userIpPath.toString()).toString();
    }

    public static String getThreadUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.addCheckInfoPath.toString()).toString();
    }

    public static String getNewsHomeUrl() {
        // The news getters use NewsApiUrls.host, which is separate from gameApiHost, so changing
        // one host does not move URLs built on the other.
        return Uri.withAppendedPath(NewsApiUrls.host, NewsApiUrls.newsListByEditorPath.toString()).toString();
    }

    public static String getNewsDetailUrl() {
        return Uri.withAppendedPath(NewsApiUrls.host, NewsApiUrls.newsListAltPath.toString()).toString();
    }

    public static String getNewsListUrl() {
        return Uri.withAppendedPath(NewsApiUrls.host, NewsApiUrls.newsListPath.toString()).toString();
    }

    public static String getSubscribeUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.gameSearchHotwordPath.toString()).toString();
    }

    public static String getHistoryUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.searchPrecisePath.toString()).toString();
    }

    public static String getCommentSubmitUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.commentHotListPath.toString()).toString();
    }

    public static String getCommentDeleteUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.commentNewListPath.toString()).toString();
    }

    public static String getCommentReplyUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.commentPageLevelPath.toString()).toString();
    }

    public static String getCommentLikeUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.commentGorePath.toString()).toString();
    }

    public static String getCommentReportUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.commentAddPath.toString()).toString();
    }

    public static String getCommentReliedUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "comment/relied").toString();
    }

    public static String getReportCommentUrl(long commentId) {
        // The %d placeholder is passed through the join untouched and then filled by
        // String.format. commentId 42 gives a URL ending in comment/reportComment/42.
        String url = Uri.withAppendedPath(ApiClient.gameApiHost, "comment/reportComment/%d").toString();
        return String.format(url, commentId);
    }

    public static String getAtUserCommentListUrl(long commentId) {
        // Builds the URL the same way as getReportCommentUrl: commentId 7 gives a URL ending in
        // comment/atUserCommentList/7.
        String url = Uri.withAppendedPath(ApiClient.gameApiHost, "comment/atUserCommentList/%d").toString();
        return String.format(url, commentId);
    }

    public static String getSupportListUrl(long commentId) {
        // Fills the placeholder the same way: commentId 7 ends in comment/supportList/7.
        String url = Uri.withAppendedPath(ApiClient.gameApiHost, "comment/supportList/%d").toString();
        return String.format(url, commentId);
    }

    public static String getShareImageUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "comment/getShareImage").toString();
    }

    public static String getRankingUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.miscArchviesPath.toString()).toString();
    }

    public static String getTopicRankUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.miscPackageArchviePath.toString()).toString();
    }

    public static String getWishListUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameRecommendPath.toString()).toString();
    }

    public static String getWishCountUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameRecommendAdvPath.toString()).toString();
    }

    public static String getNoticeCountUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameRecommendGiftPath.toString()).toString();
    }

    public static String getMessageCountUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameRecommendNewsPath.toString()).toString();
    }

    public static String getFollowingUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameRankPath.toString()).toString();
    }

    public static String getFollowerUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameNewListPath.toString()).toString();
    }

    public static String getBlacklistUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameExpectListPath.toString()).toString();
    }

    public static String getRecentPlayUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameCategoryListPath.toString()).toString();
    }

    public static String getPlayHistoryUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameCategoryNewestPath.toString()).toString();
    }

    public static String getDownloadRecordUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameCategoryHotestPath.toString()).toString();
    }

    public static String getUpdateListUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameServerListPath.toString()).toString();
    }

    public static final String getPrivacyUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameMemorabilia2Path.toString()).toString();
    }

    public static String getAgreementUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameNewsPath.toString()).toString();
    }

    public static String getRegionUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameStrategyPath.toString()).toString();
    }

    public static String getCategoryListUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameGuiderPath.toString()).toString();
    }

    public static String getSpecialListUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.searchConditionsPath.toString()).toString();
    }

    public static String getBannerListUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.resVendorsPath.toString()).toString();
    }

    public static String getGameTagUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.searchFuzzyPath.toString()).toString();
    }

    public static String getFavoriteUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.emulatorListPath.toString()).toString();
    }

    public static String getGiftListUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.gameCategoryNewestPath.toString()).toString();
    }

    public static String getGiftDetailUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.gameCategoryHotestPath.toString()).toString();
    }

    public static String getOrderUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.essentialSoftwarePath.toString()).toString();
    }

    public static String getPayUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.newestSoftwarePath.toString()).toString();
    }

    public static String getRechargeUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.softwareRankPath.toString()).toString();
    }

    public static String getWithdrawUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.softwareCategoryPath.toString()).toString();
    }

    public static String getBalanceUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.softwareCategoryNewestPath.toString()).toString();
    }

    public static String getInvoiceUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.softwareCategoryHotestPath.toString()).toString();
    }

    public static String getVideoUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.errorUrlPath.toString()).toString();
    }

    public static String getStatusUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.deviceCheckPath.toString()).toString();
    }

    public static String getDeviceUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.deviceReportPath.toString()).toString();
    }

    public static String getInviteUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.userFeedbackPath.toString()).toString();
    }

    public static String getRedeemUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.messageServerPath.toString()).toString();
    }

    public static String getTicketUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.resRecordPath.toString()).toString();
    }

    public static String getPlaylistUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameGiftDetailPath.toString()).toString();
    }

    public static String getRatingUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.miscPackageFilterPath.toString()).toString();
    }

    public static String getReviewUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.clientResourcesPath.toString()).toString();
    }

    public static String getProfileUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.startPagePath.toString()).toString();
    }

    public static String getAvatarUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.errorDownloadInfoPath.toString()).toString();
    }

    public static String getSettingUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.deviceStatusPath.toString()).toString();
    }

    public static String getLiveUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.installedUploadPath.toString()).toString();
    }

    public static String getChatUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.logPath.toString()).toString();
    }

    public static String getMapUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.timelinePath.toString()).toString();
    }

    public static String getNewsInfoByJsonUrl() {
        // Joins a fixed handler name onto the news host rather than a constant from NewsApiUrls.
        return Uri.withAppendedPath(NewsApiUrls.host, "NewsInfoByJson.ashx").toString();
    }


    public static String getBaseUrlOne() {
        // Returns the ApiClient path alone, with no host joined, unlike the URL getters around it.
        // A caller that needs a full URL has to add the host itself.
        return ApiClient.ngChannelIndexAdvPath.toString();
    }

    public static String getBaseUrlTwo() {
        return ApiClient.newsDirPath.toString();
    }

    public static String getBaseUrlThree() {
        return ApiClient.newsItemPath.toString();
    }

    public static String getBaseUrlFour() {
        return ApiClient.ngChannelItemPath.toString();
    }

    public static String toUploadJson(final List<Resource> data) {
        // Returns null, not an empty JSON array, when there is nothing to upload. toUploadApps
        // returns null for null or empty input, and this check passes that null through.
        String gsonData = null;
        final List<UploadApp> beans = toUploadApps(data);
        if (beans != null && !(beans.isEmpty())) {
            // Gson writes the list as a JSON array, with one element per resource in input order.
            Gson gson = new Gson();
            gsonData = gson.toJson(beans);
        }
        return gsonData;
    }

    public static List<UploadApp> toUploadApps(final List<Resource> data) {
        // Stays null unless data has at least one element, so callers never get back an empty
        // list.
        List<UploadApp> beans = null;
        if (data != null && !data.isEmpty()) {
            beans = new ArrayList<UploadApp>();
            // Creates one UploadApp per Resource, in list order. Only the package name, resource
            // id, type id (stored through setResourceType) and creation date are copied. A null
            // element fails with a NullPointerException on getPackageName.
            for (Resource appInfo : data) {
                UploadApp bean = new UploadApp();
                bean.setPackageName(appInfo.getPackageName());
                bean.setResourceId(appInfo.getResourceId());
                bean.setResourceType(appInfo.getResourceTypeId());
                bean.setCreatedDate(appInfo.getCreatedDate());
                beans.add(bean);
            }
        }
        return beans;
    }

    public static String getWeeklyNewsListUrl() {
        return Uri.withAppendedPath(NewsApiUrls.host, "WeeklyNewsListByJson.ashx").toString();
    }

    public static String getMonthlyNewsListUrl() {
        return Uri.withAppendedPath(NewsApiUrls.host, "MonthlyNewsListByJson.ashx").toString();
    }

    public static String getVideoNewsListUrl() {
        return Uri.withAppendedPath(NewsApiUrls.host, "VideoNewsListByJson.ashx").toString();
    }

    public static String getSpecialNewsUrl() {
        return Uri.withAppendedPath(NewsApiUrls.host, "SpecialNewsInfoByJson.ashx").toString();
    }

    public static String getNewsArticleUrl() {
        return Uri.withAppendedPath(NewsApiUrls.host, NewsApiUrls.newsListAlt2Path.toString()).
                buildUpon().toString();
    }

    public static String getNewsCommentUrl() {
        return Uri.withAppendedPath(NewsApiUrls.host, NewsApiUrls.newsListByAppPath.toString()).
                buildUpon().toString();
    }

    public static String getNewsImageUrl() {
        return Uri.withAppendedPath(NewsApiUrls.host, NewsApiUrls.advertPath.toString()).
                buildUpon().toString();
    }

    public static String getResourceListUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "res/reslist").toString();
    }


    public static String getTopicDetailUrl(long subjectType) {
        // Picks the special-list path by subject type. 5 selects netgameCategorySpecialPath and 2
        // selects softwareCategorySpecialPath. Any other value, including 0 or a negative number,
        // falls back to gameCategorySpecialPath.
        if(subjectType == 5L) {
            return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameCategorySpecialPath.toString())
                    .toString();
        }
        else if(subjectType == 2L) {
            return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.softwareCategorySpecialPath.toString())
                    .toString();
        }
        else {
            return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.gameCategorySpecialPath.toString())
                    .toString();
        }
    }

    public static String getTopicCommentUrl() {
        // Joins albumPathPlaceholder onto the host unchanged; nothing is put into it here.
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.albumPathPlaceholder.toString()).toString();
    }

    /** Unfollow a user (FollowController, its only caller). */
    public static String getAlbumDetailUrl() {
        // Pairs with getAlbumListUrl, which returns the followAddPath URL.
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.followDeletePath.toString()).toString();
    }

    public static String getAlbumTagUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.albumTagPath.toString()).toString();
    }

    public static String getAlbumCommentUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.albumCommentPath.toString()).toString();
    }

    public static String getAlbumFavoriteUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.albumFavoritePath.toString()).toString();
    }

    public static String getAlbumShareUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.albumSharePath.toString()).toString();
    }

    public static String getResTagUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.resTagPath.toString()).toString();
    }

    public static String getMemberPubInfoUrl() {
        // Builds member endpoints on memberApiHost, a different host from gameApiHost, so the game
        // getters and these URLs can be moved independently.
        return Uri.withAppendedPath(ApiClient.memberApiHost, "/api/member/pub-info.json").toString();
    }

    public static String getMemberInfoUrl() {
        return Uri.withAppendedPath(ApiClient.memberApiHost, "api/member/info.json").toString();
    }

    public static String getMemberRecordUrl() {
        return Uri.withAppendedPath(ApiClient.memberApiHost, "/api/member/record.json").toString();
    }

    public static String getMemberUpdateUrl() {
        return Uri.withAppendedPath(ApiClient.memberApiHost, "/api/member/update.json").toString();
    }

    public static String getUserProfileUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.userProfilePath.toString()).toString();
    }

    public static String getUserHeadUploadUrl() {
        // Returns a fixed absolute URL that does not depend on ApiClient's hosts, so host changes
        // made there do not reach it.
        return "http://tools.appstore.example/userhead/upload";
    }

    public static String getAccountShareUrl(String path) {
        // Does not use this class's hosts. The path goes straight to AccountShareUtils.buildUrl,
        // and its result is returned as is.
        return AccountShareUtils.buildUrl(path);
    }

    public static String getUserFansUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.userFansPath.toString()).toString();
    }

    public static String getUserFollowUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.userFollowPath.toString()).toString();
    }

    public static String getUserHomeUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.userHomePath.toString()).toString();
    }

    public static String getPushDownUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "user/push/down").toString();
    }

    public static String getUpgradeInfosUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "system/upgradeInfos").toString();
    }

    public static String getUserPushUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.userPushPath.toString()).toString();
    }

    public static Map<String, String> buildPageParams() {
        // Sets paging only, with no platform key; compare buildFirstPageParams.
        Map<String, String> params = new HashMap<String, String>();
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        return params;
    }

    public static Map<String, String> buildSaleListParams() {
        // Starts from buildAccountParams, so mid and token are present only while someone is
        // logged in. The sale filters and first-page paging are then added; their keys never clash
        // with mid or token.
        Map<String, String> params = buildAccountParams();
        params.put("sort", "1");
        params.put("distinctRefId", "false");
        params.put("saleStatus", "0");
        params.put("pn", "1");
        params.put("ps", String.valueOf(DiguaApp.getPageSize()));
        return params;
    }

    public static Map<String, String> buildAccountParams() {
        // Returns an empty map rather than null when nobody is logged in, so callers can always
        // add keys to it. Both values are read from AccountManager at call time.
        Map<String, String> params = new HashMap<String, String>();
        if (AccountManager.isLoggedIn()) {
            params.put("mid", String.valueOf(AccountManager.getMid()));
            params.put("token", AccountManager.getToken());
        }
        return params;
    }

    public static Map<String, String> buildAllOnSaleParams() {
        // Adds no account keys, unlike buildSaleListParams, and sets saleChannel where that method
        // sets sort and distinctRefId.
        Map<String, String> params = new HashMap<String, String>();
        params.put("saleChannel", "1");
        params.put("saleStatus", "0");
        params.put("pn", "1");
        // Sends ps as the largest int value, 2147483647, written as text in place of DiguaApp's
        // page size.
        params.put("ps", "2147483647");
        return params;
    }

    public static String getGiftListV2Url() {
        // Returns the same URL as getPointsUrl.
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftListPath.toString()).toString();
    }

    public static String getGiftDetailV2Url() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftDetailPath.toString()).toString();
    }

    public static String getGiftReceiveUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftReceivePath.toString()).toString();
    }

    public static String getGiftMineUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftMinePath.toString()).toString();
    }

    public static String getGiftSearchUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftSearchPath.toString()).toString();
    }

    public static String getGiftTaoUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftTaoPath.toString()).toString();
    }

    public static String getGiftReserveUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftReservePath.toString()).toString();
    }

    public static String getGiftCategoryUrl() {
        // Returns the same URL as getPointsRuleUrl.
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftCategoryPath.toString()).toString();
    }

    public static String getNetgameRecommendVideoUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.netgameRecommendVideoPath.toString()).toString();
    }

    public static String getGiftHotUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftHotPath.toString()).toString();
    }

    public static String getGiftCodeUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftCodePath.toString()).toString();
    }

    public static String getGiftExchangeUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftExchangePath.toString()).toString();
    }

    public static String getGiftScoreUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftScorePath.toString()).toString();
    }

    public static String getGiftTaskUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftTaskPath.toString()).toString();
    }

    public static String getGiftSignUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftSignPath.toString()).toString();
    }

    public static String getGiftNewUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.giftNewPath.toString()).toString();
    }

    public static String getScoreRecordUrl() {
        // Returns the same URL as getPointsRecordUrl.
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.scoreRecordPath.toString()).toString();
    }

    public static String getScoreRuleUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.scoreRulePath.toString()).toString();
    }

    public static String getNewsBasicInfoUrl() {
        return Uri.withAppendedPath(NewsApiUrls.host, "GetNewsBasicInfoByID.ashx").toString();
    }

    public static String getNewsGameUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.newsGamePath.toString()).toString();
    }

    public static String getResRelatedUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.resRelatedPath.toString()).toString();
    }

    public static String getScoreReadmeUrl() {
        // Returns a fixed page URL that is not built from ApiClient.
        return "http://a.appstore.example/scoresys/readme.html";
    }

    public static String getScoreMallUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.scoreMallPath.toString()).toString();
    }

    public static String getScoreOrderUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, ApiClient.scoreOrderPath.toString()).toString();
    }

    public static String buildMessageConnectUrl(String clientId, long mid, String channel, String token) {
        // Starts from the full messageConnectUrl rather than a host plus path. It appends mid,
        // clientId, sourceKey, channel and os before the action and token, and the builder
        // percent-encodes each value, so mid 1001 is written as mid=1001.
        Uri.Builder builder = Uri.parse(ApiClient.messageConnectUrl).buildUpon();
        builder.appendQueryParameter("mid", String.valueOf(mid));
        builder.appendQueryParameter("clientId", clientId);
        builder.appendQueryParameter("sourceKey", "YOUR_SOURCE_KEY");
        builder.appendQueryParameter("channel", channel);
        builder.appendQueryParameter("os", "android");
        // without a token the client registers, otherwise it logs in
        if (TextUtils.isEmpty(token)) {
            builder.appendQueryParameter("action", "reg");
            builder.appendQueryParameter("token", null);
        } else {
            builder.appendQueryParameter("action", "login");
            builder.appendQueryParameter("token", token);
        }
        return builder.toString();
    }

    public static String buildMessageBusinessUrl(String token, long mid, MessageType business) {
        // Builds a count request for a single business code. There is no ALL expansion here, so
        // MessageType.ALL sends ALL's own code.
        Uri.Builder builder = Uri.parse(ApiClient.messageCountUrl).buildUpon();
        builder.appendQueryParameter("sourceKey", "YOUR_SOURCE_KEY");
        builder.appendQueryParameter("mid", String.valueOf(mid));
        builder.appendQueryParameter("business", String.valueOf(business.getCode()));
        builder.appendQueryParameter("token", token);
        return builder.toString();
    }

    public static String buildUnreadMessageUrl(String token, long mid, MessageType business) {
        Uri.Builder builder = Uri.parse(ApiClient.messageListUrl).buildUpon();
        builder.appendQueryParameter("sourceKey", "YOUR_SOURCE_KEY");
        builder.appendQueryParameter("mid", String.valueOf(mid));
        // ALL expands into nine codes joined by commas, in the order written, and BBS_ALL expands
        // into the four forum codes. Any other type sends its single code. business must not be
        // null, because equals is called on it.
        if (business.equals(MessageType.ALL)) {
            builder.appendQueryParameter("business",
                    MessageType.FANS.getCode() + "," + MessageType.REPLY.getCode() + ","
                    + MessageType.SURPPORT.getCode() + "," + MessageType.ATME.getCode() + ","
                    + MessageType.APPMSG.getCode() + "," + MessageType.BBS_COMMENT.getCode() + ","
                    + MessageType.BBS_REPLY.getCode() + "," + MessageType.BBS_REPORT.getCode() + ","
                    + MessageType.BBS_ATME.getCode());
            // Only the grouped requests get the current time in milliseconds, so two grouped calls
            // made a millisecond apart produce different URLs.
            builder.appendQueryParameter("time", String.valueOf(System.currentTimeMillis()));
        } else if (business.equals(MessageType.BBS_ALL)) {
            builder.appendQueryParameter("business",
                    MessageType.BBS_COMMENT.getCode() + "," + MessageType.BBS_REPLY.getCode() + ","
                    + MessageType.BBS_REPORT.getCode() + "," + MessageType.BBS_ATME.getCode());
            builder.appendQueryParameter("time", String.valueOf(System.currentTimeMillis()));
        } else {
            builder.appendQueryParameter("business", String.valueOf(business.getCode()));
        }
        builder.appendQueryParameter("token", token);
        // Sends isRead=0 for this query, whereas buildAppMessageUrl and buildBbsMessageUrl send 2.
        builder.appendQueryParameter("isRead", "0");
        return builder.toString();
    }

    public static String buildAppMessageUrl(String mid, String token) {
        // Takes mid as a String and writes it unchanged, where most of the other message builders
        // take a long.
        Uri.Builder builder = Uri.parse(ApiClient.messageListUrl).buildUpon();
        builder.appendQueryParameter("sourceKey", "YOUR_SOURCE_KEY");
        builder.appendQueryParameter("mid", mid);
        builder.appendQueryParameter("business", String.valueOf(MessageType.APPMSG.getCode()));
        builder.appendQueryParameter("token", token);
        builder.appendQueryParameter("isRead", "2");
        return builder.toString();
    }

    public static String buildMarkReadUrl(String objIds, long mid, String token) {
        // Uses the read endpoint and selects messages by object ids. The whole objIds text is sent
        // as one parameter value.
        Uri.Builder builder = Uri.parse(ApiClient.messageReadUrl).buildUpon();
        builder.appendQueryParameter("sourceKey", "YOUR_SOURCE_KEY");
        builder.appendQueryParameter("token", token);
        builder.appendQueryParameter("mid", String.valueOf(mid));
        builder.appendQueryParameter("objIds", objIds);
        return builder.toString();
    }

    public static String buildMarkBusinessReadUrl(int business, long mid, String token) {
        // Uses the same read endpoint as buildMarkReadUrl but selects by business code instead of
        // object ids. buildMarkBbsReplyReadUrl is this call with the BBS_REPLY code.
        Uri.Builder builder = Uri.parse(ApiClient.messageReadUrl).buildUpon();
        builder.appendQueryParameter("sourceKey", "YOUR_SOURCE_KEY");
        builder.appendQueryParameter("token", token);
        builder.appendQueryParameter("mid", String.valueOf(mid));
        builder.appendQueryParameter("business", String.valueOf(business));
        return builder.toString();
    }

    public static String buildBbsMessageUrl(String mid, String token) {
        // Uses the same four forum codes as the BBS_ALL expansion in buildUnreadMessageUrl, but
        // sends isRead=2 and adds no time parameter.
        Uri.Builder builder = Uri.parse(ApiClient.messageListUrl).buildUpon();
        builder.appendQueryParameter("sourceKey", "YOUR_SOURCE_KEY");
        builder.appendQueryParameter("mid", mid);
        builder.appendQueryParameter("business",
                MessageType.BBS_COMMENT.getCode() + "," + MessageType.BBS_REPLY.getCode() + ","
                + MessageType.BBS_REPORT.getCode() + "," + MessageType.BBS_ATME.getCode());
        builder.appendQueryParameter("token", token);
        builder.appendQueryParameter("isRead", "2");
        return builder.toString();
    }

    public static String buildMarkBbsReplyReadUrl(long mid, String token) {
        Uri.Builder builder = Uri.parse(ApiClient.messageReadUrl).buildUpon();
        builder.appendQueryParameter("sourceKey", "YOUR_SOURCE_KEY");
        builder.appendQueryParameter("token", token);
        builder.appendQueryParameter("mid", String.valueOf(mid));
        builder.appendQueryParameter("business", String.valueOf(MessageType.BBS_REPLY.getCode()));
        return builder.toString();
    }

    public static String getBbsMyThreadUrl(long uid, String accessToken) {
        // The mobile-API builders differ only in the module value (mythread, myreply or
        // myfavorite) and in the optional idtype. Each sends the token as access_token and writes
        // uid as its decimal string.
        Uri.Builder builder = Uri.parse("https://bbs.appstore.example/api/mobile/index.php").buildUpon();
        builder.appendQueryParameter("module", "mythread");
        builder.appendQueryParameter("version", "9");
        builder.appendQueryParameter("uid", String.valueOf(uid));
        builder.appendQueryParameter("appid", "YOUR_APP_ID");
        builder.appendQueryParameter("access_token", accessToken);
        return builder.toString();
    }

    public static String getBbsMyReplyUrl(long uid, String accessToken) {
        Uri.Builder builder = Uri.parse("https://bbs.appstore.example/api/mobile/index.php").buildUpon();
        builder.appendQueryParameter("module", "myreply");
        builder.appendQueryParameter("version", "9");
        builder.appendQueryParameter("uid", String.valueOf(uid));
        builder.appendQueryParameter("appid", "YOUR_APP_ID");
        builder.appendQueryParameter("access_token", accessToken);
        return builder.toString();
    }

    public static String getBbsMyFavoriteUrl(long uid, String accessToken) {
        Uri.Builder builder = Uri.parse("https://bbs.appstore.example/api/mobile/index.php").buildUpon();
        builder.appendQueryParameter("module", "myfavorite");
        builder.appendQueryParameter("version", "9");
        builder.appendQueryParameter("uid", String.valueOf(uid));
        builder.appendQueryParameter("appid", "YOUR_APP_ID");
        builder.appendQueryParameter("access_token", accessToken);
        return builder.toString();
    }

    public static String getBbsMyFavoriteForumUrl(long uid, String accessToken) {
        // Differs from getBbsMyFavoriteUrl only by adding idtype=fid.
        Uri.Builder builder = Uri.parse("https://bbs.appstore.example/api/mobile/index.php").buildUpon();
        builder.appendQueryParameter("module", "myfavorite");
        builder.appendQueryParameter("version", "9");
        builder.appendQueryParameter("idtype", "fid");
        builder.appendQueryParameter("uid", String.valueOf(uid));
        builder.appendQueryParameter("appid", "YOUR_APP_ID");
        builder.appendQueryParameter("access_token", accessToken);
        return builder.toString();
    }

    public static String getBbsForumUrl(long forumId, String accessToken) {
        // Targets the web forum page rather than the mobile API. The forum id goes in fid and the
        // token in oa_at, followed by the same mobile and _f values that appendBbsAuthParams adds.
        Uri.Builder builder = Uri.parse("https://bbs.appstore.example/forum.php").buildUpon();
        builder.appendQueryParameter("mod", "forumdisplay");
        builder.appendQueryParameter("fid", String.valueOf(forumId));
        builder.appendQueryParameter("oa_appid", "YOUR_APP_ID");
        builder.appendQueryParameter("oa_at", accessToken);
        builder.appendQueryParameter("mobile", "2");
        builder.appendQueryParameter("_f", "sdk");
        return builder.toString();
    }

    public static String appendBbsAuthParams(String url, String accessToken) {
        // Keeps whatever path and query url already has and appends the four sign-in parameters
        // after them. A url that already holds oa_at ends up with a second one.
        Uri.Builder builder = Uri.parse(url).buildUpon();
        builder.appendQueryParameter("oa_appid", "YOUR_APP_ID");
        builder.appendQueryParameter("oa_at", accessToken);
        builder.appendQueryParameter("mobile", "2");
        builder.appendQueryParameter("_f", "sdk");
        return builder.toString();
    }

    public static String getCommentRankDailyUrl() {
        // Targets the daily comment ranking, a different path from the two v74 ranking getters
        // that follow.
        return Uri.withAppendedPath(ApiClient.gameApiHost, "comment/v74_statCommentRankDaily").toString();
    }

    public static String getCommentExpertRankingDailyUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "comment/v74_statCommentExpertRankingDaily").toString();
    }

    public static String getResourceCommentRankingDailyUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "comment/v74_statResourceCommentRankingDaily").toString();
    }

    public static String getFavoriteRankUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "game/favorite/rank").toString();
    }

    public static String getPvLogUrl(String first, String second) {
        // Puts both values into the path with String.format instead of encoding them as query
        // parameters, so first a and second b give a path ending in pvLog_a_b.
        String url = Uri.withAppendedPath(ApiClient.gameApiHost, "system/pvLog_%s_%s").toString();
        return String.format(url, first, second);
    }

    public static String getSearchKeyAdvUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "game/search/keyadv").toString();
    }

    public static String getMoreSpecialLabelUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "game/getMoreSpecialLable").toString();
    }

    public static String getSpecialLabelByTypeUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "game/getSpecialLableByLableType").toString();
    }

    public static String getCdnSourcesUrl() {
        return Uri.withAppendedPath(ApiClient.gameApiHost, "/context/cdn/sources").toString();
    }
}
