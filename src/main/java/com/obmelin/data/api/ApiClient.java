/*
 * Holds the endpoint table for the app's HTTP traffic and one shared Volley request queue. Hosts
 * are absolute Uri constants, and most other constants are relative path Uris with no leading
 * slash, meant to be joined to a host with Uri.withAppendedPath. The message-service block is the
 * exception: it is joined into full URL strings when the class loads. The path constants are
 * static and need no instance. The single instance, created lazily by getInstance, owns the
 * ApiContext singleton and a started RequestQueue that callers fetch and add requests to.
 */
package com.obmelin.data.api;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * 类ApiClient.java的实现描述：API-client
 */
public final class ApiClient {

    /**
     * *****************************************************************************************************************
     * API-SERVER
     * *****************************************************************************************************************
     */
    public static final Uri myHost                       = Uri.parse("https://my.account.example");
    /**
     * A host with a path segment of its own: Uri.withAppendedPath keeps that segment and puts the
     * relative path after it, so game/rank lands behind it instead of replacing it. The comment
     * further down ties the older paths to this host.
     */
    public static final Uri gameApiHost                  = Uri.parse("https://api2014.gameapi.example/gameserver");
    /**
     * Plain-http host of the message service. The message-service block below joins paths onto it
     * at class load, so those constants are finished URL strings rather than paths.
     */
    public static final Uri serverMsgHost                = Uri.parse("http://servermsg.service.example/annserver");

    /**
     * *****************************************************************************************************************
     * API-PATHES
     * *****************************************************************************************************************
     */
    public static final Uri loginPath                    = Uri.parse("dorrevik/login");
    /**
     * These paths carry no leading slash. Uri.withAppendedPath inserts one '/' when the host path
     * does not end in '/', and prefixes '/' when the host has no path, so each join yields exactly
     * one separator.
     */
    public static final Uri logoutPath                   = Uri.parse("dorrevik/logout");
    public static final Uri findPwdPath                  = Uri.parse("dorrevik/findPwd");

    /**
     * The cloud endpoints share the user/cloud prefix. Each Uri is parsed once at class load, and
     * Uri objects are immutable, so these constants can be read from any thread.
     */
    public static final Uri cloudUploadPath              = Uri.parse("user/cloud/upload");
    public static final Uri cloudDownListPath            = Uri.parse("user/cloud/downlist");
    public static final Uri cloudResourcesPath           = Uri.parse("user/cloud/resources");
    public static final Uri cloudDeletePath              = Uri.parse("user/cloud/delete");

    public static final Uri registerUsernamePath         = Uri.parse("dorrevik/register/username");
    /**
     * Same text as loginPath, so joining either one to the same host produces the same URL.
     * Uri.equals compares the string forms, so the two constants also compare equal.
     */
    public static final Uri loginAltPath                 = Uri.parse("dorrevik/login");
    public static final Uri regisCodePath                = Uri.parse("dorrevik/regiscode");
    public static final Uri registerPhonePath            = Uri.parse("dorrevik/register/phone");
    /**
     * The favorite endpoints share the user/resource/favorite prefix; only the last segment (list,
     * remove, haved, add) differs between them.
     */
    public static final Uri favoriteListPath             = Uri.parse("user/resource/favorite/list");
    public static final Uri favoriteRemovePath           = Uri.parse("user/resource/favorite/remove");
    public static final Uri favoriteHavedPath            = Uri.parse("user/resource/favorite/haved");
    public static final Uri favoriteAddPath              = Uri.parse("user/resource/favorite/add");
    public static final Uri myCommentPath                = Uri.parse("comment/my");
    /**
     * installedDeletePath and installedUploadPath further down share this user/installed prefix.
     */
    public static final Uri installedGamesPath           = Uri.parse("user/installed/games");
    public static final Uri installedSoftwaresPath       = Uri.parse("user/installed/softwares");

    public static final Uri installedDeletePath          = Uri.parse("user/installed/delete");
    public static final Uri newTrailersPath              = Uri.parse("game/new/trailers");
    /**
     * The system/ prefix is spread over several groups here and further down, for example
     * errorDownloadInfoPath. The prefix in the text, not the grouping in this class, decides which
     * server area a path reaches.
     */
    public static final Uri startPagePath                = Uri.parse("system/startpage");
    public static final Uri unusualDownloadInfoPath      = Uri.parse("system/unusualDownloadInfo");

