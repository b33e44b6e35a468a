/*
 * Collects the app's server endpoints as constants: relative paths, most tagged with an @ApiParams
 * list of the keys that go with them, plus a few absolute bases they are joined to. Most of those
 * bases are one encrypted API Uri reached through several alias names. The chat and system-message
 * calls sit on a separate message server, and four of them are prebuilt as full URL strings with
 * Uri.withAppendedPath. Some paths are Strings, a few with a %d slot to fill, and the rest are
 * parsed Uri objects. A single lazily built instance from the synchronized getInstance keeps the
 * first Context given and an ApiContext for it, and starts a Volley request queue with a disk
 * cache.
 */
package app.api2;

import android.content.Context;
import android.net.Uri;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/**
 * Holds endpoint constants and, as a lazily made singleton, the Context and ApiContext it was
 * built with. Static fields are set in textual order when the class first loads, so any constant
 * that refers to another must sit below it. Instance state exists only after getInstance or the
 * constructor has run.
 */
public class ApiUrls {
	/**
	 * A single annotation value may drop the braces, so "type" here is the same as {"type"}. The
	 * path is a plain String, not a Uri like the later constants, so it has to be parsed or
	 * appended as text before it can form a request URL.
	 */
	@ApiParams("type")
	public static final String CATEGORY_SPECIAL_LABLE_BY_TYPE = "game/getSpecialLableByLableType";

	/**
	 * The %d is a java.util.Formatter integer slot: String.format(COMMENT_LIKE, 42) gives
	 * "comment/supportList/42". Passing a String or another non-integer throws
	 * IllegalFormatConversionException. Leaving the slot unfilled puts a bare '%' into the URL,
	 * and in a URI a '%' must start a two-hex-digit escape.
	 */
	@ApiParams({ "token", "pn", "ps" })
	public static final String COMMENT_LIKE = "comment/supportList/%d";

	/**
	 * Same shape as COMMENT_LIKE: one integer fills the %d, and the same three keys go with it.
	 * Code that builds one of these two requests can build the other by swapping the constant.
	 */
	@ApiParams({ "token", "pn", "ps" })
	public static final String COMMENT_MENTION = "comment/atUserCommentList/%d";

	/**
	 * There is no %d slot here, so the text can be joined to a base unchanged. It is the only
	 * String path in this group that lists both token and userId alongside pn and ps.
	 */
	@ApiParams({ "pn", "ps", "keys", "token", "userId" })
	public static final String COMMENT_REPLIED = "comment/relied";

	/**
	 * Carries both a %d slot and a commentId key. REPORT_COMMENT_V83 below names a different path
	 * with no slot; its key list starts with the same token and commentId and adds mid, type,
	 * reason and addtion.
	 */
	@ApiParams({ "token", "commentId" })
	public static final String COMMENT_REPORT = "comment/reportComment/%d";

	/**
	 * Keyed by commentId and imageTitle with no slot, unlike the comment paths above that take
	 * their integer inside the path.
	 */
	@ApiParams({ "commentId", "imageTitle" })
	public static final String COMMENT_SHARE = "comment/getShareImage";

	/**
	 * The name is used as it stands. The path is the only one here whose first segment is
	 * gFramework, and it takes a single id key.
	 */
	@ApiParams("id")
	public static final String DOWNLOAD_ERPORT = "gFramework/downs";

	/**
	 * Key spellings differ between endpoints. This one expects resId and resType, while RES_OTHERS
	 * expects resourceType and resourceId. Names should be copied from each endpoint's own
	 * annotation, not carried over from a neighbouring one.
	 */
	@ApiParams({ "resId", "resType", "mid" })
	public static final String GAME_GRADE_DETAIL = "grade/resGradeDetail";

	/**
	 * Lists refresh before pn and ps. Annotation array values keep their declared order, so any
	 * code that walks this array meets refresh first.
	 */
	@ApiParams({ "refresh", "pn", "ps" })
	public static final String HOME_RECOMMEND_VIDEO = "video/recommend";

	/**
	 * Takes only moduleId. GAME_MODULE_MORE_GAMES further down uses the same single key on a
	 * different path.
	 */
	@ApiParams("moduleId")
	public static final String HOME_TOPICL_LIKE = "indexModule/good";

	/**
	 * Pages with pn and ps only. INDEX_MODULE_LIST below adds an id to the same two keys.
	 */
	@ApiParams({ "pn", "ps" })
	public static final String INDEX_MODULE = "indexModule/modules";

	/**
	 * Shares the indexModule prefix with INDEX_MODULE. NEW_MODULE_LIST further down repeats this
	 * exact key set {id, pn, ps} on a different path.
	 */
	@ApiParams({ "id", "pn", "ps" })
	public static final String INDEX_MODULE_LIST = "indexModule/moduleList";

	/**
	 * Lists mid together with pn and ps. The Uri constants ACCOUNT_CENTER_CGAMES and
	 * ACCOUNT_CENTER_CAPPS, under user/installed, take the same keys plus userId.
	 */
	@ApiParams({ "pn", "ps", "mid" })
	public static final String INSTALLED_GAMES = "user/userInstalled";

	/**
	 * Needs postId and mid but no token, whereas GAME_FORUM_TOP adds token and name to postId and
	 * mid.
	 */
	@ApiParams({ "postId", "mid" })
	public static final String POST_DELETE = "post/deletePost";

	/**
	 * Takes the short spelling resId and resType. GAME_FORUM_LIST, also in the post area, uses
	 * resourceId and resourceType.
	 */
	@ApiParams({ "resId", "resType" })
	public static final String POST_ESSENCE = "post/getPostEssence";

	/**
	 * Keyed only by videoId. VIDEO_PLAY_DETAIL below uses id instead, so the two video calls do
	 * not share a key name.
	 */
	@ApiParams("videoId")
	public static final String RECOMMEND_VIDEO = "video/getRecommendedVideo";

	/**
	 * Six keys, the longest list among the String constants here. The path carries its own suffix
	 * instead of a %d slot, so it is joined as plain text.
	 */
	@ApiParams({ "token", "commentId", "mid", "type", "reason", "addtion" })
	public static final String REPORT_COMMENT_V83 = "comment/reportComment_v83";

	/**
	 * Lists resourceType before resourceId, the reverse of most annotations here. The difference
	 * matters only to code that reads the array by position.
	 */
	@ApiParams({ "resourceType", "resourceId" })
	public static final String RES_OTHERS = "res/getResourceListById";

	/**
	 * The only endpoint keyed by newsId. Its content key also appears on USER_FEEDBACK,
	 * GAME_FEEDBACK and UPLOAD_DOWNLOAD_APP_URI.
	 */
	@ApiParams({ "content", "newsId" })
	public static final String RES_RESLIST = "res/reslist";

	/**
	 * Keyed by packageName. PKG_DETAIL uses pkgnames, MISC_PKG_ARCHIVES uses pkgname and
	 * UPLOAD_GAME_RUNTIME_RECORD uses pkgName, so the four spellings are distinct keys.
	 */
	@ApiParams("packageName")
	public static final String SYSTEM_UPLOAD_INSTALL = "system/upgradeInfos";

	/**
	 * Takes {id, type} under indexModule. TOPIC_DETAIL further down is a separate activity/detail
	 * path that takes aid with pn and ps.
	 */
	@ApiParams({ "id", "type" })
	public static final String TOPIC_DETAIL_INFO = "indexModule/moduleSpecialDetail";

	/**
	 * TOPIC_JOINED and TOPIC_RECOMMAND share the key set {pn, ps} and differ only in path.
	 */
	@ApiParams({ "pn", "ps" })
	public static final String TOPIC_JOINED = "topic/participation/list";

