/*
 * Sina Weibo authorization takes the authorize URL and token parameters from SinaWeiboShareSDKApi.
 * Unlike the other platforms, it performs the token exchange here: it posts the token parameters
 * plus the stored code through HttpWrapper, then passes the raw reply text to saveResult, which
 * decides success.
 */
package com.dorrevik.sharesdk.authority;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrevik.sharesdk.api.SinaWeiboShareSDKApi;
import com.dorrevik.sharesdk.http.HttpWrapper;
import com.dorrevik.sharesdk.utils.CommonLoadToolsUtils;

import java.io.IOException;
import java.util.Map;

public class SinaWeiboAuthPlatform extends AbsAuthorityPlatform {

	public SinaWeiboAuthPlatform(Context context) {
		super(context);
	}

	@Override
	public String getAuthorityUrl() {
		
		String cgi = SinaWeiboShareSDKApi.getInstance(context).getAuthCGI();
		Map<String, String> authparams = SinaWeiboShareSDKApi.getInstance(context).getAuthParams()
				.getAuthParams();
		return CommonLoadToolsUtils.retGetMthDatas(cgi, authparams);
	}

	@Override
	protected boolean getAccessToken() {
		// Only IOException is caught, in which case false is returned; otherwise the result is
		// whatever saveResult reports for the reply.
		boolean resultStatus = false;
		try {
			String result = HttpWrapper
					.getInstance(context).post(getAccessTokenUrl(context), getRedirectPostUrl(context),
							String.class);
			resultStatus = SinaWeiboShareSDKApi.getInstance(context).saveResult(result);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return resultStatus;
	}

	/**
	 * url获取ACCESS_TOKEN
	 */
	private String getAccessTokenUrl(Context context) {
		return SinaWeiboShareSDKApi.getInstance(context).retReqAccessTokenCGI();
	}

	/**
	 * 构建code值
	 */
	private Map<String, String> getRedirectPostUrl(Context context) {
		// The code is the one saved by saveAccessCodeParam before startAuthTask, and it is added
		// to the map that retAuthAccessToken returns.
		Map<String, String> params = SinaWeiboShareSDKApi.getInstance(context).retAuthAccessToken();
		params.put("code", mCodeParam);
		return params;
	}

	@Override
	protected String parseTheCodeParam(String url) {
		String codeParams0 = null;
		if (!TextUtils.isEmpty(url)) {
			Uri mUri = Uri.parse(url);
			codeParams0 = mUri.getQueryParameter("code");
		}
		return codeParams0;
	}
}
