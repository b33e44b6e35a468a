/*
 * Stand-in for the store's HTTP API server, part 2: the jobs. One handler per job (lists with
 * paging and filters, detail, search, comments, login/register, gifts, sign-in, favourites,
 * follows, orders), each computed from the catalogue (catalogue.json) and from what earlier
 * requests stored (users, tokens, comments, grabbed codes, sign-in days). Replies use the app's
 * envelope: {code (200 = success), msg, data}; pages are {pageNo, pageCount, pageSize, <list key>}.
 */
package com.obmelin.stub.apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

public final class ApiJobs {

    /** Codes the app's response handlers test. */
    public static final int OK = 200, NOT_LOGGED_IN = 403, NOT_FOUND = 404, BAD_REQUEST = 400,
            ALREADY = 500, NOT_THERE = 501, WRONG_PASSWORD = 110, COMMENT_REFUSED = -3,
            ACCOUNT_TAKEN = 4001, WRONG_VCODE = 4002, GIFT_ALREADY_GRABBED = 4000005, POST_GONE = 4004002;

    private final JsonObject privacy;
    /** This app's own entry (UpgradeManager's self-update, the settings' version row). */
    private final JsonObject client;
    private final List<JsonObject> categories = new ArrayList<>();
    private final List<JsonObject> roms = new ArrayList<>(), announcements = new ArrayList<>(), activities = new ArrayList<>(),
            openServers = new ArrayList<>(), openTests = new ArrayList<>();
    /** The message server's system messages and replies, each addressed to one user (mid). */
    private final List<JsonObject> systemMessages = new ArrayList<>();
    private final List<JsonObject> resources = new ArrayList<>(), modules = new ArrayList<>(), banners = new ArrayList<>(),
            news = new ArrayList<>(), videos = new ArrayList<>(), gifts = new ArrayList<>(), missions = new ArrayList<>(),
            users = new ArrayList<>(), comments = new ArrayList<>(), hotWords = new ArrayList<>(), posts = new ArrayList<>(),
            feedbacks = new ArrayList<>(), crashLogs = new ArrayList<>(), netChecks = new ArrayList<>(),
            forumTags = new ArrayList<>(), reports = new ArrayList<>();
    private final List<JsonObject> lotteries = new ArrayList<>();
    /** Clips of the Huya live channels (HuyaVideoTo), each under its game (resId) and channel (channel_id). */
    private final List<JsonObject> hyVideos = new ArrayList<>();
    /** Game saves others shared (the remote archive tab). */
    private final List<JsonObject> archives = new ArrayList<>();
    /** Each user's draws per lottery id, in order: the thingId of the award the server picked. */
    private final Map<Long, Map<Long, List<Integer>>> draws = new HashMap<>();
    private final Map<String, Long> tokens = new HashMap<>(), refreshTokens = new HashMap<>();
    private final Map<Long, Set<String>> favorites = new HashMap<>(), signIns = new HashMap<>(), likes = new HashMap<>();
    private final Map<Long, Set<Long>> follows = new HashMap<>();
    private final Map<Long, Map<Long, String>> grabbed = new HashMap<>();
    private final Map<String, String> smsCodes = new HashMap<>();
    private final Map<Long, Set<String>> missionsDone = new HashMap<>();
    private final Map<String, Set<Long>> bookings = new HashMap<>();
    /** Who booked each gift that opens later (gift id to mids). */
    private final Map<Long, Set<Long>> giftBookings = new HashMap<>();
    /** Each user's lottery wins (draws whose award is no loss), in order. */
    private final Map<Long, List<Object>> prizes = new HashMap<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final Map<Long, List<JsonObject>> orders = new HashMap<>();
    /** Each user's cloud backups of the installed-app list, newest first. */
    private final Map<Long, List<Object>> cloudBackups = new HashMap<>();
    /** What each cloud backup (by id) holds: the uploaded content, the installed games' list. */
    private final Map<Long, JsonArray> cloudBackupContents = new HashMap<>();
    /** Each user's delivery addresses (AddressTO), in the order they were added. */
    private final Map<Long, List<JsonObject>> addresses = new HashMap<>();
    /** Each user's installed games (resource ids), as the installed-app sync (res/record) reported them while logged in. */
    private final Map<Long, Set<Long>> installed = new HashMap<>();
    /** Games users asked the store to add (search's "ask for a game"), in order. */
    private final List<Map<String, Object>> gameRequests = new ArrayList<>();
    /** Goods that players sell on the partner's market, each under its game (resId). */
    private final List<JsonObject> partnerGoods = new ArrayList<>();
    private final List<JsonObject> partnerOrders = new ArrayList<>();
    private final Map<String, Function<ApiServer.Req, Object>> routes = new HashMap<>();
    /** Apps that may ask for an authorise code (appid, name), and the scan-login keys shown on the QR page: key to the mid that confirmed it (0 until then). */
    private final List<JsonObject> oauthApps = new ArrayList<>();
    private final Map<String, Long> qrKeys = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private long nextCommentId = 1000, nextMid = 10000, nextOrderId = 1, nextPostId = 1, nextAddressId = 1;

    ApiJobs(JsonObject cat) {
        privacy = cat.getAsJsonObject("privacy");
        client = cat.getAsJsonObject("client");
        fill(categories, cat, "categories");
        fill(resources, cat, "resources");
        fill(modules, cat, "modules");
        fill(banners, cat, "banners");
        fill(news, cat, "news");
        fill(videos, cat, "videos");
        fill(hyVideos, cat, "hyVideos");
        fill(gifts, cat, "gifts");
        fill(missions, cat, "missions");
        fill(users, cat, "users");
        fill(oauthApps, cat, "oauthApps");
        fill(comments, cat, "comments");
        fill(roms, cat, "roms");
        fill(announcements, cat, "announcements");
        fill(activities, cat, "activities");
        fill(openServers, cat, "openServers");
        fill(openTests, cat, "openTests");
        fill(systemMessages, cat, "systemMessages");
        fill(lotteries, cat, "lotteries");
        fill(archives, cat, "archives");
        fill(forumTags, cat, "forumTags");
        fill(posts, cat, "posts");
        for (JsonElement w : cat.getAsJsonArray("hotWords")) {
            JsonObject o = new JsonObject();
            o.addProperty("name", w.getAsString());
            hotWords.add(o);
        }
        for (JsonObject u : users) {
            // only the digest is kept, as the login sends it
            u.addProperty("pwdHash", sha256Hex(u.remove("password").getAsString()));
        }
        for (JsonObject c : comments) {
            nextCommentId = Math.max(nextCommentId, c.get("id").getAsLong() + 1);
        }
        for (JsonObject p : posts) {
            nextPostId = Math.max(nextPostId, p.get("postId").getAsLong() + 1);
        }

        on(r -> ok(map("busChange", privacy)), "system/busChange");
        // self-update: the app's entry only when its version is newer than the vcode the caller sent
        on(r -> client.getAsJsonArray("packageTOs").get(0).getAsJsonObject().get("versionCode").getAsLong() > r.getLong("vcode", 0)
                ? ok(client) : resp(OK, "latest version"), "system/clientInfo");
        on(r -> ok(map("version", client.get("versionCtrl").getAsInt())), "misc/getVersionCtrlStatus");
        // home and module lists
        on(this::homeIndex, "game/page/index");
        on(this::indexModules, "indexModule/modules");
        // the topic collections (ThematicCollectionsActivity): the modules that are topics (specialTopicType not 0), each opening its topic
        on(r -> { List<Object> list = new ArrayList<>();
                for (JsonObject m : filter(modules, m -> m.get("specialTopicType").getAsInt() != 0)) {
                    list.add(moduleTO(m));
                }
                return ok(page(list, r, "list")); }, "indexModule/thematicCollection");
        on(r -> moduleGames(r, r.getLong("moduleId", r.getLong("id", 0))), "game/page/game/list", "indexModule/moduleList");
        // a topic's rows (TopicActivity): each game as an IndexCombinationTO
        on(r -> { JsonObject m = find(modules, r.getLong("id", 0));
                if (m == null) {
                    return resp(NOT_FOUND, "no such module: " + r.get("id"));
                }
                List<Object> rows = new ArrayList<>();
                for (JsonObject res : moduleResources(m)) {
                    rows.add(map("resourceTO", res, "relationGame", 1));
                }
                return ok(page(rows, r, "list")); }, "indexModule/newModuleList");
        on(r -> { JsonObject m = find(modules, r.getLong("id", -1));
                return m == null ? resp(NOT_FOUND, "no such module: " + r.get("id")) : ok(topicTO(m, user(r))); },
                "indexModule/moduleSpecialDetail");
        on(this::likeTopic, "indexModule/good");
        on(r -> ok(page(topics(r, false), r, "list")), "topic/recommend");
        // a topic's page (SrcActivityDetail, aid = the topic's id): the games of its module
        on(r -> moduleGames(r, r.getLong("aid", -1)), "activity/detail");
        on(r -> user(r) == null ? resp(NOT_LOGGED_IN, "please log in") : ok(page(topics(r, true), r, "list")),
                "topic/participation/list");
        // game and software lists: filters from the request, order from the job
        Comparator<JsonObject> newest = Comparator.comparingLong(o -> -o.get("publishDate").getAsLong());
        Comparator<JsonObject> hottest = Comparator.comparingLong(o -> -o.get("downs").getAsLong());
        Comparator<JsonObject> best = Comparator.comparingDouble(o -> -o.get("score").getAsDouble());
        Comparator<JsonObject> largest = Comparator.comparingLong(o -> -size(o));
        on(r -> resourceList(r, 1, newest), "game/newest", "game/bt", "game/chinese", "game/korean", "netgame/new/list",
                "netgame/recommend", "game/category/special", "netgame/category/special",
                "netgame/category/newest", "res/vendors", "console/new", "console/daily");
        on(this::romList, "emulator/list");
        // a category's games are of the category's resource type (the Tools category lists software)
        on(r -> resourceList(r, categoryType(r.get("categoryId")), newest), "game/category/search");
        on(r -> resourceList(r, 1, hottest), "game/rank", "game/category/hotest", "netgame/category/hotest",
                "game/favorite/rank", "game/page/recommend", "game/appointment/rank");
        // the game host's (/gameserver/) netgame/rank is read by the old PagedLoader (the gift lists' followed games), which takes the page at the top level
        on(r -> pageAtTopOnGameHost(r, resourceList(r, 1, hottest)), "netgame/rank");
        on(this::recommendedGames, "comment/list_recommend_game");
        on(r -> resourceList(r, 1, "1".equals(r.get("type")) ? hottest : newest), "game/new/rank");
        on(r -> resourceList(r, 1, best), "game/star", "game/starGame");
        on(r -> resourceList(r, 1, largest), "game/large");
        on(r -> resourceList(r, 2, newest), "software/newest");
        on(r -> resourceList(r, 2, hottest), "software/rank", "software/essential");
        on(this::firstCategories, "game/first_category");
        // a category page (CategoryActivity) asks game/category with its categoryId and sortType for its games,
        // read by the old PagedLoader at the top level
        on(r -> { if (r.get("categoryId").isEmpty()) {
                    return firstCategories(r);
                }
                Map<String, Object> m = (Map<String, Object>) resourceList(r, categoryType(r.get("categoryId")), newest);
                m.putAll((Map<String, Object>) m.remove("data"));
                return m; }, "game/category");
        on(this::gameNotices, "game/new/trailers");
        on(this::screenConditions, "game/screenConditionV870", "game/screenCondition");
        on(this::resourceDetail, "res/detailV864", "game/detail", "res/detail");
        on(r -> ok(map("list", packages(r))), "res/package/detail");
        // the installed-app sync sends pkgnames as the JSON list [{"packageName": …}]; the game host's (/gameserver/)
        // res/record is read by the start-up sync (ResourceSyncUtil's ListLoader) as the bare list
        on(r -> { StringBuilder names = new StringBuilder();
                for (JsonElement e : com.google.gson.JsonParser.parseString(r.get("pkgnames")).getAsJsonArray()) {
                    names.append(e.getAsJsonObject().get("packageName").getAsString()).append(',');
                }
                r.params.put("pkgnames", names.toString());
                return "/gameserver/".equals(r.base) ? packages(r) : ok(packages(r)); }, "res/record");
        // search
        on(this::search, "search/precise", "search/fuzzy");
        on(this::gameAreaSearch, "search/zhuanqu", "search/zhuanqu/list");
        on(this::suggest, "search/auto");
        on(this::askForGame, "user/game/included");
        on(r -> ok(page(hotWords, r, "list")), "game/search/hotword");
        // news and videos
        // the game host's (/gameserver/) netgame/news is read by the old PagedLoader, which takes the page at the top level
        on(r -> pageAtTopOnGameHost(r, ok(page(filter(news, byRes(r, "id", "resourceId")), r, "list"))), "netgame/news");
        on(r -> ok(page(filter(news, byRes(r, "id", "resourceId")), r, "list")), "netgame/guider",
                "netgame/strategy", "netgame/pingce", "game/getResourceNewsListById", "game/getResourceGonglueListById",
                "game/getResourcePingceListById");
        on(r -> { JsonObject n = find(news, r.getLong("id", -1));
                if (n == null) {
                    return resp(NOT_FOUND, "no such news: " + r.get("id"));
                }
                JsonObject o = n.deepCopy();
                JsonObject res = find(resources, n.get("resourceId").getAsLong());
                o.add("packageDetail", res == null ? null : resourceTO(res));
                o.addProperty("commentsCount", filter(comments, c -> c.get("resourceId").getAsLong() == n.get("id").getAsLong()).size());
                return ok(o); }, "netgame/news/detail", "netgame/news/detailv79",
                "game/getResourceNewsDetailPage", "game/getResourceNewsDetailPagev79");
        on(this::videoList, "video/allGameVideo", "video/videoForGame", "res/tag/videos", "video/recommend",
                "hyVideo/getVideoWithResId", "video/moduleInfo", "search/video/precise");
        on(this::videoModules, "video/moduleList");
        on(this::huyaVideos, "hyVideo/detailHy");
        on(r -> { JsonObject v = find(videos, r.getLong("id", r.getLong("videoId", -1)));
                return v == null ? resp(NOT_FOUND, "no such video") : ok(videoTO(v)); }, "video/detail", "res/video/detail");
        on(this::recommendedVideos, "video/getRecommendedVideo");
        on(this::videoCategories, "video/videoCategory");
        on(this::huyaHome, "hyVideo/indexHy");
        on(this::likeVideo, "video/pvLikeCount");
        on(this::indexTop, "ad/index/banner");
        on(this::gameAdvInfo, "adv/gameAdvInfo");
        // comments
        on(r -> commentList(r, false), "comment/newlist");
        on(r -> commentList(r, true), "comment/hotlist", "comment/recommendList");
        // a video's and a forum post's comments (ForumCommentTO)
        on(r -> videoComments(r, false), "comment/newCommentsForNew", "comment/newCommentList");
        on(r -> videoComments(r, true), "comment/newCommentsForHot");
        // a comment's replies: the comment lists' "view all replies" (RepliesCallback, ReplyLoadListener)
        // read data as the plain list, the reply detail pages (ForumCommentActivity, VideoCommentDetailActivity) as a page with totalCount
        on(r -> replies(r, false), "comment/pageLevel");
        on(r -> replies(r, true), "comment/newReplyList");
        on(this::addComment, "comment/v76/add", "comment/add");
        on(this::likeComment, "comment/v76/gore");
        on(this::myComments, "comment/my");
        on(this::repliesToMe, "comment/relied");
        on(this::postRepliesToMe, "comment/myPostReplies");
        // a report names the comment in the path (comment/reportComment/<id>)
        on(this::reportComment, "comment/reportComment");
        on(this::commentRank, "comment/v74_statCommentRankDaily");
        on(this::expertRank, "comment/v74_statCommentExpertRankingDaily");
        // accounts (OAuth host and site host)
        on(this::login, "api/user/login");
        on(this::loginPhone, "api/user/loginPhone");
        on(this::refresh, "refresh_token");
        on(r -> { tokens.remove(r.token()); return resp(OK, "ok"); }, "del_token");
        on(this::checkAccount, "api/user/checkRegAccountValid");
        on(this::sendSms, "api/common/sendSms");
        on(this::register, "api/user/verifyRegisterAccount");
        on(this::changePassword, "api/user/changePwd");
        on(r -> { JsonObject u = user(r); return u == null ? resp(NOT_LOGGED_IN, "please log in") : userTO(u, r.token()); },
                "api/member/info.json");
        on(this::userInfo, "user/info");
        on(this::userIndex, "user/index");
        on(this::securityPage, "security/index");
        // the find-password page: a page of the account host for the caller (LoginActivity, RetrievePasswordActivity read UrlTO)
        on(r -> { JsonObject u = user(r); return ok(map("url", "https://member.account.example/findPwd"
                + (u == null ? "" : "?mid=" + mid(u)))); }, "portal/findPwd", "dorrevik/findPwd");
        // the account settings' delivery addresses
        on(r -> { JsonObject u = user(r); return u == null ? resp(NOT_LOGGED_IN, "please log in")
                : ok(addresses.getOrDefault(mid(u), new ArrayList<>())); }, "user/address");
        on(this::saveAddress, "user/update/address");
        on(r -> addressChange(r, false), "user/update/defaultaddress");
        on(r -> addressChange(r, true), "user/del/address");
        // the provinces with their cities that the profile's area picker offers (MainActivity fetches them once)
        List<JsonObject> areas = new ArrayList<>();
        fill(areas, cat, "areas");
        on(r -> ok(areas), "user/areaInfo");
        // the avatar upload (multipart, on the tools host): the file becomes the user's icon, served beside it
        on(this::uploadAvatar, "userhead/upload");
        // the user centres: a user's activity (their comments), that of the users the caller follows,
        // members by mid, a user's installed games, the share-the-app mission
        on(r -> { JsonObject me = user(r);
                String who = !r.get("userId").isEmpty() ? r.get("userId") : me == null ? "" : me.get("mid").getAsString();
                return who.isEmpty() ? resp(NOT_LOGGED_IN, "please log in") : actions(Set.of(Long.parseLong(who)), r); },
                "user/activity/list");
        on(r -> { JsonObject me = user(r);
                return me == null ? resp(NOT_LOGGED_IN, "please log in")
                        : actions(follows.getOrDefault(mid(me), new LinkedHashSet<>()), r); }, "user/activity/follow");
        // everyone's activity (the old user centre's third tab)
        on(r -> { Set<Long> everyone = new LinkedHashSet<>();
                users.forEach(u -> everyone.add(mid(u)));
                return user(r) == null ? resp(NOT_LOGGED_IN, "please log in") : actions(everyone, r); }, "user/activity/quan");
        on(this::members, "user/members");
        on(this::userInstalled, "user/userInstalled", "user/installed/myGames");
        on(this::shareInfo, "user/shareInfo");
        on(this::shareClientMission, "mission/shareClient");
        Function<ApiServer.Req, Object> record = routes.get("res/record");
        on(r -> { rememberInstalled(r); return record.apply(r); }, "res/record");
        on(this::updateUserInfo, "user/update/userInfo");
        // gifts
        // on the game host (/gameserver/) the old PagedLoader (com.obmelin.gift's search) takes the page at the top level
        on(r -> pageAtTopOnGameHost(r, ok(page(giftList(filter(gifts, o -> contains(o, "name", r.get("keyword"))), r), r, "list"))),
                "netgame/gift72/search");
        on(r -> ok(page(giftList(filter(gifts, o -> r.get("saleSettingId").isEmpty()
                || !r.get("saleSettingId").equals(o.get("id").getAsString())), r), r, "list")), "netgame/gift72/getRefSaleSetting");
        on(r -> ok(page(channelGifts(), r, "list")), "netgame/gift72/todayOpen", "netgame/gift72/getSpecialGift",
                "netgame/gift72/hotGifts", "netgame/gift72/getSaleSettingGroupByChannel", "netgame/gift72/userInstallGifts");
        on(r -> ok(map("indexGiftTO", map("hotGifts", channelGifts(), "todayUpdateGifts", channelGifts(),
                "userInstallGifts", new ArrayList<>(), "privilegeGifts", giftList(gifts, r), "soleGtfts", new ArrayList<>(),
                "recommendAdv", new ArrayList<>()))), "netgame/gift72/indexGift");
        // the game host's (/gameserver/) getAppGiftBags is read by the old PagedLoader, which takes the page at the top level
        on(r -> pageAtTopOnGameHost(r, ok(page(giftList(filter(gifts, byRes(r, "channelId", "resId")), r), r, "list"))),
                "netgame/gift72/getAppGiftBags");
        on(r -> { JsonObject g = find(gifts, r.getLong("id", -1)); return g == null ? resp(NOT_FOUND, "no such gift") : ok(giftTO(g, r)); },
                "netgame/gift72/getSaleSettingDetail");
        on(this::grabGift, "netgame/gift72/grab");
        on(r -> { JsonObject g = find(gifts, r.getLong("saleSettingId", -1));
                return g == null ? resp(NOT_FOUND, "no such gift") : ok(List.of(map("id", g.get("id"), "status", giftState(g, user(r))))); },
                "netgame/gift72/getSaleSettingState");
        // the game host's (/gameserver/) getMyItems is read by the old PagedLoader too, which takes the page at the top level
        on(r -> pageAtTopOnGameHost(r, myGifts(r)), "netgame/gift72/getMyItems", "user/gift/accounts");
        on(this::bookGift, "netgame/gift72/book");
        // the game host's (/gameserver/) getMyBookList is read by the old PagedLoader too, which takes the page at the top level
        on(r -> pageAtTopOnGameHost(r, myBookedGifts(r)), "netgame/gift72/getMyBookList");
        // sign-in and tasks
        on(r -> signIn(r, true), "mission/signInMission");
        on(r -> signIn(r, false), "mission/signInStatus");
        on(this::missionList, "mission/index", "mission/listMission");
        on(this::indexMission, "mission/indexMission");
        on(r -> { JsonObject u = user(r); return u == null ? resp(NOT_LOGGED_IN, "please log in")
                : ok(page(prizes.getOrDefault(mid(u), new ArrayList<>()), r, "list")); }, "user/winnerResults");
        on(this::memberOrders, "user/meberOrders");
        on(this::welfare, "game/welfare");
        on(this::drawLottery, "game/welfare/lottery");
        on(this::claimPrize, "game/welfare/award");
        on(this::lotteryPage, "lottery");
        on(this::submitMission, "mission/submitMission");
        on(this::acceptMission, "mission/receiveMission", "mission/acceptMission");
        on(r -> { JsonObject u = user(r);
                return u == null ? resp(NOT_LOGGED_IN, "please log in")
                        : ok(map("missionCount", filter(missions, m -> !missionDone(u, m)).size())); }, "mission/missionCount");
        // chat on the message server
        on(this::sendMessage, "api/user/sendMessage");
        on(this::announceList, "api/announce/list");
        on(this::userSystemMessages, "api/user/getUserSystemMessage");
        // marking messages read: those of the caller's named by objIds
        on(r -> { JsonObject u = user(r);
                if (u == null) {
                    return map("code", 2003, "msg", "please log in");
                }
                List<String> ids = List.of(r.get("objIds").split(","));
                for (JsonObject o : filter(systemMessages, o -> o.get("mid").getAsLong() == mid(u) && ids.contains(o.get("objId").getAsString()))) {
                    o.addProperty("isRead", 1);
                }
                return map("code", 2000, "msg", "ok"); }, "api/user/setUserSystemMessageRead");
        on(r -> openings(openServers, "server", r), "netgame/server/list");
        // the calendar's Open tests tab: the games' test phases, as the servers' openings
        on(r -> openings(openTests, "test", r), "netgame/memorabilia");
        // activity centre: by status (-1 all), or those a user (mid) signed up for; newest first
        on(r -> activityList(a -> r.getLong("status", -1) < 0 || a.get("status").getAsLong() == r.getLong("status", -1), r),
                "activityCenter/getActivityInfo");
        on(r -> activityList(a -> a.getAsJsonArray("members").contains(new com.google.gson.JsonPrimitive(r.getLong("mid", -1))), r),
                "activityCenter/getMyActivities");
        // favourites and follows
        on(r -> favorite(r, true), "user/v76/resource/favorite/add");
        on(r -> favorite(r, false), "user/resource/favorite/remove", "user/v76/resource/favorite/remove");
        on(this::favoriteHas, "user/resource/favorite/haved");
        on(this::favoriteList, "user/resource/favorite/list");
        on(r -> people(r, true), "user/follows");
        // the @-mention picker (ChooseUserActivity): the users the caller follows; its older loader
        // (GsonClassRequest into CommUserListTO) reads the page at the top level, beside code/msg
        on(r -> {
            @SuppressWarnings("unchecked")
            Map<String, Object> m = (Map<String, Object>) people(r, true);
            Object page = m.remove("data");
            if (page != null) {
                m.putAll((Map<String, Object>) page);
            }
            return m; }, "topic/like");
        on(r -> people(r, false), "user/fans");
        on(r -> follow(r, true), "user/v76/follow/add", "user/follow/add");
        on(r -> follow(r, false), "user/v76/follow/delete", "user/follow/delete");
        on(this::newFans, "user/newfans/list");
        on(this::recommendFriends, "user/recommend/friends");
        on(this::players, "res/players");
        // forum posts, real-name, feedback
        on(this::postList, "post/list", "post/userPosts");
        on(this::addPost, "post/addPost");
        on(this::postDetail, "post/detail");
        on(this::likePost, "post/top");
        on(this::deletePost, "post/deletePost");
        on(this::postEssence, "post/getPostEssence");
        // the old BBS API (Discuz mobile) that MyBbsActivity reads: the user's threads (forum posts) and replies
        on(this::bbs, "api/mobile/index.php");
        on(this::realName, "system/realName");
        on(this::realNameSubmit, "system/realName/userSubmit", "system/realName/userSubmit2");
        on(r -> ok(map("banTime", 0, "type", 0)), "comment/getBanTime");
        on(this::feedback, "user/feedback", "user/v86/feedback");
        on(this::crashLog, "system/crashlog");
        // network diagnosis: what to check (this server's own address), the caller's IP, a file to time, the report
        on(r -> map("pingCheckPoint", List.of(System.getProperty("apiserver.address", "127.0.0.1")),
                "traceRouteCheckPoint", List.of(System.getProperty("apiserver.address", "127.0.0.1")),
                "downloadRes", List.of("http://api.example/misc/network/checkFile")), "misc/network/checkPoints");
        on(r -> map("ip", r.remoteIp), "misc/user/ip");
        on(r -> new byte[4096], "misc/network/checkFile");
        on(this::netCheckReport, "misc/network/addCheckInfo");
        on(this::newsInfo, "enc/NewsInfoByJson.ashx");
        on(this::newsListByEditor, "enc/NewsListByJson.ashx");
        // booking a game
        on(this::book, "appointment/updateUserAppointment", "appointment/updateUserAppointmentInLoginStatus");
        on(r -> ok(map("result", bookings.getOrDefault(booker(r), Set.of()).contains(r.getLong("id", r.getLong("resourceId", -1))) ? 1 : 0,
                "hint", "")), "appointment/selectUserAppointment", "appointment/selectNetGameUserAppointment");
        on(r -> { String who = booker(r);
                return who == null ? resp(NOT_LOGGED_IN, "please log in")
                        : bookings.getOrDefault(who, new LinkedHashSet<>()).remove(r.getLong("id", -1)) ? resp(OK, "ok")
                        : resp(NOT_THERE, "not booked"); }, "appointment/deleteUserAppointmentInLoginStatus");
        on(this::bookedList, "appointment/selectAppointmentListByUser");
        // cloud backup: each upload of the installed-app list is one backup of the user's, listed newest first
        on(this::cloudUpload, "user/cloud/upload");
        on(r -> { JsonObject u = user(r); return u == null ? resp(NOT_LOGGED_IN, "please log in")
                : ok(page(cloudBackups.getOrDefault(mid(u), new ArrayList<>()), r, "list")); }, "user/cloud/downlist");
        on(this::cloudResources, "user/cloud/resources");
        // game saves: the remote archive tab lists them all, newest first; each save's file is served like a package file
        on(r -> { List<Object> list = new ArrayList<>();
                List<JsonObject> saves = new ArrayList<>(archives);
                saves.sort(Comparator.comparingLong((JsonObject a) -> -a.get("createdDate").getAsLong()));
                for (JsonObject a : saves) {
                    list.add(archiveTO(a));
                }
                Map<String, Object> m = resp(OK, "ok");
                m.putAll(page(list, r, "list"));
                return m; }, "misc/archvies");
        for (JsonObject a : archives) {
            on(r -> { byte[] file = new byte[a.get("fileSize").getAsInt()];
                    byte[] title = a.get("title").getAsString().getBytes(StandardCharsets.UTF_8);
                    for (int i = 0; i < file.length; i++) {
                        file[i] = title[i % title.length];
                    }
                    return file; }, "archive/" + a.get("id").getAsLong() + ".zip");
        }
        // the package filter (pkgnames as [{"packageName": …}]): 1 for the catalogue's games, 0 for its other apps,
        // -1 for packages the catalogue does not know; the answer is the bare list
        on(r -> { List<Object> list = new ArrayList<>();
                for (JsonElement e : com.google.gson.JsonParser.parseString(r.get("pkgnames").isEmpty() ? "[]" : r.get("pkgnames")).getAsJsonArray()) {
                    String pkg = e.getAsJsonObject().get("packageName").getAsString();
                    JsonObject res = resourceOf(pkg);
                    list.add(map("packageName", pkg, "isGame", res == null ? -1 : res.get("resourceType").getAsInt() == 1 ? 1 : 0));
                }
                return list; }, "misc/package/filter");
        // orders answer unpaid
        on(this::createOrder, "pay/game/createOrder");
        on(this::cloudPayOrder, "yunSfclient.do", "upmpclient.do");
        on(this::alipayOrder, "alipayclient.do");
        // the pay library's clock check: this server's time in millis
        on(r -> map("time", System.currentTimeMillis()), "checkTime");
        // package files: each package's download URL serves its file of fileSize bytes
        List<JsonObject> served = new ArrayList<>(resources);
        served.add(client);
        for (JsonObject res : served) {
            for (JsonElement p : res.getAsJsonArray("packageTOs")) {
                JsonObject pkg = p.getAsJsonObject();
                String path = java.net.URI.create(pkg.get("downloadUrl").getAsString()).getPath();
                pkg.addProperty("downloadUrlSuffix", path.substring(path.lastIndexOf('.') + 1));
                on(r -> packageFile(pkg), path.substring(1));
            }
        }
        // ROM files: each emulator ROM's URL serves its file of fileSize bytes, like the package files
        for (JsonObject rom : roms) {
            String path = java.net.URI.create(rom.get("url").getAsString()).getPath();
            on(r -> romFile(rom), path.substring(1));
            servePlaceholder(rom.get("icon")); // its picture in the emulator page's grid
        }
        // find password page, avatar, authorise and scan-login
        on(this::findPasswordPage, "findPwd");
        // a user's avatar (LoginUrls.getUserHeadUrl): the image they uploaded, or the default one (a small plain PNG)
        on(r -> { Function<ApiServer.Req, Object> f = routes.get("userhead/" + r.getLong("mid", -1) + ".png");
                return f == null ? plainPng() : f.apply(r); }, "userhead/get");
        // no account here is bound to WeChat (the WeChat sign-in never completes)
        on(r -> user(r) == null ? resp(NOT_LOGGED_IN, "please log in") : map("code", OK, "msg", "ok", "exist", false),
                "oauth/wx/checkExsit");
        on(this::requestAuthCode, "djapp/request_auth_code");
        on(this::qrcodeLogin, "qrcode/login");
        // partner goods, gift bookings count
        fill(partnerGoods, cat, "partnerGoods");
        fill(partnerOrders, cat, "partnerOrders");
        on(r -> { JsonObject g = find(gifts, r.getLong("id", -1)); return g == null ? resp(NOT_FOUND, "no such gift") : ok(bookersOf(g).size()); },
                "netgame/gift72/getBookCnt");
        on(this::hasGoods, "appserver/partner/hasGoods");
        on(this::goodsList, "appserver/partner/goodsList");
        on(this::orderList, "appserver/partner/orderList");
        on(this::goodsPage, "goods"); // a goods row's page (goods/<id> at the partner's address, GoodsDetailActivity)
        // the games' icons and screenshots (a comment's share card saves the icon, shows the first screenshot): a small plain PNG each;
        // the users' stored icons the default avatar (an uploaded one is served at the address the upload gives the user)
        for (JsonObject o : resources) {
            servePlaceholder(o.get("iconUrl"));
            if (o.has("snapshotUrls")) {
                o.getAsJsonArray("snapshotUrls").forEach(this::servePlaceholder);
            }
        }
        users.forEach(u -> servePlaceholder(u.get("icon")));
        // the pictures of the modules (topic cards), home banners, videos, Huya clips (covers) and activities: the same plain PNG
        modules.forEach(m -> servePlaceholder(m.get("bgImgUrl")));
        banners.forEach(b -> { servePlaceholder(b.get("picture")); servePlaceholder(b.get("bgImg")); });
        videos.forEach(v -> servePlaceholder(v.get("snapshot")));
        hyVideos.forEach(h -> h.getAsJsonArray("covers").forEach(this::servePlaceholder));
        activities.forEach(a -> a.getAsJsonArray("images").forEach(this::servePlaceholder));
        // original news, forum replies and reports, a game's comment ranking
        fill(editors, cat, "editors");
        // the editors' icons: the same plain PNG
        editors.forEach(e -> servePlaceholder(e.get("icon")));
        on(this::newsListByEditor, "enc/WeeklyNewsListByJson.ashx", "enc/MonthlyNewsListByJson.ashx", "enc/NewsListJsonByEditorID.ashx");
        on(this::gameCommentRank, "comment/v74_statResourceCommentRankingDaily");
        on(this::gradeDetail, "grade/resGradeDetail");
        on(this::reportPost, "post/report");
        // task detail, pay pages, emulator apps
        // the emulator apps the emulator page offers (EmulatorManager.getDownloadUrl, each emulator's createDefaultTask)
        for (String[] emulator : new String[][] {{"arcade", "com.dorrevik.emulator.arcade"}, {"fc", "com.androidemu.nes"},
                {"gba", "com.fastemulator.gba"}, {"nds_cn", "com.dsemu.drasticcn"}}) {
            on(r -> emulatorApk(emulator[1]), "android/mnq/emulator_" + emulator[0] + ".apk");
        }
        on(this::missionDetail, "mission/missionDetail");
        // the web cashier's page for an order and its result page (built from the code and msg the app hands it)
        on(this::cashierPage, "act/consumeV3.do");
        on(this::payResultPage, "order/getResult.do");
        // the cloud flash pay library's phone login (PayActivity): SMS code, confirm, token check
        on(this::paySmsCode, "serverAPI/smsCode");
        on(this::payConfirm, "serverAPI/confirm");
        on(r -> payTokens.containsKey(String.valueOf(r.headToken)) ? map("ret", 1, "data", map("phone", payTokens.get(r.headToken)))
                : map("ret", -2, "tip", "please log in"), "serverAPI/checkToken");
        on(pay(this::payItemList), "serverAPI/list");
        on(pay(this::payOrderToken), "serverAPI/orderToken");
        on(pay(this::payPassword), "serverAPI/setPassword", "serverAPI/close");
        on(pay(this::payResult), "serverAPI/getRet");
        on(this::payAppPage, "serverAPI/payApp");
        // original game ranking and video news
        on(this::specialNewsInfo, "enc/SpecialNewsInfoByJson.ashx");
        on(this::orgGameRank, "original/gameRank", "news/apps", "res/reslist");
        on(this::videoNewsList, "enc/VideoNewsListByJson.ashx");
    }

