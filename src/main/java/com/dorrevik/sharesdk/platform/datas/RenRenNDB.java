/*
 * Persists a RenRen OAuth token result in a private SharedPreferences store and reads it back. One
 * lazily created instance holds the preferences and a single shared editor. saveAuthData writes
 * the token fields plus an absolute expiry time, while isSuccessAuth, getAccessToken and
 * getUserName read from the same store, and clearDatas removes every key in it.
 */
package com.dorrevik.sharesdk.platform.datas;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.dorrevik.sharesdk.renren.authority.params.RenRenNReturnTokenEntiy;

import org.json.JSONException;
import org.json.JSONObject;

public class RenRenNDB {

	private static RenRenNDB mInstance;
	private SharedPreferences sp;
	private Editor ed;

	private RenRenNDB(Context ctx) {
		init(ctx);
	}

	private void init(Context ctx) {
		if (sp == null || ed == null) {
			try {
				sp = ctx.getSharedPreferences(
						"renren_sdk_autho_token",
						Context.MODE_PRIVATE);
				ed = sp.edit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * The Context is used only on the first call; later calls return the existing instance and
	 * ignore their argument.
	 */
	public synchronized static RenRenNDB getInstance(Context ctx) {
		if (mInstance == null) {
			mInstance = new RenRenNDB(ctx);
		}
		return mInstance;
	}

	/**
	 * Only non-empty strings and a positive expiresIn are written, so a field that is absent
	 * leaves any previously stored value under that key.
	 */
	public void saveAuthData(RenRenNReturnTokenEntiy entiy) {
		String tokenType = entiy.getTokenType();
		if (!TextUtils.isEmpty(tokenType)) {
			ed.putString("reren_token_type", tokenType);
		}
		int expiresIn = entiy.getExpiresIn();
		if (expiresIn > 0) {
			ed.putInt("reren_expirs_in", expiresIn);
			// The expiry is stored as absolute wall-clock millis, e.g. expiresIn 3600 at time T
			// gives T + 3,600,000; the 1000L keeps the multiplication in long arithmetic.
			long lifeCycle = System.currentTimeMillis() + expiresIn * 1000L;
			ed.putLong("renren_authority_time", lifeCycle);
		}
		String refreshToken = entiy.getRefreshToken();
		if (!TextUtils.isEmpty(refreshToken)) {
			ed.putString("reren_refresh_token", refreshToken);
		}
		String user = entiy.getUser();
		if (!TextUtils.isEmpty(user)) {
			ed.putString("reren_user", user);
		}
		String accessToken = entiy.getAccessToken();
		if (!TextUtils.isEmpty(accessToken)) {
			ed.putString("reren_access_token", accessToken);
		}

		String scope = entiy.getScope();
		if (!TextUtils.isEmpty(scope))

			ed.putString("reren__scope", scope);

		ed.commit();
	}

	public String getAccessToken() {
		return sp.getString("reren_access_token", "");
	}

	public boolean isSuccessAuth() {

		// With no stored expiry the default 0 is always before now, so the result is false.
		long lifeCycle = getLong("renren_authority_time", 0);
		long currentTime = System.currentTimeMillis();
		// 判断授权是否过期
		if (lifeCycle >= currentTime && !TextUtils.isEmpty(getAccessToken())) {
			return true;
		}
		return false;

	}

	public String getUserName(){
		String userName = null;
		String userInfo = getString("reren_user", "");
		
		try {
			// Returns null when the stored user has no name or is not valid JSON, which includes
			// the empty default.
			JSONObject  json = new JSONObject(userInfo);
			if(json.has("name")){
			
				userName = json.getString("name");
			}
		} catch (JSONException e) {
			
			e.printStackTrace();
		}
		return userName ;
	}
	
	private String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	private long getLong(String key, long defValue) {
		return sp.getLong(key, defValue);
	}

	public void clearDatas() {
		ed.clear();
		ed.commit();
	}
}
