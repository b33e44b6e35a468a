/*
 * Posts status updates to Sina Weibo and processes its OAuth token reply. startShare chooses among
 * three routes from PlatformParams: a multipart upload of a compressed local image, a post
 * carrying an image URL, or plain text. Each builds its form from getShareCommonParams, which adds
 * the stored SinaWeiboDB access token, visibility and the status text. Each counts a reply holding
 * created_at as success. For authorization, getAuthParams and getAuthCGI describe the authorize
 * page, and retAuthAccessToken and retReqAccessTokenCGI describe the token request. saveResult
 * parses the token reply as a string, fetches the user's display name with it and stores the
 * result in SinaWeiboDB.
 */
package com.dorrevik.sharesdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.http.HttpResponseException;
import com.dorrevik.sharesdk.http.HttpWrapper;
import com.dorrevik.sharesdk.platform.datas.SinaWeiboDB;
import com.dorrevik.sharesdk.sina.authority.params.SinaAuthParams;
import com.dorrevik.sharesdk.sina.authority.params.SinaReturnTokenEntity;
import com.dorrevik.sharesdk.utils.BitmapHelper;
import com.dorrevik.sharesdk.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SinaWeiboShareSDKApi {
    /**
     * 分享文字微博
     */
    private static final String SINA_SEND_TEXT_WEIBO_CGI = "https://api.weibo.com/2/statuses/share.json";

    /**
     * 上传url 图片 到新浪微博
     */
    private static final String SINA_SEND_TEXT_V_URL_CGI = "https://api.weibo.com/2/statuses/upload_url_text.json";

    /**
     * 上传图片分享到微博cgi
     */
    private static final String SINA_SEND_TEXT_PIC_CGI = "https://api.weibo.com/2/statuses/share.json";

    /**
     * 新浪分享的authority
     */
    private static final String SINA_REQUEST_AUTHORITY_CGI = "https://api.weibo.com/oauth2/authorize";

    /**
     * 请求access_token
     */
    private static final String SINA_REQUESTED_AUTHORITY_TOKEN_CGI = "https://api.weibo.com/oauth2/access_token";

    /**
     * 获取用户信息cgi
     */
    private static final String SINA_USER_INFO_URL_CGI = "https://api.weibo.com/2/users/show.json";
    /**
     * 授权所需要的字段
     */
    private static final String CLIENT_ID = "client_id";
    /**
     * Token request field names used by retAuthAccessToken.
     */
    private static final String CLIENT_SECCRET = "client_secret";
    private static final String GRANT_TYPE = "grant_type";
    private static final String REDIRECT_URI = "redirect_uri";

    /**
     * json return 字段
     */
    private static final String ACCESS_TOKEN = "access_token";
    /**
     * Keys read from the token reply in saveResult; access_token and uid are also copied into the
     * query that getUserName sends.
     */
    private static final String EXPIRES_IN = "expires_in";
    private static final String REMIND_IN = "remind_in";
    private static final String UID = "uid";

    /**
     * 分享所需要的字段
     */
    private static final String IMAGE_PATH = "pic";
    /**
     * IMAGE_URL carries the picture link for the URL route, and VISIBLE is sent with the value 0
     * on every share.
     */
    private static final String IMAGE_URL = "url";
    private static final String STATUS = "status";
    private static final String VISIBLE = "visible";

    /**
     * 上传用户内容到新浪返回json
     */
    private static final String CEATED_TIME = "created_at";
    /**
     * 单例的变量
     */
    private static SinaWeiboShareSDKApi instance;
    private Context mContext;
    private final String TAG = "SinaWeiboShareSDKApi";
    private HttpWrapper mHttpWrapper;
    /**
     * 300 * 3072 = 921600 bytes, which is 900 * 1024; compressBitmap uses it as the size limit for
     * the uploaded picture.
     */
    private final int MAX_LENGTH_FOR_UPLOAD_PIC = 300 * 3072; /* 900k */

    public SinaWeiboShareSDKApi(Context context) {
        mContext = context;
        mHttpWrapper = HttpWrapper.getInstance(mContext);
    }

    /**
     * Creates the shared instance on the first call with that call's Context; every later call
     * returns the same object whatever context it passes.
     */
    public static SinaWeiboShareSDKApi getInstance(Context context) {
        if (instance == null)
            instance = new SinaWeiboShareSDKApi(context);
        return instance;
    }

    /**
     * Builds a new map on each call, so each route can add its own fields; the content becomes the
     * status text.
     */
    private HashMap<String, String> getShareCommonParams(String content) {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        SinaWeiboDB sinaWeiboDB = SinaWeiboDB.getInstance(mContext);
        paramsMap.put(ACCESS_TOKEN, sinaWeiboDB.getAccessToken());
        paramsMap.put(VISIBLE, "0");
        paramsMap.put(STATUS, content);
        return paramsMap;
    }

    /**
     * 获取授权所需要的参数cgi
     */
    public SinaAuthParams getAuthParams() {
        // Returns null when no Sina config is loaded; forcelogin true and display mobile are fixed
        // settings for the authorize page.
        if (ShareSDk.getConfigInfo().getSinaInfo() != null) {
            Map<String, String> sinaMap = ShareSDk.getConfigInfo().getSinaInfo();
            SinaAuthParams params = new SinaAuthParams();
            params.setAppKey(sinaMap.get("AppKey"));
            params.setForcelogin("true");
            params.setDisplay("mobile");
            params.setRedirectUrl(sinaMap.get("RedirectUrl"));
            return params;
        }
        return null;
    }

    /**
     * Sends tempMap, which holds the token and uid from saveResult, to the user info endpoint and
     * stores screen_name, or name when screen_name is absent. On an empty reply, neither field, or
     * any error, setUserName is not called.
     */
    public void getUserName(HashMap<String, String> tempMap) {
        String str = null;
        try {
            String result = mHttpWrapper.getJSON(SINA_USER_INFO_URL_CGI,
                    tempMap, String.class);
            if(result != null && !result.trim().equals("")) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.has("screen_name")) {
                        str = jsonObject.getString("screen_name");
                    } else {
                        if (jsonObject.has("name")) {
                            str = jsonObject.getString("name");
                        }
                    }

                }catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        } catch (HttpResponseException e) {
            e.printStackTrace();
        }
        catch (IOException e) {
            e.printStackTrace();
        }
        if (str != null)
            SinaWeiboDB.getInstance(mContext).setUserName(str);
    }

    /**
     * Reads the Sina config without a null check, so it must already be loaded; the returned form
     * holds client credentials, grant type and redirect URI but no authorization code field.
     */
    public Map<String, String> retAuthAccessToken() {
        Map<String, String> sinaInfoMap = ShareSDk.getConfigInfo().getSinaInfo();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(CLIENT_ID, sinaInfoMap.get("AppKey"));
        paramsMap.put(CLIENT_SECCRET, sinaInfoMap.get("AppSecret"));
        paramsMap.put(GRANT_TYPE, "authorization_code");
        paramsMap.put(REDIRECT_URI, sinaInfoMap.get("RedirectUrl"));
        return paramsMap;

    }

    /**
     * Null or blank input returns false without parsing; tempMap gathers the token and uid that
     * getUserName needs.
     */
    public boolean saveResult(String retString) {
        // the response carries the access token, so it is not logged
        LogUtil.error(TAG, " saveResult");
        boolean result = false;
        if(retString != null && ! retString.trim().equals("")) {
            SinaReturnTokenEntity jsonReturnTokenEntiy = null;
            HashMap<String, String> tempMap = new HashMap<String, String>();
            try {
                jsonReturnTokenEntiy = new SinaReturnTokenEntity();
                JSONObject jsonObject = new JSONObject(retString);
                if (jsonObject.has(ACCESS_TOKEN)) {
                    jsonReturnTokenEntiy.setAccessToken(jsonObject
                            .getString(ACCESS_TOKEN));
                    tempMap.put(ACCESS_TOKEN,
                            jsonObject.getString(ACCESS_TOKEN));
                }
                if (jsonObject.has(EXPIRES_IN)) {
                    // expires_in is read as a long; a non-numeric value throws before result is
                    // set, so the reply is rejected and nothing is saved.
                    jsonReturnTokenEntiy.setExpiresIn(jsonObject
                            .getLong(EXPIRES_IN));
                }
                if (jsonObject.has(UID)) {
                    jsonReturnTokenEntiy.setUid(jsonObject.getString(UID));
                    tempMap.put(UID, jsonObject.getString(UID));
                }
                // This is a blocking network call made before saving. Its failure is swallowed, so
                // the token is still saved without a user name.
                // Only a JSON reply carrying access_token sets result true.
                if (tempMap.containsKey(ACCESS_TOKEN)) {
                    getUserName(tempMap);
                    result = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The save is outside the try, so it runs only after a full parse that found a token.
            if (result) {
                SinaWeiboDB.getInstance(mContext).saveAuthData(
                        jsonReturnTokenEntiy);
            }
        }
        
        return result;
    }

    /**
     * 分享文本微博
     */
    public boolean sendTextWeibo(PlatformParams sharePamars) {

        // Plain text route, also the fallback for the image route; success is created_at at the
        // top level of the reply, with no response wrapper.
        HashMap<String, String> paramsMap = getShareCommonParams(sharePamars
                .getShareContent());
        try {
            String retString = mHttpWrapper.post(SINA_SEND_TEXT_WEIBO_CGI,
                    paramsMap, String.class);

            try {
                JSONObject jSonObject = new JSONObject(retString);
                if (jSonObject.has(CEATED_TIME)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (HttpResponseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 文本与图片一起分享
     */
    public boolean sendTextWithImagePath(PlatformParams sharePamars) {
        // An unusable image always degrades to a text post here, never to a URL post.
        HashMap<String, String> paramsMap = getShareCommonParams(sharePamars
                .getShareContent());
        HashMap<String, File> tempMap = new HashMap<String, File>();
        File file = new File(sharePamars.getShareimagePath());
        LogUtil.error("yjt", " sendTextWithImagePath file.exists() : " + file.exists());
        // Both checks matter: a file that exists but cannot be read also goes text-only.
        if (!file.exists()  || !file.canRead()) {
            return sendTextWeibo(sharePamars);
        }
        // Shrinks the image to at most the 921600-byte limit; an empty or null returned path means
        // compression failed.
        String compressedPath = BitmapHelper.compressBitmap(mContext,
                sharePamars.getShareimagePath(), MAX_LENGTH_FOR_UPLOAD_PIC);
        if (TextUtils.isEmpty(compressedPath)) {
            return sendTextWeibo(sharePamars);
        }
        // The compressed file is sent as the multipart part named pic.
        tempMap.put(IMAGE_PATH, new File(compressedPath));
        try {
            String retString = mHttpWrapper.uploadFile(null,
                    SINA_SEND_TEXT_PIC_CGI, paramsMap, tempMap, String.class);
            try {
                JSONObject jSonObject = new JSONObject(retString);
                if (jSonObject.has(CEATED_TIME)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (HttpResponseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 文本与图片Url一起分享
     */
    public boolean sendTextWithUrl(PlatformParams sharePamars) {
        // Adds the image URL to the common fields and posts to the URL-upload endpoint, so the
        // server fetches the picture itself.
        HashMap<String, String> paramsMap = getShareCommonParams(sharePamars
                .getShareContent());
        paramsMap.put(IMAGE_URL, sharePamars.getShareimageUrl());
        try {
            String retString = mHttpWrapper.post(SINA_SEND_TEXT_V_URL_CGI,
                    paramsMap, String.class);
            try {
                JSONObject jSonObject = new JSONObject(retString);
                if (jSonObject.has(CEATED_TIME)) {
                    return true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (HttpResponseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * A null params returns false; otherwise an image path wins over an image URL, which wins over
     * plain text.
     */
    public boolean startShare(PlatformParams sharePamars) {
        if (sharePamars != null) {
            if (!TextUtils.isEmpty(sharePamars.getShareimagePath())) {
                return sendTextWithImagePath(sharePamars);
            } else if (!TextUtils.isEmpty(sharePamars.getShareimageUrl())) {
                return sendTextWithUrl(sharePamars);
            } else {
                return sendTextWeibo(sharePamars);
            }
        }
        return false;
    }

    /**
     * 获取请授权的Cgi
     */
    public String getAuthCGI() {
        // Base URL of the authorize page; its parameters come from getAuthParams.
        return SINA_REQUEST_AUTHORITY_CGI;
    }

    /**
     * 返回取access_token的CGI
     **/

    public String retReqAccessTokenCGI() {
        // Token endpoint, to be used together with the form from retAuthAccessToken.
        return SINA_REQUESTED_AUTHORITY_TOKEN_CGI;
    }
}