    public static final Uri crashLogPath                 = Uri.parse("system/crashlog");

    public static final Uri timelinePath                 = Uri.parse("system/timeline");
    public static final Uri logPath                      = Uri.parse("system/log");
    public static final Uri deviceCheckPath              = Uri.parse("system/device/check");
    public static final Uri clientInfoPath               = Uri.parse("system/clientInfo");
    public static final Uri deviceReportPath             = Uri.parse("system/device/report");

    /**
     * The software category paths end in newest, hotest and special, the same last segments the
     * game and netgame category families use.
     */
    public static final Uri essentialSoftwarePath        = Uri.parse("software/essential");
    public static final Uri newestSoftwarePath           = Uri.parse("software/newest");
    public static final Uri softwareRankPath             = Uri.parse("software/rank");
    public static final Uri softwareCategoryPath         = Uri.parse("software/category");
    public static final Uri softwareCategoryNewestPath   = Uri.parse("software/category/newest");
    public static final Uri softwareCategoryHotestPath   = Uri.parse("software/category/hotest");
    public static final Uri errorUrlPath                 = Uri.parse("system/errorurl");

    public static final Uri gameRecommendAdvPath         = Uri.parse("game/recommend/adv");
    /**
     * Game listings under the game/ prefix; the category trio newest, hotest and special matches
     * the software and netgame families segment for segment.
     */
    public static final Uri gameIndex720Path             = Uri.parse("game/index720");
    public static final Uri newestGamePath               = Uri.parse("game/newest");
    public static final Uri essentialGamePath            = Uri.parse("game/essential");
    public static final Uri gameStarPath                 = Uri.parse("game/star");
    public static final Uri gameRankPath                 = Uri.parse("game/rank");
    public static final Uri largeGamePath                = Uri.parse("game/large");
    public static final Uri btGamePath                   = Uri.parse("game/bt");
    public static final Uri chineseGamePath              = Uri.parse("game/chinese");
    public static final Uri koreanGamePath               = Uri.parse("game/korean");
    public static final Uri gameCategoryPath             = Uri.parse("game/category");
    public static final Uri gameCategoryNewestPath       = Uri.parse("game/category/newest");
    public static final Uri gameCategoryHotestPath       = Uri.parse("game/category/hotest");
    public static final Uri gameCategorySpecialPath      = Uri.parse("game/category/special");
    public static final Uri netgameCategorySpecialPath   = Uri.parse("netgame/category/special");

    public static final Uri softwareCategorySpecialPath  = Uri.parse("software/category/special");
    /**
     * Resource endpoints under res/. The two rating paths differ only in their last segment,
     * addGood versus addBad.
     */
    public static final Uri resDetailPath                = Uri.parse("res/detail");
    public static final Uri resVendorsPath               = Uri.parse("res/vendors");
    public static final Uri resPackageDetailPath         = Uri.parse("res/package/detail");
    public static final Uri miscPackageFilterPath        = Uri.parse("misc/package/filter");
    public static final Uri ratingAddGoodPath            = Uri.parse("res/rating/addGood");
    public static final Uri ratingAddBadPath             = Uri.parse("res/rating/addBad");
    public static final Uri originalListPath             = Uri.parse("game/originalList");
    public static final Uri clientResourcesPath          = Uri.parse("misc/client/resources");
    /**
     * Comment listings differ only in their last segment: list, hotlist, newlist and pageLevel.
     * commentAddPath and commentGorePath share the same prefix.
     */
    public static final Uri commentListPath              = Uri.parse("comment/list");
    public static final Uri commentHotListPath           = Uri.parse("comment/hotlist");
    public static final Uri commentNewListPath           = Uri.parse("comment/newlist");
    public static final Uri commentPageLevelPath         = Uri.parse("comment/pageLevel");
    public static final Uri commentAddPath               = Uri.parse("comment/add");
    public static final Uri commentGorePath              = Uri.parse("comment/gore");

    @Deprecated
    public static final Uri activityListPath             = Uri.parse("activity/list");
    public static final Uri activitiesPath               = Uri.parse("activity/activities");
    public static final Uri activityMonthPath            = Uri.parse("activity/month");
    public static final Uri activityDetailPath           = Uri.parse("activity/detail");