    synchronized Object answer(ApiServer.Req r) {
        Function<ApiServer.Req, Object> f = failNext.remove(r.job) ? req -> null : routes.get(r.job);
        if (f == null && r.job.matches(".*/\\d+")) {
            f = routes.get(r.job.substring(0, r.job.lastIndexOf('/')));
        }
        return f == null ? null : f.apply(r);
    }

    /** A package's file: fileSize bytes, its package name and version repeated (ApiServer sends a byte[] as it is). */
    static byte[] packageFile(JsonObject pkg) {
        byte[] line = (pkg.get("packageName").getAsString() + ":" + pkg.get("versionCode").getAsLong() + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[(int) pkg.get("fileSize").getAsLong()];
        for (int i = 0; i < file.length; i++) {
            file[i] = line[i % line.length];
        }
        return file;
    }

    /** A ROM's file: fileSize bytes, its name and id repeated. */
    static byte[] romFile(JsonObject rom) {
        byte[] line = (rom.get("name").getAsString() + ":" + rom.get("id").getAsString() + "\n").getBytes(StandardCharsets.UTF_8);
        byte[] file = new byte[(int) rom.get("fileSize").getAsLong()];
        for (int i = 0; i < file.length; i++) {
            file[i] = line[i % line.length];
        }
        return file;
    }

    // ---- task detail, pay pages, emulator apps ----

    /** An emulator app's APK: a zip holding a manifest that names its package (made here, nothing fetched). */
    static byte[] emulatorApk(String packageName) {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        try (java.util.zip.ZipOutputStream zip = new java.util.zip.ZipOutputStream(bytes)) {
            zip.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
            zip.write(("<manifest package=\"" + packageName + "\"/>\n").getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** The points each user's mission rewards granted (sign-ins count apart). */
    private final Map<Long, Integer> missionPoints = new HashMap<>();

    /** A mission's detail (ReqTaskDetailTO): its text, today's span, the caller's status, its games and its reward. */
    private Object missionDetail(ApiServer.Req r) {
        JsonObject m = find(missions, r.getLong("missionId", -1));
        if (m == null) {
            return resp(NOT_FOUND, "no such mission: " + r.get("missionId"));
        }
        JsonObject u = user(r);
        String status = u == null ? "NOT_ACCEPT" : missionDone(u, m) ? "FINISH"
                : missionsDone.getOrDefault(mid(u), Set.of()).contains("accepted:" + m.get("id")) ? "ACCEPTED" : "NOT_ACCEPT";
        List<Object> games = new ArrayList<>();
        for (JsonElement id : m.has("resIds") ? m.getAsJsonArray("resIds") : new JsonArray()) {
            games.add(resourceTO(find(resources, id.getAsLong())));
        }
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        return ok(map("missionDetailTO", map("missionId", m.get("id"), "description", m.get("description"),
                "missionDetail", missionDetailHtml(m),
                "missionType", m.get("missionType"), "viewMissionStatusType", status,
                "startTime", today, "endTime", today + 86400000L - 1, "resList", games,
                "missionRewardTOs", List.of(map("missionId", m.get("id"), "rewardType", "SCORE",
                        "rewardProp", m.get("score").getAsString(), "order", 0)))));
    }

    /** A mission's detail page (HTML): its text and its reward. */
    private static String missionDetailHtml(JsonObject m) {
        return "<p>" + m.get("description").getAsString() + ": +" + m.get("score").getAsString() + " points</p>";
    }

    /** A job of the pay dialog for a logged-in pay token; any other token is asked to log in. */
    private Function<ApiServer.Req, Object> pay(Function<ApiServer.Req, Object> job) {
        return r -> payTokens.containsKey(String.valueOf(r.headToken)) ? job.apply(r) : map("ret", -2, "tip", "please log in");
    }

    /**
     * The pay dialog's order (serverAPI/list, OrderDetailDialog): the order of tn with its pay items for a logged-in pay
     * token: what it buys, its maker as merchant, its amount; no bound cards, one coupon for bank cards only (subject "1").
     * Nothing is paid.
     */
    private Object payItemList(ApiServer.Req r) {
        JsonObject o = order(r.get("tn"));
        if (o == null) {
            return map("ret", 0, "tip", "no such order: " + r.get("tn"));
        }
        JsonObject res = find(resources, o.get("resourceId").getAsLong());
        // payAp: the cloud pay's install prompt (its hint, and the pay app's page that its Confirm opens)
        return map("ret", 1, "orderDesc", o.get("resourceName"), "mname", res.get("vendorName"), "cards", new ArrayList<>(),
                "item", List.of(map("abid", res.get("vendorId"), "aid", res.get("id"), "om", o.get("amount"), "coupon", List.of(map("name", "Card coupon",
                        "money", 1, "couponId", "card-1", "subject", "1", "selected", 0)))),
                "payAp", map("payAppHint", "Cloud pay needs the UnionPay app. Install it to pay ￥" + amount(o) + " for "
                        + o.get("resourceName").getAsString() + ".", "payAppUrl", "https://api.example/serverAPI/payApp?tn=" + o.get("orderId").getAsString()));
    }

    /**
     * The pay dialog's Confirm (serverAPI/orderToken, OrderDetailDialog) for a logged-in pay token's known order: "set a pay
     * password first" (ret 7) while the token's phone keeps none, "enter the password" (ret 4) when the hash sent carries no
     * password or another one (then with a tip), and "handled, ask for the result" (ret 3, with the order) when it carries the
     * kept one. This stand-in takes no payment.
     */
    private Object payOrderToken(ApiServer.Req r) {
        JsonObject o = order(r.get("tn"));
        String kept = payPasswords.get(payTokens.get(r.headToken)), sent = payDigits(r.get("hash"));
        return o == null ? map("ret", 0, "tip", "no such order: " + r.get("tn")) : kept == null ? map("ret", 7)
                : kept.equals(sent) ? map("ret", 3, "orderId", o.get("orderId"))
                : sent == null ? map("ret", 4) : map("ret", 4, "tip", "wrong pay password");
    }

    /** The pay passwords (their digits), by the pay token's phone. */
    private final Map<String, String> payPasswords = new HashMap<>();

    /** A new pay password (serverAPI/setPassword or close, PasswordDialog's two matching entries): its digits are kept for the pay token's phone. */
    private Object payPassword(ApiServer.Req r) {
        payPasswords.put(payTokens.get(r.headToken), payDigits(r.get("hash")));
        return map("ret", 1);
    }

    /** The digits a pay hash (PasswordDialog: Base64 of the order number, ";" and the six digits) carries after the order number, or null. */
    private static String payDigits(String hash) {
        try {
            String s = new String(java.util.Base64.getDecoder().decode(hash), StandardCharsets.UTF_8);
            return s.contains(";") ? s.substring(s.indexOf(';') + 1) : null;
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /** An order's result (serverAPI/getRet, OrderDetailDialog.showPaymentResult): its amount, name and merchant; unpaid. */
    private Object payResult(ApiServer.Req r) {
        JsonObject o = order(r.get("orderId"));
        if (o == null) {
            return map("ret", 0, "tip", "no such order: " + r.get("orderId"));
        }
        return map("ret", 1, "orderDesc", o.get("resourceName"), "mname", find(resources, o.get("resourceId").getAsLong()).get("vendorName"),
                "data", map("orderStatus", o.get("paid").getAsBoolean() ? "Paid" : "Unpaid", "m", amount(o), "om", amount(o)));
    }

    private static String amount(JsonObject order) {
        return String.format(Locale.ROOT, "%.2f", order.get("amount").getAsDouble());
    }

    /** The pay app's page (payApp?tn=, the cloud pay's install prompt opens it): where to get the app, and the order as kept here. */
    private Object payAppPage(ApiServer.Req r) {
        JsonObject o = order(r.get("tn"));
        return htmlPage("UnionPay app", "<h1>UnionPay app</h1><p>Cloud pay goes through the UnionPay app (package com.unionpay): "
                + "install it from your app store, then pay again.</p>" + (o == null ? "" : "<p>Order " + html(o.get("orderId").getAsString())
                + " (" + html(o.get("resourceName").getAsString()) + ", ￥" + amount(o) + "): " + (o.get("paid").getAsBoolean() ? "paid" : "unpaid") + "</p>"));
    }

    /** The pay library's login tokens (token to phone). */
    private final Map<String, String> payTokens = new HashMap<>();

    /** The cashier page of one of the caller's orders: what it buys, its amount, its state (unpaid) and the pay links. */
    private Object cashierPage(ApiServer.Req r) {
        JsonObject u = user(r), o = order(r.get("transNo"));
        if (u == null || o == null || !orders.getOrDefault(mid(u), List.of()).contains(o)) {
            return htmlPage("Cashier", "<p>No such order: " + html(r.get("transNo")) + "</p>");
        }
        String tn = html(o.get("orderId").getAsString());
        return htmlPage("Cashier", "<h1>" + html(o.get("resourceName").getAsString()) + "</h1><p>Amount: " + o.get("amount").getAsString()
                + "</p><p>Order " + tn + ": " + (o.get("paid").getAsBoolean() ? "paid" : "unpaid") + "</p>"
                + "<p><a href=\"https://payment.host.example/yunSfclient.do?seqId=1&amp;transNo=" + tn + "\">Cloud pay</a></p>"
                + "<p><a href=\"https://payment.host.example/alipayclient.do?seqId=2&amp;transNo=" + tn + "\">Alipay</a></p>"
                + "<p><a href=\"https://payment.host.example/upmpclient.do?seqId=3&amp;transNo=" + tn + "\">UnionPay</a></p>");
    }

    /** The result page the app opens after a payment app answered: its message, and the caller's latest order as kept here. */
    private Object payResultPage(ApiServer.Req r) {
        JsonObject u = user(r);
        List<JsonObject> mine = u == null ? List.of() : orders.getOrDefault(mid(u), List.of());
        JsonObject last = mine.isEmpty() ? null : mine.get(mine.size() - 1);
        return htmlPage("Payment result", "<h1>Payment not completed</h1><p>" + html(r.get("msg").isEmpty() ? "code " + r.get("code") : r.get("msg"))
                + "</p>" + (last == null ? "" : "<p>Order " + html(last.get("orderId").getAsString()) + " ("
                + html(last.get("resourceName").getAsString()) + "): " + (last.get("paid").getAsBoolean() ? "paid" : "unpaid") + "</p>"));
    }

    private static String htmlPage(String title, String body) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
    }

    private static String html(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** The pay login's SMS code for a phone (sent Base64-encoded); the code goes to the stand-in's inbox. */
    private Object paySmsCode(ApiServer.Req r) {
        String phone;
        try {
            phone = new String(java.util.Base64.getDecoder().decode(r.get("phone")), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            phone = "";
        }
        if (!phone.matches("1\\d{10}")) {
            return map("ret", 0, "tip", "invalid phone number");
        }
        smsCodes.put(phone, String.format("%06d", random.nextInt(1000000)));
        return map("ret", 1, "tip", "code sent");
    }

    /** The pay login: the phone's last SMS code logs it in with a new pay token. */
    private Object payConfirm(ApiServer.Req r) {
        String phone = r.get("phone");
        if (phone.isEmpty() || !r.get("loginCode").equals(smsCodes.get(phone))) {
            return map("ret", 0, "tip", "wrong verification code");
        }
        smsCodes.remove(phone);
        String token = UUID.randomUUID().toString().replace("-", "");
        payTokens.put(token, phone);
        return map("ret", 1, "token", token, "data", map("phone", phone));
    }

    /** The code last sent by SMS to a phone (the stand-in's inbox), or null. */
    public synchronized String smsCode(String phone) {
        return smsCodes.get(phone);
    }

    // ---- find password page, authorise and scan-login ----

    /** The find-password page (a plain form): "send" texts a code to the account's phone; the code and a new password reset it. */
    private Object findPasswordPage(ApiServer.Req r) {
        String phone = r.get("phone").replaceAll("[^0-9]", ""), msg = "Enter the phone number of your account.";
        JsonObject u = phone.isEmpty() ? null : find(users, "phoneNum", phone);
        if (!r.get("send").isEmpty() || !r.get("reset").isEmpty()) {
            if (u == null) {
                msg = "No account has this phone number.";
            } else if (!r.get("send").isEmpty()) {
                sendSms(r);
                msg = "A code was sent to " + phone + ".";
            } else if (!r.get("code").equals(smsCodes.get(phone))) {
                msg = "The code is wrong.";
            } else {
                smsCodes.remove(phone);
                u.addProperty("pwdHash", sha256Hex(r.get("pwd")));
                u.remove("emi");
                msg = "The password was changed. Log in with the new password.";
            }
        }
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>Find password</title></head><body>"
                + "<h3>Find password</h3><p id=\"msg\">" + msg + "</p><form method=\"post\" action=\"/findPwd\">"
                + "<p>Phone <input name=\"phone\" value=\"" + phone + "\"> <button name=\"send\" value=\"1\">Send code</button></p>"
                + "<p>Code <input name=\"code\"></p><p>New password <input name=\"pwd\" type=\"password\"></p>"
                + "<p><button name=\"reset\" value=\"1\">Reset password</button></p></form></body></html>";
    }

    /** Authorise (AuthLoginActivity): a known app gets a code for the caller, handed back on its redirect_uri with the state. */
    private Object requestAuthCode(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        if (find(oauthApps, "appid", r.get("appid")) == null) {
            return resp(BAD_REQUEST, "unknown appid: " + r.get("appid"));
        }
        String uri = r.get("redirect_uri");
        if (uri.isEmpty()) {
            return resp(BAD_REQUEST, "redirect_uri is needed");
        }
        String code = UUID.randomUUID().toString().replace("-", "");
        return map("code", OK, "msg", "ok", "redirect_url", uri + (uri.contains("?") ? "&" : "?") + "code=" + code
                + "&state=" + java.net.URLEncoder.encode(r.get("state"), StandardCharsets.UTF_8));
    }

    /** The QR code the scan-login page shows a browser: a new key on this host's qrcode/login. */
    public synchronized String newScanLoginCode() {
        String key = UUID.randomUUID().toString().replace("-", "");
        qrKeys.put(key, 0L);
        return "https://oauth.example/auth2/qrcode/login?key=" + key;
    }

    /** Scan-login (ScanLoginActivity): a shown key answers its confirm link (nextUrl); the confirm logs the key in as the caller,
     *  a cancel (step=cancel, added to the confirm link) leaves it not logged in and cancelled (-1). */
    private Object qrcodeLogin(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        Long who = qrKeys.get(r.get("key"));
        if (who == null) {
            return resp(5031, "this code is not known");
        }
        if (who == -1) {
            return resp(5033, "this code was cancelled; refresh it on the page");
        }
        if (who != 0) {
            return resp(5033, "this code was used already; refresh it on the page");
        }
        if ("cancel".equals(r.get("step"))) {
            qrKeys.put(r.get("key"), -1L);
            return resp(OK, "cancelled");
        }
        if (r.get("confirm").isEmpty()) {
            return ok(map("nextUrl", "https://oauth.example/auth2/qrcode/login?key=" + r.get("key") + "&confirm=1"));
        }
        qrKeys.put(r.get("key"), mid(u));
        return resp(OK, "logged in");
    }

    // ---- envelope and paging ----

    static Map<String, Object> resp(int code, String msg) {
        return map("code", code, "msg", msg);
    }

    static Map<String, Object> ok(Object data) {
        Map<String, Object> m = resp(OK, "ok");
        m.put("data", data);
        return m;
    }

    /** On the game host (/gameserver/), the answer's page stands at the top level beside code and msg, as the old
     *  PagedLoader reads it; an answer without a page (an error) and the other hosts' answers stay as they are. */
    @SuppressWarnings("unchecked")
    static Object pageAtTopOnGameHost(ApiServer.Req r, Object answer) {
        Map<String, Object> m = (Map<String, Object>) answer;
        if ("/gameserver/".equals(r.base) && m.containsKey("data")) {
            m.putAll((Map<String, Object>) m.remove("data"));
        }
        return m;
    }

    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** One page of items by pn/ps (or pageNo/pageSize), as DGPagerTO reads it. */
    static Map<String, Object> page(List<?> items, ApiServer.Req r, String key) {
        int ps = (int) r.getLong("ps", r.getLong("pageSize", 20));
        int pn = (int) r.getLong("pn", r.getLong("pageNo", 1));
        ps = ps < 1 ? 20 : ps;
        pn = pn < 1 ? 1 : pn;
        int count = (items.size() + ps - 1) / ps;
        int from = Math.min(items.size(), (pn - 1) * ps);
        int to = Math.min(items.size(), from + ps);
        Map<String, Object> m = map("pageNo", pn, "pageCount", count, "pageSize", ps, "recordCnt", items.size());
        m.put(key, new ArrayList<>(items.subList(from, to)));
        return m;
    }

    /** page(...) with the whole count as totalCount too, which the app's list types read (CommUserListTO, ResourceListTO, DGPageableTO...). */
    static Map<String, Object> counted(List<?> items, ApiServer.Req r, String key) {
        Map<String, Object> m = page(items, r, key);
        m.put("totalCount", items.size());
        return m;
    }

    /** Whether a comment has words: a rating without words counts only for the score, it is not listed or counted as a comment. */
    private static boolean worded(JsonObject c) {
        return !c.get("comment").getAsString().isEmpty();
    }

    /** A stored comment's time as the reply rows read pubTime. */
    private static String pubTime(JsonObject c) {
        return java.time.format.DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC)
                .format(java.time.Instant.ofEpochMilli(c.get("createdDate").getAsLong()));
    }

    private void on(Function<ApiServer.Req, Object> job, String... names) {
        for (String n : names) {
            routes.put(n, job);
        }
    }

    private static void fill(List<JsonObject> list, JsonObject cat, String key) {
        for (JsonElement e : cat.getAsJsonArray(key)) {
            list.add(e.getAsJsonObject().deepCopy());
        }
    }

    private static List<JsonObject> filter(List<JsonObject> list, Predicate<JsonObject> p) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            if (p.test(o)) {
                out.add(o);
            }
        }
        return out;
    }

    private static JsonObject find(List<JsonObject> list, long id) {
        for (JsonObject o : list) {
            if (o.has("id") && o.get("id").getAsLong() == id) {
                return o;
            }
        }
        return null;
    }

    /** Matches items whose resource field equals the first given parameter present, or one of its comma-separated ids
     *  (the gift lists ask for several games' gifts at once); none given, all match. */
    private static Predicate<JsonObject> byRes(ApiServer.Req r, String param, String field) {
        String v = r.get(param);
        if (v.isEmpty() && !"resourceId".equals(param)) {
            v = r.get("resourceId");
        }
        final String want = v;
        return o -> want.isEmpty() || ("," + want + ",").contains("," + o.get(field).getAsString() + ",");
    }

    private static boolean contains(JsonObject o, String field, String key) {
        return key == null || key.isEmpty()
                || (o.has(field) && o.get(field).getAsString().toLowerCase(Locale.ROOT).contains(key.toLowerCase(Locale.ROOT)));
    }

    private static long size(JsonObject o) {
        JsonArray p = o.getAsJsonArray("packageTOs");
        return p == null || p.size() == 0 ? 0 : p.get(0).getAsJsonObject().get("fileSize").getAsLong();
    }

    private JsonObject user(ApiServer.Req r) {
        Long mid = tokens.get(r.token());
        return mid == null ? null : find(users, "mid", String.valueOf(mid));
    }

    private static JsonObject find(List<JsonObject> list, String field, String value) {
        for (JsonObject o : list) {
            if (o.has(field) && o.get(field).getAsString().equals(value)) {
                return o;
            }
        }
        return null;
    }

    private static long mid(JsonObject u) {
        return u.get("mid").getAsLong();
    }

    // ---- lists, detail, search ----

    private Object homeIndex(ApiServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonObject m : modules) {
            Map<String, Object> mo = map("id", m.get("id"), "type", m.get("type"), "title", m.get("title"),
                    "categoryTagId", 0, "firCategoryId", 0, "secCategoryId", 0);
            mo.put("list", moduleResources(m));
            list.add(mo);
        }
        return ok(map("bigImgModule", banners, "gameListModule", list));
    }

    private List<JsonObject> moduleResources(JsonObject m) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement id : m.getAsJsonArray("resIds")) {
            JsonObject res = find(resources, id.getAsLong());
            if (res != null) {
                out.add(resourceTO(res));
            }
        }
        return out;
    }

    private Map<String, Object> moduleTO(JsonObject m) {
        return map("moduleId", m.get("id"), "title", m.get("title"), "description", m.get("title"), "bgImgUrl", m.get("bgImgUrl"),
                "moduleTypeId", m.get("type"), "specialTopicType", m.get("specialTopicType"), "resList", moduleResources(m));
    }

    /** A topic's page (TopicActivity): the module with the caller's favourite (resourceType 26) and like of it, each counted over users. */
    private Map<String, Object> topicTO(JsonObject m, JsonObject u) {
        Map<String, Object> o = moduleTO(m);
        String fav = "26:" + m.get("id").getAsLong(), like = "m:" + m.get("id").getAsLong();
        o.put("isCollected", u != null && favs(mid(u)).contains(fav) ? 1 : 0);
        o.put("collectCnt", favorites.values().stream().filter(s -> s.contains(fav)).count());
        o.put("isLiked", u != null && likes.getOrDefault(mid(u), Set.of()).contains(like) ? 1 : 0);
        o.put("likeCnt", likes.values().stream().filter(s -> s.contains(like)).count());
        return o;
    }

    /** A like of a topic (moduleId): once per user; TopicLikeCallback counts 200 as liked and shows any other code's msg. */
    private Object likeTopic(ApiServer.Req r) {
        JsonObject u = user(r), m = find(modules, r.getLong("moduleId", -1));
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        if (m == null) {
            return resp(NOT_FOUND, "no such topic: " + r.get("moduleId"));
        }
        return likes.computeIfAbsent(mid(u), k -> new LinkedHashSet<>()).add("m:" + m.get("id").getAsLong())
                ? resp(OK, "liked") : resp(ALREADY, "already liked");
    }

    private Object indexModules(ApiServer.Req r) {
        List<Object> list = new ArrayList<>();
        for (JsonObject m : modules) {
            list.add(moduleTO(m));
        }
        return ok(page(list, r, "list"));
    }

    /** The modules as topics; joined ones are those holding a game the caller commented on. */
    private List<Object> topics(ApiServer.Req r, boolean joined) {
        JsonObject u = user(r);
        List<Object> out = new ArrayList<>();
        for (JsonObject m : modules) {
            boolean in = false;
            for (JsonElement id : m.getAsJsonArray("resIds")) {
                in |= u != null && !filter(comments, c -> c.get("mid").getAsLong() == mid(u)
                        && c.get("resourceId").getAsLong() == id.getAsLong()).isEmpty();
            }
            if (!joined || in) {
                out.add(map("id", m.get("id"), "name", m.get("title"), "desc", m.get("title"), "type", m.get("type"),
                        "itemCnt", m.getAsJsonArray("resIds").size(), "icon", m.get("bgImgUrl"), "iconSmall", m.get("bgImgUrl")));
            }
        }
        return out;
    }

    private Object moduleGames(ApiServer.Req r, long id) {
        JsonObject m = find(modules, id);
        return m == null ? resp(NOT_FOUND, "no such module: " + id) : ok(page(moduleResources(m), r, "list"));
    }

    /** A resource with its live counts (comments, favourites, forum posts). */
    private JsonObject resourceTO(JsonObject res) {
        JsonObject o = res.deepCopy();
        long id = res.get("id").getAsLong();
        int cnt = 0;
        for (JsonObject c : comments) {
            if (c.get("resourceId").getAsLong() == id && c.get("parentId") == null && worded(c)) {
                cnt++;
            }
        }
        int fav = 0;
        for (Set<String> s : favorites.values()) {
            fav += s.contains(res.get("resourceType").getAsString() + ":" + id) ? 1 : 0;
        }
        o.addProperty("commentCnt", cnt);
        o.addProperty("newComNum", cnt);
        o.addProperty("collectCnt", fav);
        o.addProperty("postNum", filter(posts, p -> p.get("resId").getAsLong() == id).size());
        return o;
    }

    private Object resourceList(ApiServer.Req r, int defaultType, Comparator<JsonObject> order) {
        long type = r.getLong("resourceType", defaultType);
        String cat = r.get("categoryId"), tag = r.get("tagId"), vendor = r.get("vendorId");
        String catName = r.get("categoryName");
        List<JsonObject> list = filter(resources, o -> o.get("resourceType").getAsLong() == type
                && (cat.isEmpty() || cat.equals(o.get("categoryId").getAsString()))
                && (catName.isEmpty() || catName.equalsIgnoreCase(o.get("categoryName").getAsString()))
                && (tag.isEmpty() || ("," + o.get("tagIds").getAsString() + ",").contains("," + tag + ","))
                && (vendor.isEmpty() || "0".equals(vendor) || vendor.equals(o.get("vendorId").getAsString())));
        // an explicit order: the filter screen's orderBy 1 newest, 2 hottest, 3 best rated; the tabs' sortType 2 newest, 3 hottest
        String by = r.get("orderBy").isEmpty() ? Map.of("2", "1", "3", "2").getOrDefault(r.get("sortType"), "") : r.get("orderBy");
        list.sort("1".equals(by) ? Comparator.comparingLong(o -> -o.get("publishDate").getAsLong())
                : "2".equals(by) ? Comparator.comparingLong(o -> -o.get("downs").getAsLong())
                : "3".equals(by) ? Comparator.comparingDouble(o -> -o.get("score").getAsDouble()) : order);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : list) {
            out.add(resourceTO(o));
        }
        return ok(page(out, r, "list"));
    }

