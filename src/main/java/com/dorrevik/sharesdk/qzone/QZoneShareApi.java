/*
 * Wraps the QZone Graph HTTP endpoints for login, openid and user lookup, and sharing, using
 * HttpWrapper and one in-memory QZoneInfoEntiy. That entity is loaded from QZoneDB when the single
 * instance is created. hasAccessToken then gives it a fresh token from the login redirect,
 * getAuthorization completes it with openid and nickname, and getUserInfo writes it back to
 * QZoneDB. addShare and addTopic build on getBaseParams, so they need the token and openid set by
 * those steps.
 */
package com.dorrevik.sharesdk.qzone;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import app.util.StringUtils;

import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.api.ParserAccessTokenListener;
import com.dorrevik.sharesdk.http.HttpResponseException;
import com.dorrevik.sharesdk.http.HttpWrapper;
import com.dorrevik.sharesdk.utils.LogUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * QZone分享相关的API封装类
 *
 */
public class QZoneShareApi {
	/**
	 * The first getInstance call fixes the Context and the authorization data read into
	 * mQZoneInfo; a later QZoneDB.clearDatas does not reset that in-memory copy.
	 */
	private static QZoneShareApi mInstance;

	private QZoneShareApi(Context context) {
		mContext = context;
		mHttpWrapper = HttpWrapper.getInstance(context);
		mQZoneInfo = QZoneDB.getInstance(mContext).readAuthorizeDatas();
	}

	private final String REQUEST_AUTHORITY_URL = "https://graph.qq.com/oauth2.0/authorize";
	

	private final String GET_USER_INFO_URL = "https://graph.qq.com/user/get_user_info";
	private final String GET_OPENID_URL = "https://graph.qq.com/oauth2.0/me";
	private final String ADD_TOPIC = "https://graph.qq.com/shuoshuo/add_topic";
	private final String ADD_SHARE = "https://graph.qq.com/share/add_share";
	private final String PARAMS_RESPONSE_TYPE = "response_type";// token
	private final String PARAMS_CLIENT_ID = "client_id";// App Id
	private final String PARAMS_REDIRECT_URI = "redirect_uri";// 授权后跳转链接
	private final String PARAMS_STATE = "state";
	private final String PARAMS_DISPLAY = "display";
	private final String PARAMS_ACCESS_TOKEN = "access_token";
	private final String PARAMS_EXPIRES_IN = "expires_in";
	private final String PARAMS_REMIND_IN = "remind_in";
	private final String PARAMS_STATUS = "status";
	private final String PARAMS_OAUTH_CONSUMER_KEY = "oauth_consumer_key";
	private final String PARAMS_OPENID = "openid";
	private final String PARAMS_AUTH_TIME = "auth_time";
	private final String PARAMS_NICKNAME = "nickname";
	private final String PARAMS_CONTENTS = "con";
	private final String PARAMS_RICHTYPE = "richtype";
	private final String PARAMS_RICHVAL = "richval";// 图片url地址
	private final String PARAMS_FORMAT = "format";
	private final String PARAMS_THIRD_SOURCE = "third_source";

	private QZoneDB.QZoneInfoEntiy mQZoneInfo;
	private Context mContext;
	private HttpWrapper mHttpWrapper;
	/**
	 * Replaced by each getAuthorization call; a thread still running reports to the latest
	 * listener.
	 */
	private ParserAccessTokenListener accessTokenListener;

	/**
	 * 获取分享api的单例
	 * 
	 * @param context 上下文
	 * @return 单例对象
	 */
	public static QZoneShareApi getInstance(Context context) {
		if (mInstance == null) {
			mInstance = new QZoneShareApi(context);
		}
		return mInstance;
	}

