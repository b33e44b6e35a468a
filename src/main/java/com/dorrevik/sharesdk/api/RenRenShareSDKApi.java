/*
 * Posts share content to RenRen and exchanges an OAuth authorization code for a token.
 * sendGetShareDatas picks one of three posting routes from the PlatformParams: a compressed local
 * image sent as a multipart upload, a link share carrying the image URL, or a plain status update.
 * Each route gets the stored access token from RenRenDB through retShareCommonParams. Each reports
 * success only when the JSON reply holds a response object with the expected time field. For
 * authorization, getAuthparams and getAuthCGI describe the authorize page, then parserAccessToken
 * sends the returned code and hands the reply to saveResult, which stores the token that later
 * shares read.
 */
package com.dorrevik.sharesdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.http.HttpResponseException;
import com.dorrevik.sharesdk.http.HttpWrapper;
import com.dorrevik.sharesdk.platform.datas.RenRenDB;
import com.dorrevik.sharesdk.renren.authority.params.RenRenAuhtParams;
import com.dorrevik.sharesdk.renren.authority.params.RenRenNReturnTokenEntiy;
import com.dorrevik.sharesdk.utils.BitmapHelper;
import com.dorrevik.sharesdk.utils.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.ParseException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Network, HTTP and JSON failures in every method here are printed and turned into a false return
 * rather than thrown.
 */
public class RenRenShareSDKApi {

    private Context mContext;
    private HttpWrapper mHttpWrapper;
    private static RenRenShareSDKApi instance;
    private static final String TAG = RenRenShareSDKApi.class.getCanonicalName();
    
    public RenRenShareSDKApi(Context context) {
        mContext = context;
        mHttpWrapper=HttpWrapper.getInstance(mContext);
        
    }

    /**
     * Creates the shared instance on the first call, using that call's Context; every later call
     * returns the same object whatever context it passes.
     */
    public static RenRenShareSDKApi getInstance(Context context) {
        if(instance == null)
            instance = new RenRenShareSDKApi(context);
        return instance;
    }

    /**
     * Endpoints: link share (shareUrlToRenren), status update (updateUserStatus), multipart photo
     * upload (shareTextWithPicture), the authorize page (getAuthCGI) and the code-for-token
     * exchange (parserAccessToken).
     */
    private final String RENREN_SHARE_TEXT_WITH_URLPIC_CGI = "https://api.renren.com/v2/share/url/put";
    private final String RENREN_SHARE_A_STATUS_URL       = "https://api.renren.com/v2/status/put";
    private final String RENREN_SHARE_TEXT_OR_UPLOAD_PIC_CGI = "https://api.renren.com/v2/photo/upload";
    private final String RENREN_REQUEST_AUTHORITY_CGI    = "https://graph.renren.com/oauth/authorize";
    private final String RENREN_GET_ACCESS_TOKEN_CGI     = "https://graph.renren.com/oauth/token";
    
    /**应用用到的功能权限**/
    private static final  String NEED_SCOPE        = "publish_share photo_upload  status_update create_album publish_feed";
    /**
     * Form field names for the token exchange built in getAccessTokenParams; GRANT_TYPE_VALUE is
     * sent as the grant_type value, and FILE names the multipart part holding the image.
     */
    private static final String CLIENT_ID           = "client_id";
    private static final String CLIENT_SECRET       = "client_secret";
    private static final String REDIRECT_URI        = "redirect_uri";
    private static final String GRANT_TYPE_VALUE    = "authorization_code";
    private static final String GRANT_TYPE          = "grant_type";
    private static final String FILE                 = "file";

    /**
     * Keys read from the token reply in saveResult; ACCESS_TOKEN also names the token field that
     * retShareCommonParams puts on every share request.
     */
    private static final String ACCESS_TOKEN        = "access_token";
    private static final String REFRESH_TOKEN       = "refresh_token";
    private static final String EXPIRES_IN          = "expires_in";
    private static final String SCOPE               = "scope";
    private static final String TOKEN_TYPE          = "token_type";
    /**share joson**/
    private static final String URL                 = "url";
    /**
     * COMMENT and URL are sent by the link share and DESCRIPTION by the photo upload; CREATE_TIME
     * or SHARE_TIME inside RESPONSE is the field whose presence counts as success.
     */
    private static final String COMMENT             = "comment";
    private static final String DESCRIPTION         = "description";
    private static final String RESPONSE            = "response";
    private static final String CREATE_TIME         = "createTime";
    private static final String SHARE_TIME          = "shareTime";
    private static final String USER                = "user";
    
    /**
     * Form field carrying the status text in updateUserStatus.
     */
    private final String  PARAMS_CONTENT = "content";
    