    private Object resourceDetail(ApiServer.Req r) {
        JsonObject res = find(resources, r.getLong("id", r.getLong("resourceId", -1)));
        if (res == null) {
            return resp(NOT_FOUND, "no such resource: " + r.get("id"));
        }
        JsonObject o = resourceTO(res);
        JsonArray newsInfo = new JsonArray();
        for (JsonObject n : filter(news, byRes(r, "id", "resourceId"))) {
            newsInfo.add(n);
        }
        o.add("newsInfo", newsInfo);
        o.addProperty("newGameVideoCnt", filter(videos, v -> v.get("resId").getAsLong() == res.get("id").getAsLong()).size());
        // the header's grade and its number of ratings, as grade/resGradeDetail counts them
        List<JsonObject> rated = ratings(res);
        float sum = 0;
        for (JsonObject c : rated) {
            sum += stars(c) * 2;
        }
        JsonObject grade = new JsonObject();
        grade.addProperty("grade", rated.isEmpty() ? res.get("score").getAsFloat() : sum / rated.size());
        grade.addProperty("personCnt", rated.size());
        o.add("grade", grade);
        JsonObject u = user(r);
        o.addProperty("hasBuy", false);
        // the share card's link (its QR code) and picture: the game's page and its first screenshot, else its icon
        o.addProperty("wapUrl", "https://share.example/game/" + res.get("id").getAsLong());
        o.add("shareImage", res.has("snapshotUrls") && res.getAsJsonArray("snapshotUrls").size() > 0
                ? res.getAsJsonArray("snapshotUrls").get(0) : res.get("iconUrl"));
        o.addProperty("isFavorite", u != null && favs(mid(u)).contains(res.get("resourceType").getAsString() + ":" + res.get("id")));
        return ok(o);
    }

