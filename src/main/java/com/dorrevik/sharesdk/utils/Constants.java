/*
 * Holds the shared constants of the share SDK: the DEBUG switch that LogUtil checks, intent extra
 * keys, the platform names reported to share listeners, fallback link and icon URLs, and the
 * SharedPreferences file names and keys used to store each platform's tokens. Every member is a
 * static final value, so the class is only read and never instantiated by the shown code.
 */
package com.dorrevik.sharesdk.utils;

/**
 * 类描述：
 * 
 * 类功能说明：该类为常量类
 */

public class Constants {
	public static final String CONFIGFILE = "ShareSDK.xml";
	/**
	 * Because DEBUG is a compile-time false constant, the body of every LogUtil method is skipped,
	 * and nothing reaches android Log or System.out until this is set to true.
	 */
	public static final boolean DEBUG = false;
	
	//DEFINE PLATFORM NODE
	public static final String TENCENTPLATNODE = "TencentWeibo";
	public static final String SINAPLATNODE = "SinaWeibo";
	public static final String RENRENNPLATNODE = "RenRenNet";
	public static final String QZONE_NODE = "QZone";
	
	//CONTANT VALUE
	public static final String BASE64_CODE = "base64";
	/**
	 * QQShareHelper.shareToQzone uses APP_URL as the targetUrl when the share parameters carry no
	 * link.
	 */
	public static final String APP_URL = "http://app.example";
	/**
	 * Both QQShareHelper share paths fall back to this icon only after the local image path and
	 * the image URL have both failed to give a value.
	 */
	public static final String APP_ICON_URL = "http://img.app.example/android/new/game_image/74/374/icon.png";
	//INTENT PARAMES KEY
	public static final String SHARE_OBJECT = "share_object";
	public static final String SHARE_CONTENT = "share_content";
	public static final String POSITON = "position";
	/**
	 * QQShareHelper.shareToQQ compares the share type with SHARE_TYPE_BITMAP to choose an
	 * image-only share; any other value, including the webpage and video types, takes the
	 * image-and-text path.
	 */
	public static final String SHARE_TYPE_BITMAP = "share_type_bitmap";
	public static final String SHARE_TYPE_WEBPAGE = "share_type_webpage";
	public static final String SHARE_TYPE_VIDEO = "share_type_video";
	public static final String SHARE_BITMAP = "share_bitmap";
	public static final String KEY_IMAGE = "key_image";
	public static final String KEY_TITLE = "key_title";
	public static final String JUST_ASK_AUTHORITY = "just_ask_authority";
	public static final String JUST_RET_AUTHORITY_RESULT = "just_ret_autority_result";
	public static final String AUTH_POSITION = "auth_position";
	public static final String RENREN_KEY_ACCESS_TOKEN = "reren_access_token";
	public static final String RENREN_KEY_REFRESH_TOKEN = "reren_refresh_token";
	public static final String RENREN_KEY_EXPIRES_IN = "reren_expirs_in";
	public static final String RENREN_KEY_SCOPE = "reren__scope";
	public static final String RENREN_KEY_USER = "reren_user";
	public static final String RENREN_KEY_AUTHORITY_TIME = "renren_authority_time";
	public static final String RENREN_KEY_TOKEN_TYPE = "reren_token_type";
	/**
	 * 分享平台类型标示
	 */
	public static final String SHARE_PLATFORM_TYPE = "SHARE_PLATFORM_TYPE";
	/**
	 * QQShareHelper passes SHARE_QQ_SPACE to ShareListener.onShareCompleted when its type field is
	 * 1, and SHARE_QQ otherwise.
	 */
	public static final String SHARE_QQ_SPACE = "QQ_SPACE";
	public static final String SHARE_QQ = "QQ";
	public static final String SHARE_SINA_WEIBO = "SINA_WEIBO";
	public static final String SHARE_WEIXIN = "WEIXIN";
	public static final String SHARE_RENREN = "RENREN";
	public static final String SHARE_FRIENDSHIP = "FRIENDSHIP";
	
	//SINA SDK AUTHO TOKEN SAVE KEY
	public static final String SINA_KEY_ACCESS_TOKEN = "sina_access_token";
	public static final String SINA_KEY_USER_TITLE = "sina_user_title";
	public static final String SINA_KEY_EXPIRES_IN = "sina_expires_in";
	public static final String SINA_KEY_UID = "sina_uid";
	public static final String SINA_KEY_LIFE_CYCLE = "sina_life_cycle";
	
	//TENCENT SDK AUTHO TOKEN SAVE KEY
	public static final String TENCENT_KEY_ACCESS_TOKEN = "tencent_access_token";
	public static final String TENCENT_KEY_REFRESH_TOKEN = "tencent_refresh_token";
	public static final String TENCENT_KEY_EXPIRES_IN = "tencent_expires_in";
	public static final String TENCENT_KEY_OPENID = "tencent_openid";
	public static final String TENCENT_KEY_NAME = "tencent_name";
	public static final String TENCENT_KEY_NICK = "tencent_nick";
	public static final String TENCENT_KEY_LIFE_CYCLE = "tencet_life_cycle";
	
	
	//Qzone SDK AUTHO TOKEN SAVE KEY
	public static final String QZONE_KEY_ACCESS_TOKEN = "qzone_access_token";
	public static final String QZONE_KEY_REFRESH_TOKEN = "qzone_refresh_token";
	public static final String QZONE_KEY_EXPIRES_IN = "qzone_expires_in";
	public static final String QZONE_KEY_OPENID = "qzone_openid";
	public static final String QZONE_KEY_NAME = "qzone_user_name";
	public static final String QZONE_KEY_NICK = "qzone_user_nick";
	public static final String QZONE_KEY_AUTH_TIME = "auth_time";
	
	
	
	/**
	 * Each platform gets its own preference file name, and all of them differ from
	 * PREFERENCE_NAME.
	 */
	public static final String SINA_PREFERENCE_NAME = "sina_sdk_autho_token";
	public static final String SINA_DEFALUT_REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String RENREN_PREFERRENCE_NAME = "renren_sdk_autho_token";
	public static final String TENCENT_PREFERRENCE_NAME = "tencent_sdk_autho_token";
	public static final String QZONE_PREFERRENCE_NAME = "qzone_sharePreference_file";
	//share sdk default preference name
	public static final String PREFERENCE_NAME = "donwjoy_share_sdk";
	
}