    /**
     * The netgame recommend family: one base path plus adv, gift, news and strategy variants.
     * netgameRecommendVideoPath further down adds a video variant.
     */
    public static final Uri netgameRecommendPath         = Uri.parse("netgame/recommend");
    public static final Uri netgameRecommendAdvPath      = Uri.parse("netgame/recommend/adv");
    public static final Uri netgameRecommendGiftPath     = Uri.parse("netgame/recommend/gift");
    public static final Uri netgameRecommendNewsPath     = Uri.parse("netgame/recommend/news");
    public static final Uri netgameRecommendStrategyPath = Uri.parse("netgame/recommend/strategy");
    public static final Uri netgameGiftsPath             = Uri.parse("netgame/gifts");
    public static final Uri netgameNewsDetailPath        = Uri.parse("netgame/news/detail");
    public static final Uri netgameGiftDetailPath        = Uri.parse("netgame/gift/detail");
    public static final Uri netgameRankPath              = Uri.parse("netgame/rank");
    public static final Uri netgameMemorabiliaPath       = Uri.parse("netgame/memorabilia");
    public static final Uri netgameNewListPath           = Uri.parse("netgame/new/list");
    public static final Uri netgameExpectListPath        = Uri.parse("netgame/new/expectlist");
    public static final Uri netgameCategoryListPath      = Uri.parse("netgame/category/list");
    public static final Uri netgameCategoryNewestPath    = Uri.parse("netgame/category/newest");
    public static final Uri netgameCategoryHotestPath    = Uri.parse("netgame/category/hotest");
    public static final Uri netgameServerListPath        = Uri.parse("netgame/server/list");
    /**
     * netgameMemorabilia2Path repeats the text of netgameMemorabiliaPath, and
     * netgameNewsDetail2Path repeats netgameNewsDetailPath. Each pair reaches the same endpoint
     * under either name, so editing one member of a pair without the other makes them diverge.
     */
    public static final Uri netgameMemorabilia2Path      = Uri.parse("netgame/memorabilia");
    public static final Uri netgameNewsPath              = Uri.parse("netgame/news");
    public static final Uri netgameNewsDetail2Path       = Uri.parse("netgame/news/detail");
    public static final Uri netgameGuiderPath            = Uri.parse("netgame/guider");
    public static final Uri netgameStrategyPath          = Uri.parse("netgame/strategy");

    public static final Uri resRecordPath                = Uri.parse("res/record");

    public static final Uri messageServerPath            = Uri.parse("message/server");

    public static final Uri userFeedbackPath             = Uri.parse("user/feedback");

    /**
     * The search endpoints sit under search/, except the hot-word list, which lives under
     * game/search.
     */
    public static final Uri searchAutoPath               = Uri.parse("search/auto");
    public static final Uri gameSearchHotwordPath        = Uri.parse("game/search/hotword");
    public static final Uri searchPrecisePath            = Uri.parse("search/precise");
    public static final Uri searchFuzzyPath              = Uri.parse("search/fuzzy");

    public static final Uri searchConditionsPath         = Uri.parse("search/conditions");

    /**
     * Path text is sent verbatim, so any edit to the spelling of these segments changes which
     * endpoint is called.
     */
    public static final Uri miscArchviesPath             = Uri.parse("misc/archvies");
    public static final Uri miscPackageArchviePath       = Uri.parse("misc/package/archvie");
    public static final Uri emulatorListPath             = Uri.parse("emulator/list");
    public static final Uri errorDownloadInfoPath        = Uri.parse("system/errorDownloadInfo");

    /**
     * The emulator directories share dir/emulator and differ only in their last segment;
     * emulatorListPath above uses a separate emulator/ prefix.
     */
    public static final Uri emulatorArcadePath           = Uri.parse("dir/emulator/arcade");
    public static final Uri emulatorFcPath               = Uri.parse("dir/emulator/fc");
    public static final Uri emulatorGbaPath              = Uri.parse("dir/emulator/gba");
    public static final Uri emulatorNdsPath              = Uri.parse("dir/emulator/nds");

    public static final Uri userGiftAccountsPath         = Uri.parse("user/gift/accounts");
    /**
     * The ngchannel paths come in two prefixes, dir/ngchannel and item/ngchannel. The dir/ set
     * gains item-adv and news-adv a few lines further down.
     */
    public static final Uri ngChannelIndexAdvPath        = Uri.parse("dir/ngchannel/index-adv");
    public static final Uri newsDirPath                  = Uri.parse("dir/news");
    public static final Uri newsItemPath                 = Uri.parse("item/news");
    public static final Uri ngChannelItemPath            = Uri.parse("item/ngchannel");
    public static final Uri ngChannelDirPath             = Uri.parse("dir/ngchannel");
    public static final Uri ngChannelHotestPath          = Uri.parse("dir/ngchannel/hotest");
    public static final Uri ngChannelMemorabiliaPath     = Uri.parse("dir/ngchannel/ngmemorabilia");
    public static final Uri ngChannelRecommendPath       = Uri.parse("dir/ngchannel/recommand");
    public static final Uri addScorePath                 = Uri.parse("/netgame/addscore");

