/*
 * Builds RenRen OAuth parameters from the SDK's config map and trades an authorization code for a
 * token. The parsed token is stored through RenRenNDB, and shares are posted with that stored
 * token. sendGetShareDatas picks one of three endpoints: photo upload when a local image path is
 * set, URL share when only an image URL is set, and status update otherwise. Every share request
 * starts from retShareCommonParams, so a token must have been saved by parserAccessToken or
 * saveRetsults before sharing can succeed. Each network method returns true only when the JSON
 * reply's "response" object holds the expected timestamp field; caught exceptions are printed and
 * give false.
 */
package com.dorrevik.sharesdk.api;

import android.content.Context;
import android.text.TextUtils;

import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.http.HttpResponseException;
import com.dorrevik.sharesdk.http.HttpWrapper;
import com.dorrevik.sharesdk.platform.datas.RenRenNDB;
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

public class RenRenNShareSDKApi {

    private static final String ACCESS_TOKEN = "access_token";
    private static final String CLIENT_ID = "client_id";
    private static final String CLIENT_SECRET = "client_secret";
    private static final String REDIRECT_URI = "redirect_uri";
    private static final String GRANT_TYPE = "grant_type";
    private static final String GRANT_TYPE_VALUE = "authorization_code";

    private static final String RESPONSE = "response";
    private static final String EXPIRES_IN = "expires_in";
    private static final String TOKEN_TYPE = "token_type";
    private static final String REFRESH_TOKEN = "refresh_token";
    private static final String USER = "user";
    private static final String SCOPE = "scope";

    /**
     * Created lazily by getInstance; the constructor is public, so other instances can still be
     * made directly.
     */
    private static RenRenNShareSDKApi instance = null;

    private HttpWrapper mHttpWrapper;

    /**
     * Needed to reach RenRenNDB, which both reads the token for share requests and stores it after
     * the exchange.
     */
    private Context mContext;

    private static final String TAG = RenRenNShareSDKApi.class.getName();

    private static final String RENREN_GET_ACCESS_TOKEN_CGI = "https://graph.renren.com/oauth/token";
    private static final String RENREN_REQUEST_AUTHORITY_CGI = "https://graph.renren.com/oauth/authorize";

    /**
     * Space-separated permission list sent as the scope of the authorization request; it covers
     * status, share, photo and album publishing used by the share methods below.
     */
    private static final String NEED_SCOPE = "publish_share photo_upload  status_update create_album publish_feed";

    private final String RENREN_SHARE_A_STATUS_URL = "https://api.renren.com/v2/status/put";

    private final String PARAMS_CONTENT = "content";
    private static final String COMMENT = "comment";

    private static final String DESCRIPTION = "description";
    private static final String FILE = "file";
    private static final String URL = "url";

    private static final String RENREN_SHARE_TEXT_OR_UPLOAD_PIC_CGI = "https://api.renren.com/v2/photo/upload";

    private static final String RENREN_SHARE_TEXT_WITH_URLPIC_CGI = "https://api.renren.com/v2/share/url/put";

    private static final String CREATE_TIME = "createTime";

    private static final String SHARE_TIME = "shareTime";

    /**
     * Only the context from the first call is kept; contexts passed on later calls are ignored
     * because the cached instance is returned.
     */
    public static RenRenNShareSDKApi getInstance(Context context) {
        if (instance == null) {
            instance = new RenRenNShareSDKApi(context);
        }
        return instance;
    }

    public RenRenNShareSDKApi(Context context) {
        this.mContext = context;
        mHttpWrapper = HttpWrapper.getInstance(context);
    }

    /**
     * 返回获取人人授权的CGI
     */
    public String retAuthorityCgi() {

        return (RENREN_REQUEST_AUTHORITY_CGI);
    }

    /**
     * 返回人人网授权所需要的参数
     *
     * @see RenRenAuhtParams
     */
    public RenRenAuhtParams retAuthparams() {

        // Stays null when the config has no RenRen map, so callers must check the result before
        // building the authorization URL.
        RenRenAuhtParams renREntity = null;
        if (ShareSDk.getConfigInfo().getRenRInfo() != null) {
            Map<String, String> rRenInforMaps = ShareSDk.getConfigInfo().getRenRInfo();

            renREntity = new RenRenAuhtParams();
            // Keys "AppKey" and "RedirectUrl" are read from the config map; a missing key leaves
            // the matching field null.
            renREntity.setAppKey(rRenInforMaps.get("AppKey"));
            // Display "touch" and response type "code" request the authorization-code flow; the
            // returned code is later handed to parserAccessToken.
            renREntity.setDisplay("touch");
            renREntity.setRedirectUrl(rRenInforMaps.get("RedirectUrl"));
            renREntity.setResponseType("code");
            renREntity.setScope(NEED_SCOPE);
        }
        return renREntity;
    }