	/**
	 * The only keys are pn and ps, the same as for TOPIC_JOINED above.
	 */
	@ApiParams({ "pn", "ps" })
	public static final String TOPIC_RECOMMAND = "topic/recommend";

	/**
	 * The path carries a v76 segment, like the favorite and follow Uris further down. Next to mid,
	 * token and id, it lists resourceName, the same extra key the v76 favorite calls take.
	 */
	@ApiParams({ "mid", "token", "id", "resourceType", "resourceName" })
	public static final String USER_PUSH_DOWNLOAD = "user/v76/push/down";

	/**
	 * This and the three V74 constants that follow all take only pn and ps.
	 */
	@ApiParams({ "pn", "ps" })
	public static final String V74_GAME_FAVORITE_RANK = "game/favorite/rank";

	/**
	 * Same {pn, ps} keys as V74_GAME_FAVORITE_RANK, but under the comment prefix rather than game.
	 */
	@ApiParams({ "pn", "ps" })
	public static final String V74_STAT_COMMENT_EXPERT_RANKING = "comment/v74_statCommentExpertRankingDaily";

	/**
	 * Differs from the expert ranking above only in the last path segment.
	 */
	@ApiParams({ "pn", "ps" })
	public static final String V74_STAT_COMMENT_RANKDAILY = "comment/v74_statCommentRankDaily";

	/**
	 * Last of the three v74 comment rankings, all of which share the comment/v74_stat prefix.
	 */
	@ApiParams({ "pn", "ps" })
	public static final String V74_STAT_RES_COMMENT_RANKDAILY = "comment/v74_statResourceCommentRankingDaily";

	/**
	 * The same path and the same three keys appear later as GAME_FORUM_COMMENT_DETAIL, which is a
	 * Uri. The two constants reach one endpoint through different types.
	 */
	@ApiParams({ "resourceId", "resourceType", "parentId" })
	public static final String VIDEO_COMMENT_DETAIL = "comment/newReplyList";

	/**
	 * VIDEO_COMMENT_HOT and VIDEO_COMMENT_LIST take identical keys and differ only in the path's
	 * Hot or New suffix. Switching between them means switching constants, not adding a key.
	 */
	@ApiParams({ "resourceId", "resourceType", "pn", "ps" })
	public static final String VIDEO_COMMENT_HOT = "comment/newCommentsForHot";

	/**
	 * parentId is not listed here; VIDEO_COMMENT_DETAIL is the call that takes it.
	 */
	@ApiParams({ "resourceId", "resourceType", "pn", "ps" })
	public static final String VIDEO_COMMENT_LIST = "comment/newCommentsForNew";

	/**
	 * Mixes two key families: videoId and type, plus resId and resType. Nothing in the annotation
	 * marks any of them as optional.
	 */
	@ApiParams({ "videoId", "type", "resId", "resType" })
	public static final String VIDEO_LIKE_OR_VIEW = "video/pvLikeCount";

	/**
	 * Five keys, including isUpset, which no other endpoint here lists.
	 */
	@ApiParams({ "categoryId", "tagId", "pn", "ps", "isUpset" })
	public static final String VIDEO_LIST = "video/allGameVideo";

	/**
	 * Uses id together with resourceType rather than resourceId, unlike the comment lists above.
	 */
	@ApiParams({ "id", "resourceType", "pn", "ps" })
	public static final String VIDEO_LIST_GAME_DETAIL = "video/videoForGame";

	/**
	 * Five keys: moduleType, the pn and ps pair, then resourceType and resourceId.
	 */
	@ApiParams({ "moduleType", "pn", "ps", "resourceType", "resourceId" })
	public static final String VIDEO_MODULE_MORE = "video/moduleInfo";

	/**
	 * A single id key, written without braces.
	 */
	@ApiParams("id")
	public static final String VIDEO_PLAY_DETAIL = "video/detail";

	/**
	 * Same {pn, ps, key} set and search prefix as SEARCH_PRECISE, with a video segment inserted.
	 * SEARCH_FUZZY uses the same keys too.
	 */
	@ApiParams({ "pn", "ps", "key" })
	public static final String VIDEO_SEARCH = "search/video/precise";

	/**
	 * Absolute, with a scheme and host, unlike the relative paths. It is not one of the aliases of
	 * the API base.
	 */
	public static final Uri siteUri = Uri.parse("http://site.example");

	/**
	 * Absolute base of the encrypted API. Its path has no trailing slash, so
	 * Uri.withAppendedPath(encryptedApiUri, "video/recommend") gives the path
	 * /newappserver/enc/video/recommend. By contrast, java.net.URI.resolve would replace the enc
	 * segment and give /newappserver/video/recommend.
	 */
	public static final Uri encryptedApiUri = Uri
			.parse("https://api.example/newappserver/enc");

	/** Base that relative endpoint paths are joined to; the same as encryptedApiUri. */
	public static final Uri baseUri = encryptedApiUri;

	/** The same base, as the gift screens name it. */
	public static final Uri apiVersion = encryptedApiUri;

	/** The same base, as other screens name it. */
	public static final Uri encryptApiUri = encryptedApiUri;
	/**
	 * apiUri, baseUrl and encryptedUri are further names for the same base. Each refers to
	 * encryptedApiUri by simple name, which Java allows only below that declaration; moving one
	 * above it is an illegal forward reference and will not compile.
	 */
	public static final Uri apiUri = encryptedApiUri;
	/**
	 * String form of the base, computed once at class load and ending without a slash. Joining by
	 * text needs a '/' between it and a path, as in baseUrl + "/" + VIDEO_SEARCH.
	 */
	public static final String baseUrl = encryptedApiUri.toString();
	/**
	 * Another name for the same Uri object. All these aliases point at one immutable instance, so
	 * comparing any two of them with == gives true.
	 */
	public static final Uri encryptedUri = encryptedApiUri;

	/** 游戏模块首页 (big-image banner and game-list modules) */
	public static final Uri indexPageUri = Uri.parse("game/page/index");

	/** Privacy policy and user agreement versions, checked on the splash screen (PrivacyUpdateTO). */
	@ApiParams({})
	public static final Uri SYSTEM_BUS_CHANGE = Uri.parse("system/busChange");

	static {
		Uri.parse("http://api.example/server/ses/");
	}

	/**
	 * Absolute base of a separate message server. The chat and system-message paths belong on this
	 * base, not on the API base.
	 */
	public static final Uri messageServerUri = Uri
			.parse("http://messages.example/annserver");

	/** Base of the chat calls: the message server. */
	public static final Uri apiBase = messageServerUri;

	/** 发送聊天消息 (on the message server) */
	public static final Uri sendMessageUri = Uri.parse("api/user/sendMessage");

	/** 找回密码 */
	public static final Uri findPwdUri = Uri.parse("portal/findPwd");

	static {
		Uri.parse("dir/emulator/arcade");
		Uri.parse("dir/emulator/fc");
		Uri.parse("dir/emulator/gba");
		Uri.parse("dir/emulator/nds");
	}


	/** 用户收藏列表 */
	@ApiParams({ "sort", "mid", "userId", "ps", "pn", "category" })
	public static final Uri ACCOUNT_CENTER_FAVORITE = Uri
			.parse("user/resource/favorite/list");

	/** 取消收藏 */
	@ApiParams({ "mid", "resourceId", "resourceType", "token", "resourceName" })
	public static final Uri ACCOUNT_CENTER_REMOVE_FAVORITE_V76 = Uri
			.parse("user/v76/resource/favorite/remove");

