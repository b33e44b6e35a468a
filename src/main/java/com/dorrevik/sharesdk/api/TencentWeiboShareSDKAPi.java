/*
 * Talks to Tencent Weibo's OAuth2 and posting endpoints. It builds authorization parameters from
 * the Tencent entry of the SDK config and exchanges an authorization code for a token. The
 * ampersand-separated token reply is stored through TencentDB. It then posts plain text, text with
 * an uploaded local image, or text with an image URL. Every share request starts from common
 * parameters that read the token and openid from TencentDB, so sharing relies on parserAccessToken
 * having saved them earlier. A reply without ret 0 is checked for errcode 37 or 38, which clears
 * the stored authorization and shows a toast.
 */
package com.dorrevik.sharesdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.dorrevik.sharesdk.PlatformParams;
import com.obmelin.R;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.http.HttpResponseException;
import com.dorrevik.sharesdk.http.HttpWrapper;
import com.dorrevik.sharesdk.platform.datas.TencentDB;
import com.dorrevik.sharesdk.tencent.authority.params.TencentAuthParams;
import com.dorrevik.sharesdk.tencent.authority.params.TencentReturnTokenEntiy;
import com.dorrevik.sharesdk.utils.BitmapHelper;
import com.dorrevik.sharesdk.utils.LogUtil;
import com.dorrevik.sharesdk.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

public class TencentWeiboShareSDKAPi {
	private Context mContext;
	private static final String TAG =  TencentWeiboShareSDKAPi.class.getName();
	/**授权CGI*/
	private static final String TENCENT_WEIBO_REQUEST_AUTHORITY_CGI = "https://open.t.qq.com/cgi-bin/oauth2/authorize";
	/**获取token的cgi*/
	private static final String TENCENT_WEIBO_GET_ACCESS_TOKEN_CGI = "https://open.t.qq.com/cgi-bin/oauth2/access_token";
	/**分享的CGI*/
	private static final String TENCENT_WEIBO_SHARE_TEXT_CGI = "https://open.t.qq.com/api/t/add";
	/**分享带有本地图片的cgi*/
	private static final String TENCENT_WEIBO_SHARE_TEXT_WITH_NATIVE_CGI = "https://open.t.qq.com/api/t/add_pic";
	/**分享带有网络图片的cgi*/
	private static final String TENCENT_WEIBO_SHARE_TEXT_WITH_URL_CGI = "https://open.t.qq.com/api/t/add_pic_url";
	/**Appkey的key键*/
	private static final String APPKEY = "oauth_consumer_key";
	/**回调的key键*/
	private static final String REDIRECT_URI = "redirect_uri";
	/**AppSecret的key键*/
	private static final String CLIENT_SECRET = "client_secret";
	/**客户ID的key键*/
	private static final String CLIENT_ID = "client_id";
	/**授权方式类型的key键*/
	private static final String GRANT_TYPE = "grant_type";
	/**获取到token的key键*/
	private static final String ACCESS_TOKEN = "access_token";
	/**有效时间的key键*/
	private static final String EXPIRES_IN = "expires_in";
	/**刷新token的key键*/
	private static final String REFRESH_TOKEN = "refresh_token";
	/**腾讯微博OpenId的key键*/
	private static final String OPENID = "openid";
	/**昵称的key键*/
	private static final String NICK = "nick";
	/**用户名的ikey键*/
	private static final String NAME = "name";
	/**文本分享的key键*/
	private static final String CONTENT = "content";
	/**图片的key键*/
	private static final String PIC = "pic";
	/**图片路径的key键*/
	private static final String URL_PIC = "pic_url";
	/**
	 * Sent with the result of getLocalIpAddress, which can be null when the device has no
	 * non-loopback address.
	 */
	private static final String CLIENTIP = "clientip";
	/**	授权类型*/
	private static final String GRANT_TYPE_VALUE = "authorization_code";
	/**授权作用域*/
	private static final String SCOPE = "scope"; 
	private static final String SCOPE_VALUE = "all";
	private static final String FORMAT = "format";
	private static final String FORMAT_VALUE = "json";
	private static final String VERSION = "oauth_version";
	private static final String VERSION_VALUE = "2.a";
	
	
	//本地图片最大值
	private final int TENCENT_WEIBO_SHARE_MAX_SIZE = 1024*900;
	

