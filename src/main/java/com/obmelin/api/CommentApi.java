package com.obmelin.api;

import android.net.Uri;

import com.obmelin.data.api.ApiClient;
import com.obmelin.data.net.UriHelper;

/**
 * URL builders for the netgame portal and channel pages and for the search links that the
 * search-result screen opens, all on the game API host.
 */
public final class CommentApi {

    private CommentApi() {
    }

    private static Uri.Builder base(Uri path) {
        return Uri.withAppendedPath(ApiClient.gameApiHost, path.toString()).buildUpon();
    }

    private static String channel(Uri path, long channelId) {
        return base(path).appendQueryParameter("channelId", String.valueOf(channelId)).build().toString();
    }

    public static String getHomeUrl() {
        return base(ApiClient.netgameRecommendPath).build().toString();
    }

    public static String getNewUrl() {
        return base(ApiClient.netgameNewListPath).build().toString();
    }

    public static String getRankUrl() {
        return base(ApiClient.netgameRankPath).build().toString();
    }

    public static String getCategoryUrl() {
        return base(ApiClient.netgameCategoryListPath).build().toString();
    }

    /** The channel's news. */
    public static String getNewestUrl(long channelId) {
        return channel(ApiClient.netgameNewsPath, channelId);
    }

    /** The channel's strategy guides. */
    public static String getBestUrl(long channelId) {
        return channel(ApiClient.netgameStrategyPath, channelId);
    }

    /** The channel's comments. */
    public static String getCommentUrl(long channelId) {
        return channel(ApiClient.commentListPath, channelId);
    }

    /** True for a search or details link ("…/search?q=…", "…/details?id=…"). */
    public static boolean isSearchUri(Uri uri) {
        return UriHelper.isHoldedSearchUrl(uri);
    }

    /** The keyword of a search link, or "pname:" plus the id of a details link. */
    public static String getKeyword(Uri uri) {
        return UriHelper.getKeyByHoldedSearchUrl(uri);
    }

    public static Uri buildSearchUrl(String keyword, int page, int pageSize) {
        return base(ApiClient.searchFuzzyPath)
                .appendQueryParameter("key", keyword == null ? "" : keyword)
                .appendQueryParameter("pn", String.valueOf(page))
                .appendQueryParameter("ps", String.valueOf(pageSize))
                .build();
    }
}