	/** 取消收藏 */
	@ApiParams({ "mid", "resourceId", "resourceType", "token", "resourceName" })
	public static final Uri ACCOUNT_CENTER_REMOVE_FAVORITE = Uri
			.parse("user/resource/favorite/remove");

	/** 查询资源是否已经收藏 */
	@ApiParams({ "mid", "resourceId", "resourceType", "token" })
	public static final Uri ACCOUNT_CENTER_QUERY_FAVORITE = Uri
			.parse("user/resource/favorite/haved");

	/** 增加收藏 */
	@ApiParams({ "mid", "resourceId", "resourceType", "token", "resourceName" })
	public static final Uri ACCOUNT_CENTER_ADD_FAVORITE = Uri
			.parse("user/v76/resource/favorite/add");

	/** 用户评论 */
	@ApiParams({ "pn", "ps", "mid", "userId" })
	public static final Uri ACCOUNT_CENTER_COMMENT = Uri.parse("comment/my");

	/** 用户评分 */
	@ApiParams({ "mid", "ps", "pn" })
	public static final Uri ACCOUNT_CENTER_REVIEW = Uri.parse("grade/mywoms");

	/** 评价回复列表 */
	@ApiParams({ "pn", "ps", "userId" })
	public static final Uri ACCOUNT_CENTER_WOMREPLIES = Uri
			.parse("comment/myWomReplies");

	/** 个人游戏列表 */
	@ApiParams({ "mid", "userId", "ps", "pn" })
	public static final Uri ACCOUNT_CENTER_CGAMES = Uri
			.parse("user/installed/games");

	/** 个人软件列表 */
	@ApiParams({ "mid", "userId", "ps", "pn" })
	public static final Uri ACCOUNT_CENTER_CAPPS = Uri
			.parse("user/installed/softwares");

	/** 个人中心 卸载 */
	@ApiParams({ "token", "mid", "resourceId", "resourceType" })
	public static final Uri ACCOUT_CENTER_APP_REMOVE = Uri
			.parse("user/installed/delete");

	/** 新游开测 */
	@ApiParams({ "pn", "ps" })
	public static final Uri NEW_GAME_NOTICE = Uri.parse("game/new/trailers");

	/** 开屏广告 */
	public static final Uri adStartUri = Uri.parse("ad/start");

	/** 上传崩溃日志 */
	@ApiParams("info")
	public static final Uri SYSTEM_CRASH_LOG = Uri.parse("system/crashlog");

	public static final Uri systemTimelineUri = Uri.parse("system/timeline");

	/** 日志发送 */
	public static final Uri systemLogUri = Uri.parse("system/log");

	/** 统计信息上传 */
	public static final Uri statUri = Uri.parse("stat");

	/** 设备检测 */
	public static final Uri deviceCheckUri = Uri.parse("system/device/check");

	/** 检查升级 */
	@ApiParams("vcode")
	public static final Uri SYSTEM_CLIENT_INFO = Uri
			.parse("system/clientInfo");

	/** 设备信息上报 */
	@ApiParams("device")
	public static final Uri SYSTEM_DEVICE_REPORT = Uri
			.parse("system/device/report");

	/** 软件 必备 */
	@ApiParams({ "pn", "ps" })
	public static final Uri SOFT_ESSENTIAL = Uri.parse("software/essential");

	/** 软件 最新 */
	@ApiParams({ "pn", "ps" })
	public static final Uri SOFT_NEWEST = Uri.parse("software/newest");

	/** 软件 热门 */
	@ApiParams({ "pn", "ps" })
	public static final Uri SOFT_RANK = Uri.parse("software/rank");

	static {
		Uri.parse("software/category");
		Uri.parse("game/recommend/adv");
		Uri.parse("game/index720");
	}

	/** 游戏 最新 */
	@ApiParams({ "pn", "ps", "resourceType" })
	public static final Uri GAME_NEWEST = Uri.parse("game/newest");

	/**
	 * Same {pn, ps, type} keys as GAME_MODULE_RECOMMEND_URL later. GAME_RANK adds resourceType to
	 * the same three.
	 */
	@ApiParams({ "pn", "ps", "type" })
	public static final Uri GAME_STAR = Uri.parse("game/star");

	/** 游戏 热门 */
	@ApiParams({ "pn", "ps", "type", "resourceType" })
	public static final Uri GAME_RANK = Uri.parse("game/rank");

	/** 大型游戏 */
	@ApiParams({ "pn", "ps", "sortType" })
	public static final Uri GAME_LARGE = Uri.parse("game/large");

	/** 游戏 五星游戏页 */
	@ApiParams({ "pn", "ps", "sortType" })
	public static final Uri GAME_FIVE_STAR = Uri.parse("game/starGame");

	/** BT游戏 */
	@ApiParams({ "pn", "ps", "sortType" })
	public static final Uri GAME_BT = Uri.parse("game/bt");

	/** 汉化游戏 */
	@ApiParams({ "pn", "ps", "sortType" })
	public static final Uri GAME_CHINESE = Uri.parse("game/chinese");

	/** 韩服游戏 */
	@ApiParams({ "pn", "ps", "sortType" })
	public static final Uri GAME_KOREAN = Uri.parse("game/korean");

	static {
		Uri.parse("game/category");
	}

	/** 游戏分类热门 */
	@ApiParams({ "pn", "ps" })
	public static final Uri GAME_CATEGORY_HOTEST = Uri
			.parse("game/category/hotest");

	/** 游戏专题页 */
	@ApiParams({ "categoryId", "categoryName", "pn", "ps" })
	public static final Uri GAME_CATEGORY_SPECIAL = Uri
			.parse("game/category/special");

	/** 网游专题页 */
	@ApiParams({ "categoryName", "pn", "ps" })
	public static final Uri NETGAME_CATEGORY_SPECIAL = Uri
			.parse("netgame/category/special");

	/** 软件专题页 */
	public static final Uri softwareSpecialCategoryUri = Uri
			.parse("software/category/special");

	/** 供应商列表 */
	@ApiParams({ "pn", "ps", "resourceType", "vendorId" })
	public static final Uri RES_VENDORS = Uri.parse("res/vendors");

	/** 根据资源包名获取资源详情 */
	@ApiParams("pkgnames")
	public static final Uri PKG_DETAIL = Uri.parse("res/package/detail");

	/** 资源过滤 */
	@ApiParams("pkgnames")
	public static final Uri PKG_FILTER = Uri.parse("misc/package/filter");

	static {
		Uri.parse("game/originalList");
	}

	/** 导入下载列表 */
	@ApiParams("key")
	public static final Uri IMPORT_DOWNS = Uri.parse("misc/client/resources");

	/** 最热评论列表 */
	@ApiParams({ "resourceId", "resourceType" })
	public static final Uri COMMENT_HOTTEST_LIST = Uri
			.parse("comment/hotlist");
	/** 最新评论列表 */
	@ApiParams({ "resourceId", "resourceType" })
	public static final Uri COMMENT_NEWEST_LIST = Uri.parse("comment/newlist");

	/** 子评论列表 */
	@ApiParams({"pn", "ps", "commentId"})
	public static final Uri COMMENT_SUB_LIST = Uri.parse("comment/pageLevel");

	/** 添加评论 */
	@ApiParams({ "resourceId", "comment", "name", "resourceType", "token",
			"mid", "geetest_challenge", "geetest_validate", "geetest_seccode",
			"costTime" })
	public static final Uri COMMENT_ADD = Uri.parse("comment/v76/add");