	/**
	 * Taken once in the constructor and used for the token GET, the multipart image upload and the
	 * plain posts.
	 */
	private HttpWrapper mHttpWrapper;
	
	/**
	 * Lazily created by getInstance and shared by the auth platform and every share call.
	 */
	private static TencentWeiboShareSDKAPi instance;
	
	public TencentWeiboShareSDKAPi(Context context){
		mContext = context;
		mHttpWrapper = HttpWrapper.getInstance(context);
	}
	
	
	/**
	 * There is no locking, and the Context of the first caller is kept for every later call; later
	 * context arguments are ignored once the instance exists.
	 */
	public static TencentWeiboShareSDKAPi getInstance(Context context){
		if (instance == null) {
			instance = new TencentWeiboShareSDKAPi(context);
		}
		return instance;
	}

	public String retAuthorityCgi(){
		return TENCENT_WEIBO_REQUEST_AUTHORITY_CGI;
	}
	
	/**
	 * 构造该平台授权参数类
	 *
	 * 可在此处添加平台特有参数
	 *
	 */
	public TencentAuthParams retAuthparams(){
		// Stays null when the config holds no Tencent entry, so callers get null back instead of
		// parameters.
		TencentAuthParams authParams =null;
		if(ShareSDk.getConfigInfo().getTencertInfo() != null){
			Map<String,String> tencentInfo = ShareSDk.getConfigInfo().getTencertInfo();
			authParams = new TencentAuthParams();
			authParams.setAppKey(tencentInfo.get("AppKey"));
			authParams.setRedirectUrl(tencentInfo.get("RedirectUrl"));
			authParams.setResponseType("code");
			authParams.setforceLogin("true");
		}
		return authParams;
	}
	
	/**
	 * 获取token的参数
	 */
	public Map<String,String> retAccessTokenParams(){
		// Unlike retAuthparams, this dereferences the Tencent map without a null check, so it
		// requires the config to hold Tencent info.
		Map<String,String> tencentInfo = ShareSDk.getConfigInfo().getTencertInfo();
		Map<String,String> map = new HashMap<String, String>();
		map.put(CLIENT_ID, tencentInfo.get("AppKey"));
		map.put(CLIENT_SECRET, tencentInfo.get("AppSecret"));
		map.put(GRANT_TYPE, GRANT_TYPE_VALUE);
		map.put(REDIRECT_URI, tencentInfo.get("RedirectUrl"));
		return map;
	}
	
