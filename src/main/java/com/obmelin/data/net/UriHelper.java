/*
 * Builds the request Uris for the store's API, reads them back and maps them to cache files. Most
 * builders start from an entry Uri in DataContract and append "pn" and "ps" paging values, and
 * some add an item-count or accept-cache-time control parameter. Those control parameters are
 * later read, replaced or removed through one shared UrlQuerySanitizer, and every use of it holds
 * its lock. getCacheFilename and getCacheFileParentPath turn a request URL into an MD5 file name
 * and a directory under a cache root. The holded-URL methods classify and pick apart incoming Uris
 * for download and search links.
 */
package com.obmelin.data.net;

import android.content.Context;
import android.net.Uri;
import android.net.UrlQuerySanitizer;
import android.text.TextUtils;

import com.obmelin.data.DataContract;
import com.obmelin.data.to.type.DataType;
import com.obmelin.download.SortType;
import com.obmelin.system.DiguaApplication;
import com.obmelin.system.UserInfoHelper;
import com.obmelin.data.enums.ResourceType;
import com.obmelin.util.ImeiHelper;
import com.obmelin.util.UiUtil;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Abstract holder of static helpers; implementing DataContract lets the entry Uris and nested
 * contracts such as Comments and ManagedItem be used unqualified.
 */
public abstract class UriHelper implements DataContract {

    public static final Uri API_BASE_URI = Uri.parse("http://api.gamestore.example");

    /**
     * String form of the base Uri, used both to build absolute URLs and, with indexOf, to tell API
     * URLs apart from image URLs.
     */
    private static final String API_PREFIX = API_BASE_URI.toString();

    public static final int GAME_LATEST_QUERY_ID = 1;

    public static final int BAD_RATING_QUERY_ID = 4;
    public static final int GOOD_RATING_QUERY_ID = 3;

    public static final int ADD_COMMENT_QUERY_ID = 201;

    public static final int ACTIVITY_LIST_QUERY_ID = 9;

    public static final int INDEX_ADV_QUERY_ID = 5;

    public static final int INDEX_TAGS_QUERY_ID = 6;

    public static final int COUNTDOWN_DOWNS_QUERY_ID = 12;

    public static final int DATA_ITEM_QUERY_ID = 10000;

    public static final int COMMENT_LIST_QUERY_ID = 103;

    public static final int ADD_FEEDBACK_QUERY_ID = 301;

    public static final int CLIENT_INFO_QUERY_ID = 302;

    public static final String SERVER_MESSAGE_URL = API_PREFIX + "/misc/severmessages";

    public static final String QUERY_UPGRADE_INFO_URL = API_PREFIX + "/my/installedApps";

    public static final String POST_LOG_URL = API_PREFIX + "/misc/log";

    /**
     * Host for merged thumbnails: getPhotoUrl prepends it, and getCacheFilename hashes URLs
     * containing it whole.
     */
    public static final String MERGE_THUMB_API_PREFIX = "http://res.gamestore.example:8080/imagehandler/get";

    /**
     * Matches a HEAD parameter and the '&' before it, if any, so getCacheFilename can drop it from
     * the cache key: "pn=1&HEAD=x&ps=20" becomes "pn=1&ps=20".
     */
    private static final Pattern HEAD_PATTERN = Pattern.compile("(&?)(HEAD=[^&]*)");

    /**
     * Shared and stateful, since parseUrl replaces its parameter list, so replaceQueryParameter
     * and rebuild hold its lock from parsing to building.
     */
    private static final UrlQuerySanitizer sUrlQueryParser = createUrlQueryParser();

    private static UrlQuerySanitizer createUrlQueryParser() {
        // Parameters are not registered, so every one is kept, and the all-but-NUL sanitizer
        // leaves values almost untouched.
        UrlQuerySanitizer usqi = new UnicodeUrlQuerySanitizer();
        usqi.setAllowUnregisteredParamaters(true);
        UrlQuerySanitizer.ValueSanitizer vs = UrlQuerySanitizer.getAllButNulLegal();
        usqi.setUnregisteredParameterValueSanitizer(vs);
        return usqi;
    }