	/** 评论暴恐举报 */
	@ApiParams({ "id", "resourceType", "commentId" })
	public static final Uri COMMENT_GORE = Uri.parse("comment/v76/gore");

	/** 专题列表 */
	@ApiParams({ "pn", "ps", "type" })
	public static final Uri TOPIC_ACTIVITYS = Uri.parse("activity/activities");

	/** 专题详情 */
	@ApiParams({ "pn", "ps", "aid" })
	public static final Uri TOPIC_DETAIL = Uri.parse("activity/detail");

	/** 网游推荐 */
	@ApiParams({ "pn", "ps" })
	public static final Uri NETGAME_RECOMMEND = Uri
			.parse("netgame/recommend");

	static {
		Uri.parse("netgame/recommend/adv");
	}

	/** 新闻详情 */
	@ApiParams("id")
	public static final Uri NEWS_DETAIL = Uri.parse("netgame/news/detail");

	/** 网游排行 */
	@ApiParams({ "pn", "ps" })
	public static final Uri NETGAME_RANK = Uri.parse("netgame/rank");

	/** 网游最新列表 */
	@ApiParams({ "pn", "ps" })
	public static final Uri NETGAME_NEWEST = Uri.parse("netgame/new/list");

	/** 网游预告列表 */
	@ApiParams({ "pn", "ps" })
	public static final Uri NETGAME_NEWEST_EXPECT = Uri
			.parse("netgame/new/expectlist");

	static {
		Uri.parse("netgame/category/list");
	}

	/** 网游分类最新 */
	@ApiParams({ "categoryId", "pn", "ps" })
	public static final Uri NETGAME_CATEGORY_NEWEST = Uri
			.parse("netgame/category/newest");

	/** 网游分类最热 */
	@ApiParams({ "categoryId", "pn", "ps" })
	public static final Uri NETGAME_CATEGORY_HOTTEST = Uri
			.parse("netgame/category/hotest");

	/** 开服列表 */
	@ApiParams({ "pn", "ps" })
	public static final Uri NETGAME_OPEN_SERVER = Uri
			.parse("netgame/server/list");

	public static final Uri memorabiliaUri = Uri
			.parse("netgame/memorabilia");

	/** 新闻列表 */
	@ApiParams({ "pn", "ps", "id" })
	public static final Uri NETGAME_NEWS = Uri.parse("netgame/news");

	/** 网游攻略列表 */
	@ApiParams({ "pn", "ps", "id" })
	public static final Uri NETGAME_GUIDER = Uri.parse("netgame/guider");

	/** 网游问答列表 */
	@ApiParams({ "pn", "ps", "id", "cate2" })
	public static final Uri NETGAME_STRATEGY = Uri.parse("netgame/strategy");

	/** 网游问答分类 */
	@ApiParams("channelId")
	public static final Uri LABLE_STRATEGY = Uri.parse("netgame/strategy/cate");

	/** 记录资源下载状态 */
	@ApiParams("pkgnames")
	public static final Uri RES_RECORD = Uri.parse("res/record");

	/** 用户反馈 */
	@ApiParams({ "name", "email", "qq", "content" })
	public static final Uri USER_FEEDBACK = Uri.parse("user/feedback");

	/** 搜索框自动补全 */
	@ApiParams("key")
	public static final Uri SEARCH_AUTO = Uri.parse("search/auto");

	/** 热门搜索关键词 */
	@ApiParams({ "pn", "ps" })
	public static final Uri SEARCH_HOT_WORD = Uri.parse("game/search/hotword");

	/** 精确搜索 */
	@ApiParams({ "pn", "ps", "key" })
	public static final Uri SEARCH_PRECISE = Uri.parse("search/precise");

	/** 模糊搜索 */
	@ApiParams({ "pn", "ps", "key" })
	public static final Uri SEARCH_FUZZY = Uri.parse("search/fuzzy");

	static {
		Uri.parse("search/conditions");
	}

	/** 已安装软件存档请求 */
	@ApiParams("pkgname")
	public static final Uri MISC_PKG_ARCHIVES = Uri
			.parse("misc/package/archvie");

	/** 搜索报错接口 */
	@ApiParams({ "resourceId", "resourceType", "resourceName" })
	public static final String SEARCH_REPORT = "search/report_search";

	/** 模拟器列表 */
	@ApiParams({ "special", "pinyinAcronym", "pn", "ps" })
	public static final Uri EMULATOR_LIST = Uri.parse("emulator/list");

	/** 异常下载文件日志上传 */
	@ApiParams("info")
	public static final Uri UNUSUAL_DOWNLOAD_INFO = Uri
			.parse("system/errorDownloadInfo");

	/** 存档服务 */
	@ApiParams({ "token", "mid" })
	public static final Uri STORAGE_BOX_URI = Uri
			.parse("user/gift/accounts");

	/** 对下载列表中的游戏进行增加积分的处理 */
	@ApiParams("id")
	public static final Uri NGCHANNEL_SCORE_URI = Uri
			.parse("/netgame/addscore");

	/** 上传下载的手游列表 */
	@ApiParams({ "content", "mid", "token" })
	public static final Uri UPLOAD_DOWNLOAD_APP_URI = Uri
			.parse("user/installed/upload");

	/** 网络检测点 */
	public static final Uri checkPointsUri = Uri
			.parse("misc/network/checkPoints");

	/** The network check points, as the main screen names them. */
	public static final Uri netCheckUri = checkPointsUri;

	/** 上传用户网络信息 */
	@ApiParams("info")
	public static final Uri UPLOAD_NET_CHECK_INFO = Uri
			.parse("misc/network/addCheckInfo");

	/** 获取用户Ip */
	public static final Uri userIpUri = Uri.parse("misc/user/ip");

	/** 个人信息 */
	@ApiParams({ "mid", "userId", "useaccessOption" })
	public static final Uri ACCOUNT_USER_INFO = Uri.parse("user/info");

	/** 关注的用户列表 */
	@ApiParams({ "mid", "userId", "pn", "ps", "isGetEditor" })
	public static final Uri USER_FOLLOWS = Uri.parse("user/follows");

	/** 粉丝列表 */
	@ApiParams({ "mid", "userId", "pn", "ps" })
	public static final Uri USER_FANS = Uri.parse("user/fans");

	/** 最近有新粉丝的用户列表 */
	@ApiParams({ "mid", "token", "ps", "pn" })
	public static final Uri USER_NEW_FANS = Uri.parse("user/newfans/list");

	/** 好友推荐 */
	@ApiParams({ "mid", "pn", "ps", "type", "token" })
	public static final Uri RECOMMEND_FRIENDS = Uri
			.parse("user/recommend/friends");

	/** 取消关注 */
	@ApiParams({ "mid", "followId", "token", "followName" })
	public static final Uri FOLLOW_DELETE = Uri
			.parse("user/v76/follow/delete");

	/** 增加关注 */
	@ApiParams({ "mid", "followId", "token", "followName" })
	public static final Uri FOLLOW_ADD = Uri.parse("user/v76/follow/add");

	/** 根据用户id获取对应的动态信息列表 */
	@ApiParams({ "mid", "userId", "cat", "lastId", "pn", "ps" })
	public static final Uri ACCOUNT_ACTION = Uri
			.parse("user/activity/list");

	/** 全部动态 */
	@ApiParams({ "cat", "lastId", "pn", "ps" })
	public static final Uri ACCOUNT_ACTION_ALL = Uri
			.parse("user/activity/quan");

	/** 关注 列表 */
	@ApiParams({ "mid", "token", "cat", "lastId", "pn", "ps" })
	public static final Uri ACCOUNT_ACTION_FOLLOWED = Uri
			.parse("user/activity/follow");

