/*
 * Tencent Weibo authorization builds the authorize URL from TencentWeiboShareSDKAPi's endpoint and
 * parameters. It pulls "code" from the redirect URL and delegates the exchange to
 * parserAccessToken, which stores the token through TencentDB.
 */
package com.dorrevik.sharesdk.authority;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrevik.sharesdk.api.TencentWeiboShareSDKAPi;
import com.dorrevik.sharesdk.utils.CommonLoadToolsUtils;
import com.dorrevik.sharesdk.utils.LogUtil;

import java.util.Map;

public class TencentWeiboAuthPlatform extends AbsAuthorityPlatform {

	public TencentWeiboAuthPlatform(Context context) {
		super(context);
	}

	@Override
	public String getAuthorityUrl() {
		String cgi = TencentWeiboShareSDKAPi.getInstance(context).retAuthorityCgi();
		// Requires a Tencent entry in the SDK config, since retAuthparams returns null without
		// one.
		Map<String, String> authparams = TencentWeiboShareSDKAPi.getInstance(context)
				.retAuthparams().getAuthParams();
		return CommonLoadToolsUtils.retGetMthDatas(cgi, authparams);
	}

	@Override
	protected boolean getAccessToken() {
		// Logs only whether a code is present, never its value.
		LogUtil.error("yjt"," TencentWeiboAuthPlatform getAccessToken  !!! hasCodeParam " + !TextUtils.isEmpty(mCodeParam));
		return TencentWeiboShareSDKAPi.getInstance(context).parserAccessToken(mCodeParam);
	}

	@Override
	protected String parseTheCodeParam(String url) {
		String codeParams = null;
		if (!TextUtils.isEmpty(url)) {
			Uri mUri = Uri.parse(url);
			codeParams = mUri.getQueryParameter("code");
		}
		return codeParams;
	}
}