    /**
     * 返回获取accesstoken的参数
     */
    public Map<String, String> retAccessTokenParams() {

        // Precondition: the RenRen config map must be present, since it is used here without the
        // null check done in retAuthparams.
        Map<String, String> rRenInforMaps = ShareSDk.getConfigInfo().getRenRInfo();
        // A new map is built on each call, so parserAccessToken can add "code" to it without
        // affecting later calls.
        Map<String, String> retAccesstokenParas = new HashMap<String, String>();
        retAccesstokenParas.put(CLIENT_ID, rRenInforMaps.get("AppKey"));
        retAccesstokenParas.put(CLIENT_SECRET, rRenInforMaps.get("AppSecret"));
        retAccesstokenParas.put(GRANT_TYPE, GRANT_TYPE_VALUE);
        retAccesstokenParas.put(REDIRECT_URI, rRenInforMaps.get("RedirectUrl"));
        return retAccesstokenParas;

    }

    /**
     * 保存获取accesstoken之后的返回数据
     */
    public boolean saveRetsults(String datas) {

        boolean flag = false;

        // Only the length is logged, keeping token values out of the log.
        LogUtil.error(TAG, " saveRetsults datas length:" + (datas == null ? 0 : datas.length()));

        RenRenNReturnTokenEntiy renReturnEntiy = null;

        // Null, empty or whitespace-only input skips parsing and returns false.
        if (datas != null && !(datas.trim().equals(""))) {

            try {
                renReturnEntiy = new RenRenNReturnTokenEntiy();

                JSONObject returnObj = new JSONObject(datas);

                // Every field is optional; an absent key simply leaves that entity field unset.
                if (returnObj.has(ACCESS_TOKEN)) {
                    renReturnEntiy.setAccessToken(returnObj.getString(ACCESS_TOKEN));
                }

                if (returnObj.has(EXPIRES_IN)) {
                    // getInt throws JSONException when expires_in is not numeric, which ends
                    // parsing and keeps flag false, so nothing is saved.
                    renReturnEntiy.setExpiresIn(returnObj.getInt(EXPIRES_IN));
                }

                if (returnObj.has(TOKEN_TYPE)) {
                    renReturnEntiy.setTokenType(returnObj.getString(TOKEN_TYPE));
                }

                if (returnObj.has(REFRESH_TOKEN)) {
                    renReturnEntiy.setRefreshToken(returnObj.getString(REFRESH_TOKEN));
                }

                if (returnObj.has(USER)) {
                    renReturnEntiy.setUser(returnObj.getString(USER));
                }

                if (returnObj.has(SCOPE)) {
                    renReturnEntiy.setScope(returnObj.getString(SCOPE));
                }
                // Reached only when the text parsed as JSON. Only a response that carries a
                // non-empty access_token is saved and reported as saved.
                flag = !TextUtils.isEmpty(returnObj.optString(ACCESS_TOKEN));
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // Saving sits outside the try, so an entity is written only after parsing finished and
            // a non-empty token was found.
            if (flag) {
                RenRenNDB.getInstance(mContext).saveAuthData(renReturnEntiy);
            }
        }
        return flag;
    }

    /**
     * 发送使用人人分享的posts（类似微博）
     */
    public boolean sendGetShareDatas(PlatformParams platformParams) {
        boolean flag = false;
        if (platformParams != null) {
            // A local path wins over an image URL: with both set, the photo upload path is taken
            // and the URL is used only if the file is missing.
            boolean isHavePic = !TextUtils.isEmpty(platformParams.getShareimagePath());

            if (isHavePic) {//分享带图片
                flag = shareTextWithPicture(platformParams);
            } else {//分享纯文字
                boolean isHaveImageUrl = !TextUtils.isEmpty(platformParams.getShareimageUrl());
                if (isHaveImageUrl) {
                    flag = shareUrlToRenren(platformParams);
                } else {
                    flag = updateUserStatus(platformParams);

                }
            }
        }
        return flag;
    }

    /**
     * 分享链接到人人网
     */
    public boolean shareUrlToRenren(PlatformParams platformParams) {
        boolean flag = false;

        HashMap<String, String> postParams = retShareCommonParams();
        // The share/url/put endpoint takes the text as "comment" and the link as "url".
        postParams.put(COMMENT, platformParams.getShareContent());
        postParams.put(URL, platformParams.getShareimageUrl());

        try {
            String retString = mHttpWrapper.post(RENREN_SHARE_TEXT_WITH_URLPIC_CGI, postParams, String.class);
            LogUtil.error(TAG, " shareUrlToRenren retString:" + retString);

            try {
                JSONObject retJSOnObject = new JSONObject(retString);
                // Success means the reply has a "response" object containing "shareTime"; any
                // other reply, even with a successful HTTP status, returns false.
                if (retJSOnObject.has(RESPONSE)) {
                    // The "response" value is re-parsed from its string form, so it must itself be
                    // a JSON object or a JSONException leaves flag false.
                    JSONObject dataJsonObject = new JSONObject(retJSOnObject.getString(RESPONSE));
                    if (dataJsonObject.has(SHARE_TIME)) {
                        flag = true;
                    }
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
        return flag;
    }

    /**
     * 发送文本到人人网
     */
    public boolean updateUserStatus(PlatformParams platformParams) {

        boolean flag = false;
        HashMap<String, String> postParams = retShareCommonParams();
        // The status endpoint takes the text under "content", unlike the "comment" and
        // "description" keys used by the other share methods.
        postParams.put(PARAMS_CONTENT, platformParams.getShareContent());
        try {
            String retString = mHttpWrapper.post(RENREN_SHARE_A_STATUS_URL, postParams, String.class);

            try {
                JSONObject retJSOnObject = new JSONObject(retString);
                if (retJSOnObject.has(RESPONSE)) {
                    JSONObject dataJsonObject = new JSONObject(retJSOnObject.getString(RESPONSE));
                    // The presence of "createTime" inside "response" is the only success signal
                    // checked here.
                    if (dataJsonObject.has(CREATE_TIME)) {
                        flag = true;
                    }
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

        return flag;
    }

    /**
     * 发送文字和图片到人人网
     */
    public boolean shareTextWithPicture(PlatformParams platformParams) {
        boolean flag = false;
        HashMap<String, String> postParams = retShareCommonParams();
        // The photo upload endpoint takes the accompanying text as "description".
        postParams.put(DESCRIPTION, platformParams.getShareContent());

        File imageFile = new File(platformParams.getShareimagePath());
        HashMap<String, File> fileParams = null;

        // 102400 bytes is 100 KiB. Files that exist are compressed to at most this size and uploaded.
        // Missing files fall through to the URL share in the else branch.
        if (imageFile.exists()) {
            if (platformParams.getShareimagePath() != null) {

                // compressBitmap returns the path of the compressed copy; an empty or null result
                // downgrades the share to a text-only status update.
                String picPath = BitmapHelper.compressBitmap(platformParams.getShareimagePath(),
                        102400);
                if (TextUtils.isEmpty(picPath)) {
                    flag = updateUserStatus(platformParams);
                    return flag;
                }
                fileParams = new HashMap<String, File>();
                // The compressed copy, not the original image, is sent as the multipart part named
                // "file".
                fileParams.put(FILE, new File(picPath));
            }

            try {
                // The null first argument is passed as is; the token and description travel as
                // form fields alongside the file map.
                String retString = mHttpWrapper.uploadFile(null, RENREN_SHARE_TEXT_OR_UPLOAD_PIC_CGI, postParams,
                        fileParams, String.class);
                LogUtil.error(TAG, " shareTextWithPicture retString:" + retString);

                try {
                    JSONObject retJSOnObject = new JSONObject(retString);
                    if (retJSOnObject.has(RESPONSE)) {
                        JSONObject dataJsonObject = new JSONObject(retJSOnObject.getString(RESPONSE));
                        if (dataJsonObject.has(CREATE_TIME)) {
                            flag = true;
                        }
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
        } else {
            // With no local file present, the share is attempted as a link share using the image
            // URL instead.
            flag = shareUrlToRenren(platformParams);
        }
        return flag;
    }

    /**
     * 分享公共参数
     */
    private HashMap<String, String> retShareCommonParams() {
        // Only the access token is common to all share requests; each share method adds its own
        // text and media fields to this map.
        HashMap<String, String> postParams = new HashMap<String, String>();

        // Read from storage on every call, so a token saved by parserAccessToken is picked up
        // without rebuilding this object.
        postParams.put(ACCESS_TOKEN, RenRenNDB.getInstance(mContext).getAccessToken());

        return postParams;
    }

    /**
     * 获取AccessToken
     *
     * @param code CODE
     */
    public boolean parserAccessToken(String code) {
        boolean isSaved = false;
        Map<String, String> getTokenPamams = retAccessTokenParams();
        // The authorization code from the redirect joins the client id, secret, grant type and
        // redirect URI built by retAccessTokenParams.
        getTokenPamams.put("code", code);

        String retString = null;
        try {
            retString = mHttpWrapper.getJSON(RENREN_GET_ACCESS_TOKEN_CGI, getTokenPamams, String.class);
            // A null reply skips saving and the method returns false.
            if (retString != null) {

                // True only when saveRetsults found and stored a non-empty access_token in the
                // reply.
                isSaved = saveRetsults(retString);
            }
        } catch (HttpResponseException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return isSaved;
    }
}