	/** 相似用户的收藏 */
	@ApiParams({ "mid", "resourceId", "resourceType", "pn", "ps" })
	public static final Uri DETAIL_OTHER_PLAY_GAMES = Uri
			.parse("user/list/byfavorite");

	/** 隐私保护接口 */
	@ApiParams({ "mid", "isOff", "token" })
	public static final Uri USER_PRIVACY_PROTECTED = Uri
			.parse("user/protectedUser/edit");

	static {
		Uri.parse("user/getUserInfoModifyUrls");
	}

	/** 渠道礼包 */
	@ApiParams({ "mid", "pn", "ps", "distinctRefId" })
	public static final Uri GIFT_CHANNAL = Uri
			.parse("netgame/gift72/getSaleSettingGroupByChannel");

	/** 礼包搜索 */
	@ApiParams({ "mid", "pn", "ps", "keyword", "saleStatus" })
	public static final Uri GIFT_SEARCH = Uri.parse("netgame/gift72/search");

	/** 礼包详情 */
	@ApiParams({ "id", "mid" })
	public static final Uri GIFT_DETAIL = Uri
			.parse("netgame/gift72/getSaleSettingDetail");

	/** 礼包详情 */
	@ApiParams({ "token", "giftBagId", "mid" })
	public static final Uri GAB_GIFT_DETAIL = Uri
			.parse("netgame/gift72/getAppGiftBagDetail");

	/** 单个游戏的礼包列表 */
	@ApiParams({ "token", "channelId", "mid", "pn", "ps" })
	public static final Uri GIFT_LIST = Uri
			.parse("netgame/gift72/getAppGiftBags");

	/** 礼包状态 */
	@ApiParams({ "mid", "saleSettingId" })
	public static final Uri GIFT_STATUS = Uri
			.parse("netgame/gift72/getSaleSettingState");

	/** 礼包状态 */
	@ApiParams({ "token", "giftBagId", "mid" })
	public static final Uri GAB_GIFT_STATUS = Uri
			.parse("netgame/gift72/getAppGiftBagStatus");

	/** 已领礼包 */
	@ApiParams({ "token", "mid", "pn", "ps", "packageName" })
	public static final Uri GIFT_GRABBED = Uri
			.parse("netgame/gift72/getMyItems");

	/** 已预约礼包 */
	@ApiParams({ "token", "mid", "pn", "ps" })
	public static final Uri GIFT_BOOKED = Uri
			.parse("netgame/gift72/getMyBookList");

	/** 今日开抢 */
	@ApiParams({ "mid", "saleStatus", "pn", "ps", "distinctRefId", "sort",
			"type" })
	public static final Uri GIFT_TODAY = Uri.parse("netgame/gift72/todayOpen");

	/** 领取礼包 */
	@ApiParams({ "token", "imsi", "im", "wm", "se", "id", "mid", "packageName" })
	public static final Uri GIFT_GRAB = Uri.parse("netgame/gift72/grab");

	/** 礼包预约 */
	@ApiParams({ "token", "giftBagId", "mid" })
	public static final Uri GIFT_GRAB_BAG_BOOK = Uri
			.parse("netgame/gift72/bookGiftBag");

	/** 领取礼包 */
	@ApiParams({ "token", "channelId", "giftBagId", "mid", "serverId", "roleId" })
	public static final Uri GIFT_GRAB_BAG = Uri
			.parse("netgame/gift72/grabGiftBag");

	/** 礼包 角色列表 */
	@ApiParams({ "token", "channelId", "giftBagId", "mid" })
	public static final Uri GIFT_BAG_ROLES = Uri
			.parse("netgame/gift72/getRoles");

	/** 礼包 服务器列表 */
	@ApiParams({ "token", "channelId", "giftBagId", "pn", "ps" })
	public static final Uri GIFT_BAG_SRVS = Uri
			.parse("netgame/gift72/getServers");

	/** 公众号 */
	@ApiParams({ "mid", "id", "ps", "pn" })
	public static final Uri GIFT_TAO = Uri
			.parse("netgame/gift72/publicAccount");

	/** 礼包预约 */
	@ApiParams({ "token", "id", "mid" })
	public static final Uri GIFT_BOOK = Uri.parse("netgame/gift72/book");

	/** 游戏礼包预约总数 */
	@ApiParams({ "id", "mid" })
	public static final Uri GIFT_BOOK_COUNT = Uri
			.parse("netgame/gift72/getBookCnt");

	/** 游戏礼包预约总数 */
	@ApiParams({ "token", "giftBagId" })
	public static final Uri GAB_GIFT_BOOK_COUNT = Uri
			.parse("netgame/gift72/getGiftBagBookCnt");

	/** 公众号礼包预约总数 */
	@ApiParams("id")
	public static final Uri GIFT_TAO_COUNT = Uri
			.parse("netgame/gift72/getPublicCnt");

	/** 关联礼包列表 */
	@ApiParams({ "saleSettingId", "saleChannel", "mid", "saleStatus",
			"pn", "ps" })
	public static final Uri GIFT_REFLIST = Uri
			.parse("netgame/gift72/getRefSaleSetting");

	/** 激活领取金币 */
	@ApiParams({ "mid", "token" })
	public static final Uri GOLD_ACTIVE = Uri.parse("integration/activate");

	/** 分享资源领取金币 */
	@ApiParams({ "mid", "token", "resourceName" })
	public static final Uri GOLD_SHARE = Uri.parse("integration/share");

	static {
		Uri.parse("game/screenCondition");
	}

	/** 筛选类型结果 */
	@ApiParams({ "tagId", "categoryId" })
	public static final Uri CATEGORY_SEARCH = Uri
			.parse("game/category/search");

	/**
	 * Built once at class load from messageServerUri. withAppendedPath inserts a '/' because the
	 * base path /annserver does not end with one, giving the path /annserver/api/push/clientId.
	 * The result is a complete URL string, so no base is added later.
	 */
	public static final String pushClientIdUrl = Uri.withAppendedPath(
			messageServerUri, "api/push/clientId").toString();

	/**
	 * Built the same way as pushClientIdUrl. It depends on messageServerUri being set first, which
	 * holds because that field is declared above.
	 */
	public static final String setBusinessMessageReadUrl = Uri.withAppendedPath(
			messageServerUri, "api/user/setUserSystemMessageReadByBusiness")
			.toString();

	/**
	 * Differs from setBusinessMessageReadUrl only in lacking the ByBusiness suffix on the last
	 * segment.
	 */
	public static final String setMessageReadUrl = Uri.withAppendedPath(
			messageServerUri, "api/user/setUserSystemMessageRead").toString();

	/**
	 * Fourth complete URL on the message server. Unlike the relative sendMessageUri, it needs no
	 * base added.
	 */
	public static final String getSystemMessageUrl = Uri.withAppendedPath(
			messageServerUri, "api/user/getUserSystemMessage").toString();

	static {
		Uri.withAppendedPath(
				messageServerUri, "api/user/setUserSystemMessageDel").toString();
	}

	/** 网游信息 */
	@ApiParams({ "id", "platform", "appType" })
	public static final Uri NET_GAME_INFO = Uri.parse("netgame/netgameInfo");

	/** 游戏开始运行状态回传 */
	@ApiParams({ "pkgName", "resourceVersion", "runtime" })
	public static final Uri UPLOAD_GAME_RUNTIME_RECORD = Uri.parse("user/uploadResourceRuntimeRecord");