    private static class UnicodeUrlQuerySanitizer extends UrlQuerySanitizer {

        @Override
        public String unescape(String string) {
            // Uri.decode is used in place of the base unescape so percent-encoded UTF-8 values
            // come back as the original text.
            return Uri.decode(string);
        }

    }

    public static Uri getGameLatestUri(int currentSize) {
        Uri.Builder builder = LATEST_ENTRY_URI.buildUpon();
        appendPagingExtInfo(builder, 1, UiUtil.getDefaultPageSize());
        // The item count rounds currentSize down to a whole page and adds one page: with a page
        // size of 20 and currentSize 45 it is 20 + 45 - 5 = 60, and with currentSize 0 it is one
        // page, 20.
        builder.appendQueryParameter(
                "com.kmfrog.android.reboot.CONTENT_URI_ITEM_COUNT",
                String.valueOf(currentSize > 0 ? UiUtil.getDefaultPageSize() + currentSize - currentSize
                        % UiUtil.getDefaultPageSize() : UiUtil.getDefaultPageSize()));

        return builder.build();
    }

    public static Uri getAddCommentUri(long id, int resType, String name, String comment, int stars) {
        Uri.Builder builder = Comments.ADD_URI.buildUpon();
        builder.appendQueryParameter("name", name);
        builder.appendQueryParameter("cmnt", comment);
        builder.appendQueryParameter("stars", String.valueOf(stars));
        builder.appendQueryParameter("rtype", String.valueOf(resType));
        builder.appendQueryParameter("rid", String.valueOf(id));
        return builder.build();
    }

    public static Uri getGoodRatingUri(long id, long type) {
        Uri.Builder builder = Comments.GOOD_RATING_URI.buildUpon();
        builder.appendQueryParameter("rid", String.valueOf(id));
        builder.appendQueryParameter("rtype", String.valueOf(type));
        return builder.build();
    }

    public static Uri getBadRatingUri(long id, long type) {
        Uri.Builder builder = Comments.BAD_RATING_URI.buildUpon();
        builder.appendQueryParameter("rid", String.valueOf(id));
        builder.appendQueryParameter("rtype", String.valueOf(type));
        return builder.build();
    }

    public static Uri getIndexAdvUri(Context context) {
        return getIndexAdvUri(context, true);
    }

    public static Uri getIndexAdvUri(Context context, boolean isCacheable) {
        Uri.Builder builder = INDEX_ADV_ENTRY_URI.buildUpon();
        // The page size is set to 1000 here so the whole list comes in one page, the same as for
        // tags, activities, categories and rankings.
        appendPagingExtInfo(builder, 1, 1000);
        if (isCacheable) {
            return builder.build();
        } else {
            // A non-cacheable request is the same Uri with the accept-cache-time parameter set to
            // -2.
            return setAcceptCacheTimeMillis(builder.build(), -2L);
        }
    }

    private static void appendPagingExtInfo(Uri.Builder builder, int page, int pageSize) {
        builder.appendQueryParameter("pn", String.valueOf(page));
        builder.appendQueryParameter("ps", String.valueOf(pageSize));
    }

    public static Uri getTagsUri() {
        Uri.Builder builder = TAGS_ENTRY_URI.buildUpon();
        appendPagingExtInfo(builder, 1, 1000);
        return builder.build();
    }

    public static Uri getGameHotestUri(int currentSize) {
        Uri.Builder builder = HOTEST_ENTRY_URI.buildUpon();
        appendPagingExtInfo(builder, 1, UiUtil.getDefaultPageSize());
        builder.appendQueryParameter(
                "com.kmfrog.android.reboot.CONTENT_URI_ITEM_COUNT",
                String.valueOf(currentSize > 0 ? UiUtil.getDefaultPageSize() + currentSize - currentSize
                        % UiUtil.getDefaultPageSize() : UiUtil.getDefaultPageSize()));
        return builder.build();
    }

