/*
 * Defines the request contract for a content-URI data source: every URI hangs off AUTHORITY_URI,
 * with directory lists under "dir/", item fetches under "item/", and other calls under "misc/",
 * "comment/" and "managed/". Alongside the URIs it names the query and POST parameters, cursor
 * extra keys, column-name arrays and cache durations that callers and the handling side must agree
 * on. The nested Feedback, Comments and ManagedItem interfaces group each feature's URIs with its
 * dir and item MIME types. Fields initialize in textual order, so AUTHORITY_URI is set before the
 * URIs built from it.
 */
package com.obmelin.data;

import android.net.Uri;

import com.obmelin.data.to.type.CommonListItemColumn;
import com.obmelin.data.to.type.GameItemColumn;
import com.obmelin.data.to.type.NetgameItemColumn;
import com.obmelin.data.to.type.SoftwareItemColumn;

/**
 * [URI 协议]
 *  1、   [目录请求]  
 *       AUTHORITY_URI + DIR_REQUEST_URL_PATTERN + 结点URI
 * 		例如：AUTHORITY_URI + DIR_REQUEST_URL_PATTERN + "latest"
 *         → "content://com.obmelin.android.data/dir/latest" 
 * 	2、    [项目获取]
 * 		AUTHORITY_URI + ITEM_REQUEST_URL_PATTERN + 项目URI 
 * 3、 [参数、返回]  详见单个URI
 */
public interface DataContract {
	/**
	 * Each prefix ends in "/" so an id appended to it forms a path, e.g. "tag/" + "12" gives
	 * "tag/12".
	 */
	public static final String RES_ID_ACTIVITY_PREFIX = "activity/";
	public static final String RES_ID_TAG_PREFIX = "tag/";
	public static final String RES_ID_RANKING_PREFIX = "ranking/";
	public static final String RES_ID_GAME_CATEGORY_PREFIX = "category/";
	
	/**
	 * These arrays come from each column type's toStringArray when the interface initializes;
	 * every reader gets the same array object, so writing into one changes it for all callers.
	 */
	static final String COMMON_DIR_COLUMNS[] = CommonListItemColumn.toStringArray();
	static final String SOFTWARE_COLUMNS[] = SoftwareItemColumn.toStringArray();
	static final String NETGAME_COLUMNS[] = NetgameItemColumn.toStringArray();
	static final String GAME_COLUMNS[] = GameItemColumn.toStringArray();
	
    static final String CONTENT_URI_ITEM_COUNT = "com.kmfrog.android.reboot.CONTENT_URI_ITEM_COUNT";
    
    static final String CONTENT_URI_ACCEPT_CACHE_TIMES = "com.obmelin.datacontract.CONTENT_URI_ACCEPT_CACHE_TIMES";
    
    static final String EXTRA_ITEM_CNT = "com.obmelin.data.ITEM_COUNT";
    
	static final String EXTRA_RESPONSE_MESSAGE = "com.kmfrog.android.reboot.cursor.extra.EXTRA_RESPONSE_MESSAGE";
	
	static final String EXTRA_POST_REQUEST_RETURN_VALUE = "EXTRA_POST_REQUEST_RETURN_VALUE";
	
    static final int MAX_PAGE_SIZE = 1000;
    
    /** URL前缀 */
    static final String DIR_REQUEST_URL_PATTERN = "dir/";
    static final String ITEM_REQUEST_URL_PATTERN = "item/";
    static final String DIR_REQUEST_MATCHER = "dir/*";
    static final String DYNAMIC_DIR_REQUEST_MATCHER = "dir/*/*";
    static final String ITEM_REQUEST_MATCHER = "item/*";

    /** 基本URI */
    static final Uri AUTHORITY_URI = Uri.parse("content://com.obmelin.android.data");
    /** AUTHORITY_URI的authority */
    static final String AUTHORIY = AUTHORITY_URI.getAuthority();
    
    static final String EXTRA_RESPONSE_CODE = "com.kmfrog.android.reboot.cursor.extra.RESPONSE_CODE";

    /** CURSOR参数 */
    static final String EXTRA_MORE = "com.kmfrog.android.reboot.cursor.extra.EXTRA_MORE";
    
    /** 查询参数 */
    static final String PARAM_PAGE_NO = "pn";
    /**
     * Paging uses the short names "pn" for page number and "ps" for page size.
     */
    static final String PARAM_PAGE_SIZE = "ps";
    static final String PARAM_SORT_TYPE = "sort_type";
    
    /** UI参数 */
    static final String PARAM_HEAD = "HEAD";
    
    /** POST参数 */
    static final String PARAM_PKG_NAME = "p";
    static final String PARAM_DG_VER_CODE = "vcode";
    static final String PARAM_APP_FLAG = "app_flag";
    static final String PARAM_RES_ID = "rid";
    static final String PARAM_RTYPE = "rtype";
    /**
     * Unlike its neighbours this is an Object filled by initParamMsg() at initialization, so it is
     * not a compile-time constant and is read at run time; callers needing a String must convert
     * it.
     */
    static final Object PARAM_MSG = initParamMsg();
    static final String PARAM_NAME = "name";
    static final String PARAM_QQ = "qq";
    static final String PARAM_EMAIL = "email";
    static final String PARAM_CONTENT = "content";
    static final String PARAM_CMNT = "cmnt";
    static final String PARAM_STARS = "stars";
    static final String PARAM_NUM = "num";
    static final String PARAM_KEYS = "keys";
    /** 首页广告 */
    static final Uri INDEX_ADV_ENTRY_URI = Uri.withAppendedPath(AUTHORITY_URI, "dir/index-adv");