	/** 节日活动 */
	public static final Uri newYearActivityUri = Uri
			.parse("holidayActivity/newYear/index");

	/** 任务中心 */
	@ApiParams("useaccessOption")
	public static final Uri TASK_INDEX = Uri.parse("mission/index");

	/** 任务数量 */
	@ApiParams("useaccessOption")
	public static final Uri TASK_TASKDOING_NUMBER = Uri
			.parse("mission/missionCount");

	/** 任务列表 */
	@ApiParams({ "missionId", "pageNo", "pageSize" })
	public static final Uri TASK_PROPERTIES_LIST = Uri
			.parse("mission/getMissionPropertiesList");

	/** 接取任务 */
	@ApiParams({ "actionType", "resId", "resType" })
	public static final Uri TASK_ACCEPT_PROPERTIES = Uri
			.parse("mission/acceptMission");

	/** 完成任务 */
	@ApiParams({ "actionType", "resId", "resType", "shareChannel" })
	public static final Uri TASK_GETTASK_FINISHED = Uri
			.parse("mission/submitMission");

	/** 网游活动 */
	@ApiParams({ "pn", "ps", "id" })
	public static final Uri TASK_NETGAME_ACTIVITYS = Uri
			.parse("netgame/activities");

	static {
		Uri.parse("api/systemMessage/list");
	}

	/** 公告列表 */
	public static final Uri announceListUri = Uri.parse("api/announce/list");

	/** 网游评测 */
	@ApiParams({ "pn", "ps", "id" })
	public static final Uri NETGAME_EVALUATE = Uri.parse("netgame/pingce");

	/** 游戏资讯 */
	@ApiParams("resourceId")
	public static final Uri GAME_NEWS_MAINPAGE = Uri
			.parse("game/getResourceNewsMainPage");

	/** 游戏攻略 */
	@ApiParams({ "resourceId", "pn", "ps" })
	public static final Uri GAME_INFO_STRATEGY = Uri
			.parse("game/getResourceGonglueListById");

	/** 游戏新闻 */
	@ApiParams({ "resourceId", "pn", "ps" })
	public static final Uri GAME_INFO_NEWS = Uri
			.parse("game/getResourceNewsListById");

	/** 游戏评测 */
	@ApiParams({ "resourceId", "pn", "ps" })
	public static final Uri GAME_INFO_EVALUATE = Uri
			.parse("game/getResourcePingceListById");

	/** 游戏QA */
	@ApiParams({ "resourceId", "pn", "ps" })
	public static final Uri GAME_INFO_FAQ = Uri
			.parse("game/getResourceQAListById");

	/** 游戏资讯详情 */
	@ApiParams("id")
	public static final Uri GAME_INFO_DETAIL = Uri
			.parse("game/getResourceNewsDetailPage");

	/** 游戏视频资讯列表 */
	@ApiParams({ "tag", "resId", "ps", "pn" })
	public static final Uri GAME_VIDEO_NEWS_LIST = Uri.parse("res/tag/videos");

	/** 游戏视频详情 */
	@ApiParams({ "videoType", "id" })
	public static final Uri GAME_VIDEO_DETAIL = Uri.parse("res/video/detail");

	/** 游戏特有资讯 */
	@ApiParams("id")
	public static final Uri GAME_INFO_INDIVIDUAL_DETAIL = Uri
			.parse("game/getResourceDescNewsDetailPage");

	/** 初始化回调 */
	public static final Uri contextInitCallbackUri = Uri
			.parse("context/initcallback");

	/** 新闻详情 */
	@ApiParams("id")
	public static final Uri NEWS_DETAIL_GAME = Uri
			.parse("game/getResourceNewsDetailPagev79");

	/** 网游新闻详情 */
	@ApiParams("id")
	public static final Uri NEWS_DETAIL_NETGAME = Uri
			.parse("netgame/news/detailv79");

	/** 游戏特有资讯详情 */
	@ApiParams("id")
	public static final Uri NEWS_DETAIL_INDIVIDUAL = Uri
			.parse("game/getResourceDescNewsDetailPagev79");

	/** 获取每日签到信息 */
	public static final Uri signInStatusUri = Uri
			.parse("mission/signInStatus");

	/** 发现每日签到排名 */
	@ApiParams("topId")
	public static final Uri DISCOVERY_SIGN_RANK = Uri
			.parse("mission/signInTop");

	/** 签到 */
	public static final Uri signInMissionUri = Uri
			.parse("mission/signInMission");

	/** 签到 and its status, as the account screens name them. */
	public static final Uri SIGNATURE_URI = signInMissionUri;
	/**
	 * Alias of signInStatusUri. Like SIGNATURE_URI, it must stay below the field it copies.
	 */
	public static final Uri SIGNATURE_STATUS_URI = signInStatusUri;

	static {
		Uri.parse("context/init");
	}

	/** 上传已安装的所有app包名 */
	@ApiParams("pkgnames")
	public static final Uri UPLOAD_ALL_APP = Uri
			.parse("misc/package/upload/all");

	/** 评分历史记录 */
	@ApiParams({"mid", "ps", "pn"})
	public static final Uri SCORE_HISTORY = Uri.parse("grade/myAllGrade");

	/** 下载历史记录 */
	@ApiParams({"mid", "lastId", "pn", "ps"})
	public static final Uri DOWNLOAD_HISTORY = Uri.parse("user/activity/game/list");

	/** 游戏收录提交接口 */
	@ApiParams({"mid", "userName", "gameName", "searchName", "description", "contactType", "contactInformation"})
	public static final Uri GAME_INCLUDE = Uri.parse("user/game/included");

	/** 全部未评论游戏 */
	@ApiParams({"pn", "ps"})
	public static final Uri LIST_RECOMMEND_GAME = Uri.parse("comment/list_recommend_game");


	/** 分享链接获取 */
	@ApiParams("mid")
	public static final Uri USER_SHARE_INFO = Uri.parse("user/shareInfo");

	/** 等级勋章体系 */
	@ApiParams("mid")
	public static final Uri USER_MEDAL = Uri.parse("user/sealInfo");

	/** 站内信 */
	public static final Uri siteMessageSendUri = Uri.parse("api/siteMessage/send");

	/** 获取游戏推广开关 */
	@ApiParams({"resId", "position"})
	public static final Uri GAME_ADV_INFO = Uri.parse("adv/gameAdvInfo");

	/** 获取游戏活动列表 */
	@ApiParams({"status", "pn", "ps"})
	public static final Uri ACTION_CENTER_LISTACTIVITY = Uri.parse("activityCenter/getActivityInfo");

	/** 预约游戏活动 */
	@ApiParams({"activityId", "phone"})
	public static final Uri ACTION_CENTER_BOOKACTIVITY = Uri.parse("activityCenter/bookActivity");

	/** 专区搜索 */
	@ApiParams({"key", "resType", "resId"})
	public static final Uri GAME_AREA_SEARCH = Uri.parse("search/zhuanqu");

	/** 专区搜索列表 */
	@ApiParams({"key", "resType", "resId"})
	public static final Uri GAME_AREA_SEARCH_LIST = Uri.parse("search/zhuanqu/list");

	static {
		Uri.parse("game/gamebooking");
	}

	/** 预约游戏 */
	@ApiParams({"mid", "glcaId", "resourceId", "resourceType"})
	public static final Uri NEW_GAME_SUBSCRIBE = Uri.parse("game/subscribe");

	/** 获取弹窗页面 */
	public static final Uri autoPopAdvUri = Uri.parse("adv/autoPopAdv");

	/** 查询实名认证 */
	public static final Uri realNameUri = Uri.parse("system/realName");