    public static Uri getGame5StarUri(int currentSize) {
        Uri.Builder builder = FIVE_STAR_ENTRY_URI.buildUpon();
        appendPagingExtInfo(builder, 1, (UiUtil.getDefaultPageSize()));
        builder.appendQueryParameter(
                "com.kmfrog.android.reboot.CONTENT_URI_ITEM_COUNT",
                String.valueOf(currentSize > 0 ? UiUtil.getDefaultPageSize() + currentSize - currentSize
                        % UiUtil.getDefaultPageSize() : UiUtil.getDefaultPageSize()));

        return builder.build();
    }

    public static Uri getActivityListUri(int currentSize) {
        Uri.Builder builder = ACTIVITY_LIST_ENTRY_URI.buildUpon();
        appendPagingExtInfo(builder, 1, 1000);
        return builder.build();
    }

    public static Uri getCategoryListUri() {
        Uri.Builder builder = GAME_CATEGORIES_ENTRY_URI.buildUpon();
        appendPagingExtInfo(builder, 1, 1000);
        return builder.build();
    }

    public static Uri getRankingListUri(int flag) {
        Uri.Builder builder = RANKING_LIST_ENTRY_URI.buildUpon();
        appendPagingExtInfo(builder, 1, 1000);
        return builder.build();
    }

    public static Uri getRandomResourceUri(int count) {
        Uri.Builder builder = RANDOM_RES_URI.buildUpon();
        builder.appendQueryParameter("num", String.valueOf(count));
        // The random list is built with the accept-cache-time parameter set to -2, the same value
        // getRefreshUri uses.
        return replaceQueryParameter(builder.build(), "com.obmelin.datacontract.CONTENT_URI_ACCEPT_CACHE_TIMES", String
                .valueOf(-2));
    }

    public static Uri getSearchUri(String keyword, int currentSize) {
        Uri.Builder builder = SEARCH_ENTRY_URI.buildUpon();

        try {
            // The keyword becomes a path segment; if encoding throws, the exception is swallowed
            // and the Uri is built without it.
            builder.appendPath(URLEncoder.encode(keyword, "utf-8"));
        } catch (Exception e) {
        }
        appendPagingExtInfo(builder, 1, UiUtil.getDefaultPageSize());
        // The item count is added only when items are already shown, so a first search carries
        // only pn and ps.
        if (currentSize > 0) {
            builder.appendQueryParameter(
                    "com.kmfrog.android.reboot.CONTENT_URI_ITEM_COUNT",
                    String.valueOf(currentSize > 0 ? UiUtil.getDefaultPageSize() + currentSize - currentSize
                            % UiUtil.getDefaultPageSize() : UiUtil.getDefaultPageSize()));
        }
        return builder.build();
    }

    public static Uri getServerMessageListUri() {
        return SERVER_MSG_URI;
    }

    public static Uri getDynamicDataDirUri(DataType type, String parentId, int currentSize) {
        // Only Dir gets paging and an item count under "dir/"; every other type maps to a single
        // "item/" Uri with no query.
        switch (type) {
        case Dir: {
            Uri.Builder builder = Uri.withAppendedPath(AUTHORITY_URI, "dir/" + parentId).buildUpon();
            appendPagingExtInfo(builder, 1, UiUtil.getDefaultPageSize());
            builder.appendQueryParameter(
                    "com.kmfrog.android.reboot.CONTENT_URI_ITEM_COUNT",
                    String.valueOf(currentSize > 0 ? UiUtil.getDefaultPageSize() + currentSize - currentSize
                            % UiUtil.getDefaultPageSize() : UiUtil.getDefaultPageSize()));
            return builder.build();
        }
        default: {
            Uri.Builder builder = Uri.withAppendedPath(AUTHORITY_URI, "item/" + parentId).buildUpon();
            return builder.build();
        }
        }
    }