	/**
	 * 添加一个分享，分享内容目前为固定的测试数据
	 * 
	 * @param platformParams 分享参数（当前未使用）
	 * @return 分享是否成功
	 */
	public boolean addShare(PlatformParams platformParams) {
		Map<String, String> params = getBaseParams();
		try {
			params.put("title",URLEncoder.encode("json", "UTF-8"));
			params.put("url",URLEncoder.encode("json", "UTF-8") );
			params.put("comment", URLEncoder.encode("这个游戏真心不错", "UTF-8"));
			params.put("summary", URLEncoder.encode("test", "UTF-8"));
			params.put("images", URLEncoder.encode("http://gamecenter.example/Upload/Editor/2014/8/20140813150701_8750.jpg", "UTF-8"));
			params.put("site", URLEncoder.encode("来至示例游戏中心", "UTF-8"));
			params.put("fromurl", URLEncoder.encode("http://gamecenter.example/", "UTF-8"));

			// Posts the encoded parameters and parses the reply text as a JSON object; a non-JSON
			// reply ends in the JSONException catch and returns false.
			String httpResponseStr=mHttpWrapper.post(ADD_SHARE,params,String.class);
			JSONObject jobj=new JSONObject(httpResponseStr);
			// ret 0 means success and a negative ret with msg is logged; any other reply, such as
			// a positive ret or no ret, returns false without a log.
			if(jobj.has("ret")) {
				if (jobj.getInt("ret") == 0) {
					LogUtil.error("qzone", " addShare successed!!!");
					return true;
				} else if (jobj.getInt("ret") < 0 && jobj.has("msg")) {
					LogUtil.error("qzone", " addShare failed !!! msg:"+jobj.getString("msg"));
				}
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 添加说说
	 * 
	 * @param platformParams 分享的内容及图片地址
	 * @return 是否成功
	 */
	public boolean addTopic(PlatformParams platformParams) {
		// Needs the stored token and openid through getBaseParams; the reply is judged by ret as
		// in addShare.
		Map<String, String> params = getBaseParams();
		//添加params参数(需要提供给分享接口的参数)
		params.put(PARAMS_CONTENTS, platformParams.getShareContent());//分享的内容
		params.put(PARAMS_RICHTYPE, "1");
		params.put(PARAMS_RICHVAL, platformParams.getShareimageUrl());//分享的图片的URL地址
		params.put(PARAMS_THIRD_SOURCE, "1");
		//执行分享
		try {
			String httpResponseStr=mHttpWrapper.post(ADD_TOPIC,params,String.class);
			JSONObject jobj=new JSONObject(httpResponseStr);
			if(jobj.has("ret")) {
				if (jobj.getInt("ret") == 0) {
					return true;
				} else if (jobj.getInt("ret") < 0 && jobj.has("msg")) {
					LogUtil.error("qzone", " addTopic failed !!! msg:" + jobj.getString("msg"));
				}
			}
		} catch (HttpResponseException e) {
			e.printStackTrace();
		} catch (ParseException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * 获得授权请求需要的参数
	 * 
	 * @return 需要的参数
	 */
	public Map<String, String> getAuthParams() {
		// response_type token asks for the token in the redirect itself, which hasAccessToken then
		// parses; client_id is the configured AppId.
		Map<String,String> params = StringUtils.createMap(PARAMS_RESPONSE_TYPE,"token");
		params.put(PARAMS_CLIENT_ID, ShareSDk.getConfigInfo().getQzonePlatInfo().get("AppId"));
		String redirectUriStr = null;
		try {
			// On failure the exception is only printed and redirect_uri is put with a null value.
			redirectUriStr = URLEncoder.encode(ShareSDk.getConfigInfo().getQzonePlatInfo().get("RedirectUrl"), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		params.put(PARAMS_REDIRECT_URI,redirectUriStr);
		params.put(PARAMS_STATE,"authQzone");
		params.put(PARAMS_DISPLAY,"mobile");

		return params;
	}

	/**
	 * 在后台线程中获取openid（若尚未获取）及用户信息，结果通过监听回调
	 * @param accessTokenURL 授权回调地址（当前未使用）
	 * @param parserAccessTokenListener 结果监听
	 */
	public void getAuthorization(final String accessTokenURL, ParserAccessTokenListener parserAccessTokenListener) {
		accessTokenListener = parserAccessTokenListener;
		// The listener's onState runs on this new thread, not on the caller's thread.
		new Thread(new Runnable() {

			public void run() {
				boolean isSuccessful = false;
				try {
					// The openid endpoint is queried only when no openid is held, such as when the
					// redirect carried none.
					if (TextUtils.isEmpty(mQZoneInfo.getOpenId())) {
						//与服务器建立连接
						String responseStr=mHttpWrapper.getJSON(GET_OPENID_URL, getOpenIdParams(),String.class);
						// completeAuthrization stores any openid it parses but returns false, so
						// getUserInfo decides the outcome.
						isSuccessful=completeAuthrization(responseStr);
					}
					// Rechecked after the lookup; with no openid the result stays false and no
					// user info is fetched.
					if (!TextUtils.isEmpty(mQZoneInfo.getOpenId())) {
						isSuccessful=getUserInfo();
					}
				} catch (HttpResponseException e) {
					e.printStackTrace();
				} catch (ParseException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (accessTokenListener != null) {
					accessTokenListener.onState(isSuccessful);
				}
			}
		}).start();
	}

	/**
	 * Sends only the access token, unencoded, to look up the openid.
	 */
	private Map<String, String> getOpenIdParams() {
		Map<String,String> params = new HashMap<String,String>();
		params.put(PARAMS_ACCESS_TOKEN,mQZoneInfo.getAccessToken());
		return params;
	}

	/**
	 * Every value is URL-encoded as UTF-8, and URLEncoder.encode throws NullPointerException on
	 * null, so the access token, openid and AppId must be set first.
	 */
	private Map<String, String> getBaseParams() {
        Map<String,String> params = new HashMap<String,String>();
		try {
			params.put(PARAMS_ACCESS_TOKEN, URLEncoder.encode(mQZoneInfo.getAccessToken(), "UTF-8"));
            //using AppId
            params.put(PARAMS_OAUTH_CONSUMER_KEY, URLEncoder.encode(ShareSDk.getConfigInfo().getQzonePlatInfo().get("AppId"),"UTF-8"));
			params.put(PARAMS_OPENID,URLEncoder.encode(mQZoneInfo.getOpenId(),"UTF-8"));
			params.put(PARAMS_FORMAT,URLEncoder.encode("json", "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return params;
	}

	private boolean getUserInfo() throws HttpResponseException, ParseException, IOException {
		Map<String, String> params = getBaseParams();
		String userResponse = mHttpWrapper.getJSON(GET_USER_INFO_URL, params, String.class);
		LogUtil.error("qzone", " getUserInfo response:"+userResponse);
			JSONObject responseJsonObj = null;
			try {
				responseJsonObj = new JSONObject(userResponse);
				if(responseJsonObj.has("ret")){
					if(responseJsonObj.getInt("ret") == 0) {
						// The whole entity is then saved; saveAuthorizeDatas skips null fields, so
						// an auth time never set in this entity keeps its stored value.
						mQZoneInfo.setNickName(responseJsonObj.getString("nickname"));
						QZoneDB.getInstance(mContext).saveAuthorizeDatas(mQZoneInfo);
						return true;
					}else if(responseJsonObj.has("msg")){
						LogUtil.error("qzone", " getUserInfo failed !!! msg:"+responseJsonObj.getString("msg"));
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		return false;
	}

	private boolean completeAuthrization(String rspStr) {
		if (!TextUtils.isEmpty(rspStr)) {
			// 截取响应中的JSON部分
			int startIndex = rspStr.indexOf("{");
			int endIndex = rspStr.lastIndexOf("}");
			LogUtil.error("qzone", " completeAuthrization start:" + startIndex + " end: " + endIndex);
			rspStr = rspStr.substring(startIndex, endIndex + 1);
			if (rspStr != null) {
				try {
					JSONObject jobj = new JSONObject(rspStr);
					LogUtil.error("qzone", " completeAuthrization openid:" + jobj.getString(PARAMS_OPENID));
					// A reply without openid makes getString throw JSONException at the log line
					// above; the exception is printed and the openid stays unchanged.
					mQZoneInfo.setOpenId(jobj.getString(PARAMS_OPENID));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return false;
	}

	/**
	 * 从授权回调地址中解析access_token等信息，解析到token时返回true
	 * 
	 * @param accessTokenURL 授权回调地址
	 * @return 是否解析到新的access_token
	 */
	public boolean hasAccessToken(String accessTokenURL) {
		// 获取access_token等信息
		StringBuilder sbAccessTokenURL = new StringBuilder();
		//先截取access_token字符串段
		int index = accessTokenURL.indexOf("?");
		if (index != -1) {
			// preStr keeps everything up to the first '?'. Removing a leading '#' or '#&' from the
			// rest turns the fragment into a query that Uri can read, so
			// cb?#&access_token=T&expires_in=60 becomes cb?access_token=T&expires_in=60.
			String preStr = accessTokenURL.substring(0, index + 1);
			String newStr = accessTokenURL.substring(index + 1);

			if (newStr.startsWith("#&")) {
				newStr = newStr.substring(2);
			} else if (newStr.startsWith("#")) {
				newStr = newStr.substring(1);
			}
			sbAccessTokenURL.append(preStr).append(newStr);
		}
		// Without a '?' the builder stays empty, the Uri has no parameters, and the method returns
		// false.
		Uri uri = Uri.parse(sbAccessTokenURL.toString());
		String accessToken = uri.getQueryParameter(PARAMS_ACCESS_TOKEN);
		LogUtil.error("qzone", " hasAccessToken accessToken present:"+!TextUtils.isEmpty(accessToken));
		// A newly parsed token replaces any token held before.
		if (!TextUtils.isEmpty(accessToken)) {
			mQZoneInfo.setAccessToken(accessToken);
			// Expiry, openid and auth time are overwritten with what the URL carries, or null when
			// absent; nothing is saved here, only later by getUserInfo.
			mQZoneInfo.setExpiresIn(uri.getQueryParameter(PARAMS_EXPIRES_IN));
			mQZoneInfo.setOpenId(uri.getQueryParameter(PARAMS_OPENID));
			mQZoneInfo.setAuthTime(uri.getQueryParameter(PARAMS_AUTH_TIME));
			return true;
		}
		return false;
	}

	public String getAuthUrl() {
		// Returns the authorize endpoint without any query parameters.
		return REQUEST_AUTHORITY_URL;
	}

}