    /** 最新 */
    static final Uri LATEST_ENTRY_URI = Uri.withAppendedPath(AUTHORITY_URI, "dir/latest");
    
    /** 最热 */
    static final Uri HOTEST_ENTRY_URI = Uri.withAppendedPath(AUTHORITY_URI, "dir/hotest");

    /** 排行榜列表 */
    static final Uri RANKING_LIST_ENTRY_URI = Uri.withAppendedPath(AUTHORITY_URI, "dir/ranking");
    
    /** 活动列表 */
    static final Uri ACTIVITY_LIST_ENTRY_URI = Uri.withAppendedPath(AUTHORITY_URI, "dir/activity");
    
    /** 五星推荐 */
    static final Uri FIVE_STAR_ENTRY_URI = Uri.withAppendedPath(AUTHORITY_URI, "dir/5star");
    
    /** 游戏分类 */
    static final Uri GAME_CATEGORIES_ENTRY_URI = Uri.withAppendedPath(AUTHORITY_URI, "dir/category");

    /** 搜索 */
    static final Uri SEARCH_ENTRY_URI = Uri.withAppendedPath(AUTHORITY_URI, "dir/search");

    /** 标签 */
    static final Uri TAGS_ENTRY_URI = Uri.withAppendedPath(AUTHORITY_URI, "dir/tag");
    
    /** 随机资源 */
    static final Uri RANDOM_RES_URI = Uri.withAppendedPath(AUTHORITY_URI, "dir/random");

    /** 杂项接口 */
    
    /** 服务器消息 */
    static final Uri SERVER_MSG_URI = Uri.withAppendedPath(AUTHORITY_URI, "misc/severmessages");
    /** 客户端信息 */
    static final Uri CLIENT_INFO_URI = Uri.withAppendedPath(AUTHORITY_URI, "misc/client-info");
    /** 根据资源ID获得资源信息 */
    static final  Uri RES_BY_IDS_URI = Uri.withAppendedPath(AUTHORITY_URI, "misc/resources");

    
  /** 意见反馈 */
    static interface Feedback {
	static final Uri ADD_URI = Uri.withAppendedPath(AUTHORITY_URI, "misc/add-feedback");

	/**
	 * The vnd.android.cursor.dir prefix is Android's MIME form for a set of rows, and
	 * vnd.android.cursor.item is the form for a single row.
	 */
	static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.kmfrog.android.reboot.Feedback";

	static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.kmfrog.android.reboot.Feedback";
   }
   
    
    /** 评论 */
   static interface Comments {
	/** URI */
	static final Uri LIST_URI = Uri.withAppendedPath(AUTHORITY_URI, "comment/list");

	/**
	 * Comments.ADD_URI and Feedback.ADD_URI share a simple name, so code must qualify it with the
	 * nested interface to pick the right endpoint.
	 */
	static final Uri ADD_URI = Uri.withAppendedPath(AUTHORITY_URI, "comment/add");
	
    /** 评论顶 */
    static final Uri GOOD_RATING_URI = Uri.withAppendedPath(AUTHORITY_URI, "comment/goodrating-add");
    
    /** 评论踩 */
    static final Uri BAD_RATING_URI = Uri.withAppendedPath(AUTHORITY_URI, "comment/badrating-add");

	static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.kmfrog.android.reboot.comment";
	static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.kmfrog.android.reboot.comment";
   }
   
   
   /** 管理游戏 */
   static interface ManagedItem {

	/**extra*/
	static final String KEY_EXT_INFO = "KEY_EXT_INFO";
	static final String KEY_UPGRADABLE_INFOS = "KEY_UPGRADABLE_INFOS";

	/** URI */
	static final Uri DOWNLOADING_URI = Uri.withAppendedPath(AUTHORITY_URI, "managed/downloading");
	
	static final Uri DOWNLOADED_URI = Uri.withAppendedPath(AUTHORITY_URI, "managed/downloaded");
	
	static final Uri INSTALLED_URI = Uri.withAppendedPath(AUTHORITY_URI, "managed/installed");
	
	static final Uri UPGRADABLE_URI = Uri.withAppendedPath(AUTHORITY_URI, "managed/upgradable");

	static final Uri APP2SD_URI = Uri.withAppendedPath(AUTHORITY_URI, "managed/app2sd");
	


	
	static final String CONTENT_TYPE = "vnd.android.cursor.dir/vnd.com.kmfrog.android.reboot.managed";
	static final String CONTENT_ITEM_TYPE = "vnd.android.cursor.item/vnd.com.kmfrog.android.reboot.managed";
   }

    /** 缓存时间常量 */
    static final int DEFAULT_ITEM_CACHE_TIME_MILLIS = 3000000;
    /**
     * Default cache durations: items 3000000 ms (50 minutes), directories 1200000 ms (20 minutes).
     */
    static final int DEFAULT_DIR_CACHE_TIME_MILLIS = 1200000;
    /**
     * The two sentinels are negative, so they cannot be mistaken for a real duration, and -1 and
     * -2 stay distinct from each other and from the positive defaults.
     */
    static final int ALWAYS_USE_CACHE_TIME_MILLIS = -1;
    static final int NEVER_USE_CACHE_TIME_MILLIS = -2;

    /** 启动期后POST <b> 接口中PARAM_MSG</b> _日志 <b>参数</b> 上限 （100K） */
    static final int LIMIT_SIZE_STARTUP_POST_LOG = 102400;

    /**
     * A static interface method, which needs Java 8 or later; it returns the literal "msg" and
     * runs when PARAM_MSG is initialized.
     */
    static Object initParamMsg(){
	    return "msg";
	}
    
    
    
}