    /**
     * Returns a new map on each call, so every share method can add its own fields without
     * affecting another request; the token is whatever RenRenDB currently holds.
     */
    private HashMap<String, String> retShareCommonParams() {
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        RenRenDB renrenDB = RenRenDB.getInstance(mContext);
        paramsMap.put(ACCESS_TOKEN, renrenDB.getAccessToken());
        return paramsMap;
    }

    /**
     * 分享到人人: 有图片路径就分享文字加图片(图片不可用时改为分享链接),
     * 有图片Url就分享链接, 否则调用 updateUserStatus 更新用户状态, 即文字分享
     */
    
    
    public boolean sendGetShareDatas(PlatformParams params) {
        // A null params returns false without any request.
        if (params != null) {
            // The image path takes precedence: with both a path and a URL set,
            // shareTextWithPicture runs first and uses the URL only if the file does not exist.
            if (!TextUtils.isEmpty(params.getShareimagePath())) {
                return shareTextWithPicture(params);
            } else if (!TextUtils.isEmpty(params.getShareimageUrl())) {
                return shareUrlToRenren(params);
            } else {
                return updateUserStatus(params);
            }

        }
        return false;
    }

    /**
     * Fallbacks can change what gets posted: a missing file becomes a link share and failed
     * compression becomes a text-only status, so true does not always mean a picture was uploaded.
     */
    public boolean shareTextWithPicture(PlatformParams params) {
        HashMap<String, String> paramsMap = retShareCommonParams();
        paramsMap.put(DESCRIPTION, params.getShareContent());
        // 100 * 1024 = 102400 bytes. Files above this are compressed before upload.
        int maxLength = 100 * 1024; // 规定图片尺寸最大 100*1024
        File file = new File(params.getShareimagePath());
        // A missing file falls back to the URL share. That share posts whatever
        // getShareimageUrl returns, which may be empty here.
        if (!file.exists()) {
            return shareUrlToRenren(params);
        }

        HashMap<String, File> fileList = null;
        if (params.getShareimagePath() != null) {
            // The image is compressed against the 102400-byte limit and the returned path is
            // uploaded; an empty or null path counts as failure.
            String path = BitmapHelper.compressBitmap(mContext,
                    params.getShareimagePath(), maxLength);
            if (TextUtils.isEmpty(path)) {
                return updateUserStatus(params);
            }
            fileList = new HashMap<String, File>();
            fileList.put(FILE, new File(path));
        }
        try {
            // The upload's first argument is null and the reply is taken as a raw String, parsed
            // below.
            String retString = mHttpWrapper.uploadFile(null,
                    RENREN_SHARE_TEXT_OR_UPLOAD_PIC_CGI, paramsMap,
                    fileList, String.class);
            LogUtil.error(TAG, " shareTextWithPicture retString:" + retString);
            try {
                // Success needs a top-level response value that, read as a string and parsed again
                // as an object, contains createTime; an error reply in valid JSON simply falls
                // through to false.
                JSONObject jsonObject = new JSONObject(retString);
                if (jsonObject.has(RESPONSE)) {
                    JSONObject shareObject = new JSONObject(jsonObject.getString(RESPONSE));
                    if (shareObject.has(CREATE_TIME)) { return true;}
                }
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
        // Reached on any caught exception and on any reply without the success field.
        return false;

    }

    /**
     * The content goes in as the comment and the image URL as the shared link; success is judged
     * by shareTime, not the createTime used by the other two routes.
     */
    public boolean shareUrlToRenren(PlatformParams sharePamars) {
        HashMap<String, String> paramsMap = retShareCommonParams();
        paramsMap.put(COMMENT, sharePamars.getShareContent());
        paramsMap.put(URL, sharePamars.getShareimageUrl());
        try {
            String retString = mHttpWrapper.post(RENREN_SHARE_TEXT_WITH_URLPIC_CGI, paramsMap, String.class);
            LogUtil.error(TAG, " shareUrlToRenren retString:" + retString);
            try {
                JSONObject jsonObject = new JSONObject(retString);

                if (jsonObject.has(RESPONSE)) {
                    JSONObject shareObject = new JSONObject(
                            jsonObject.getString(RESPONSE));
                    if (shareObject.has(SHARE_TIME)) { return true; }
                }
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
     * 根据装载好的要请求的分享信息构造上传信息包
     **/
    public boolean updateUserStatus(PlatformParams sharePamars) {
        // Posts the content alone. This is both the default route and the fallback when image
        // compression fails.
        HashMap<String, String> paramsMap = retShareCommonParams();
        paramsMap.put(PARAMS_CONTENT, sharePamars.getShareContent());
        try {
            String retString = mHttpWrapper.post(RENREN_SHARE_A_STATUS_URL, paramsMap, String.class);
            try {
                JSONObject jsonObject = new JSONObject(retString);
                // Uses literals with the same values as RESPONSE and CREATE_TIME, so the success
                // check matches the photo upload's.
                if (jsonObject.has("response")) {
                    JSONObject jsonObjectResponse = new JSONObject(
                            jsonObject.getString("response"));
                    if (jsonObjectResponse.has("createTime")) { return true; }
                }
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
     * 获取授权的参数
     */
    public RenRenAuhtParams getAuthparams() {
        // Returns null when no RenRen config is loaded, so callers must check before building the
        // authorize URL; response type code asks the page to return an authorization code for
        // parserAccessToken.
        if(ShareSDk.getConfigInfo().getRenRInfo() != null) {
            Map<String, String> renrenInfoMap =   ShareSDk.getConfigInfo().getRenRInfo();
            RenRenAuhtParams renRenAuhtParams = new RenRenAuhtParams();
            renRenAuhtParams.setAppKey(renrenInfoMap.get("AppKey"));
            renRenAuhtParams.setDisplay("touch");
            renRenAuhtParams.setRedirectUrl(renrenInfoMap.get("RedirectUrl"));
            renRenAuhtParams.setResponseType("code");
            renRenAuhtParams.setScope(NEED_SCOPE);
            return renRenAuhtParams;
        }
        return null;
    }
    
    /**
     * Reads the config map without a null check, so RenRen config must already be loaded; the
     * returned map is a new HashMap so parserAccessToken can add the code to it.
     */
    public Map<String,String> getAccessTokenParams(){
        Map<String, String> renrenInfoMap =   ShareSDk.getConfigInfo().getRenRInfo();
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        paramsMap.put(CLIENT_ID,renrenInfoMap.get("AppKey"));
        paramsMap.put(CLIENT_SECRET,renrenInfoMap.get("AppSecret"));
        paramsMap.put(GRANT_TYPE,GRANT_TYPE_VALUE);
        paramsMap.put(REDIRECT_URI,renrenInfoMap.get("RedirectUrl"));
        return paramsMap;
    }
    
    
    /**
     * Base URL of the authorize page; its query parameters come from getAuthparams.
     */
    public String getAuthCGI() {
        return RENREN_REQUEST_AUTHORITY_CGI;
    }

    /**
     * 获取请求的access_token
     */
    
    public boolean parserAccessToken(String codeString) {
        // Adds the code to the exchange fields, requests the token endpoint through getJSON, and
        // passes a non-null reply to saveResult, whose result it returns.
        Map<String,String> paramsMap = getAccessTokenParams();
        paramsMap.put("code",codeString);
        try {
            String retString = mHttpWrapper.getJSON(RENREN_GET_ACCESS_TOKEN_CGI, paramsMap, String.class);
            if(retString != null) {
                return saveResult(retString);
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
     * Null or blank input returns false without parsing; otherwise the reply is mapped into a
     * RenRenNReturnTokenEntiy and stored only if it contains access_token.
     */
    public boolean saveResult(String retString) {
        // the response carries the access token, so it is not logged
        LogUtil.error(TAG, " saveResult");
        boolean result = false;
        if(retString != null && !retString.trim().equals("")) {
            RenRenNReturnTokenEntiy jsonReturnTokenEntiy = null;
            try {
                jsonReturnTokenEntiy = new RenRenNReturnTokenEntiy();
                JSONObject jsonObject = new JSONObject(retString);
                // Every field but access_token is optional. A reply that is valid JSON but lacks
                // access_token sets result false and is not saved.
                if(jsonObject.has(ACCESS_TOKEN)) {
                    jsonReturnTokenEntiy.setAccessToken(jsonObject.getString(ACCESS_TOKEN));
                }
                if(jsonObject.has(EXPIRES_IN)) {
                    jsonReturnTokenEntiy.setExpiresIn(jsonObject.getInt(EXPIRES_IN));
                }
                if(jsonObject.has(TOKEN_TYPE)) {
                    jsonReturnTokenEntiy.setTokenType(jsonObject.getString(TOKEN_TYPE));
                }
                if(jsonObject.has(REFRESH_TOKEN)) {
                    jsonReturnTokenEntiy.setRefreshToken(jsonObject.getString(REFRESH_TOKEN));
                }
                if(jsonObject.has(USER)) {
                    jsonReturnTokenEntiy.setUser(jsonObject.getString(USER));
                }
                if(jsonObject.has(SCOPE)) {
                    jsonReturnTokenEntiy.setScope(jsonObject.getString(SCOPE));
                }
                // Set only after every optional field has parsed: for example, expires_in given as
                // non-numeric text makes getInt throw, so result stays false even though
                // access_token was present.
                result = jsonObject.has(ACCESS_TOKEN);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // The save is outside the try, so it runs only after a complete parse that found a
            // token.
            if(result)
                RenRenDB.getInstance(mContext).saveAuthData(jsonReturnTokenEntiy);
        }
        return result;
    }
    
}