    public static final Uri giftbagSalePath              = Uri.parse("giftbag/sale");

    /**
     * myNgAccountsPath and myNgAccountPath below differ only by the final s, so they are separate
     * endpoints.
     */
    public static final Uri myNgAccountsPath             = Uri.parse("my/ngAccounts");

    public static final Uri myNgAccountPath              = Uri.parse("my/ngAccount");
    public static final Uri ngChannelItemAdvPath         = Uri.parse("dir/ngchannel/item-adv");
    public static final Uri ngChannelNewsAdvPath         = Uri.parse("dir/ngchannel/news-adv");
    public static final Uri installedUploadPath          = Uri.parse("user/installed/upload");

    /**
     * The network check paths share misc/network; userIpPath sits beside them under misc/user.
     */
    public static final Uri checkPointsPath              = Uri.parse("misc/network/checkPoints");
    public static final Uri userIpPath                   = Uri.parse("misc/user/ip");
    public static final Uri addCheckInfoPath             = Uri.parse("misc/network/addCheckInfo");
    /**
     * User-profile and social endpoints under user/. Three of them are reused by name further down
     * as userProfilePath, userFansPath and userFollowPath.
     */
    public static final Uri userInfoPath                 = Uri.parse("user/info");
    public static final Uri nicknameEditPath             = Uri.parse("user/nickname/edit");
    public static final Uri photoEditPath                = Uri.parse("user/photo/edit");
    public static final Uri followsPath                  = Uri.parse("user/follows");
    public static final Uri fansPath                     = Uri.parse("user/fans");
    public static final Uri newFansListPath              = Uri.parse("user/newfans/list");
    public static final Uri recommendFriendsPath         = Uri.parse("user/recommend/friends");
    public static final Uri followDeletePath             = Uri.parse("user/follow/delete");
    public static final Uri followAddPath                = Uri.parse("user/follow/add");
    public static final Uri signatureEditPath            = Uri.parse("user/signature/edit");
    public static final Uri userActivityListPath         = Uri.parse("user/activity/list");
    public static final Uri userActivityQuanPath         = Uri.parse("user/activity/quan");
    public static final Uri userActivityFollowPath       = Uri.parse("user/activity/follow");
    public static final Uri listByFavoritePath           = Uri.parse("user/list/byfavorite");
    public static final Uri protectedUserEditPath        = Uri.parse("user/protectedUser/edit");
    /**
     * The message-box endpoints share user/box and differ in their last segment.
     */
    public static final Uri boxUnreadPath                = Uri.parse("user/box/unread");
    public static final Uri boxDelPath                   = Uri.parse("user/box/del");
    public static final Uri boxCleanPath                 = Uri.parse("user/box/clean");
    public static final Uri boxMessageListPath           = Uri.parse("user/box/messageList");
    public static final Uri userInfoModifyUrlsPath       = Uri.parse("user/getUserInfoModifyUrls");
    /**
     * The gift72 group sits under netgame/gift72. Seven of these texts reappear further down under
     * gift* names as separate Uri objects with equal text.
     */
    public static final Uri gift72SaleSettingGroupPath   = Uri.parse("netgame/gift72/getSaleSettingGroupByChannel");
    public static final Uri gift72SearchPath             = Uri.parse("netgame/gift72/search");
    public static final Uri gift72SaleSettingDetailPath  = Uri.parse("netgame/gift72/getSaleSettingDetail");
    public static final Uri gift72SaleSettingListPath    = Uri.parse("netgame/gift72/getSaleSettingList");
    public static final Uri gift72SaleSettingStatePath   = Uri.parse("netgame/gift72/getSaleSettingState");
    public static final Uri gift72MyItemsPath            = Uri.parse("netgame/gift72/getMyItems");
    public static final Uri gift72MyBookListPath         = Uri.parse("netgame/gift72/getMyBookList");
    public static final Uri gift72TodayOpenPath          = Uri.parse("netgame/gift72/todayOpen");
    public static final Uri gift72FeaturedAdvPath        = Uri.parse("netgame/gift72/featuredAdv");
    public static final Uri gift72GrabPath               = Uri.parse("netgame/gift72/grab");
    public static final Uri gift72PublicAccountPath      = Uri.parse("netgame/gift72/publicAccount");
    public static final Uri gift72BookPath               = Uri.parse("netgame/gift72/book");
    public static final Uri gift72BookCntPath            = Uri.parse("netgame/gift72/getBookCnt");
    public static final Uri gift72PublicCntPath          = Uri.parse("netgame/gift72/getPublicCnt");
    public static final Uri gift72RefSaleSettingPath     = Uri.parse("netgame/gift72/getRefSaleSetting");
    public static final Uri integrationActivatePath      = Uri.parse("integration/activate");
    public static final Uri integrationSharePath         = Uri.parse("integration/share");
    public static final Uri integrationListPath          = Uri.parse("integration/list");
    /**
     * The text keeps a literal %s, which Uri.parse leaves untouched. The slot has to be
     * substituted, for example with String.format on toString(), before the path is joined or
     * sent, or the URL will contain the encoded placeholder.
     */
    public static final Uri userActionStatPath           = Uri.parse("comment/userActionStat/%s");
    public static final Uri screenConditionPath          = Uri.parse("game/screenCondition");
    public static final Uri gameCategorySearchPath       = Uri.parse("game/category/search");


