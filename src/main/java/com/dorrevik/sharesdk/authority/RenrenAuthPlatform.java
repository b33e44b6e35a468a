/*
 * Renren authorization builds the authorize URL from RenRenNShareSDKApi's endpoint and parameters,
 * adding x_renew=true. It takes the "code" query parameter from the redirect URL and hands it to
 * RenRenNShareSDKApi.parserAccessToken for the token exchange.
 */
package com.dorrevik.sharesdk.authority;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.dorrevik.sharesdk.api.RenRenNShareSDKApi;
import com.dorrevik.sharesdk.utils.CommonLoadToolsUtils;

import java.util.Map;

public class RenrenAuthPlatform extends AbsAuthorityPlatform {

	public RenrenAuthPlatform(Context context) {
		super(context);
	}

	@Override
	public String getAuthorityUrl() {
		String cgi = RenRenNShareSDKApi.getInstance(context).retAuthorityCgi();
		Map<String, String> authparams = RenRenNShareSDKApi.getInstance(context).retAuthparams()
				.getAuthParams();
		authparams.put("x_renew", "true");
		return CommonLoadToolsUtils.retGetMthDatas(cgi, authparams);
	}

	@Override
	protected boolean getAccessToken() {
		return RenRenNShareSDKApi.getInstance(context).parserAccessToken(mCodeParam);
	}

	@Override
	protected String parseTheCodeParam(String url) {
		String codeParams = null;
		if (!TextUtils.isEmpty(url)) {
			Uri mUri = Uri.parse(url);
			// Returns null for an empty URL or one without a code parameter, and the base class
			// then keeps any earlier code.
			codeParams = mUri.getQueryParameter("code");
		}
		return codeParams;
	}
}