    /** The new-game calendar, newest first; the old list layer reads the page itself, without the envelope. */
    private Object gameNotices(ApiServer.Req r) {
        List<JsonObject> list = filter(resources, o -> o.get("resourceType").getAsLong() == 1);
        list.sort(Comparator.comparingLong(o -> -o.get("publishDate").getAsLong()));
        List<Object> out = new ArrayList<>();
        for (JsonObject o : list) {
            long id = o.get("id").getAsLong();
            out.add(map("resourceId", id, "resourceType", o.get("resourceType"), "gameName", o.get("name"),
                    "publishTime", LocalDate.ofEpochDay(o.get("publishDate").getAsLong() / 86400000L).toString(),
                    "iconUrl", o.get("iconUrl"), "company", o.get("vendorName"), "categoryName", o.get("categoryName"),
                    "bookCnt", bookings.values().stream().filter(b -> b.contains(id)).count()));
        }
        return page(out, r, "list");
    }

    /** The home "more" recommendations (OriginalRecommendTo): the hottest games, each with its best-rated comment as the recommendation. */
    private Object recommendedGames(ApiServer.Req r) {
        List<JsonObject> games = filter(resources, o -> o.get("resourceType").getAsLong() == 1);
        games.sort(Comparator.comparingLong(o -> -o.get("downs").getAsLong()));
        List<Object> out = new ArrayList<>();
        for (JsonObject g : games) {
            List<JsonObject> said = filter(comments, c -> c.get("resourceId").getAsLong() == g.get("id").getAsLong() && !c.has("parentId") && worded(c));
            said.sort(Comparator.comparingLong(c -> -c.get("goodRatingCnt").getAsLong()));
            if (!said.isEmpty()) {
                JsonObject c = said.get(0), u = find(users, "mid", c.get("mid").getAsString());
                out.add(map("ID", c.get("id"), "resourceId", g.get("id"), "resourceType", g.get("resourceType"),
                        "resourceName", g.get("name"), "resourceIcon", g.get("iconUrl"), "grade", g.get("score"),
                        "COMMENT", c.get("comment"), "CREATED_BY", c.get("mid"),
                        "TITLE", u == null ? "" : u.get("nickName"), "AVATAR_URL", u == null ? "" : u.get("icon")));
            }
        }
        return ok(page(out, r, "list"));
    }