    public static Uri getDynamicDataDirUri(DataType type, String parentId) {
        return getDynamicDataDirUri(type, parentId, 0);
    }

    public static Uri getResourcesByIdsUri(String keys) {
        Uri.Builder builder = RES_BY_IDS_URI.buildUpon();
        builder.appendQueryParameter("keys", keys);
        return builder.build();
    }

    /**
     * Rewinds a list Uri to page 1, keeps its page size or falls back to the default one, and sets
     * the accept-cache-time parameter to -2; each setter goes through replaceQueryParameter, so
     * existing values are replaced rather than duplicated.
     */
    public static Uri getRefreshUri(Uri uri) {
        Uri newUri = uri;
        newUri = setPageNo(newUri, 1);
        String ps = uri.getQueryParameter("ps");
        if (ps == null) {
            newUri = setPageSize(newUri, String.valueOf(UiUtil.getDefaultPageSize()));
        } else {
            newUri = setPageSize(newUri, ps);
        }
        return setAcceptCacheTimeMillis(newUri, -2L);
    }

    public static Uri getDownloadingUri(SortType sortType) {
        Uri.Builder builder = ManagedItem.DOWNLOADING_URI.buildUpon();
        builder.appendQueryParameter("sort_type", sortType.toString());
        return builder.build();
    }

    public static Uri getDownloadedUri(SortType sortType) {
        Uri.Builder builder = ManagedItem.DOWNLOADED_URI.buildUpon();
        builder.appendQueryParameter("sort_type", sortType.toString());
        return builder.build();
    }

    public static Uri getInstalledUri(SortType sortType) {
        Uri.Builder builder = ManagedItem.INSTALLED_URI.buildUpon();
        builder.appendQueryParameter("sort_type", sortType.toString());
        return builder.build();
    }

    /**
     * pageSize is treated as the number of items already loaded and goes into the item-count
     * formula; ps itself is always the default page size.
     */
    public static Uri getCommentListUri(long resourceId, int resourceType, int pageSize) {
        Uri.Builder builder = Comments.LIST_URI.buildUpon();
        builder.appendQueryParameter("rtype", String.valueOf(resourceType));
        builder.appendQueryParameter("rid", String.valueOf(resourceId));
        appendPagingExtInfo(builder, 1, UiUtil.getDefaultPageSize());
        builder.appendQueryParameter(
                "com.kmfrog.android.reboot.CONTENT_URI_ITEM_COUNT",
                String.valueOf(pageSize > 0 ? UiUtil.getDefaultPageSize() + pageSize - pageSize
                        % UiUtil.getDefaultPageSize() : UiUtil.getDefaultPageSize()));

        return builder.build();
    }

    public static Uri getApp2sdUri(int flag) {
        Uri.Builder builder = ManagedItem.APP2SD_URI.buildUpon();
        builder.appendQueryParameter("app_flag", String.valueOf(flag));
        return builder.build();
    }

    public static Uri getFeedbackUri(String name, String email, String qq, String feedback) {
        Uri.Builder builder = Feedback.ADD_URI.buildUpon();
        builder.appendQueryParameter("name", name);
        builder.appendQueryParameter("email", email);
        builder.appendQueryParameter("qq", qq);
        builder.appendQueryParameter("content", feedback);
        return builder.build();
    }

    public static Uri getClientInfoUri() {
        Uri.Builder builder = CLIENT_INFO_URI.buildUpon();
        builder.appendQueryParameter("vcode", String.valueOf(460));
        return builder.build();
    }