	/** 实名认证提交 */
	@ApiParams({"mid", "idcard", "name"})
	public static final Uri CONFIG_REAL_NAME_SUBMIT = Uri.parse("system/realName/userSubmit");

	/** 实名认证提交 alipay */
	@ApiParams({"mid", "idcard", "name"})
	public static final Uri CONFIG_REAL_NAME_SUBMIT_WITH_ALIPAY = Uri.parse("system/realName/userSubmit2");

	static {
		Uri.parse("userReserve/getUserReserve");
	}

	/** 简单任务列表 */
	public static final Uri indexMissionUri = Uri
			.parse("mission/indexMission");

	/** 奖励任务列表 */
	@ApiParams("viewMissionType")
	public static final Uri REWARD_TASK_LIST = Uri.parse("mission/listMission");

	/** 领取任务 */
	@ApiParams("missionId")
	public static final Uri RECEIVE_TASK = Uri
			.parse("mission/receiveMission");

	/** 任务详情 */
	@ApiParams("missionId")
	public static final Uri TASK_DETAIL = Uri.parse("mission/missionDetail");

	/** 请求已安装的礼包 */
	@ApiParams({"mid", "distinctRefId"})
	public static final Uri GIFT_INSTALLED = Uri.parse("netgame/gift72/userInstallGifts");

	/** 热门礼包 */
	@ApiParams({"pn", "ps", "mid"})
	public static final Uri GIFT_HOT = Uri.parse("netgame/gift72/hotGifts");

	/** 优惠福利中心 */
	public static final Uri welfareUri = Uri.parse("game/welfare");

	/** 首页礼包拉取 */
	@ApiParams({"mid", "saleStatus", "pn", "ps", "distinctRefId", "sort"})
	public static final Uri INDEX_GIFT = Uri.parse("netgame/gift72/indexGift");

	/** 获取专题礼包 */
	@ApiParams({"mid", "saleStatus", "pn", "ps", "distinctRefId", "sort", "type"})
	public static final Uri SPECIAL_GIFT = Uri.parse("netgame/gift72/getSpecialGift");

	/** 我的活动 */
	@ApiParams({"mid", "pn", "ps"})
	public static final Uri ACTION_CENTER_MINE_LISTACTIVITY = Uri.parse("activityCenter/getMyActivities");

	/** 获取封禁时间 */
	public static final Uri banTimeUri = Uri.parse("comment/getBanTime");

	static {
		Uri.parse("system/appIconConfig");
	}

	/** 获取亮屏微游首页详情信息 */
	@ApiParams({"pn", "ps"})
	public static final Uri SG_INDEX = Uri.parse("console/tsc");

	static {
		Uri.parse("game/gameIndex");
	}

	/** 活动游戏 */
	@ApiParams("activityId")
	public static final Uri SG_THEME = Uri.parse("console/activity/games");

	/** 新品热品列表 */
	@ApiParams({"orderBy", "pageNo", "pageSize"})
	public static final Uri SG_NEW_HOT = Uri.parse("game/gameIndexList");

	/** 我的游戏 */
	@ApiParams({"ps", "pn", "type"})
	public static final Uri ACCOUNT_CENTER_MY_GAMES = Uri.parse("user/installed/myGames");

	/* 获取用户信息 */
	public static final Uri userIndexUri = Uri.parse("user/index");

	/* 获取地区列表 */
	public static final Uri areaInfoUri = Uri.parse("user/areaInfo");

	/** 更新配置信息 */
	@ApiParams({"username", "nickname", "gender", "birthday", "quote", "areaId"})
	public static final Uri ACCOUNT_CENTER_UPDATE_USER_INFO = Uri.parse("user/update/userInfo");

	/** 更新配置地址信息 */
	@ApiParams({"id", "mid", "contactName", "contactPhone", "contactAddress"})
	public static final Uri ACCOUNT_CENTER_UPDATE_ADDRESS = Uri.parse("user/update/address");

	/** 获取地址列表 */
	public static final Uri userAddressUri = Uri.parse("user/address");

	/** 设置默认地址 */
	@ApiParams({"id", "mid"})
	public static final Uri ACCOUNT_CENTER_SET_DEFAULT_ADDRESS = Uri.parse("user/update/defaultaddress");

	/** 删除地址 */
	@ApiParams({"id", "mid"})
	public static final Uri ACCOUNT_CENTER_DELETE_ADDRESS = Uri.parse("user/del/address");

	/** 抽奖 */
	@ApiParams("lotteryId")
	public static final Uri LOTTERY_DO = Uri.parse("game/welfare/lottery");

	/** 领取奖励 */
	@ApiParams({"id", "mid"})
	public static final Uri LOTTERY_GET = Uri.parse("game/welfare/award");

	/** 每日推荐 */
	@ApiParams({"pn", "ps"})
	public static final Uri SG_DAILY_RECOMMEND = Uri.parse("console/daily");

	/** 获取近期更新 */
	@ApiParams({"pn", "ps", "order"})
	public static final Uri SG_NEW = Uri.parse("console/new");

	/** 查询是否预约过某网游 */
	@ApiParams("id")
	public static final Uri GAME_NET_REGISTER_INFO = Uri.parse("appointment/selectNetGameUserAppointment");

	/** 查询是否预约过某游戏 */
	@ApiParams({"id", "mid"})
	public static final Uri GAME_REGISTER_INFO = Uri.parse("appointment/selectUserAppointment");

	/** 游戏预约 */
	@ApiParams({"id", "mid", "type", "udid", "isSimulator"})
	public static final Uri GAME_SUBSCRIBE = Uri.parse("appointment/updateUserAppointment");

	/** 中奖记录 */
	@ApiParams({"pn", "ps"})
	public static final Uri USER_WINNER_RESULT = Uri.parse("user/winnerResults");

	/** 会员订单 */
	@ApiParams({"pn", "ps"})
	public static final Uri USER_MEMBER_ORDER = Uri.parse("user/meberOrders");

	/** 分享客户端任务 */
	public static final Uri shareClientUri = Uri.parse("mission/shareClient");

	/** 创建订单 */
	@ApiParams("resourceId")
	public static final Uri PAY_CREATE_ORDER = Uri.parse("pay/game/createOrder");

	/** 清除CDN鉴权 */
	@ApiParams("auth")
	public static final Uri PAY_CLEAR_CDN_AUTH = Uri.parse("cdn/clearAuth");

	/** 版本控制状态 */
	public static final Uri versionCtrlStatusUri = Uri.parse("misc/getVersionCtrlStatus");

	/** 预约资源下载详情 */
	@ApiParams("resourceTO")
	public static final Uri SUBSCRIBE_RESOURCE = Uri.parse("appointment/getResourceDownloadDetail");

	/** 获取所有预约过的游戏 */
	@ApiParams({"pn", "ps"})
	public static final Uri ACCOUNT_CENTER_MY_SINGLE_GAMES = Uri.parse("appointment/selectAppointmentListByUser");

	/** 检查任务状态 */
	@ApiParams("missionId")
	public static final Uri CHECK_MISSION_STATUS = Uri.parse("mission/checkMissionStatus");

	/** 根据id获取评分 */
	@ApiParams("targetId")
	public static final Uri ACCOUNT_CENTER_PERSONAL_PUSH_REVIEW = Uri.parse("grade/womById");

	/** 根据id获取评论 */
	@ApiParams("targetId")
	public static final Uri ACCOUNT_CENTER_PERSONAL_PUSH_COMMENT = Uri.parse("comment/cmtById");

	/** 签到抽奖 */
	public static final Uri aggSignLotteryUri = Uri.parse("mission/aggSignLottery");