    private Object firstCategories(ApiServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonObject c : categories) {
            long id = c.get("id").getAsLong();
            List<JsonObject> games = filter(resources, o -> o.get("categoryId").getAsLong() == id);
            out.add(map("id", id, "name", c.get("name"), "type", games.isEmpty() ? 0 : games.get(0).get("resourceType"),
                    "itemCnt", games.size(), "iconUrl", games.isEmpty() ? "" : games.get(0).get("iconUrl"),
                    "subCategoryList", new ArrayList<>()));
        }
        return ok(out);
    }

    /** A category's resource type: that of its games (1, games, when it has none or none is named). */
    private int categoryType(String categoryId) {
        for (JsonObject o : resources) {
            if (o.get("categoryId").getAsString().equals(categoryId)) {
                return o.get("resourceType").getAsInt();
            }
        }
        return 1;
    }

    /** The filter screen's groups: the group key is the parameter the list is then asked with (the app adds "all", value 0). */
    private Object screenConditions(ApiServer.Req r) {
        List<Object> vendorOptions = new ArrayList<>();
        for (JsonObject res : resources) {
            Map<String, Object> o = map("key", res.get("vendorName"), "value", res.get("vendorId").getAsString());
            if (!vendorOptions.contains(o)) {
                vendorOptions.add(o);
            }
        }
        return ok(List.of(
                map("key", "orderBy", "type", 1, "searchConditionsTOs", List.of(map("key", "Newest", "value", "1"),
                        map("key", "Hottest", "value", "2"), map("key", "Best rated", "value", "3"))),
                map("key", "vendorId", "type", 2, "searchConditionsTOs", vendorOptions)));
    }

    private Object indexTop(ApiServer.Req r) {
        List<Object> enter = new ArrayList<>();
        for (JsonObject c : categories) {
            // a tag list (type 1) of the category's tag: the catalogue's tag ids are its category ids
            enter.add(map("id", c.get("id"), "name", c.get("name"), "firCategory", c.get("id"), "resourceId", c.get("id"), "type", 1,
                    "orderNo", enter.size()));
        }
        return ok(map("tagCategory", enter, "banner", banners));
    }

    /** VideoPlayActivity's like (type 24, once per user) or share (26) of a video: a like raises its likeCnt. */
    private Object likeVideo(ApiServer.Req r) {
        JsonObject u = user(r), v = find(videos, r.getLong("videoId", -1));
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        if (v == null) {
            return resp(NOT_FOUND, "no such video: " + r.get("videoId"));
        }
        if (r.getLong("type", 0) == 24) {
            if (!likes.computeIfAbsent(mid(u), k -> new LinkedHashSet<>()).add("v:" + v.get("id").getAsLong())) {
                return resp(ALREADY, "already liked");
            }
            v.addProperty("likeCnt", (v.has("likeCnt") ? v.get("likeCnt").getAsLong() : 0) + 1);
        }
        return ok("done");
    }

    private Map<String, Object> videoTO(JsonObject v) {
        JsonObject res = find(resources, v.get("resId").getAsLong());
        Map<String, Object> m = new LinkedHashMap<>();
        for (Map.Entry<String, JsonElement> e : v.entrySet()) {
            m.put(e.getKey(), e.getValue());
        }
        m.put("resource", res == null ? null : resourceTO(res));
        m.put("commentCnt", filter(comments, c -> c.get("resourceId").getAsLong() == v.get("id").getAsLong() && !c.has("parentId")).size());
        return m;
    }

    /**
     * Games recommended (AdvInfoTO's gamelist): beside a game (resId, AdvExpandLayout) the hottest others of its category;
     * on the download page (resId 0, DownloadAdvLayout) the hottest games; four at most.
     */
    private Object gameAdvInfo(ApiServer.Req r) {
        long id = r.getLong("resId", 0);
        JsonObject res = find(resources, id);
        if (res == null && id != 0) {
            return resp(NOT_FOUND, "no such resource: " + id);
        }
        return ok(map("gamelist", hottestOthers(res, id), "banner", new ArrayList<>(), "popupAd", new ArrayList<>()));
    }

    /** The hottest games other than id, of res's category (any category for a null res), four at most, as AdvGameTOs. */
    private List<Object> hottestOthers(JsonObject res, long id) {
        List<JsonObject> games = filter(resources, o -> o.get("resourceType").getAsInt() == 1 && o.get("id").getAsLong() != id
                && (res == null || o.get("categoryId").equals(res.get("categoryId"))));
        games.sort(Comparator.comparingLong((JsonObject o) -> -o.get("downs").getAsLong()));
        List<Object> list = new ArrayList<>();
        for (int i = 0; i < Math.min(4, games.size()); i++) {
            JsonObject g = games.get(i);
            list.add(map("resourceId", g.get("id"), "resourceType", g.get("resourceType"), "resourceName", g.get("name"),
                    "icon", g.get("iconUrl"), "playNum", g.get("downs").getAsString(), "packageDetail", resourceTO(g)));
        }
        return list;
    }

    /** Videos of a game (id / resId / resourceId), of a category (categoryId) or matching a key. */
    private Object videoList(ApiServer.Req r) {
        String res = r.get("resId").isEmpty() ? (r.get("resourceId").isEmpty() ? r.get("id") : r.get("resourceId")) : r.get("resId");
        String cat = r.get("categoryId"), key = r.get("key");
        List<Object> out = new ArrayList<>();
        for (JsonObject v : videos) {
            JsonObject game = find(resources, v.get("resId").getAsLong());
            if ((res.isEmpty() || res.equals(v.get("resId").getAsString())) && contains(v, "title", key)
                    && (cat.isEmpty() || (game != null && cat.equals(game.get("categoryId").getAsString())))) {
                out.add(videoTO(v));
            }
        }
        return ok(page(out, r, "list"));
    }

    /** The video modules (VideoModuleTo): a strip (moduleType -1) of each game's videos, titled with the game. */
    @SuppressWarnings("unchecked")
    private Object videoModules(ApiServer.Req r) {
        Map<Long, Map<String, Object>> out = new LinkedHashMap<>();
        for (JsonObject v : videos) {
            JsonObject game = find(resources, v.get("resId").getAsLong());
            Map<String, Object> m = out.computeIfAbsent(game.get("id").getAsLong(), id -> map("resourceId", id,
                    "resourceType", game.get("resourceType"), "moduleType", -1, "title", game.get("name"), "list", new ArrayList<>()));
            ((List<Object>) m.get("list")).add(videoTO(v));
        }
        return ok(new ArrayList<>(out.values()));
    }

    /** The video kinds: the games' categories, then the Huya tab ("虎牙", its name as the app knows it). */
    private Object videoCategories(ApiServer.Req r) {
        List<Object> out = new ArrayList<>(categories);
        out.add(map("id", 99, "name", "虎牙"));
        return ok(out);
    }

    /** The Huya home (HuyaVideHomeTo): a channel per channel of the clips, and the clips newest first as the day's and the week's newest. */
    private Object huyaHome(ApiServer.Req r) {
        List<JsonObject> clips = new ArrayList<>(hyVideos);
        clips.sort(Comparator.comparingLong(v -> -v.get("upload_time").getAsLong()));
        Map<String, Object> channels = new LinkedHashMap<>();
        for (JsonObject v : clips) {
            JsonObject game = find(resources, v.get("resId").getAsLong());
            channels.putIfAbsent(v.get("channel_id").getAsString(), map("hyChannel", v.get("channel_id"), "hyChannelName", game.get("name"),
                    "resId", v.get("resId"), "resCate", 1, "resName", game.get("name"), "resIcon", game.get("iconUrl"), "showCate", 1));
        }
        return ok(map("allHyChannels", new ArrayList<>(channels.values()), "dailyNewestVideos", clips, "weekNewestVideos", clips));
    }

    /** A Huya channel's clips (HyVideoListTo): of its game (resId; none given, all) and channel (hyChannel), newest first, with the game. */
    private Object huyaVideos(ApiServer.Req r) {
        long res = r.getLong("resId", -1);
        String channel = r.get("hyChannel");
        List<JsonObject> out = filter(hyVideos, v -> (res <= 0 || v.get("resId").getAsLong() == res)
                && (channel.isEmpty() || channel.equals(v.get("channel_id").getAsString())));
        out.sort(Comparator.comparingLong(v -> -v.get("upload_time").getAsLong()));
        Map<String, Object> m = page(out, r, "list");
        JsonObject game = find(resources, res);
        m.put("resourceTO", game == null ? null : resourceTO(game));
        return ok(m);
    }

    /** The other videos beside one (videoId): those of the same game first. */
    private Object recommendedVideos(ApiServer.Req r) {
        JsonObject v = find(videos, r.getLong("videoId", -1));
        if (v == null) {
            return resp(NOT_FOUND, "no such video: " + r.get("videoId"));
        }
        List<JsonObject> others = filter(videos, o -> o != v);
        others.sort(Comparator.comparingInt(o -> o.get("resId").equals(v.get("resId")) ? 0 : 1));
        List<Object> out = new ArrayList<>();
        for (JsonObject o : others) {
            out.add(videoTO(o));
        }
        return ok(page(out, r, "list"));
    }

    /** The emulator games (ROMs) of one platform (special: arcade, fc, gba...), newest first, by name initial (pinyinAcronym). */
    private Object romList(ApiServer.Req r) {
        String special = r.get("special"), initial = r.get("pinyinAcronym");
        List<JsonObject> list = filter(roms, o -> (special.isEmpty() || special.equalsIgnoreCase(o.get("special").getAsString()))
                && (initial.isEmpty() || o.get("name").getAsString().toLowerCase(Locale.ROOT).startsWith(initial.toLowerCase(Locale.ROOT))));
        list.sort(Comparator.comparing((JsonObject o) -> o.get("createdDate").getAsString()).reversed());
        return ok(page(list, r, "list"));
    }

    private List<JsonObject> packages(ApiServer.Req r) {
        List<JsonObject> out = new ArrayList<>();
        for (String pkg : r.get("pkgnames").split(",")) {
            for (JsonObject res : resources) {
                if (res.toString().contains("\"packageName\":\"" + pkg.trim() + "\"")) {
                    out.add(resourceTO(res));
                }
            }
        }
        return out;
    }

    private Object search(ApiServer.Req r) {
        String key = r.get("key");
        if (key.isEmpty()) {
            return resp(BAD_REQUEST, "key is empty");
        }
        List<JsonObject> out = new ArrayList<>();
        // "pname:<package>" (the app's market://details links) finds the games with that package
        String pkg = key.startsWith("pname:") ? "\"packageName\":\"" + key.substring(6) + "\"" : null;
        JsonObject exact = null;
        for (JsonObject o : resources) {
            if (pkg != null ? o.toString().contains(pkg)
                    : contains(o, "name", key) || contains(o, "categoryName", key) || contains(o, "outline", key)) {
                out.add(resourceTO(o));
                if (pkg == null && exact == null && o.get("name").getAsString().equalsIgnoreCase(key.trim())) {
                    exact = o;
                    out.add(0, out.remove(out.size() - 1));
                }
            }
        }
        Map<String, Object> page = page(out, r, "list");
        // a game named exactly as the key comes first, with its screenshots and the hottest others of its category
        // (the app's match header); other searches have neither
        page.put("gameAdList", exact == null ? new ArrayList<>() : hottestOthers(exact, exact.get("id").getAsLong()));
        page.put("snapshotUrls", exact == null ? new ArrayList<>() : exact.get("snapshotUrls"));
        page.put("bannerAdList", new ArrayList<>());
        return ok(page);
    }

    /** A game's area search (resId, key): the game as its entry (dbs) when its name holds the key, with its category and maker;
     *  its news whose title or words hold the key; its videos whose title holds it. searchType 0 pages each section, 1 the news, 2 the videos. */
    private Object gameAreaSearch(ApiServer.Req r) {
        String key = r.get("key"), type = r.get("searchType");
        long id = r.getLong("resId", -1);
        List<Object> dbs = new ArrayList<>(), found = new ArrayList<>(), clips = new ArrayList<>();
        for (JsonObject g : filter(resources, o -> o.get("id").getAsLong() == id && contains(o, "name", key))) {
            dbs.add(map("img", g.get("iconUrl"), "title", g.get("name"), "attrs", List.of(map("key", "Category", "value", g.get("categoryName")),
                    map("key", "Developer", "value", g.get("vendorName")))));
        }
        for (JsonObject n : filter(news, o -> o.get("resourceId").getAsLong() == id && (contains(o, "title", key) || contains(o, "content", key)))) {
            found.add(map("title", n.get("title"), "content", n.get("content"), "views", n.has("viewCount") ? n.get("viewCount") : 0,
                    "date", LocalDate.ofEpochDay(n.get("publishDate").getAsLong() / 86400000L).toString()));
        }
        for (JsonObject v : filter(videos, o -> o.get("resId").getAsLong() == id && contains(o, "title", key))) {
            clips.add(map("title", v.get("title"), "img", v.get("snapshot"), "forwardLink", v.get("url"), "views", "0",
                    "date", LocalDate.ofEpochDay(v.get("createTime").getAsLong() / 86400000L).toString()));
        }
        return "1".equals(type) ? ok(page(found, r, "list")) : "2".equals(type) ? ok(page(clips, r, "list"))
                : ok(map("dbs", page(dbs, r, "list").get("list"), "news", page(found, r, "list").get("list"), "videos", page(clips, r, "list").get("list")));
    }

    /** Keeps an asked-for game (GameRequestDialog: gameName, searchName, and mid or a contact); data is the request's number. */
    private Object askForGame(ApiServer.Req r) {
        if (r.get("gameName").isEmpty()) {
            return resp(BAD_REQUEST, "gameName is empty");
        }
        gameRequests.add(map("gameName", r.get("gameName"), "searchName", r.get("searchName"), "description", r.get("description"),
                "mid", r.get("mid"), "contactType", r.get("contactType"), "contactInformation", r.get("contactInformation")));
        return ok(String.valueOf(gameRequests.size()));
    }

    /** The games asked for so far, with the fields each request gave, for a test to look at. */
    public synchronized List<Map<String, Object>> gameRequests() {
        return new ArrayList<>(gameRequests);
    }

    private Object suggest(ApiServer.Req r) {
        List<Object> games = new ArrayList<>();
        for (JsonObject o : resources) {
            if (!r.get("key").isEmpty() && contains(o, "name", r.get("key"))) {
                games.add(map("name", o.get("name").getAsString()));
            }
        }
        return ok(map("resource", games, "vendor", new ArrayList<>()));
    }

    // ---- comments ----

    private boolean resourceExists(long id) {
        return find(resources, id) != null || find(news, id) != null || find(videos, id) != null
                || find(posts, "postId", String.valueOf(id)) != null;
    }

    private Map<String, Object> commentTO(JsonObject c, boolean withReplies) {
        JsonObject u = find(users, "mid", c.get("mid").getAsString());
        JsonObject res = find(resources, c.get("resourceId").getAsLong());
        long id = c.get("id").getAsLong();
        List<JsonObject> reps = filter(comments, o -> o.has("parentId") && o.get("parentId").getAsLong() == id);
        Map<String, Object> m = map("id", id, "comment", c.get("comment"), "createdDate", c.get("createdDate"),
                "goodRatingCnt", c.get("goodRatingCnt"), "showName", u == null ? "" : u.get("nickName"),
                "createdBy", c.get("mid").getAsString(), "avatarUrl", u == null ? "" : u.get("icon"),
                "resourceID", c.get("resourceId"), "resourceType", c.get("resourceType"),
                "resourceName", res == null ? "" : res.get("name"), "subCnt", reps.size(), "ipAddress", c.get("ipAddress"));
        if (withReplies) {
            List<Object> rl = new ArrayList<>();
            // up to three: with more, the first two and the newest (the last floor is numbered as the last reply)
            for (JsonObject rep : reps.size() > 3 ? List.of(reps.get(0), reps.get(1), reps.get(reps.size() - 1)) : reps) {
                rl.add(commentTO(rep, false));
            }
            m.put("replies", rl);
        }
        return m;
    }

    private Object commentList(ApiServer.Req r, boolean hot) {
        long resId = r.getLong("resourceId", -1);
        List<JsonObject> list = filter(comments, c -> c.get("resourceId").getAsLong() == resId && !c.has("parentId") && worded(c));
        list.sort(hot ? Comparator.comparingLong((JsonObject c) -> -c.get("goodRatingCnt").getAsLong())
                : Comparator.comparingLong((JsonObject c) -> -c.get("createdDate").getAsLong()));
        List<Object> out = new ArrayList<>();
        for (JsonObject c : list) {
            out.add(commentTO(c, true));
        }
        return ok(page(out, r, "comments"));
    }

    /** A video's comments as the video page reads them (ForumCommentTO: commentId, content, name, pubTime...). */
    private Object videoComments(ApiServer.Req r, boolean hot) {
        long resId = r.getLong("resourceId", -1);
        List<JsonObject> list = filter(comments, c -> c.get("resourceId").getAsLong() == resId && !c.has("parentId"));
        list.sort(hot ? Comparator.comparingLong((JsonObject c) -> -c.get("goodRatingCnt").getAsLong())
                : Comparator.comparingLong((JsonObject c) -> -c.get("createdDate").getAsLong()));
        List<Object> out = new ArrayList<>();
        for (JsonObject c : list) {
            JsonObject u = find(users, "mid", c.get("mid").getAsString());
            long id = c.get("id").getAsLong();
            // its first two replies, as the list draws them under it (name: words; replyId its comment's id)
            List<JsonObject> reps = filter(comments, o -> o.has("parentId") && o.get("parentId").getAsLong() == id);
            List<Object> subs = new ArrayList<>();
            for (JsonObject rep : reps.subList(0, Math.min(2, reps.size()))) {
                JsonObject ru = find(users, "mid", rep.get("mid").getAsString());
                subs.add(map("commentId", rep.get("id"), "content", rep.get("comment"), "name", ru == null ? "" : ru.get("nickName"),
                        "user", rep.get("mid"), "replyId", id, "replyName", u == null ? "" : u.get("nickName")));
            }
            out.add(map("commentId", id, "content", c.get("comment"), "name", u == null ? "" : u.get("nickName"),
                    "avatarUrl", u == null ? "" : u.get("icon"), "user", c.get("mid"), "goodRat", c.get("goodRatingCnt"),
                    "pubTime", pubTime(c),
                    "resId", resId, "resType", c.get("resourceType"), "ipAddress", c.get("ipAddress"),
                    "subCnt", reps.size(), "subs", subs));
        }
        return ok(counted(out, r, "list"));
    }

    private Object replies(ApiServer.Req r, boolean paged) {
        long parent = r.getLong("commentId", r.getLong("parentId", -1));
        JsonObject p = find(comments, parent);
        if (p == null) {
            return resp(NOT_FOUND, "no such comment: " + parent);
        }
        JsonObject pu = find(users, "mid", p.get("mid").getAsString());
        List<Object> out = new ArrayList<>();
        for (JsonObject c : filter(comments, o -> o.has("parentId") && o.get("parentId").getAsLong() == parent)) {
            JsonObject u = find(users, "mid", c.get("mid").getAsString());
            // the reply pages read ForumCommentTO (replyId: the comment answered, whose author is replyName)
            out.add(!paged ? commentTO(c, false) : map("commentId", c.get("id"), "content", c.get("comment"), "name", u == null ? "" : u.get("nickName"),
                    "avatarUrl", u == null ? "" : u.get("icon"), "user", c.get("mid"), "goodRat", c.get("goodRatingCnt"),
                    "pubTime", pubTime(c),
                    "resId", c.get("resourceId"), "resType", c.get("resourceType"), "replyId", parent, "replyName", pu == null ? "" : pu.get("nickName")));
        }
        return ok(paged ? counted(out, r, "list") : out);
    }

    private Object addComment(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        String text = r.get("comment");
        boolean scored = r.get("score").matches("\\d+([.]\\d+)?") && Float.parseFloat(r.get("score")) > 0; // a rating (PublishCommentOrScoreActivity) may come without words
        if (text.isEmpty() && !scored) {
            return resp(COMMENT_REFUSED, "the comment is empty");
        }
        long parent = r.getLong("commentId", 0);
        JsonObject answered = parent == 0 ? null : find(comments, parent);
        if (parent != 0 && answered == null) {
            return resp(COMMENT_REFUSED, "no such comment: " + parent);
        }
        // a reply may name only the comment it answers (the reply page's heading Reply): it is on that comment's resource
        boolean onAnswered = answered != null && r.getLong("resourceId", -1) <= 0;
        long resId = onAnswered ? answered.get("resourceId").getAsLong() : r.getLong("resourceId", -1);
        if (!resourceExists(resId)) {
            return resp(COMMENT_REFUSED, "no such resource: " + r.get("resourceId"));
        }
        JsonObject c = new JsonObject();
        c.addProperty("id", nextCommentId++);
        c.addProperty("resourceId", resId);
        c.addProperty("resourceType", onAnswered ? answered.get("resourceType").getAsLong() : r.getLong("resourceType", 1));
        c.addProperty("mid", mid(u));
        c.addProperty("ipAddress", r.remoteIp); // where it was posted from: the poster's address as this server sees it
        c.addProperty("comment", text);
        c.addProperty("createdDate", System.currentTimeMillis());
        c.addProperty("goodRatingCnt", 0);
        if (scored) {
            c.addProperty("score", Float.parseFloat(r.get("score"))); // the stars a rating gave (PublishCommentOrScoreActivity)
        }
        if (parent != 0) {
            c.addProperty("parentId", parent);
        }
        comments.add(c);
        return ok(map("id", c.get("id"), "success", 0));
    }

    private Object likeComment(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        long id = r.getLong("commentId", r.getLong("id", -1));
        JsonObject c = find(comments, id);
        if (c == null) {
            return resp(NOT_FOUND, "no such comment: " + id);
        }
        if (!likes.computeIfAbsent(mid(u), k -> new LinkedHashSet<>()).add("c:" + id)) {
            return resp(ALREADY, "already liked");
        }
        c.addProperty("goodRatingCnt", c.get("goodRatingCnt").getAsLong() + 1);
        return ok(c.get("goodRatingCnt").getAsLong());
    }

    /** The comment ranking (CommentRankingActivity's first tab): top-level comments (forum posts' replies, type 14, aside), most liked first; its older loader reads the page at the top level. */
    private Object commentRank(ApiServer.Req r) {
        List<JsonObject> list = filter(comments, c -> !c.has("parentId") && c.get("resourceType").getAsLong() != 14 && worded(c));
        list.sort(Comparator.comparingLong((JsonObject c) -> -c.get("goodRatingCnt").getAsLong()));
        List<Object> out = new ArrayList<>();
        for (JsonObject c : list) {
            JsonObject u = find(users, "mid", c.get("mid").getAsString());
            JsonObject res = find(resources, c.get("resourceId").getAsLong());
            long id = c.get("id").getAsLong();
            out.add(map("id_", id, "rtype", c.get("resourceType"), "rid", c.get("resourceId"),
                    "rname", res == null ? "" : res.get("name"), "avatarUrl", u == null ? "" : u.get("icon"),
                    "goodRat", c.get("goodRatingCnt"), "content", c.get("comment"), "user", c.get("mid"),
                    "name", u == null ? "" : u.get("nickName"), "pubTime", c.get("createdDate").getAsString(),
                    "replyCount", filter(comments, o -> o.has("parentId") && o.get("parentId").getAsLong() == id).size(),
                    "statTime", LocalDate.now(ZoneOffset.UTC).toString()));
        }
        Map<String, Object> m = resp(OK, "ok");
        m.putAll(page(out, r, "list"));
        m.put("TOTAL_COUNT", out.size());
        return m;
    }

    /** The active commenters (CommentRankingActivity's second tab): each user's top-level comments (forum posts' replies aside), their likes and replies, most comments (then likes) first. */
    private Object expertRank(ApiServer.Req r) {
        Map<String, List<JsonObject>> byUser = new LinkedHashMap<>();
        for (JsonObject c : filter(comments, c -> !c.has("parentId") && c.get("resourceType").getAsLong() != 14 && worded(c))) {
            byUser.computeIfAbsent(c.get("mid").getAsString(), k -> new ArrayList<>()).add(c);
        }
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map.Entry<String, List<JsonObject>> e : byUser.entrySet()) {
            JsonObject u = find(users, "mid", e.getKey());
            long likes = 0, replies = 0;
            for (JsonObject c : e.getValue()) {
                long id = c.get("id").getAsLong();
                likes += c.get("goodRatingCnt").getAsLong();
                replies += filter(comments, o -> o.has("parentId") && o.get("parentId").getAsLong() == id).size();
            }
            out.add(map("user", Long.parseLong(e.getKey()), "name", u == null ? "" : u.get("nickName"), "avatarUrl", u == null ? "" : u.get("icon"),
                    "commentCount", e.getValue().size(), "goodRat", likes, "replyCount", replies, "statTime", LocalDate.now(ZoneOffset.UTC).toString()));
        }
        out.sort(Comparator.comparingInt((Map<String, Object> m) -> -(Integer) m.get("commentCount")).thenComparingLong(m -> -(Long) m.get("goodRat")));
        Map<String, Object> m = resp(OK, "ok");
        m.putAll(page(out, r, "list"));
        m.put("TOTAL_COUNT", out.size());
        return m;
    }

    private Object myComments(ApiServer.Req r) {
        JsonObject u = user(r);
        String who = r.get("userId").isEmpty() ? (u == null ? "" : u.get("mid").getAsString()) : r.get("userId");
        if (who.isEmpty()) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject c : filter(comments, o -> o.get("mid").getAsString().equals(who) && worded(o))) {
            Map<String, Object> m = commentTO(c, false);
            JsonObject res = find(resources, c.get("resourceId").getAsLong());
            m.put("resource", res == null ? null : resourceTO(res));
            out.add(m);
        }
        return ok(page(out, r, "list"));
    }

    /** The caller's comments that others replied to (comment/relied), each with those replies and its game; latest reply first. */
    private Object repliesToMe(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        long me = mid(u);
        List<Map<String, Object>> out = new ArrayList<>();
        Map<Object, Long> latest = new HashMap<>();
        for (JsonObject c : filter(comments, o -> o.get("mid").getAsLong() == me && !o.has("parentId"))) {
            long id = c.get("id").getAsLong();
            List<JsonObject> others = filter(comments, o -> o.has("parentId") && o.get("parentId").getAsLong() == id
                    && o.get("mid").getAsLong() != me);
            if (others.isEmpty()) {
                continue;
            }
            Map<String, Object> m = commentTO(c, false);
            List<Object> rl = new ArrayList<>();
            long last = 0;
            for (JsonObject o : others) {
                rl.add(commentTO(o, false));
                last = Math.max(last, o.get("createdDate").getAsLong());
            }
            m.put("replies", rl);
            JsonObject res = find(resources, c.get("resourceId").getAsLong());
            m.put("resource", res == null ? null : resourceTO(res));
            latest.put(m, last);
            out.add(m);
        }
        out.sort(Comparator.comparingLong(m -> -latest.get(m)));
        return ok(page(out, r, "list"));
    }

    /** Replies others posted to the caller's forum posts (comment/myPostReplies; the tab sends the caller's mid), newest first. */
    private Object postRepliesToMe(ApiServer.Req r) {
        JsonObject u = user(r);
        String who = u != null ? u.get("mid").getAsString() : r.get("mid");
        if (who.isEmpty() || find(users, "mid", who) == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        List<JsonObject> replies = new ArrayList<>();
        Map<JsonObject, JsonObject> postOf = new HashMap<>();
        for (JsonObject p : filter(posts, o -> o.get("mid").getAsString().equals(who))) {
            for (JsonObject c : filter(comments, o -> o.get("resourceId").getAsLong() == p.get("postId").getAsLong()
                    && !o.get("mid").getAsString().equals(who))) {
                replies.add(c);
                postOf.put(c, p);
            }
        }
        replies.sort(Comparator.comparingLong((JsonObject c) -> -c.get("createdDate").getAsLong()));
        List<Object> out = new ArrayList<>();
        for (JsonObject c : replies) {
            JsonObject p = postOf.get(c), by = find(users, "mid", c.get("mid").getAsString());
            out.add(map("postId", p.get("postId"), "postTitile", p.get("title"), "resId", p.get("resId"), "resType", p.get("resType"),
                    "resName", p.get("resTitle"), "iconUrl", p.get("resIcon"), "commentContent", c.get("comment"),
                    "createdBy", c.get("mid").getAsString(), "showName", by == null ? "" : by.get("nickName"),
                    "avatarUrl", by == null ? "" : by.get("icon"), "publishTime", c.get("createdDate")));
        }
        return ok(page(out, r, "list"));
    }

    /** A report of a comment (its id last in the path, else commentId); each user reports a comment once. */
    private Object reportComment(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        String last = r.job.substring(r.job.lastIndexOf('/') + 1);
        long id = last.matches("\\d+") ? Long.parseLong(last) : r.getLong("commentId", -1);
        if (find(comments, id) == null) {
            return resp(NOT_FOUND, "no such comment: " + id);
        }
        for (JsonObject o : reports) {
            if (o.get("commentId").getAsLong() == id && o.get("mid").getAsLong() == mid(u)) {
                return resp(ALREADY, "already reported");
            }
        }
        JsonObject o = new JsonObject();
        o.addProperty("commentId", id);
        o.addProperty("mid", mid(u));
        reports.add(o);
        return resp(OK, "reported");
    }

    // ---- accounts ----

    static String sha256Hex(String s) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
            return String.format("%0" + (d.length * 2) + "X", new BigInteger(1, d));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The account as UserTO reads it (flat, code/msg at the top); a null token logs in: new token and refresh token. */
    private Map<String, Object> userTO(JsonObject u, String token) {
        String refresh = "";
        if (token == null) {
            token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, mid(u));
            refresh = UUID.randomUUID().toString().replace("-", "");
            refreshTokens.put(refresh, mid(u));
        }
        if (!u.has("emi")) {
            u.addProperty("emi", UUID.randomUUID().toString().replace("-", ""));
        }
        long mid = mid(u);
        Map<String, Object> m = resp(OK, "ok");
        m.putAll(map("mid", mid, "access_token", token));
        if (!refresh.isEmpty()) {
            m.put("refresh_token", refresh);
            m.put("emi", u.get("emi"));
            // the token an authorising game SDK is handed (AuthLoginActivity)
            String se = UUID.randomUUID().toString().replace("-", "");
            tokens.put(se, mid);
            m.put("se_access_token", se);
        }
        int points = 5 * signs(mid).size() + missionPoints.getOrDefault(mid, 0);
        m.putAll(map("integral", points, "wealth", 0, "hasBindNum", u.has("phoneNum"),
                "followCount", follows.getOrDefault(mid, new LinkedHashSet<>()).size(), "fansCount", fans(mid),
                "collectNumber", favs(mid).size(), "regDay", regDays(u),
                "countUserComment", filter(comments, c -> c.get("mid").getAsLong() == mid).size(),
                "countUserPost", filter(posts, p -> p.get("mid").getAsLong() == mid).size(), "member", map("userName", u.get("userName"), "nickName", u.get("nickName"),
                        "icon", u.get("icon"), "phoneNum", u.get("phoneNum"), "gender", 0, "level", 1,
                        "signature", profileField(u, "signature"), "city", profileField(u, "city"), "hobby", profileField(u, "hobby"),
                        "pointCount", points, "goldCount", 0)));
        return m;
    }

    /** The days since the user registered (its regDate). */
    private static long regDays(JsonObject u) {
        return LocalDate.now(ZoneOffset.UTC).toEpochDay() - LocalDate.parse(u.get("regDate").getAsString()).toEpochDay();
    }

    /** A field of a user's profile (signature, city, hobby): empty where the user set none. */
    private static Object profileField(JsonObject u, String key) {
        return u.has(key) ? u.get(key) : "";
    }

    private int fans(long mid) {
        int n = 0;
        for (Set<Long> s : follows.values()) {
            n += s.contains(mid) ? 1 : 0;
        }
        return n;
    }

    private Object login(ApiServer.Req r) {
        String account, hash, saved;
        if (!r.get("info").isEmpty()) {
            String[] parts = (ApiServer.decode(r.get("info")) + "&&").split("&", -1);
            account = parts[0];
            hash = parts[1];
            saved = parts[2];
        } else {
            account = r.get("phone");
            hash = sha256Hex(r.get("pwd"));
            saved = "";
        }
        if (account.isEmpty() || (hash.isEmpty() && saved.isEmpty())) {
            return resp(BAD_REQUEST, "account and password are needed");
        }
        JsonObject u = find(users, "userName", account);
        if (u == null) {
            u = find(users, "phoneNum", account);
        }
        if (u == null) {
            // a saved account is filled in by its mid (LoginActivity.switchView)
            u = find(users, "mid", account);
        }
        // a saved credential (the emi of an earlier login) replaces the password
        boolean good = u != null && ((u.has("emi") && u.get("emi").getAsString().equals(saved))
                || (!hash.isEmpty() && u.has("pwdHash") && u.get("pwdHash").getAsString().equalsIgnoreCase(hash)));
        if (!good) {
            return resp(WRONG_PASSWORD, "wrong user name or password");
        }
        return userTO(u, null);
    }

    /** Phone login: info = "phone&code" with the code last sent to that phone; a new phone makes a new account. */
    private Object loginPhone(ApiServer.Req r) {
        String[] parts = (ApiServer.decode(r.get("info")) + "&").split("&", -1);
        String phone = parts[0], code = parts[1];
        if (phone.isEmpty() || code.isEmpty()) {
            return resp(BAD_REQUEST, "phone and code are needed");
        }
        if (!code.equals(smsCodes.get(phone))) {
            return resp(WRONG_VCODE, "the verification code is wrong");
        }
        smsCodes.remove(phone);
        JsonObject u = find(users, "phoneNum", phone);
        return userTO(u != null ? u : newUser(phone, null, r.get("real_name"), r.get("id_card")), null);
    }

    private JsonObject newUser(String phone, String pwd, String realName, String idCard) {
        JsonObject u = new JsonObject();
        u.addProperty("mid", nextMid++);
        u.addProperty("userName", phone);
        u.addProperty("nickName", "user" + phone.substring(Math.max(0, phone.length() - 4)));
        if (pwd != null) {
            u.addProperty("pwdHash", sha256Hex(pwd));
        }
        u.addProperty("phoneNum", phone);
        u.addProperty("icon", "");
        u.addProperty("regDate", LocalDate.now(ZoneOffset.UTC).toString());
        if (!realName.isEmpty() && !idCard.isEmpty()) {
            u.addProperty("realName", realName);
            u.addProperty("idCard", idCard);
        }
        users.add(u);
        return u;
    }

    private Object refresh(ApiServer.Req r) {
        Long mid = refreshTokens.remove(r.get("refresh_token"));
        if (mid == null) {
            return resp(NOT_LOGGED_IN, "the refresh token is not known");
        }
        return userTO(find(users, "mid", String.valueOf(mid)), null);
    }

    private Object checkAccount(ApiServer.Req r) {
        String account = r.get("account");
        if (account.isEmpty()) {
            return resp(BAD_REQUEST, "the phone number is empty");
        }
        if (find(users, "phoneNum", account) != null || find(users, "userName", account) != null) {
            return resp(ACCOUNT_TAKEN, "this phone number is already registered");
        }
        return resp(OK, "ok");
    }

    private Object sendSms(ApiServer.Req r) {
        String phone = r.get("phone");
        if (phone.isEmpty()) {
            return resp(BAD_REQUEST, "the phone number is empty");
        }
        String code = String.format("%06d", random.nextInt(1000000));
        smsCodes.put(phone, code);
        System.out.println("[apiserver] SMS to " + phone + ": " + code);
        return resp(OK, "the code was sent");
    }

    private Object register(ApiServer.Req r) {
        String phone = r.get("phone"), pwd = r.get("pwd"), vcode = r.get("vcode");
        if (phone.isEmpty() || pwd.isEmpty() || vcode.isEmpty()) {
            return resp(BAD_REQUEST, "phone, password and code are needed");
        }
        if (find(users, "phoneNum", phone) != null || find(users, "userName", phone) != null) {
            return resp(ACCOUNT_TAKEN, "this phone number is already registered");
        }
        if (!vcode.equals(smsCodes.get(phone))) {
            return resp(WRONG_VCODE, "the verification code is wrong");
        }
        smsCodes.remove(phone);
        return userTO(newUser(phone, pwd, r.get("realName"), r.get("IdCard")), null);
    }

    private Object changePassword(ApiServer.Req r) {
        Long mid = tokens.get(r.get("access_token"));
        JsonObject u = mid == null ? null : find(users, "mid", String.valueOf(mid));
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        if (!u.has("pwdHash") || !u.get("pwdHash").getAsString().equalsIgnoreCase(r.get("old_pwd"))) {
            return resp(WRONG_PASSWORD, "wrong password");
        }
        if (r.get("new_pwd").isEmpty()) {
            return resp(BAD_REQUEST, "the new password is empty");
        }
        u.addProperty("pwdHash", r.get("new_pwd").toUpperCase(Locale.ROOT));
        u.remove("emi");
        return resp(OK, "ok");
    }

    /** Profile edit: nickname, quote (signature) or username of the caller, the fields it is given. */
    private Object updateUserInfo(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        String[][] fields = { { "nickname", "nickName" }, { "quote", "signature" }, { "username", "userName" },
                { "areaId", "areaId" }, { "gender", "gender" }, { "birthday", "birthday" } };
        boolean changed = false;
        for (String[] f : fields) {
            if (r.params.containsKey(f[0])) {
                if (r.get(f[0]).isEmpty()) {
                    return resp(BAD_REQUEST, f[0] + " is empty");
                }
                u.addProperty(f[1], r.get(f[0]));
                if ("username".equals(f[0])) {
                    u.addProperty("nameChanged", true); // user/index answers hasChangeName
                }
                changed = true;
            }
        }
        return changed ? resp(OK, "saved") : resp(BAD_REQUEST, "nothing to change");
    }

    private Object userInfo(ApiServer.Req r) {
        JsonObject me = user(r);
        String who = r.get("userId").isEmpty() ? (me == null ? "" : me.get("mid").getAsString()) : r.get("userId");
        JsonObject u = find(users, "mid", who);
        if (u == null) {
            return who.isEmpty() ? resp(NOT_LOGGED_IN, "please log in") : resp(NOT_FOUND, "no such user: " + who);
        }
        Map<String, Object> m = userTO(u, u == me ? r.token() : "");
        if (u != me) {
            m.remove("access_token");
            m.put("isFollowed", me != null && follows.getOrDefault(mid(me), new LinkedHashSet<>()).contains(mid(u)));
        }
        // the data keeps code 200 (the login's UserRefreshCallback checks it like a login reply) but no msg, which UserTO
        // reads as its error; the game host's (/gameserver/) answer is the user at the top level
        m.remove("msg");
        return "/gameserver/".equals(r.base) ? m : ok(m);
    }

    /** The profile as the account settings read it (UserInfoTO), with the user's addresses. */
    private Object userIndex(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        return ok(map("mid", mid(u), "username", u.get("userName"), "nickname", u.get("nickName"), "avatar", u.get("icon"),
                "quote", u.get("signature"), "gender", u.get("gender"), "birthday", u.get("birthday"),
                "areaId", u.has("areaId") ? u.get("areaId") : 0, "safeLevel", safeLevel(u),
                "hasChangeName", u.has("nameChanged"), "addressList", addresses.getOrDefault(mid(u), new ArrayList<>())));
    }

    private static String safeLevel(JsonObject u) {
        return u.has("phoneNum") ? "3" : "1";
    }

    /** The account security page (security/index) of the user whose token the browser sends: name, phone bound, safe level. */
    private Object securityPage(ApiServer.Req r) {
        JsonObject u = user(r);
        return htmlPage("Account security", u == null ? "<p>Log in to see your account's security.</p>"
                : "<h1>" + html(u.get("nickName").getAsString()) + "</h1><p>Phone bound: " + (u.has("phoneNum") ? "yes" : "no")
                + "</p><p>Safe level: " + safeLevel(u) + "</p>");
    }

    /** Adds an address (no id) or changes the caller's address with that id; answers the saved AddressTO. */
    private Object saveAddress(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        String name = r.get("contactName"), phone = r.get("contactPhone"), where = r.get("contactAddress");
        if (name.isEmpty() || phone.isEmpty() || where.isEmpty()) {
            return resp(BAD_REQUEST, "name, phone and address are needed");
        }
        List<JsonObject> mine = addresses.computeIfAbsent(mid(u), k -> new ArrayList<>());
        JsonObject a;
        if (r.get("id").isEmpty()) {
            a = new JsonObject();
            a.addProperty("id", nextAddressId++);
            a.addProperty("defaultIs", mine.isEmpty());
            mine.add(a);
        } else if ((a = find(mine, r.getLong("id", -1))) == null) {
            return resp(NOT_FOUND, "no such address: " + r.get("id"));
        }
        a.addProperty("contactName", name);
        a.addProperty("contactPhone", phone);
        a.addProperty("contactAddress", where);
        return ok(a);
    }

    /** Makes the caller's address with that id the default, or deletes it (the first left becomes the default). */
    private Object addressChange(ApiServer.Req r, boolean delete) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        List<JsonObject> mine = addresses.getOrDefault(mid(u), new ArrayList<>());
        JsonObject a = find(mine, r.getLong("id", -1));
        if (a == null) {
            return resp(NOT_FOUND, "no such address: " + r.get("id"));
        }
        if (!delete) {
            for (JsonObject o : mine) {
                o.addProperty("defaultIs", o == a);
            }
        } else if (mine.remove(a) && a.get("defaultIs").getAsBoolean() && !mine.isEmpty()) {
            mine.get(0).addProperty("defaultIs", true);
        }
        return resp(OK, delete ? "deleted" : "saved");
    }

    /** The avatar upload: the "file" part is kept and served at the user's new icon address. */
    private Object uploadAvatar(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        byte[] file = r.files.get("file");
        if (file == null || file.length == 0) {
            return resp(BAD_REQUEST, "no file");
        }
        String path = "userhead/" + mid(u) + ".png";
        on(x -> file, path);
        u.addProperty("icon", "https://tools.service.example/" + path);
        return resp(OK, "uploaded");
    }

    /** The comments of the given users as activity entries (AccountActionTO, type 1), newest first, one page. */
    private Object actions(Set<Long> mids, ApiServer.Req r) {
        List<JsonObject> mine = filter(comments, c -> mids.contains(c.get("mid").getAsLong()) && worded(c));
        mine.sort(Comparator.comparingLong((JsonObject c) -> -c.get("createdDate").getAsLong()));
        List<Object> out = new ArrayList<>();
        for (JsonObject c : mine) {
            JsonObject who = find(users, "mid", c.get("mid").getAsString());
            JsonObject res = find(resources, c.get("resourceId").getAsLong());
            out.add(map("id", c.get("id").getAsString(), "type", 1, "typeName", "Commented on ", "time", c.get("createdDate"),
                    "username", who == null ? "" : who.get("nickName"), "avatar", who == null ? "" : who.get("icon"),
                    "comment", c.get("comment"), "refId", c.get("resourceId"), "refType", c.get("resourceType"),
                    "objectTitle", res == null ? "" : res.get("name"), "objectIcon", res == null ? "" : res.get("iconUrl"),
                    "objectDesc", res == null ? "" : res.get("outline")));
        }
        return ok(counted(out, r, "list"));
    }

    /** The members named by mids (comma-separated), at the top level beside code (MemberListTO). */
    private Object members(ApiServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (String mid : r.get("mids").split(",")) {
            JsonObject u = find(users, "mid", mid.trim());
            if (u != null) {
                out.add(map("userName", u.get("userName"), "nickName", u.get("nickName"), "icon", u.get("icon"),
                        "signature", profileField(u, "signature"), "city", profileField(u, "city"), "hobby", profileField(u, "hobby"),
                        "birthday", u.get("birthday"), "gender", 0, "level", 1));
            }
        }
        Map<String, Object> m = resp(OK, "ok");
        m.put("members", out);
        return m;
    }

    /** The installed-app sync of a logged-in user: its package names ([{"packageName": …}] or a comma list) are kept as the user's games. */
    private void rememberInstalled(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return;
        }
        String names = r.get("pkgnames");
        Set<String> pkgs = new LinkedHashSet<>();
        if (names.startsWith("[")) {
            for (JsonElement e : com.google.gson.JsonParser.parseString(names).getAsJsonArray()) {
                pkgs.add(e.getAsJsonObject().get("packageName").getAsString());
            }
        } else {
            pkgs.addAll(List.of(names.split(",")));
        }
        for (JsonObject res : resources) {
            for (JsonElement p : res.getAsJsonArray("packageTOs")) {
                if (pkgs.contains(p.getAsJsonObject().get("packageName").getAsString())) {
                    installed.computeIfAbsent(mid(u), k -> new LinkedHashSet<>()).add(res.get("id").getAsLong());
                }
            }
        }
    }

    /** A user's (mid; the old profile's Games and Apps rows name userId and the type) installed games, one page (ResourceListTO). */
    private Object userInstalled(ApiServer.Req r) {
        long mid = r.getLong("userId", r.getLong("mid", -1)), type = r.getLong("type", 0);
        if (find(users, "mid", String.valueOf(mid)) == null) {
            return resp(NOT_FOUND, "no such user: " + r.get("mid"));
        }
        List<Object> out = new ArrayList<>();
        for (long id : installed.getOrDefault(mid, new LinkedHashSet<>())) {
            if (type == 0 || find(resources, id).get("resourceType").getAsLong() == type) {
                out.add(resourceTO(find(resources, id)));
            }
        }
        return ok(counted(out, r, "list"));
    }

    /**
     * The caller's share card (UserShareTo): its games downloaded (those its installed-app sync reported), the MB they
     * take (with its apps), its comments, its likes and the days since it registered; nothing stored tells an equivalent
     * of a count (0, no unit or words). The card holds four of the games.
     */
    private Object shareInfo(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        List<Object> games = new ArrayList<>();
        long bytes = 0;
        for (long id : installed.getOrDefault(mid(u), new LinkedHashSet<>())) {
            JsonObject res = find(resources, id);
            bytes += size(res);
            if (res.get("resourceType").getAsLong() == 1) {
                games.add(map("resourceId", id, "resourceName", res.get("name"), "resourceIcon", res.get("iconUrl"),
                        "resourceType", res.get("resourceType").getAsString()));
            }
        }
        List<Object> counts = new ArrayList<>();
        for (long n : new long[] { games.size(), bytes >> 20, filter(comments, c -> c.get("mid").getAsLong() == mid(u)).size(),
                likes.getOrDefault(mid(u), Set.of()).size() }) {
            counts.add(map("countNum", n, "countNumEq", 0, "unit", "", "desc", "", "otherDesc", ""));
        }
        return ok(map("countList", counts, "gameList", games.subList(0, Math.min(4, games.size())),
                "regDay", regDays(u),
                "wapUrl", "https://share.example/user/" + mid(u)));
    }

    /** The share-the-app mission with the caller's status today (1 = done) and its reward (AccountMissionTO). */
    private Object shareClientMission(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        List<JsonObject> share = filter(missions, m -> "SHARE_CLIENT".equals(m.get("actionType").getAsString()));
        if (share.isEmpty()) {
            return ok(map("mission", null));
        }
        JsonObject m = share.get(0).deepCopy();
        m.addProperty("missionId", m.get("id").getAsInt());
        m.addProperty("status", missionDone(u, share.get(0)) ? 1 : 0);
        JsonArray rewards = new JsonArray();
        rewards.add(com.google.gson.JsonParser.parseString(ApiServer.GSON.toJson(map("missionId", m.get("id"),
                "rewardType", "SCORE", "rewardProp", m.get("score").getAsString(), "order", 0))));
        m.add("missionRewardTOs", rewards);
        return ok(map("mission", m));
    }

    private Object cloudUpload(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        JsonElement content = com.google.gson.JsonParser.parseString(r.get("content").isEmpty() ? "[]" : r.get("content"));
        if (!content.isJsonArray()) {
            return resp(BAD_REQUEST, "content is no list");
        }
        List<Object> mine = cloudBackups.computeIfAbsent(mid(u), k -> new ArrayList<>());
        long id = 1 + cloudBackups.values().stream().mapToInt(List::size).sum();
        mine.add(0, map("id", id, "createDate", System.currentTimeMillis(), "count", content.getAsJsonArray().size()));
        cloudBackupContents.put(id, content.getAsJsonArray());
        return resp(OK, "backed up");
    }

    /**
     * A backup's games for the restore (ResourceListTO: the page beside code/msg): each backed-up game the catalogue
     * has, with status 1; one it no longer has, with status 0 and the package the backup named.
     */
    private Object cloudResources(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        long id = r.getLong("id", -1);
        boolean mine = cloudBackups.getOrDefault(mid(u), new ArrayList<>()).stream()
                .anyMatch(b -> ((Number) ((Map<?, ?>) b).get("id")).longValue() == id);
        if (!mine) {
            return resp(NOT_FOUND, "no such backup: " + id);
        }
        List<Object> list = new ArrayList<>();
        for (JsonElement e : cloudBackupContents.get(id)) {
            JsonObject b = e.getAsJsonObject();
            JsonObject res = b.has("resourceId") ? find(resources, b.get("resourceId").getAsLong()) : null;
            if (res != null) {
                JsonObject o = resourceTO(res);
                o.addProperty("status", 1);
                list.add(o);
            } else {
                list.add(map("id", b.has("resourceId") ? b.get("resourceId") : 0, "name", b.get("name"), "status", 0,
                        "packageTOs", List.of(map("packageName", b.get("packageName"), "versionName", b.get("versionName"),
                                "versionCode", b.get("versionCode")))));
            }
        }
        Map<String, Object> m = resp(OK, "ok");
        m.putAll(page(list, r, "list"));
        return m;
    }

    /** The catalogue's resource whose package is pkg, or null. */
    private JsonObject resourceOf(String pkg) {
        for (JsonObject res : resources) {
            for (JsonElement p : res.getAsJsonArray("packageTOs")) {
                if (pkg.equals(p.getAsJsonObject().get("packageName").getAsString())) {
                    return res;
                }
            }
        }
        return null;
    }

    /** A game save as ArchiveTO reads it: its game's package, name and icon from the catalogue, its file on files.example. */
    private Map<String, Object> archiveTO(JsonObject a) {
        JsonObject res = find(resources, a.get("resourceId").getAsLong());
        JsonObject pkg = res.getAsJsonArray("packageTOs").get(0).getAsJsonObject();
        return map("archiveId", a.get("id"), "dataType", "Game", "title", a.get("title"), "desc", a.get("desc"),
                "createdDate", a.get("createdDate"), "fileSize", a.get("fileSize"), "pkgName", pkg.get("packageName"),
                "versionName", pkg.get("versionName"), "versionCode", pkg.get("versionCode"), "icon", res.get("iconUrl"),
                "downUrls", List.of("https://files.example/archive/" + a.get("id").getAsLong() + ".zip"));
    }

    // ---- gifts ----

    private Map<Long, String> grabbedOf(JsonObject g) {
        return grabbed.computeIfAbsent(g.get("id").getAsLong(), k -> new LinkedHashMap<>());
    }

    private Map<String, Object> giftTO(JsonObject g, ApiServer.Req r) {
        JsonObject res = find(resources, g.get("resId").getAsLong());
        int total = g.getAsJsonArray("codes").size();
        int left = total - grabbedOf(g).size();
        JsonObject u = user(r);
        return map("id", g.get("id"), "saleId", g.get("id").getAsString(), "name", g.get("name"),
                "description", g.get("description"), "iconUrl", res == null ? "" : res.get("iconUrl"),
                "resourceId", g.get("resId"), "channelId", g.get("resId"), "stocks", left, "totalStocks", total,
                // the game the gift belongs to (the gift bar shows its icon and name)
                "channelTO", res == null ? map() : map("id", res.get("id"), "name", res.get("name"), "icon", res.get("iconUrl"),
                        "hdIcon", res.get("iconUrl")),
                "hasGift", u != null && grabbedOf(g).containsKey(mid(u)),
                // the detail screen's GiftTO: its name and the state its button follows
                "itemName", g.get("name"), "saleCnt", total - left, "status", giftState(g, u),
                "bookCnt", bookersOf(g).size(), "saleSettingStartDate", LocalDate.now(ZoneOffset.UTC)
                        .plusDays(g.has("opensInDays") ? g.get("opensInDays").getAsLong() : 0) + " 10:00:00",
                "receType", g.has("receType") ? g.get("receType") : 0); // 1: for VIP members only
    }

    /** A gift whose sale opens in some days can be booked until then. */
    private static boolean opensLater(JsonObject g) {
        return g.has("opensInDays") && g.get("opensInDays").getAsLong() > 0;
    }

    private Set<Long> bookersOf(JsonObject g) {
        return giftBookings.computeIfAbsent(g.get("id").getAsLong(), k -> new LinkedHashSet<>());
    }

    private String giftState(JsonObject g, JsonObject u) {
        if (opensLater(g)) {
            return u != null && bookersOf(g).contains(mid(u)) ? "ALREADY_BOOK" : "BOOK";
        }
        return u != null && grabbedOf(g).containsKey(mid(u)) ? "ALREADY_OBTAIN"
                : grabbedOf(g).size() < g.getAsJsonArray("codes").size() ? "OBTAIN" : "ALREADY_OVER";
    }

    private List<Object> giftList(List<JsonObject> list, ApiServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonObject g : list) {
            out.add(giftTO(g, r));
        }
        return out;
    }

    /** Gifts grouped by their game (ChannalGiftTO): the game and how many gifts it has. */
    private List<Object> channelGifts() {
        Map<Long, Integer> counts = new LinkedHashMap<>();
        for (JsonObject g : gifts) {
            counts.merge(g.get("resId").getAsLong(), 1, Integer::sum);
        }
        List<Object> out = new ArrayList<>();
        for (Map.Entry<Long, Integer> e : counts.entrySet()) {
            JsonObject res = find(resources, e.getKey());
            if (res != null) {
                JsonArray pk = res.getAsJsonArray("packageTOs");
                out.add(map("channel", map("id", e.getKey(), "name", res.get("name"), "icon", res.get("iconUrl"),
                        "hdIcon", res.get("iconUrl"), "packageTOs", pk,
                        "pkgName", pk.size() == 0 ? "" : pk.get(0).getAsJsonObject().get("packageName")),
                        "saleSettingCnt", e.getValue(), "todaysaleSettingCnt", e.getValue()));
            }
        }
        return out;
    }

    private Map<String, Object> account(JsonObject g, long mid, String code) {
        return map("id", g.get("id"), "account", code, "channelId", g.get("resId"), "saleSettingId", g.get("id"),
                "itemName", g.get("name"), "itemDescription", g.get("description"), "mid", mid,
                "exchangeDate", LocalDate.now(ZoneOffset.UTC).toString());
    }

    private Object grabGift(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        JsonObject g = find(gifts, r.getLong("id", -1));
        if (g == null) {
            return resp(NOT_FOUND, "no such gift: " + r.get("id"));
        }
        Map<Long, String> taken = grabbedOf(g);
        String mine = taken.get(mid(u));
        if (mine != null) {
            return ok(map("code", GIFT_ALREADY_GRABBED, "errorInfo", "you already have a code of this gift: " + mine,
                    "data", account(g, mid(u), mine)));
        }
        for (JsonElement c : g.getAsJsonArray("codes")) {
            if (!taken.containsValue(c.getAsString())) {
                taken.put(mid(u), c.getAsString());
                return ok(map("code", OK, "data", account(g, mid(u), c.getAsString())));
            }
        }
        return ok(map("code", ALREADY, "errorInfo", "no codes left"));
    }

    private Object myGifts(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject g : gifts) {
            String code = grabbedOf(g).get(mid(u));
            if (code != null) {
                out.add(account(g, mid(u), code));
            }
        }
        return ok(page(out, r, "list"));
    }

    /** Books a gift that opens later (DGRespTO: 200 booked, 403 not logged in). */
    private Object bookGift(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        JsonObject g = find(gifts, r.getLong("id", -1));
        if (g == null) {
            return resp(NOT_FOUND, "no such gift: " + r.get("id"));
        }
        if (!opensLater(g)) {
            return resp(BAD_REQUEST, "this gift is open now: grab it");
        }
        return bookersOf(g).add(mid(u)) ? resp(OK, "booked") : resp(ALREADY, "already booked");
    }

    /** The gifts the caller booked, as the gift lists show them. */
    private Object myBookedGifts(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        return ok(page(giftList(filter(gifts, g -> bookersOf(g).contains(mid(u))), r), r, "list"));
    }

    // ---- sign-in, tasks ----

    private Set<String> signs(long mid) {
        return signIns.computeIfAbsent(mid, k -> new LinkedHashSet<>());
    }

    private Object signIn(ApiServer.Req r, boolean doIt) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        boolean before = signs(mid(u)).contains(today);
        if (doIt) {
            signs(mid(u)).add(today);
        }
        int days = signs(mid(u)).size();
        Map<String, Object> result = map("code", OK, "msg", before ? "already signed in today" : "ok",
                "todaySigned", (doIt ? before : signs(mid(u)).contains(today)) ? "1" : "0",
                "count", String.valueOf(5 * days + missionPoints.getOrDefault(mid(u), 0)), "index", String.valueOf(days), "score", "5",
                "nextscore", "5");
        return ok(map("signInStatus", signs(mid(u)).contains(today), "signInResult", result, "signInContent", map("content1", "Signed in " + days + " day(s)")));
    }

    /** A daily mission counts as done once its action was reported (or, for SIGN_IN, signed in) today. */
    private boolean missionDone(JsonObject u, JsonObject m) {
        String today = LocalDate.now(ZoneOffset.UTC).toString();
        String action = m.get("actionType").getAsString();
        return "SIGN_IN".equals(action) ? signs(mid(u)).contains(today)
                : missionsDone.computeIfAbsent(mid(u), k -> new LinkedHashSet<>()).contains(today + ":" + action);
    }

    private Object submitMission(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        String action = r.get("actionType");
        if (action.isEmpty()) {
            return resp(BAD_REQUEST, "actionType is empty");
        }
        List<Object> rewards = new ArrayList<>();
        for (JsonObject m : filter(missions, o -> o.get("actionType").getAsString().equals(action))) {
            if (!missionDone(u, m)) {
                rewards.add(map("missionId", m.get("id"), "rewardType", "SCORE", "rewardProp", m.get("score").getAsString(),
                        "order", rewards.size()));
                missionPoints.merge(mid(u), m.get("score").getAsInt(), Integer::sum);
            }
        }
        missionsDone.computeIfAbsent(mid(u), k -> new LinkedHashSet<>()).add(LocalDate.now(ZoneOffset.UTC) + ":" + action);
        return ok(map("missionRewardTOs", rewards));
    }

    private Object acceptMission(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        JsonObject m = find(missions, r.getLong("missionId", -1));
        if (m == null) {
            return resp(NOT_FOUND, "no such mission: " + r.get("missionId"));
        }
        return missionsDone.computeIfAbsent(mid(u), k -> new LinkedHashSet<>()).add("accepted:" + m.get("id"))
                ? resp(OK, "ok") : resp(ALREADY, "already accepted");
    }

    private Object sendMessage(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(2003, "please log in");
        }
        if (r.get("content").isEmpty()) {
            return resp(BAD_REQUEST, "the message is empty");
        }
        if (find(users, "mid", r.get("receiverMid")) == null) {
            return resp(NOT_FOUND, "no such user: " + r.get("receiverMid"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("senderMid", mid(u));
        o.addProperty("receiverMid", r.getLong("receiverMid", -1));
        o.addProperty("content", r.get("content"));
        o.addProperty("time", System.currentTimeMillis());
        messages.add(o);
        return resp(2000, "sent");
    }

    /** The welfare centre (WelfareTO): its daily-task module lists the missions, status 1 once done today. */
    private Object welfare(ApiServer.Req r) {
        JsonObject u = user(r);
        List<Object> daily = new ArrayList<>();
        for (JsonObject m : missions) {
            daily.add(map("id", m.get("id"), "missionId", m.get("id"), "actionType", m.get("actionType"),
                    "missionType", m.get("missionType"), "description", m.get("description"), "missionDetail", missionDetailHtml(m),
                    "status", u != null && missionDone(u, m) ? 1 : 0,
                    "missionRewardTOs", List.of(map("missionId", m.get("id"), "rewardType", "SCORE",
                            "rewardProp", m.get("score").getAsString(), "order", 0))));
        }
        List<Object> modules = new ArrayList<>();
        modules.add(map("type", 9, "title", "Daily tasks", "orderNo", 1, "status", 1, "daily", daily));
        for (JsonObject l : lotteries) {
            modules.add(map("type", 7, "title", l.get("name"), "orderNo", 2, "status", 1,
                    "url", "https://site.example/lottery?lotteryId=" + l.get("id").getAsString(),
                    "lottery", map("lotteryEvent", lotteryEvent(l, u), "hasBindNum", u != null && u.has("phoneNum"))));
        }
        return ok(map("module", modules));
    }

    /** The welfare card's lottery page (lottery?lotteryId=): its name and a Draw link to the browser's bridge (PayBridge.doLottery). */
    private Object lotteryPage(ApiServer.Req r) {
        JsonObject l = find(lotteries, r.getLong("lotteryId", -1));
        if (l == null) {
            return null;
        }
        return htmlPage(html(l.get("name").getAsString()), "<h1>" + html(l.get("name").getAsString()) + "</h1>"
                + "<p><a href=\"javascript:android.doLottery(" + l.get("id").getAsLong() + ", 7, '', 0, 0)\">Draw</a></p>");
    }

    /** A lottery as LotteryEventTO reads it; remainTimes counts the caller's free draws left. */
    private Map<String, Object> lotteryEvent(JsonObject l, JsonObject u) {
        List<Object> awards = new ArrayList<>();
        int sort = 0;
        for (JsonElement a : l.getAsJsonArray("awards")) {
            JsonObject o = a.getAsJsonObject();
            awards.add(map("thingId", o.get("thingId"), "name", o.get("name"), "possible", o.get("possible"),
                    "sort", sort++, "picUrl", ""));
        }
        int free = l.get("freeTimes").getAsInt();
        return map("name", l.get("name"), "awardTos", awards, "conditions", new ArrayList<>(), "freeTimes", free,
                "maxTimes", free, "price", 0, "remainTimes", u == null ? free : free - drawsOf(u, l).size());
    }

    private List<Integer> drawsOf(JsonObject u, JsonObject l) {
        return draws.computeIfAbsent(mid(u), k -> new HashMap<>()).computeIfAbsent(l.get("id").getAsLong(), k -> new ArrayList<>());
    }

    /** One draw: an award picked at random by its weight ("possible"), while the caller has free draws left. */
    private Object drawLottery(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        JsonObject l = find(lotteries, r.getLong("lotteryId", -1));
        if (l == null) {
            return resp(NOT_FOUND, "no such lottery: " + r.get("lotteryId"));
        }
        List<Integer> mine = drawsOf(u, l);
        if (mine.size() >= l.get("freeTimes").getAsInt()) {
            return resp(ALREADY, "no draws left today");
        }
        JsonArray awards = l.getAsJsonArray("awards");
        int total = 0;
        for (JsonElement a : awards) {
            total += a.getAsJsonObject().get("possible").getAsInt();
        }
        int pick = random.nextInt(total);
        JsonObject won = null;
        for (JsonElement a : awards) {
            won = a.getAsJsonObject();
            pick -= won.get("possible").getAsInt();
            if (pick < 0) {
                break;
            }
        }
        mine.add(won.get("thingId").getAsInt());
        if (won.get("thingId").getAsLong() > 0) {
            List<Object> wins = prizes.computeIfAbsent(mid(u), k -> new ArrayList<>());
            wins.add(0, map("id", mine.size(), "awardId", won.get("thingId"), "lotteryId", l.get("id"), "lotteryName", l.get("name"),
                    "mid", mid(u), "nickName", u.get("nickName"), "thingId", won.get("thingId"), "thingName", won.get("name"),
                    "category", 0, "picUrl", "", "winTime", System.currentTimeMillis(), "status", 0,
                    "thingStatusType", 1, "thingStatusName", "Not claimed"));
        }
        return ok(map("id", mine.size(), "thingId", won.get("thingId"), "category", "THING", "thingPic", ""));
    }

    /** Claiming a won draw (the lottery's collect; id is the draw's id): its prize reads claimed (status type 4) from then on. */
    @SuppressWarnings("unchecked")
    private Object claimPrize(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        for (Object o : prizes.getOrDefault(mid(u), List.of())) {
            Map<String, Object> prize = (Map<String, Object>) o;
            if (String.valueOf(prize.get("id")).equals(r.get("id"))) {
                if (Integer.valueOf(4).equals(prize.get("thingStatusType"))) {
                    return resp(ALREADY, "already claimed");
                }
                prize.put("thingStatusType", 4);
                prize.put("thingStatusName", "Claimed");
                return resp(OK, "claimed");
            }
        }
        return resp(NOT_FOUND, "no such prize: " + r.get("id"));
    }

    /** The awards (thingIds) a user drew in a lottery, in order, for a test to compare with the screen. */
    public synchronized List<Integer> draws(long mid, long lotteryId) {
        return new ArrayList<>(draws.getOrDefault(mid, Map.of()).getOrDefault(lotteryId, List.of()));
    }

    /** The open-server calendar: each entry's game with its opening time (inDays from today, at hour, server time) and its name (the server's, or the test's). */
    private Object openings(List<JsonObject> entries, String name, ApiServer.Req r) {
        long today = LocalDate.now().atStartOfDay(java.time.ZoneId.systemDefault()).toInstant().toEpochMilli();
        List<Object> out = new ArrayList<>();
        for (JsonObject o : entries) {
            JsonObject res = find(resources, o.get("resId").getAsLong());
            if (res != null) {
                JsonObject to = resourceTO(res);
                to.addProperty("activityDate", today + o.get("inDays").getAsLong() * 86400000L + o.get("hour").getAsLong() * 3600000L);
                to.addProperty("operationStatus", o.get(name).getAsString());
                out.add(to);
            }
        }
        return ok(page(out, r, "list"));
    }

    private Object activityList(Predicate<JsonObject> which, ApiServer.Req r) {
        List<JsonObject> list = filter(activities, which);
        list.sort(Comparator.comparingLong((JsonObject o) -> -o.get("beginTime").getAsLong()));
        return ok(page(list, r, "list"));
    }

    /**
     * The logged-in user's system messages in the asked businesses (comma list), newest first; isRead 0 or 1
     * keeps only unread or read ones, 2 (or none) all: {code 2000, res: {pageNo, totalPage, totalCount, datas}}.
     */
    private Object userSystemMessages(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null || (!r.get("mid").isEmpty() && r.getLong("mid", -1) != mid(u))) {
            return map("code", 2003, "desc", "please log in");
        }
        List<String> business = List.of(r.get("business").split(","));
        long isRead = r.getLong("isRead", 2);
        List<JsonObject> list = filter(systemMessages, o -> o.get("mid").getAsLong() == mid(u)
                && (r.get("business").isEmpty() || business.contains(o.get("business").getAsString()))
                && (isRead == 2 || o.get("isRead").getAsLong() == isRead));
        list.sort(Comparator.comparingLong((JsonObject o) -> -o.get("createTime").getAsLong()));
        List<Object> items = new ArrayList<>();
        for (JsonObject o : list) {
            items.add(map("objId", o.get("objId"), "mid", mid(u), "isRead", o.get("isRead"), "isDelete", 0,
                    "systemMessage", map("objId", o.get("objId"), "title", o.get("title"), "contentHTML", o.get("contentHTML"),
                            "createTime", o.get("createTime"), "startTime", o.get("createTime"),
                            "businessCategory", o.get("business"), "extData", o.get("extData"))));
        }
        Map<String, Object> page = counted(items, r, "datas");
        page.put("totalPage", page.get("pageCount"));
        return map("code", 2000, "desc", "ok", "res", page);
    }

    /** The message server's announcements of a business, newest first: {code 2000, res: {pageNo, totalPage, datas}}. */
    private Object announceList(ApiServer.Req r) {
        String business = r.get("business");
        List<JsonObject> list = filter(announcements, o -> business.isEmpty() || business.equals(o.get("business").getAsString()));
        list.sort(Comparator.comparingLong((JsonObject o) -> -o.get("startTime").getAsLong()));
        Map<String, Object> page = counted(list, r, "datas");
        page.put("totalPage", page.get("pageCount"));
        return map("code", 2000, "desc", "ok", "res", page);
    }

    private Object missionList(ApiServer.Req r) {
        JsonObject u = user(r);
        List<Object> out = new ArrayList<>();
        for (JsonObject m : missions) {
            JsonObject o = m.deepCopy();
            boolean done = u != null && missionDone(u, m);
            o.addProperty("missionId", m.get("id").getAsInt());
            o.addProperty("status", done ? 2 : 0);
            out.add(o);
        }
        return ok(map("missionList", out, "list", out));
    }

    /** The task centre (TaskListTO): the missions by kind, each with status 1 once the caller did it today. */
    private Object indexMission(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        List<Object> beginner = new ArrayList<>(), daily = new ArrayList<>();
        for (JsonObject m : missions) {
            Map<String, Object> o = map("id", m.get("id"), "missionId", m.get("id"), "actionType", m.get("actionType"),
                    "missionType", m.get("missionType"), "description", m.get("description"),
                    "missionDetail", m.get("description"), "status", missionDone(u, m) ? 1 : 0,
                    "missionRewardTOs", List.of(map("missionId", m.get("id"), "rewardType", "SCORE",
                            "rewardProp", m.get("score").getAsString(), "order", 0)));
            ("DAILY".equals(m.get("missionType").getAsString()) ? daily : beginner).add(o);
        }
        return ok(map("indexMissionTO", map("beginner", beginner, "daily", daily,
                "rewardOneProps", new ArrayList<>(), "rewardManyProps", new ArrayList<>())));
    }

    // ---- forum posts, real name, feedback ----

    private Object postList(ApiServer.Req r) {
        String res = r.get("resourceId"), who = r.get("mid");
        boolean byUser = "post/userPosts".equals(r.job);
        long essence = r.getLong("essence", 0);
        List<JsonObject> list = filter(posts, o -> byUser ? o.get("mid").getAsString().equals(who)
                : (res.isEmpty() || res.equals(o.get("resId").getAsString()))
                && (essence == 0 || (o.has("tag") && o.get("tag").getAsLong() == essence)));
        list.sort(Comparator.comparingLong((JsonObject o) -> -o.get("postId").getAsLong()));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : list) {
            JsonObject o = p.deepCopy();
            o.addProperty("commentCnt", postCommentCnt(p));
            out.add(o);
        }
        return ok(page(out, r, "list"));
    }

    /** A post's number of comments. */
    private int postCommentCnt(JsonObject p) {
        return filter(comments, c -> c.get("resourceId").getAsLong() == p.get("postId").getAsLong()).size();
    }

    private Object addPost(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        String title = r.get("title"), content = r.get("content").isEmpty() ? r.get("name") : r.get("content");
        if (title.isEmpty() || content.isEmpty()) {
            return resp(BAD_REQUEST, "title and content are needed");
        }
        JsonObject res = find(resources, r.getLong("resourceId", -1));
        if (res == null) {
            return resp(NOT_FOUND, "no such resource: " + r.get("resourceId"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("postId", nextPostId++);
        o.addProperty("resId", res.get("id").getAsLong());
        o.addProperty("resType", res.get("resourceType").getAsLong());
        o.addProperty("resTitle", res.get("name").getAsString());
        o.addProperty("resIcon", res.get("iconUrl").getAsString());
        o.addProperty("title", title);
        o.addProperty("content", content);
        o.addProperty("mid", u.get("mid").getAsString());
        o.addProperty("name", u.get("nickName").getAsString());
        o.addProperty("avatarUrl", u.get("icon").getAsString());
        o.addProperty("pubTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date()));
        o.addProperty("tag", r.getLong("essenceId", 0));
        posts.add(o);
        return ok(o.get("postId").getAsLong());
    }

    /** A post with its game (ForumPostDetailTO: resource, postInfo); POST_GONE when there is no such post. */
    private Object postDetail(ApiServer.Req r) {
        JsonObject p = find(posts, "postId", r.get("postId"));
        if (p == null) {
            return resp(POST_GONE, "no such post: " + r.get("postId"));
        }
        JsonObject info = p.deepCopy();
        info.addProperty("commentCnt", postCommentCnt(p));
        JsonObject res = find(resources, p.get("resId").getAsLong());
        JsonObject u = user(r);
        return ok(map("resource", res == null ? null : resourceTO(res), "postInfo", info,
                "isFav", u != null && favs(mid(u)).contains("14:" + p.get("postId").getAsLong()), "isTopped", u != null && likes.getOrDefault(mid(u), Set.of()).contains("p:" + p.get("postId").getAsLong()),
                "isFollow", u != null && follows.getOrDefault(mid(u), Set.of()).contains(p.get("mid").getAsLong()),
                "isDeleteAllowed", u != null && u.get("mid").getAsString().equals(p.get("mid").getAsString()),
                "shareUrl", "http://share.example/post/" + p.get("postId").getAsLong()));
    }

    /** A like of a post (its Like button, the forum list's thumb): once per user, counted in its goodRat. */
    private Object likePost(ApiServer.Req r) {
        JsonObject u = user(r), p = find(posts, "postId", r.get("postId"));
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        if (p == null) {
            return resp(POST_GONE, "no such post: " + r.get("postId"));
        }
        if (!likes.computeIfAbsent(mid(u), k -> new LinkedHashSet<>()).add("p:" + p.get("postId").getAsLong())) {
            return resp(ALREADY, "already liked");
        }
        p.addProperty("goodRat", (p.has("goodRat") ? p.get("goodRat").getAsLong() : 0) + 1);
        return ok(p.get("goodRat").getAsLong());
    }

    /** Deleting a post: its author's only. */
    private Object deletePost(ApiServer.Req r) {
        JsonObject u = user(r), p = find(posts, "postId", r.get("postId"));
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        if (p == null) {
            return resp(POST_GONE, "no such post: " + r.get("postId"));
        }
        if (!p.get("mid").getAsString().equals(u.get("mid").getAsString())) {
            return resp(BAD_REQUEST, "not your post");
        }
        posts.remove(p);
        return resp(OK, "deleted");
    }

    /** A game's forum tags (the essence kinds its posts are filed under), needed before publishing. */
    private Object postEssence(ApiServer.Req r) {
        JsonObject res = find(resources, r.getLong("resId", -1));
        if (res == null) {
            return resp(NOT_FOUND, "no such resource: " + r.get("resId"));
        }
        return ok(forumTags);
    }

    /** The old BBS API (Discuz mobile: module, uid, access_token, page, pagesize): {CODE, DATA} with the uid's threads (its forum posts), the replies it posted to posts, or the posts it favoured. */
    private Object bbs(ApiServer.Req r) {
        Long mid = tokens.get(r.get("access_token"));
        if (mid == null || mid != r.getLong("uid", -1)) {
            return map("CODE", NOT_LOGGED_IN, "DATA", new ArrayList<>());
        }
        String uid = String.valueOf(mid);
        List<Object> out = new ArrayList<>();
        String module = r.get("module");
        if ("mythread".equals(module) || "myfavorite".equals(module)) {
            for (JsonObject p : posts) {
                if ("mythread".equals(module) ? p.get("mid").getAsString().equals(uid) : favs(mid).contains("14:" + p.get("postId").getAsLong())) {
                    out.add(bbsItem(p, null));
                }
            }
        } else if ("myreply".equals(module)) {
            for (JsonObject c : filter(comments, o -> o.get("mid").getAsString().equals(uid))) {
                JsonObject p = find(posts, "postId", c.get("resourceId").getAsString());
                if (p != null) {
                    out.add(bbsItem(p, c));
                }
            }
        } else {
            return map("CODE", BAD_REQUEST, "DATA", new ArrayList<>());
        }
        ApiServer.Req paging = new ApiServer.Req(r.method, r.job);
        paging.params.put("pn", r.get("page"));
        paging.params.put("ps", r.get("pagesize"));
        return map("CODE", OK, "DATA", page(out, paging, "DATA").get("DATA"));
    }

    private Map<String, Object> bbsItem(JsonObject p, JsonObject reply) {
        JsonObject author = find(users, "mid", p.get("mid").getAsString());
        long postId = p.get("postId").getAsLong();
        return map("avatar", author == null ? "" : author.get("icon"), "authorId", p.get("mid").getAsLong(),
                "author", author == null ? "" : author.get("nickName"), "forumName", p.get("resTitle"), "equivalentResType", p.get("resType"),
                "resId", p.get("resId"), "threadUrl", "http://bbs.appstore.example/forum.php?mod=viewthread&tid=" + postId,
                "dateline", reply == null ? p.get("pubTime").getAsString()
                        : new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(new java.util.Date(reply.get("createdDate").getAsLong())),
                "subject", p.get("title"), "desc", p.get("content"), "message", reply == null ? "" : reply.get("comment"),
                "replies", filter(comments, c -> c.get("resourceId").getAsLong() == postId).size(),
                "views", p.has("viewCnt") ? p.get("viewCnt").getAsInt() : 0);
    }

    /** Real-name checks are off on this server (operation 0); userStatus tells whether the user sent a name. */
    private Object realName(ApiServer.Req r) {
        JsonObject u = user(r);
        return ok(map("operation", 0, "userStatus", u != null && u.has("idCard") ? 1 : 0));
    }

    private Object realNameSubmit(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        if (r.get("name").isEmpty() || r.get("idcard").isEmpty()) {
            return resp(BAD_REQUEST, "name and id card number are needed");
        }
        u.addProperty("realName", r.get("name"));
        u.addProperty("idCard", r.get("idcard"));
        return resp(OK, "ok");
    }

    private Object feedback(ApiServer.Req r) {
        // game feedback (contentType) sends content only for type 6, the free-text type
        if (r.get("content").isEmpty() && (r.get("contentType").isEmpty() || "6".equals(r.get("contentType")))) {
            return resp(BAD_REQUEST, "the content is empty");
        }
        JsonObject o = new JsonObject();
        for (Map.Entry<String, String> e : r.params.entrySet()) {
            o.addProperty(e.getKey(), e.getValue());
        }
        feedbacks.add(o);
        return resp(OK, "thank you");
    }

    /** An article for the original-content page (NewsInfoByJson.ashx?newsid=): the news item in that page's field names. */
    private Object newsInfo(ApiServer.Req r) {
        JsonObject n = find(news, r.getLong("newsid", -1));
        if (n == null) {
            return resp(NOT_FOUND, "no such news: " + r.get("newsid"));
        }
        // each serving of the article is a view of it
        n.addProperty("viewCount", (n.has("viewCount") ? n.get("viewCount").getAsInt() : 0) + 1);
        String time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT)
                .format(new java.util.Date(n.get("publishDate").getAsLong()));
        // the article's games, each card marked at the end of its text
        List<Object> apps = articleApps(n);
        StringBuilder content = new StringBuilder(n.get("content").getAsString());
        for (int i = 0; i < apps.size(); i++) {
            content.append("<!--APP#").append(i).append("-->");
        }
        // the editor's card and the editor's other articles, under the article
        JsonObject ed = n.has("editorId") ? find(editors, n.get("editorId").getAsLong()) : null;
        List<Object> hot = new ArrayList<>();
        for (JsonObject o : filter(news, o -> ed != null && o != n && o.has("editorId") && o.get("editorId").equals(n.get("editorId")))) {
            hot.add(map("id", o.get("id"), "title", o.get("title")));
        }
        return map("NewsID", n.get("id"), "ShareUrl", "http://share.example/news/" + n.get("id").getAsLong(),
                "NewsInfo", map("ID", n.get("id"), "Title", n.get("title"), "Author", n.get("author"),
                        "EditorName", n.get("author"), "EditorID", n.get("editorId"), "Content", content.toString(), "ModifyTime", time,
                        "ViewCount", n.get("viewCount")),
                "EditorInfo", ed == null ? null : map("ID", ed.get("id"), "Name", ed.get("name"), "Icon", ed.get("icon"), "Info", ed.get("info")),
                "EditorHotNews", hot, "Images", List.of(), "Vedios", List.of(), "Apps", apps);
    }

    /** The original-content article lists (NewsListByJson.ashx and the weekly, monthly and editor's lists): the articles of an editor (editorID)
     *  and of a category (category: a code, or its parent's, e.g. 004 for 004024), newest first, as a page at the top level under newsItem. */
    private Object newsListByEditor(ApiServer.Req r) {
        String editor = r.get("editorID"), cate = r.get("category");
        List<JsonObject> list = filter(news, n -> (editor.isEmpty() || n.has("editorId") && editor.equals(n.get("editorId").getAsString()))
                && n.get("cateCode").getAsString().startsWith(cate));
        list.sort(Comparator.comparingLong(n -> -n.get("publishDate").getAsLong()));
        java.text.SimpleDateFormat time = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT);
        List<Object> out = new ArrayList<>();
        for (JsonObject n : list) {
            JsonObject res = find(resources, n.get("resourceId").getAsLong());
            out.add(map("ID", n.get("id"), "Title", n.get("title"), "Summary", n.get("content"), "CateCode", n.get("cateCode"),
                    "EditorID", n.get("editorId"), "EditorName", n.get("author"), "IconUrl", res == null ? null : res.get("iconUrl"),
                    "ModifyTime", time.format(new java.util.Date(n.get("publishDate").getAsLong())),
                    "ViewCount", n.has("viewCount") ? n.get("viewCount") : 0));
        }
        return page(out, r, "newsItem");
    }

    // ---- original news, forum replies and reports, a game's comment ranking ----

    /** The editors of the original articles (OriginalEditorTO), by id. */
    private final List<JsonObject> editors = new ArrayList<>();

    /** The games' comment ranking (CommentRankFragment, CommentGameRankTO): the games with comments (forum posts' replies aside), most comments first,
     *  each with the comments added today (addCommentCnt); its older loader reads the page at the top level. */
    private Object gameCommentRank(ApiServer.Req r) {
        long today = LocalDate.now(ZoneOffset.UTC).atStartOfDay(ZoneOffset.UTC).toInstant().toEpochMilli();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject res : resources) {
            List<JsonObject> cs = filter(comments, c -> !c.has("parentId") && c.get("resourceType").getAsLong() != 14
                    && c.get("resourceId").getAsLong() == res.get("id").getAsLong() && worded(c));
            if (!cs.isEmpty()) {
                JsonObject o = resourceTO(res);
                o.addProperty("addCommentCnt", filter(cs, c -> c.get("createdDate").getAsLong() >= today).size());
                out.add(o);
            }
        }
        out.sort(Comparator.comparingLong((JsonObject o) -> -o.get("commentCnt").getAsLong()));
        Map<String, Object> m = resp(OK, "ok");
        m.putAll(page(out, r, "list"));
        m.put("TOTAL_COUNT", out.size());
        return m;
    }

    /**
     * A game's score card (GameCommentFragment's header, ResourceGradeTO): how many of its comments gave one to five
     * stars, the caller's (mid) last rating on the 10 scale, the players' mean on that scale and the store's own score
     * of the game (spiderAverageScore), which the card shows while the players' ratings are few.
     */
    private Object gradeDetail(ApiServer.Req r) {
        JsonObject res = find(resources, r.getLong("resId", -1));
        if (res == null) {
            return resp(NOT_FOUND, "no such resource: " + r.get("resId"));
        }
        int[] stars = new int[6];
        float sum = 0, mine = 0;
        for (JsonObject c : ratings(res)) {
            int n = stars(c);
            stars[n]++;
            sum += n * 2;
            if (c.get("mid").getAsLong() == r.getLong("mid", -1)) {
                mine = n * 2;
            }
        }
        int total = stars[1] + stars[2] + stars[3] + stars[4] + stars[5];
        float store = res.get("score").getAsFloat();
        return ok(map("userScore", mine, "resScore", map("showScore", total == 0 ? store : sum / total, "spiderAverageScore", store),
                "gradeCountDetail", map("oneStar", stars[1], "twoStar", stars[2], "threeStar", stars[3], "fourStar", stars[4],
                        "fiveStar", stars[5])));
    }

    /** The comments that rate a game, one a player: a player's later score replaces his earlier one. */
    private List<JsonObject> ratings(JsonObject res) {
        Map<Long, JsonObject> latest = new LinkedHashMap<>();
        for (JsonObject c : filter(comments, o -> o.has("score") && o.get("resourceId").getAsLong() == res.get("id").getAsLong())) {
            latest.put(c.get("mid").getAsLong(), c);
        }
        return new ArrayList<>(latest.values());
    }

    /** A comment's rating in whole stars, one to five. */
    private static int stars(JsonObject c) {
        return Math.max(1, Math.min(5, Math.round(c.get("score").getAsFloat())));
    }

    /** Each user's reports of forum posts (postId, mid, type 1-5, content for type 5). */
    private final List<JsonObject> postReports = new ArrayList<>();

    /** A report of a forum post (CommentReportActivity): a reason type 1-4, or 5 with its text; each user reports a post once. */
    private Object reportPost(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        if (find(posts, "postId", r.get("postId")) == null) {
            return resp(POST_GONE, "no such post: " + r.get("postId"));
        }
        long type = r.getLong("type", 0);
        if (type < 1 || type > 5 || type == 5 && r.get("content").isEmpty()) {
            return resp(BAD_REQUEST, "choose a reason");
        }
        if (!filter(postReports, o -> o.get("postId").getAsString().equals(r.get("postId")) && o.get("mid").getAsLong() == mid(u)).isEmpty()) {
            return resp(ALREADY, "already reported");
        }
        JsonObject o = new JsonObject();
        o.addProperty("postId", r.get("postId"));
        o.addProperty("mid", mid(u));
        o.addProperty("type", type);
        o.addProperty("content", r.get("content"));
        postReports.add(o);
        return resp(OK, "reported");
    }

    /** A network diagnosis report (its JSON in "info") is kept. */
    private Object netCheckReport(ApiServer.Req r) {
        if (r.get("info").isEmpty()) {
            return resp(BAD_REQUEST, "the report is empty");
        }
        JsonObject o = new JsonObject();
        o.addProperty("info", r.get("info"));
        netChecks.add(o);
        return resp(OK, "received");
    }

    /** A crash report from the error screen: the stack trace is kept. */
    private Object crashLog(ApiServer.Req r) {
        if (r.get("info").isEmpty()) {
            return resp(BAD_REQUEST, "the log is empty");
        }
        JsonObject o = new JsonObject();
        o.addProperty("info", r.get("info"));
        crashLogs.add(o);
        return resp(OK, "received");
    }

    // ---- favourites, follows, orders ----

    private Set<String> favs(long mid) {
        return favorites.computeIfAbsent(mid, k -> new LinkedHashSet<>());
    }

    private Object favorite(ApiServer.Req r, boolean add) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        long id = r.getLong("resourceId", -1);
        // a topic (resourceType 26, TopicActivity) is a module; TopicFavoriteResponseListener reads only 403, 500 and 501 as failures
        if (r.getLong("resourceType", 1) == 26 ? find(modules, id) == null : !resourceExists(id)) {
            return resp(NOT_FOUND, "no such resource: " + r.get("resourceId"));
        }
        String key = r.getLong("resourceType", 1) + ":" + id;
        if (add) {
            return favs(mid(u)).add(key) ? resp(OK, "ok") : resp(ALREADY, "already in favourites");
        }
        return favs(mid(u)).remove(key) ? resp(OK, "ok") : resp(NOT_THERE, "not in favourites");
    }

    /** Whether the caller keeps a resource as a favourite: the game, news and video pages read the code (200 is one), not the data. */
    private Object favoriteHas(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        return favs(mid(u)).contains(r.getLong("resourceType", 1) + ":" + r.getLong("resourceId", -1))
                ? resp(OK, "in favourites") : resp(NOT_THERE, "not in favourites");
    }

    private Object favoriteList(ApiServer.Req r) {
        JsonObject me = user(r);
        // userId 0 (FavoriteGamesFragment's JUMP_TARGET_MID for one's own list) is the caller, as no userId is
        String who = r.get("userId").isEmpty() || "0".equals(r.get("userId")) ? (me == null ? "" : me.get("mid").getAsString()) : r.get("userId");
        if (who.isEmpty()) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        String type = r.get("category");
        List<Object> out = new ArrayList<>();
        for (String key : favs(Long.parseLong(who))) {
            String[] tk = key.split(":");
            JsonObject res = find(resources, Long.parseLong(tk[1]));
            if (res != null && (type.isEmpty() || type.equals(tk[0]))) {
                out.add(resourceTO(res));
            }
        }
        return ok(page(out, r, "list"));
    }

    private Object follow(ApiServer.Req r, boolean add) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        long other = r.getLong("followId", -1);
        if (find(users, "mid", String.valueOf(other)) == null || other == mid(u)) {
            return resp(NOT_FOUND, "no such user: " + r.get("followId"));
        }
        Set<Long> s = follows.computeIfAbsent(mid(u), k -> new LinkedHashSet<>());
        if (add) {
            return s.add(other) ? resp(OK, "ok") : resp(ALREADY, "already followed");
        }
        return s.remove(other) ? resp(OK, "ok") : resp(NOT_THERE, "not followed");
    }

    /** The caller's fans (user/newfans/list), newest follow first; friend when the caller follows back. */
    private Object newFans(ApiServer.Req r) {
        JsonObject me = user(r);
        if (me == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject u : users) {
            if (follows.getOrDefault(mid(u), Set.of()).contains(mid(me))) {
                out.add(0, friendTO(me, u));
            }
        }
        return ok(page(out, r, "list"));
    }

    /** Users the caller neither is, follows nor is followed by (user/recommend/friends; fans have their own list), those with most fans first. */
    private Object recommendFriends(ApiServer.Req r) {
        JsonObject me = user(r);
        if (me == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        List<JsonObject> list = filter(users, u -> mid(u) != mid(me) && !follows.getOrDefault(mid(me), Set.of()).contains(mid(u))
                && !follows.getOrDefault(mid(u), Set.of()).contains(mid(me)));
        list.sort(Comparator.comparingInt(u -> -fans(mid(u))));
        List<Object> out = new ArrayList<>();
        for (JsonObject u : list) {
            out.add(friendTO(me, u));
        }
        return ok(page(out, r, "list"));
    }

    private Map<String, Object> friendTO(JsonObject me, JsonObject u) {
        long other = mid(u);
        boolean followed = follows.getOrDefault(mid(me), Set.of()).contains(other);
        return map("id", other, "nickName", u.get("nickName"), "photo", u.get("icon"), "loginName", u.get("userName"),
                "signature", u.has("signature") ? u.get("signature") : null, "collectNumber", favs(other).size(),
                "fansNumber", fans(other), "commentCount", filter(comments, c -> c.get("mid").getAsLong() == other).size(),
                "isFollowed", followed, "friend", followed && follows.getOrDefault(other, Set.of()).contains(mid(me)));
    }

    /** Whom a user follows, or who follows the user (userId, else the caller). */
    private Object people(ApiServer.Req r, boolean following) {
        JsonObject me = user(r);
        String who = r.get("userId").isEmpty() ? (me == null ? "" : me.get("mid").getAsString()) : r.get("userId");
        if (who.isEmpty()) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        long mid = Long.parseLong(who);
        List<Object> out = new ArrayList<>();
        for (JsonObject u : users) {
            long other = mid(u);
            boolean match = following ? follows.getOrDefault(mid, Set.of()).contains(other)
                    : follows.getOrDefault(other, Set.of()).contains(mid);
            if (match) {
                out.add(map("id", other, "nickName", u.get("nickName"), "photo", u.get("icon"), "loginName", u.get("userName"),
                        "fansNumber", fans(other), "commentCount", filter(comments, c -> c.get("mid").getAsLong() == other).size(),
                        "isFollowed", me != null && follows.getOrDefault(mid(me), Set.of()).contains(other)));
            }
        }
        return ok(counted(out, r, "list"));
    }

    /**
     * A game's players (res/players, CommUserListTO): the users who commented on it or booked it. The detail's players
     * row (PagedLoader) reads the page at the top level, the players list (OtherPlayersActivity) under data: it is in both.
     */
    @SuppressWarnings("unchecked")
    private Object players(ApiServer.Req r) {
        long id = r.getLong("resourceId", -1);
        String type = r.get("resourceType");
        JsonObject me = user(r);
        List<Object> out = new ArrayList<>();
        for (JsonObject u : users) {
            long mid = mid(u);
            List<JsonObject> said = filter(comments, c -> c.get("mid").getAsLong() == mid);
            if (!filter(said, c -> c.get("resourceId").getAsLong() == id && (type.isEmpty() || type.equals(c.get("resourceType").getAsString()))).isEmpty()
                    || bookings.getOrDefault("mid:" + mid, Set.of()).contains(id)) {
                out.add(map("id", mid, "nickName", u.get("nickName"), "photo", u.get("icon"), "loginName", u.get("userName"),
                        "fansNumber", fans(mid), "commentCount", said.size(),
                        "isFollowed", me != null && follows.getOrDefault(mid(me), Set.of()).contains(mid)));
            }
        }
        Map<String, Object> m = ok(page(out, r, "list"));
        m.putAll((Map<String, Object>) m.get("data"));
        return m;
    }

    /** Who books: the logged-in user, else the phone number given. */
    private String booker(ApiServer.Req r) {
        JsonObject u = user(r);
        return u != null ? "mid:" + mid(u) : r.get("phone").isEmpty() ? null : "phone:" + r.get("phone");
    }

    /** Books a game (RegisterResultTO: 1 booked, 4 booked and subscribed, 2 booked before, 0 refused with tips). */
    private Object book(ApiServer.Req r) {
        String who = booker(r);
        long id = r.getLong("resourceId", r.getLong("id", -1));
        if (who == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        if (find(resources, id) == null) {
            return ok(map("result", 0, "tips", "no such game: " + id));
        }
        if (!bookings.computeIfAbsent(who, k -> new LinkedHashSet<>()).add(id)) {
            return ok(map("result", 2, "tips", "already booked"));
        }
        return ok(map("result", "1".equals(r.get("digg")) ? 4 : 1, "tips", "booked"));
    }

    private Object bookedList(ApiServer.Req r) {
        String who = booker(r);
        if (who == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        List<Object> out = new ArrayList<>();
        for (long id : bookings.getOrDefault(who, Set.of())) {
            out.add(resourceTO(find(resources, id)));
        }
        return ok(page(out, r, "list"));
    }

    /** Orders are created unpaid; this stand-in has no payment and never marks one paid. */
    private Object createOrder(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        JsonObject res = find(resources, r.getLong("resourceId", -1));
        if (res == null) {
            return resp(NOT_FOUND, "no such resource: " + r.get("resourceId"));
        }
        JsonObject o = new JsonObject();
        o.addProperty("orderId", "order-" + nextOrderId++);
        o.addProperty("resourceId", res.get("id").getAsLong());
        o.addProperty("resourceName", res.get("name").getAsString());
        o.addProperty("amount", res.has("amount") ? res.get("amount").getAsFloat() : 0f);
        o.addProperty("status", 0);
        o.addProperty("paid", false);
        o.addProperty("createTime", System.currentTimeMillis());
        orders.computeIfAbsent(mid(u), k -> new ArrayList<>()).add(o);
        return ok(o);
    }

    private JsonObject order(String transNo) {
        for (List<JsonObject> list : orders.values()) {
            for (JsonObject o : list) {
                if (o.get("orderId").getAsString().equals(transNo)) {
                    return o;
                }
            }
        }
        return null;
    }

    /**
     * The cashier's cloud-pay and UnionPay links (yunSfclient.do / upmpclient.do?transNo=): the order's
     * number (tn) as plain text, which the cashier hands to the pay library or plug-in; it stays unpaid.
     */
    private Object cloudPayOrder(ApiServer.Req r) {
        JsonObject o = order(r.get("transNo"));
        return o == null ? resp(NOT_FOUND, "no such order: " + r.get("transNo")) : o.get("orderId").getAsString();
    }

    /** The cashier's Alipay link (alipayclient.do?transNo=): the order's pay string for the Alipay SDK; it stays unpaid. */
    private Object alipayOrder(ApiServer.Req r) {
        JsonObject o = order(r.get("transNo"));
        if (o == null) {
            return resp(NOT_FOUND, "no such order: " + r.get("transNo"));
        }
        return "partner=\"2088000000000000\"&seller_id=\"android@shop.example\"&out_trade_no=\"" + o.get("orderId").getAsString()
                + "\"&subject=\"" + o.get("resourceName").getAsString() + "\"&body=\"" + o.get("resourceName").getAsString()
                + "\"&total_fee=\"" + o.get("amount").getAsString() + "\"&service=\"mobile.securitypay.pay\"&payment_type=\"1\"";
    }

    /** The caller's orders (MemberOrderTO), newest first; none is ever paid here. */
    private Object memberOrders(ApiServer.Req r) {
        JsonObject u = user(r);
        if (u == null) {
            return resp(NOT_LOGGED_IN, "please log in");
        }
        List<Object> out = new ArrayList<>();
        for (JsonObject o : orders.getOrDefault(mid(u), new ArrayList<>())) {
            out.add(0, map("id", Long.parseLong(o.get("orderId").getAsString().replaceAll("\\D", "")), "title", o.get("resourceName"),
                    "price", o.get("amount").getAsString(), "createTime", o.get("createTime"),
                    "statusName", o.get("paid").getAsBoolean() ? "Paid" : "Unpaid"));
        }
        return ok(page(out, r, "list"));
    }

    // ---- partner goods ----

    /** Whether the game with the package (pack) has goods on the partner's market (GoodsPortTO): a notice and the game id, or none. */
    private Object hasGoods(ApiServer.Req r) {
        JsonObject res = resourceOf(r.get("pack"));
        List<JsonObject> goods = res == null ? List.of() : filter(partnerGoods, g -> g.get("resId").getAsLong() == res.get("id").getAsLong());
        return goods.isEmpty() ? map("resultCode", NOT_FOUND, "notice", "", "gameId", 0)
                : map("resultCode", OK, "notice", goods.size() + " items for sale", "gameId", res.get("id"));
    }

    /** A game's goods (gameId), newest first (order 1) or cheapest first (order 2), with the partner's page of the game as notice. */
    private Object goodsList(ApiServer.Req r) {
        List<JsonObject> goods = filter(partnerGoods, g -> g.get("resId").getAsLong() == r.getLong("gameId", -1));
        goods.sort("2".equals(r.get("order")) ? Comparator.comparingDouble(g -> g.get("price").getAsDouble())
                : Comparator.comparingLong(g -> -g.get("listedDate").getAsLong()));
        List<Object> out = new ArrayList<>();
        for (JsonObject g : goods) {
            out.add(map("id", g.get("id"), "title", g.get("title"), "intro", g.get("intro"), "price", g.get("price"),
                    "quickStr", g.get("quickStr"), "detailUrl", "http://app.partner.example/goods/" + g.get("id").getAsLong()));
        }
        Map<String, Object> m = map("resultCode", OK, "notice", "http://app.partner.example/game/" + r.get("gameId"));
        m.putAll(page(out, r, "goods"));
        return m;
    }

    /** The device's orders on the partner's market (OrderListFragment): each bought item's title, with the partner's orders page as notice. */
    private Object orderList(ApiServer.Req r) {
        List<Object> out = new ArrayList<>();
        for (JsonObject o : partnerOrders) {
            out.add(map("id", o.get("id"), "title", find(partnerGoods, o.get("goodsId").getAsLong()).get("title")));
        }
        Map<String, Object> m = map("resultCode", OK, "notice", "http://app.partner.example/orders");
        m.putAll(page(out, r, "order"));
        return m;
    }

    /** The partner's page of one item (goods/<id>): its name, price, seller and intro. */
    private Object goodsPage(ApiServer.Req r) {
        JsonObject g = find(partnerGoods, r.job.matches("goods/\\d+") ? Long.parseLong(r.job.substring(6)) : -1);
        if (g == null) {
            return null;
        }
        return htmlPage(html(g.get("title").getAsString()), "<h1>" + html(g.get("title").getAsString()) + "</h1><p>Price: ￥"
                + html(g.get("price").getAsString()) + "</p><p>Seller: " + html(g.get("seller").getAsString()) + "</p><p>"
                + html(g.get("intro").getAsString()) + "</p>");
    }

    // ---- original game ranking and video news ----

    /** Jobs whose next request a test makes fail: answered 404, as a missing file is. */
    public final Set<String> failNext = java.util.concurrent.ConcurrentHashMap.newKeySet();

    /** The games a ranking article is about (SpecialNewsInfoByJson.ashx?newsid=, OriginalSpecialDetailTO): its resIds, else its game, each with the game's line. */
    private Object specialNewsInfo(ApiServer.Req r) {
        JsonObject n = find(news, r.getLong("newsid", -1));
        if (n == null) {
            return resp(NOT_FOUND, "no such news: " + r.get("newsid"));
        }
        return map("apps", articleApps(n));
    }

    /** An article's games (OriginalAppTO): its resIds, else its game, each with the game's line, its category and the ref (APP#n) that marks its card's place in the text. */
    private List<Object> articleApps(JsonObject n) {
        List<JsonElement> ids = n.has("resIds") ? n.getAsJsonArray("resIds").asList() : List.of(n.get("resourceId"));
        List<Object> apps = new ArrayList<>();
        for (JsonElement id : ids) {
            JsonObject res = find(resources, id.getAsLong());
            if (res != null) {
                apps.add(map("resId", res.get("id"), "resType", res.get("resourceType"), "content", res.get("outline"),
                        "category", res.get("categoryName"), "ref", "APP#" + apps.size()));
            }
        }
        return apps;
    }

    /** The ranking of a ranking article's games (original/gameRank), and an article's games (news/apps, res/reslist); content: the games as [{resourceType, id}]: each game's resource, in the article's order. */
    private Object orgGameRank(ApiServer.Req r) {
        if (r.get("content").isEmpty()) {
            return resp(BAD_REQUEST, "no games");
        }
        List<Object> out = new ArrayList<>();
        for (JsonElement e : com.google.gson.JsonParser.parseString(r.get("content")).getAsJsonArray()) {
            JsonObject app = e.getAsJsonObject(), res = find(resources, app.get("id").getAsLong());
            if (res != null && res.get("resourceType").getAsLong() == app.get("resourceType").getAsLong()) {
                out.add(resourceTO(res));
            }
        }
        return ok(out);
    }

    /** The original video news list (VideoNewsListByJson.ashx): the video articles as the other original lists give them, each with its video's file (Url_MP4). */
    @SuppressWarnings("unchecked")
    private Object videoNewsList(ApiServer.Req r) {
        Map<String, Object> m = (Map<String, Object>) newsListByEditor(r);
        for (Object o : (List<Object>) m.get("newsItem")) {
            Map<String, Object> item = (Map<String, Object>) o;
            JsonObject n = find(news, ((JsonElement) item.get("ID")).getAsLong());
            JsonObject v = n.has("videoId") ? find(videos, n.get("videoId").getAsLong()) : null;
            item.put("Url_MP4", v == null ? null : v.get("url"));
        }
        return m;
    }

    /** Serves a small plain PNG at the path of an image URL of the catalogue's. */
    private void servePlaceholder(JsonElement url) {
        on(r -> plainPng(), java.net.URI.create(url.getAsString()).getPath().substring(1));
    }

    /** A small plain PNG (the games' placeholder art, the default avatar). */
    private static byte[] plainPng() {
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(16, 16, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