    /**
     * Throws NoSuchAlgorithmException or UnsupportedEncodingException if MD5 or UTF-8 is
     * unavailable, and a null uri throws NullPointerException.
     */
    public static String getCacheFilename(String uri) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        if (uri.indexOf(API_PREFIX) < 0) {
            if (uri.indexOf(MERGE_THUMB_API_PREFIX) > -1) {
                return getDigest(uri);
            }
            int start = uri.indexOf("/", 7) + 1;
            int cutoff = uri.indexOf("?");
            return cutoff > -1 ? getDigest(uri.substring(start, cutoff)) : getDigest(uri.substring(start));
        } else {
            int queryStart = uri.indexOf('?');

            // For API URLs the key keeps the path and all parameters except HEAD; with no query
            // the key still ends in "?", so "…/tags" hashes as "…/tags?".
            String cacheRealUri = (queryStart < 0 ? uri : uri.substring(0, queryStart));

            String parameterString = queryStart < 0 ? "" : uri.substring(queryStart + 1);

            Matcher m = HEAD_PATTERN.matcher(parameterString);

            String encodedParameter = m.replaceAll("");

            String cacheKey = String.format("%s?%s", cacheRealUri, encodedParameter);

            return getDigest(cacheKey);
        }
    }

    /**
     * Each digest byte is written with Integer.toHexString without zero padding, so a byte 0x0a
     * adds just "a" and names can be shorter than 32 characters; changing this would rename every
     * existing cache file.
     */
    private static String getDigest(String cacheKey) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        digest.update(cacheKey.getBytes("UTF-8"));
        byte[] output = digest.digest();
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < output.length; i++) {
            sb.append(Integer.toHexString(output[i] & 0xff));
        }
        return sb.toString();
    }

    public static File getCacheFileParentPath(File cacheRootPath, String uri) {
        // Every URL outside the API prefix, images included, shares one "image" directory.
        if (uri.indexOf(API_PREFIX) < 0) {
            return new File(cacheRootPath, "image");
        } else {
            // start skips the prefix and its '/', so "PREFIX/item/123_1?pn=1" gives the path
            // "item/123_1".
            int start = API_PREFIX.length() + 1, end = uri.indexOf("?");
            String path;
            if (end < 1) {
                path = uri.substring(start);
            } else {
                path = uri.substring(start, end);
            }
            if (path.startsWith("item/")) {
                String itemPath = path.substring("item/".length());

                // extract the shard key
                if (itemPath.indexOf('_') > -1) {

                    // Item ids have the form id_type, as getResourceId builds them; "item/123_1"
                    // splits into "123" and "1", and any further parts are ignored.
                    String[] shardAndId = itemPath.split("_");

                    int shardKey = 0;
                    try {
                        // The shard is the numeric id modulo 100, so 123 gives 23 and the file
                        // goes to "api/item/1/23"; a non-numeric id leaves the shard at 0.
                        shardKey = Integer.parseInt(shardAndId[0]) % 100;
                    } catch (Exception e) {
                    }
                    return new File(cacheRootPath, String.format("api/%s%s/%d", "item/",
                            shardAndId[1], shardKey));
                }

            }
            // Any other API path maps directly under "api/", so "misc/log" becomes "api/misc/log".
            return new File(cacheRootPath, "api/" + path);
        }
    }

    /**
     * Replaces every occurrence of the parameter with value, keeping the order of the other pairs,
     * and appends it once at the end when absent. The Uri is rebuilt from the decoded pairs, so
     * the builder encodes each one again.
     */
    public static Uri replaceQueryParameter(Uri uri, String parameter, String value) {
        synchronized (sUrlQueryParser) {
            String query = uri.toString();

            sUrlQueryParser.parseUrl(query);
            Uri.Builder builder = uri.buildUpon();
            // The query is cleared first so the loop below writes each pair exactly once.
            builder.query("");
            List<UrlQuerySanitizer.ParameterValuePair> parameters = sUrlQueryParser.getParameterList();
            boolean append = false;
            for (UrlQuerySanitizer.ParameterValuePair pair : parameters) {
                if (!append) {
                    append = parameter.equals(pair.mParameter);
                }
                builder.appendQueryParameter(pair.mParameter, parameter.equals(pair.mParameter) ? value : pair.mValue);
            }
            if (!append) {
                builder.appendQueryParameter(parameter, value);
            }
            return builder.build();
        }
    }

    /**
     * Rebuilds the Uri without the item-count and accept-cache-time control parameters, keeping
     * every other pair and its order.
     */
    public static Uri rebuild(Uri uri) {
        synchronized (sUrlQueryParser) {
            String query = uri.toString();

            sUrlQueryParser.parseUrl(query);
            Uri.Builder builder = uri.buildUpon();
            builder.query("");
            List<UrlQuerySanitizer.ParameterValuePair> parameters = sUrlQueryParser.getParameterList();
            for (UrlQuerySanitizer.ParameterValuePair pair : parameters) {
                if (!"com.kmfrog.android.reboot.CONTENT_URI_ITEM_COUNT".equals(pair.mParameter)
                        && !"com.obmelin.datacontract.CONTENT_URI_ACCEPT_CACHE_TIMES".equals(pair.mParameter)) {
                    builder.appendQueryParameter(pair.mParameter, pair.mValue);
                }
            }
            return builder.build();
        }
    }

    public static Uri setItemCount(Uri uri, int count) {
        return replaceQueryParameter(uri, "com.kmfrog.android.reboot.CONTENT_URI_ITEM_COUNT", String.valueOf(count));
    }

    public static Uri setAcceptCacheTimeMillis(Uri uri, long acceptCacheTimeMillis) {
        return replaceQueryParameter(uri, "com.obmelin.datacontract.CONTENT_URI_ACCEPT_CACHE_TIMES",
                String.valueOf(acceptCacheTimeMillis));
    }

    /**
     * An absent or empty value gives 0; a non-numeric one throws NumberFormatException, as in the
     * three getters below.
     */
    public static int getPageNo(Uri uri) {
        String s = uri.getQueryParameter("pn");
        return s == null|| s.length() == 0 ? 0 : Integer.parseInt(s);
    }

    public static int getPageSize(Uri uri) {
        String s = uri.getQueryParameter("ps");
        return s == null|| s.length() == 0 ? 0 : Integer.parseInt(s);
    }

    public static int getItemCount(Uri uri) {
        String s = uri.getQueryParameter("com.kmfrog.android.reboot.CONTENT_URI_ITEM_COUNT");
        return s == null|| s.length() == 0 ? 0 : Integer.parseInt(s);
    }

    public static long getAcceptCacheTimeMillis(Uri uri) {
        String s = uri.getQueryParameter("com.obmelin.datacontract.CONTENT_URI_ACCEPT_CACHE_TIMES");
        return s == null || s.length() == 0 ? 0 : Long.parseLong(s);
    }

    public static Uri setPageNo(Uri uri, int pageNo) {
        return replaceQueryParameter(uri, "pn", String.valueOf(pageNo));
    }

    public static Uri setPageSize(Uri uri, String pageSize) {
        return replaceQueryParameter(uri, "ps", pageSize);
    }

    /**
     * Maps type ids 1, 2 and 5; a null or any other id returns null, so callers must handle null.
     */
    public static DataType getDataTypeByResourceTypeId(Long resourceTypeId) {
        if (resourceTypeId != null) {
            switch (resourceTypeId.intValue()) {
            case 1:
                return DataType.Game;
            case 2:
                return DataType.Software;
            case 5:
                return DataType.Netgame;
            }
        }
        return null;
    }

    /**
     * Builds "id_type", for example id 123 and type 1 give "123_1"; if either is null the result
     * is null.
     */
    public static String getResourceId(Long resourceTypeId, Long id) {
        if (resourceTypeId != null && id != null) {
            return id + "_" + resourceTypeId;

        }
        return null;
    }

    public static String getPhotoUrl(List<String> photoUrls) {
        String s = TextUtils.join(",", photoUrls.toArray());
        int index = s.indexOf("/", 7);
        // An empty list joins to "", the search finds no "/", and the method returns null; a URL
        // on another host keeps its own host after the comma.
        return index < 0 ? null : MERGE_THUMB_API_PREFIX + s.replace(s.substring(0, index), "");
    }

    public static String getDownCounterUrl(Long resourceTypeId, Long rid) {

        // The device id and channel come from the application context, so this must run after the
        // application is created.
        Context context = DiguaApplication.getDiguaApplicationContext();
        String imei = ImeiHelper.getImei(context);
        String chn = UserInfoHelper.getChn(context);

        // Netgame ids use "go3", software "go2" and any other or null type "go", each followed by
        // the id, the fixed "2/7", the channel and the device id.
        if (ResourceType.NETGAME.getId().equals(resourceTypeId)) {
            return String.format("%s/go3/%d/2/7/%s/%s", API_PREFIX, rid, chn, imei);
        } else if (ResourceType.SOFTWARE.getId().equals(resourceTypeId)) {
            return String.format("%s/go2/%d/2/7/%s/%s", API_PREFIX, rid, chn, imei);
        } else {
            return String.format("%s/go/%d/2/7/%s/%s", API_PREFIX, rid, chn, imei);
        }

    }

    public static boolean isHoldedDownloadUrl(Uri uri) {
        if (uri == null) return false;
        List<String> paths = uri.getPathSegments();
        String host = uri.getHost();
        String scheme = uri.getScheme();
        // Only plain http links to that one host whose first path segment is "rm" count; another
        // scheme, a missing host or an empty path all return false.
        if (scheme != null && scheme.equals("http") && host != null && host.equals("android.gamestore.example") && paths != null && paths.size() > 0 && paths.get(0).equals("rm")) {
            return true;
        }
        return false;
    }


    public static boolean isHoldedSearchUrl(Uri uri) {
        if (uri == null) return false;
        String path = uri.getLastPathSegment();
        String host = uri.getHost();
        if (path != null && (path.equals("search") || path.equals("details"))) {
            return true;
        } else if (host != null && (host.equals("search") || host.equals("details"))) {
            return true;
        }
        return false;
    }

    /**
     * Expects a Uri that isHoldedSearchUrl accepted; details links give "pname:" plus the id
     * parameter, and others give the q parameter, which may be null.
     */
    public static String getKeyByHoldedSearchUrl(Uri uri) {
        String path = uri.getLastPathSegment();
        String host = uri.getHost();
        if ((path != null && path.equals("details")) || (host != null && host.equals("details"))) {
            return new StringBuilder().append("pname:").append(uri.getQueryParameter("id")).toString();
        } else {
            return uri.getQueryParameter("q");
        }
    }


    public static String getUrlByHoldedUri(Uri uri) {
        if (uri == null) return null;
        String url = uri.toString();
        int index = url.lastIndexOf("?");
        if (index != -1) {
            return url.substring(index + 1);
        }
        return null;
    }

    public static String getNameByHoldedUri(Uri uri) {
        if (uri == null) return null;
        String url = uri.toString();
        // The name is whatever follows the last '/', which is empty for a URL ending in '/'.
        int index = url.lastIndexOf("/");
        if (index != -1) {
            return url.substring(index + 1);
        }
        return null;
    }

    /** A builder for the url with the given query parameters, given as name, value pairs. */
    public static Uri.Builder newUriBuilder(String url, String... nameValues) {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        // Values are taken in pairs, so with an odd count the final name has no value and is
        // dropped.
        for (int i = 0; i + 1 < nameValues.length; i += 2) {
            builder.appendQueryParameter(nameValues[i], nameValues[i + 1]);
        }
        return builder;
    }

}