    /**
     * *****************************************************************************************************************
     * API-PATHES（消息服务）
     * *****************************************************************************************************************
     */
    public static final String pushClientIdUrl           = Uri.withAppendedPath(serverMsgHost, "api/push/clientId")
                                                              .toString();
    /**
     * Unlike the path constants, these are complete URL strings built once at class load.
     * serverMsgHost is declared earlier in the class, so its static initializer has already run
     * when these are computed.
     */
    public static final String setSystemMessageReadUrl   = Uri.withAppendedPath(serverMsgHost,
                                                                                "api/user/setUserSystemMessageReadByBusiness")
                                                              .toString();
    public static final String getSystemMessageUrl       = Uri.withAppendedPath(serverMsgHost,
                                                                                "api/user/getUserSystemMessage")
                                                              .toString();
    public static final String setSystemMessageDelUrl    = Uri.withAppendedPath(serverMsgHost,
                                                                                "api/user/setUserSystemMessageDel")
                                                              .toString();

    /** Names the older message screens use for the message-service URLs above. */
    public static final String messageConnectUrl         = pushClientIdUrl;
    /**
     * These aliases hold the very same String objects as the constants above, so the old and new
     * names cannot drift apart.
     */
    public static final String messageListUrl            = getSystemMessageUrl;
    public static final String messageReadUrl            = setSystemMessageReadUrl;
    /**
     * messageCountUrl has no newer-named counterpart and is built directly from serverMsgHost.
     */
    public static final String messageCountUrl           = Uri.withAppendedPath(serverMsgHost,
                                                                                "api/user/getUserSystemMessageCount")
                                                              .toString();

    /**
     * Member service (points, profile records): its own host; paths are given by the callers.
     */
    public static final Uri memberApiHost                = Uri.parse("https://member.account.example");