	static {
		Uri.parse("proActivity/getStatus");
	}

	/** 预约排行 */
	@ApiParams({"pn", "ps"})
	public static final Uri APPOINTMENT_RANK = Uri.parse("game/appointment/rank");

	/** 登录状态下预约 */
	@ApiParams({"id", "phone", "type", "appointmentType"})
	public static final Uri LOGIN_APPOINTMENT = Uri.parse("appointment/updateUserAppointmentInLoginStatus");

	/** 游戏反馈 */
	@ApiParams({"mid", "userName", "gameId", "gameName", "contentType", "content", "contentSupplement", "contactType",
			"contactInformation"})
	public static final Uri GAME_FEEDBACK = Uri.parse("user/v86/feedback");

	/** 帖子列表 */
	@ApiParams({"resourceId", "resourceType", "pn", "ps", "essence", "sort"})
	public static final Uri GAME_FORUM_LIST = Uri.parse("post/list");

	/** 帖子置顶 */
	@ApiParams({"postId", "mid", "token", "name"})
	public static final Uri GAME_FORUM_TOP = Uri.parse("post/top");

	/** 帖子详情 */
	@ApiParams("postId")
	public static final Uri GAME_FORUM_DETAIL = Uri.parse("post/detail");

	/** 帖子评论列表 */
	@ApiParams({"resourceId", "resourceType"})
	public static final Uri GAME_FORUM_COMMENT = Uri.parse("comment/newCommentList");

	/** 举报帖子 */
	@ApiParams({"postId", "mid", "reportedMid", "token", "type"})
	public static final Uri GAME_FORUM_REPORT = Uri.parse("post/report");

	/** 帖子评论回复列表 */
	@ApiParams({"resourceId", "resourceType", "parentId"})
	public static final Uri GAME_FORUM_COMMENT_DETAIL = Uri.parse("comment/newReplyList");

	/** 用户置顶帖子列表 */
	@ApiParams({"token", "mid"})
	public static final Uri GAME_FORUM_LIST_TOPPED = Uri.parse("post/userToppedList");

	/** 发帖 */
	@ApiParams({"resourceId", "resourceType", "resourceTitle", "title", "name", "mid", "token"})
	public static final Uri GAME_FORUM_POST_SEND = Uri.parse("post/addPost");

	/** 用户帖子列表 */
	@ApiParams("mid")
	public static final Uri GAME_FORUM_USER_LIST = Uri.parse("post/userPosts");

	/** 我的帖子回复 */
	@ApiParams({"pn", "ps", "mid"})
	public static final Uri GAME_FORUM_POST_REPLIES = Uri.parse("comment/myPostReplies");

	/** 资源详情 */
	@ApiParams({"id", "resourceType"})
	public static final Uri RES_DETAIL = Uri.parse("res/detailV864");

	/** 取消预约 */
	@ApiParams({"id", "type"})
	public static final Uri GAME_CANCEL_SUBSCRIBE = Uri.parse("appointment/deleteUserAppointmentInLoginStatus");

	/** 一级分类 */
	public static final Uri firstCategoryUri = Uri.parse("game/first_category");

	/** 推荐评论列表 */
	@ApiParams({"resourceId", "resourceType", "searchType"})
	public static final Uri COMMENT_RECOMMEND_LIST = Uri.parse("comment/recommendList");

	/** 筛选条件 */
	public static final Uri screenConditionV870Uri = Uri.parse("game/screenConditionV870");

	/** 新游或热门排行 */
	@ApiParams({"type", "pn", "ps"})
	public static final Uri NEW_OR_HOT_RANK_URL = Uri.parse("game/new/rank");

	/** 游戏页首页 */
	public static final Uri gamePageIndexUri = Uri.parse("game/page/index");

	/** 游戏页推荐 */
	@ApiParams({"pn", "ps", "type"})
	public static final Uri GAME_MODULE_RECOMMEND_URL = Uri.parse("game/page/recommend");

	/** 游戏页模块更多游戏 */
	@ApiParams("moduleId")
	public static final Uri GAME_MODULE_MORE_GAMES = Uri.parse("game/page/game/list");

	/** 模块列表 */
	@ApiParams({"id", "pn", "ps"})
	public static final Uri NEW_MODULE_LIST = Uri.parse("indexModule/newModuleList");

	/** 添加评分及印象标签 */
	@ApiParams({"resId", "resType", "resCate", "mid", "grade", "grade1", "grade2", "grade3", "grade4", "grade5", "lables"})
	public static final Uri RES_DETAIL_ADD_SCORE_AND_IMPRESSTAG = Uri.parse("grade/v751/addGrade");

	/**
	 * Runs three steps in order: store the context, fetch the ApiContext for it, then build and
	 * start a Volley queue. The constructor is public, so callers can create extra instances;
	 * getInstance is the route that keeps just one.
	 */
	public ApiUrls(Context context) {
		// Stored as given, without a call to getApplicationContext. The singleton therefore holds
		// exactly the Context passed on the first getInstance call.
		this.context = context;
		// Holds whatever ApiContext.getInstance returns for this context. This call runs before
		// the cache directory is read.
		configManager = ApiContext.getInstance(context);
		// The queue's cache sits in a ".http" folder inside the app's cache directory, which
		// Android may clear when storage runs low. start() launches the cache and network
		// dispatcher threads right away. The cache dispatcher initializes DiskBasedCache, which
		// creates the folder if it is missing; HurlStack sends requests through HttpURLConnection.
		new RequestQueue(new DiskBasedCache(new File(context.getCacheDir(), ".http")),
				new BasicNetwork(new HurlStack())).start();
	}

	/**
	 * Final instance field assigned in the constructor above. Java requires every constructor to
	 * assign it exactly once, so any added constructor must set both this field and configManager.
	 */
	public final Context context;

	/**
	 * Set once per instance, right after context, from the same Context.
	 */
	public final ApiContext configManager;

	/** 视频中心首页信息 */
	public static final Uri HY_VIDEO_INDEX = Uri.parse("hyVideo/indexHy");

	/** 游戏视频列表 */
	@ApiParams({"resId", "resType", "pn", "ps"})
	public static final Uri HUYA_GAME_VIDEO_LIST = Uri.parse("hyVideo/getVideoWithResId");

	/** 虎牙视频列表 */
	@ApiParams({"resId", "resType", "hyChannel", "pn", "ps"})
	public static final Uri HUYA_VIDEO_LIST = Uri.parse("hyVideo/detailHy");

	/** 实名认证结果查询 */
	@ApiParams("orderId")
	public static final Uri ALI_CERT = Uri.parse("system/realName/checkRealInfoResult");

	/** 专题合集 */
	@ApiParams({"pn", "ps"})
	public static final Uri THEMATIC_COLLECTION = Uri.parse("indexModule/thematicCollection");

	/** 获取单例 */
	public static synchronized final ApiUrls getInstance(Context context) {
		// The method is synchronized on the ApiUrls class, so two threads cannot both see null and
		// build two instances. Calls after the first ignore their context argument.
		if (instance == null) {
			// The assignment happens only after the constructor returns. If the constructor
			// throws, for example on a null context, instance stays null and the next call tries
			// again.
			instance = new ApiUrls(context);
		}
		// Every call after the first successful one returns the same object.
		return instance;
	}

	/**
	 * Public, static and not volatile. It is null until the first getInstance call finishes, and
	 * reads made outside that synchronized method get no ordering guarantee, so getInstance is the
	 * dependable way to read it.
	 */
	public static ApiUrls instance;

}