	/**
	 * 解析Token返回的数据
	 * @param code 授权码
	 * @return true 解析成功 false 解析失败
	 */
	public boolean parserAccessToken(String code){
		// A fresh map is built on every call, so adding the code here never leaks into another
		// request.
		Map<String,String> retAccessTokenParams = retAccessTokenParams();
		retAccessTokenParams.put("code", code);
		try {
			// The reply is read as a String because it is form-encoded, not JSON, and
			// saveRetAccessToken splits it. A null reply or any caught exception yields false.
			String response = mHttpWrapper.getJSON(TENCENT_WEIBO_GET_ACCESS_TOKEN_CGI, retAccessTokenParams, String.class);
			LogUtil.error("yjt"," tencentweibo parserAccessToken response received = " + (response != null));
			if(response != null){
				return saveRetAccessToken(response);
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}

	
	
	
	/**
	 * 保存access_token 的各项信息
	 * @param needSplitStr
	 */
	private boolean saveRetAccessToken(String needSplitStr){
		LogUtil.error(TAG, " saveRetAccessToken needSplitStr length :" + needSplitStr.length());
		Map<String,String> splitDatas = null;
		// For example, "access_token=abc&expires_in=604800&openid=X" yields three pairs. A pair
		// like "name=" splits to one element and is skipped, and a value containing '=' keeps only
		// the part before the second '='.
		String[] split = needSplitStr.split("&");
		if(split.length > 0){
			splitDatas = new HashMap<String, String>();
			for (int i = 0; i < split.length; i++) {
				System.out.println(split[i].split("=")[0]);
				if(split[i].split("=").length > 1){
					splitDatas.put(split[i].split("=")[0],split[i].split("=")[1]);
				}
			}
		}
		// split always returns at least one element, so splitDatas is never null here; a reply
		// without access_token is not saved, and it and a failed save return false.
		if(splitDatas != null && !splitDatas.containsKey(ACCESS_TOKEN)){
			return false;
		}
		if(splitDatas != null){
			try {
				// Keys absent from the reply leave their fields null. Any exception from
				// saveAuthData makes the method return false.
				TencentReturnTokenEntiy pReturnTokenEntiy = new TencentReturnTokenEntiy();
				pReturnTokenEntiy.setAccess_token(splitDatas.get(ACCESS_TOKEN));
				pReturnTokenEntiy.setExpires_in(splitDatas.get(EXPIRES_IN));
				pReturnTokenEntiy.setOpenId(splitDatas.get(OPENID));
				pReturnTokenEntiy.setRefresh_token(splitDatas.get(REFRESH_TOKEN));
				pReturnTokenEntiy.setName(splitDatas.get(NAME));
				pReturnTokenEntiy.setNick(splitDatas.get(NICK));
				
				TencentDB.getInstance(mContext).saveAuthData(pReturnTokenEntiy);
			} catch (Exception e) {
				e.printStackTrace();
				return false;
			}
		}else{
			return true;
		}
		return true;
	}

	/**
	 * 
	 * 分享内容入口,外部分享内容处的入口：
	 * 判断是否有分享的图片：没有走文本分享、有跳过走图文分享
	 * 
	 * @param shareDatas 分享的数据参数
	 */
	public boolean sendGetShareDatas(PlatformParams shareDatas){
		// An image URL takes priority over a local path, and only when both are empty is plain
		// text posted. A null argument returns false without any request.
		boolean result = false;
		if(shareDatas != null){
			if(!TextUtils.isEmpty(shareDatas.getShareimageUrl()))//是否有网络路径的图片
				result = sendTextWithUrl(shareDatas);
			else if(!TextUtils.isEmpty(shareDatas.getShareimagePath()))//是否有本地路径的图片
				result = sendTextWithImagePath(shareDatas);
			else
				result = sendTextWeibo(shareDatas);
				
		}
		return result;
		
	}

	/**
	 * 分享带有本地图片的内容，图片文件不存在时返回false
	 */
	private boolean sendTextWithImagePath(PlatformParams shareDatas){
		HashMap<String, String> shareParams = retShareCommonParams();
		shareParams.put(CONTENT, shareDatas.getShareContent());
		HashMap<String, File> picParams = null;
		// A missing file fails at once, before compression or any network call.
		if (!new File(shareDatas.getShareimagePath()).exists()) {
			return false;
		}
		try {
			if (shareDatas.getShareimagePath() != null) {
				// The image is compressed against the 1024*900 = 921,600 limit. An empty result
				// falls back to a text-only post, so the content is still shared without the
				// picture.
				String compressFilePath = BitmapHelper.compressBitmap(shareDatas.getShareimagePath(), TENCENT_WEIBO_SHARE_MAX_SIZE);
				if(TextUtils.isEmpty(compressFilePath)){
					return sendTextWeibo(shareDatas);
				}
				picParams = new HashMap<String, File>();
				picParams.put(PIC, new File(compressFilePath));
			}
			// The compressed file is sent as the multipart field "pic" together with the common
			// string parameters.
			String response = mHttpWrapper.uploadFile(null, TENCENT_WEIBO_SHARE_TEXT_WITH_NATIVE_CGI, shareParams, picParams, String.class);
			
			try {
				JSONObject mJsonObject = new JSONObject(response);
				// Only a reply with ret equal to 0 counts as success. Otherwise the errcode is
				// checked for an expired token, but the method returns false either way.
				if(mJsonObject.has("ret") && mJsonObject.getInt("ret") == 0)
					return true;
				isoutDateAccessToken(mJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 分享带有网络图片的接口
	 * @param shareDatas
	 */
	private boolean sendTextWithUrl(PlatformParams shareDatas){
		HashMap<String, String> shareParams = retShareCommonParams();
		shareParams.put(CONTENT, shareDatas.getShareContent());
		// Only the image address is sent, not image bytes.
		shareParams.put(URL_PIC, shareDatas.getShareimageUrl());
		try {
			String response = mHttpWrapper
					.post(TENCENT_WEIBO_SHARE_TEXT_WITH_URL_CGI,
							shareParams, String.class);
			JSONObject mJsonObject;
			try {
				mJsonObject = new JSONObject(response);
				if(mJsonObject.has("ret") && mJsonObject.getInt("ret") == 0)
					return true;
				isoutDateAccessToken(mJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	
	/**
	 * 分享不带有图片的内容
	 * @param shareDatas
	 */
	private boolean sendTextWeibo(PlatformParams shareDatas){
		HashMap<String, String> shareParams = retShareCommonParams();
		shareParams.put(CONTENT, shareDatas.getShareContent());
		try {
			String response = mHttpWrapper.post(TENCENT_WEIBO_SHARE_TEXT_CGI,shareParams, String.class);
			JSONObject mJsonObject;
			try {
				mJsonObject = new JSONObject(response);
				if(mJsonObject.has("ret") && mJsonObject.getInt("ret") == 0)
					return true;
				isoutDateAccessToken(mJsonObject);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	/**
	 * 返回分享所需的共有参数
	 * access_token:授权参数
	 * oauth_consumer_key:AppKey
	 * openid:腾讯微博OpenId  openId
	 * clientip:本机ip
	 * oauth_version:固定值 2.a
	 * scope:固定值 all
	 * format:返回数据的格式   json
	 * 
	 * @return 返回分享所需参数
	 */
	private HashMap<String, String> retShareCommonParams(){
		// The token and openid are read from TencentDB on each call, so a token saved or cleared
		// in between takes effect immediately.
		HashMap<String, String> result = new HashMap<String, String>();
		result.put(ACCESS_TOKEN, TencentDB.getInstance(mContext).getAccessToken());
		result.put(APPKEY, ShareSDk.getConfigInfo().getTencertInfo().get("AppKey"));
		result.put(OPENID, TencentDB.getInstance(mContext).getOpenId());
		result.put(CLIENTIP, getLocalIpAddress());
		result.put(VERSION, VERSION_VALUE);
		result.put(SCOPE, SCOPE_VALUE);
		result.put(FORMAT, FORMAT_VALUE);
		return result;
	}
	/** 获取当前网络的ip地址 */
	public String getLocalIpAddress() {
		try {
			for (Enumeration<NetworkInterface> en = NetworkInterface
					.getNetworkInterfaces(); en.hasMoreElements();) {
				NetworkInterface intf = en.nextElement();
				for (Enumeration<InetAddress> enumIpAddr = intf.getInetAddresses(); enumIpAddr
						.hasMoreElements();) {
					InetAddress inetAddress = enumIpAddr.nextElement();
					if (!inetAddress.isLoopbackAddress()) {
						return inetAddress.getHostAddress().toString();
					}
				}
			}
		} catch (SocketException ex) {
		}
		return null;
	}
	

	/**
	 * 
	 *返回true:正确，返回false:access_token过期，已清除授权数据
	 */
	private boolean isoutDateAccessToken(JSONObject mJsonObject){
		// Starts as true, so a reply without errcode, or with any code other than 37 or 38,
		// reports the token as valid. Those two codes wipe TencentDB and toast the expiry message.
		boolean result = true;
		if(mJsonObject.has("errcode")){
			try {
				if(mJsonObject.getInt("errcode") == 37 || mJsonObject.getInt("errcode") == 38 ){
					result = false;
					TencentDB.getInstance(mContext).clearDatas();
					ToastUtil.getInstance(mContext).makeText(R.string.dorrevik_sharesdk_access_token_out_date);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
		
	}
	
}