    /**
     * Paths the older screens name under other names, or that the newer client does not keep;
     * all relative to gameApiHost.
     */
    public static final Uri userFansPath                 = fansPath;
    /**
     * These aliases point at the same Uri objects as the constants they name, so a change to the
     * original reaches the alias too.
     */
    public static final Uri userFollowPath               = followsPath;
    public static final Uri userProfilePath              = userInfoPath;
    /**
     * From here on the block mixes aliases with paths that appear nowhere above, such as user/home
     * and system/device/status.
     */
    public static final Uri userHomePath                 = Uri.parse("user/home");
    public static final Uri userPushPath                 = Uri.parse("user/push");
    public static final Uri gameStarAltPath              = gameStarPath;
    public static final Uri deviceStatusPath             = Uri.parse("system/device/status");
    /**
     * The album endpoints share the album prefix and differ in their last segment.
     */
    public static final Uri albumPathPlaceholder         = Uri.parse("album/list");
    public static final Uri albumDetailPath              = Uri.parse("album/detail");
    public static final Uri albumTagPath                 = Uri.parse("album/tag");
    public static final Uri albumCommentPath             = Uri.parse("album/comment");
    public static final Uri albumFavoritePath            = Uri.parse("album/favorite");
    public static final Uri albumSharePath               = Uri.parse("album/share");
    public static final Uri resTagPath                   = Uri.parse("res/tag");
    public static final Uri resRelatedPath               = Uri.parse("res/related");
    public static final Uri newsGamePath                 = Uri.parse("news/game");
    public static final Uri netgameRecommendVideoPath    = Uri.parse("netgame/recommend/video");
    public static final Uri giftListPath                 = Uri.parse("netgame/gift72/getAppGiftBags");
    /**
     * These repeat gift72 texts from above. giftDetailPath equals gift72SaleSettingDetailPath,
     * giftReceivePath equals gift72GrabPath, giftMinePath equals gift72MyItemsPath, giftSearchPath
     * equals gift72SearchPath, giftTaoPath equals gift72PublicAccountPath, giftReservePath equals
     * gift72BookPath, and giftCategoryPath equals gift72SaleSettingGroupPath. They are separate
     * objects, so edits must be made in both places.
     */
    public static final Uri giftDetailPath               = Uri.parse("netgame/gift72/getSaleSettingDetail");
    public static final Uri giftReceivePath              = Uri.parse("netgame/gift72/grab");
    public static final Uri giftMinePath                 = Uri.parse("netgame/gift72/getMyItems");
    public static final Uri giftSearchPath               = Uri.parse("netgame/gift72/search");
    public static final Uri giftTaoPath                  = Uri.parse("netgame/gift72/publicAccount");
    public static final Uri giftReservePath              = Uri.parse("netgame/gift72/book");
    public static final Uri giftCategoryPath             = Uri.parse("netgame/gift72/getSaleSettingGroupByChannel");
    /**
     * hotGifts, code, exchange, score, task, sign and new have no gift72 counterpart above.
     */
    public static final Uri giftHotPath                  = Uri.parse("netgame/gift72/hotGifts");
    public static final Uri giftCodePath                 = Uri.parse("netgame/gift72/code");
    public static final Uri giftExchangePath             = Uri.parse("netgame/gift72/exchange");
    public static final Uri giftScorePath                = Uri.parse("netgame/gift72/score");
    public static final Uri giftTaskPath                 = Uri.parse("netgame/gift72/task");
    public static final Uri giftSignPath                 = Uri.parse("netgame/gift72/sign");
    public static final Uri giftNewPath                  = Uri.parse("netgame/gift72/new");
    /**
     * Points-related paths under the score/ prefix.
     */
    public static final Uri scoreRecordPath              = Uri.parse("score/record");
    public static final Uri scoreRulePath                = Uri.parse("score/rule");
    public static final Uri scoreMallPath                = Uri.parse("score/mall");
    public static final Uri scoreOrderPath               = Uri.parse("score/order");

    /**
     * *****************************************************************************************************************
     * INSTANCE
     * *****************************************************************************************************************
     */
    private static ApiClient  instance;

    /**
     * The Context passed to the first getInstance call, kept for the life of the singleton; it
     * supplies the cache directory and the ApiContext.
     */
    private final Context     context;
    /**
     * Shared with every other user of ApiContext.getInstance, so headers built here match those
     * built elsewhere.
     */
    private final ApiContext  apiContext;
    /**
     * One queue for the whole app; requests added by any caller share its cache and dispatcher
     * threads.
     */
    private RequestQueue requestQueue;

    private ApiClient(Context _context) {
        this.context = _context;
        this.apiContext = ApiContext.getInstance(context);
        // Responses are cached on disk in a .http folder under the app cache directory, and
        // network calls go through HurlStack, which uses HttpURLConnection.
        this.requestQueue = new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), ".http")),
                new BasicNetwork(new HurlStack()));
        // start() launches the queue's cache and network dispatchers. Without it, added requests
        // would sit in the queue and never be sent.
        this.requestQueue.start();
    }

    /**
     * Synchronized, so two threads calling at once cannot create two queues. The first caller's
     * context is the one kept, and any context passed later is ignored.
     */
    public final static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient(context);
        }
        return instance;
    }

    /**
     * Returns the ApiContext the constructor obtained, so callers can build params and headers
     * from the same object.
     */
    public final ApiContext getApiContext() {
        return apiContext;
    }

    /**
     * Callers add their requests here; the queue is already started.
     */
    public final RequestQueue getRequestQueue() {
        return requestQueue;
    }
}
