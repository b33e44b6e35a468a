/*
 * Maps a platform type to a new auth platform object on each call. Only SINAWEIBO and RENRENNET
 * produce one; every other type returns null.
 */
package com.dorrevik.sharesdk.authority;

import android.content.Context;

public class AuthorityUtil {
	public static AbsAuthorityPlatform createAuthPlatform(Context context, AuthPlatformType type) {
		AbsAuthorityPlatform platform = null;
		switch (type) {
			case SINAWEIBO:
				platform = new SinaWeiboAuthPlatform(context);
				break;
			case RENRENNET:
				platform = new RenrenAuthPlatform(context);
				break;
			default:
				break;
		}
		return platform;
	}
}
