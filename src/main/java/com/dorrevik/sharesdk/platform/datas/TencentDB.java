/*
 * Persists Tencent Weibo login data (token, lifetime, refresh token, openid and names) in a
 * private SharedPreferences file through a lazily created singleton with one shared editor.
 * saveAuthData writes every field and derives an absolute expiry from the expires_in string.
 * isSuccessAuth checks that expiry and clears everything once it has passed. saveThirdLoginData
 * clears the file and routes its arguments through an entity into saveAuthData.
 */
package com.dorrevik.sharesdk.platform.datas;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dorrevik.sharesdk.tencent.authority.params.TencentReturnTokenEntiy;
import com.dorrevik.sharesdk.utils.LogUtil;

public class TencentDB {
	
	private static TencentDB mInstance = null;
	private SharedPreferences sp = null;
	private SharedPreferences.Editor ed = null;
	
	
	public static synchronized TencentDB getInstance(Context context) {
		if(mInstance == null) {
			mInstance = new TencentDB(context);
		}
		return mInstance;
	}
	
	private TencentDB(Context context) {
		init(context);
	}
	
	private void init(Context context) {
		if(sp == null || ed == null) {
			try {
				sp = context.getSharedPreferences("tencent_sdk_autho_token", Context.MODE_PRIVATE);
				ed = sp.edit();
			}catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	
	/**
	 * @功能描述 : 清空保存的登录数据
	 */
	public void clearDatas() {
		ed.clear();
		ed.commit();
	}
	
	
	/**
	 * @功能描述 : 获取登录token值
	 */
	public String getAccessToken() {
		return getString("tencent_access_token", "");
	}
	
	public String getOpenId() {
		return getString("tencent_openid", "");
	}
	
	
	public String getUserName() {
		// With a null default, an absent or empty nick falls back to the name key, and the result
		// is null when neither is stored.
		String user_name = getString("tencent_nick", null);
		if(TextUtils.isEmpty(user_name)) {
			user_name = getString("tencent_name", null);
		}
		return user_name;
	}
	
	
	/**
	 * @功能描述 : 判断授权是否成功
	 */
	public boolean isSuccessAuth() {
		if(sp.getLong("tencet_life_cycle", 0) < System.currentTimeMillis()) {
			clearDatas();
			return false;
		}
		return !TextUtils.isEmpty(getAccessToken());
	}
	
	
	/**
	 * @功能描述 : 存储腾讯微博授权数据
	 */
	public void saveAuthData(TencentReturnTokenEntiy ttr) {
		// Fields are written unconditionally; a null passed to putString removes that key instead
		// of storing a value.
		ed.putString("tencent_access_token", ttr.getAccess_token());
		String expires_in = ttr.getExpires_in();
		ed.putString("tencent_expires_in", expires_in);
		try {
			// "7200" becomes now plus 7,200,000 ms, with 1000L keeping the product long. A
			// non-numeric string skips the expiry, so isSuccessAuth reports failure if no earlier
			// expiry remains.
			int expires_time = Integer.parseInt(expires_in);
			long current_mis = System.currentTimeMillis();
			long full_time = current_mis + expires_time*1000L;
			ed.putLong("tencet_life_cycle", full_time);
		}catch(NumberFormatException e) {
			e.printStackTrace();
		}
		ed.putString("tencent_refresh_token", ttr.getRefresh_token());
		ed.putString("tencent_openid", ttr.getOpenId());
		ed.putString("tencent_name", ttr.getName());
		// The nick key also receives getName(), so both name keys hold the same value.
		ed.putString("tencent_nick", ttr.getName());
		ed.commit();
	}
	
	private String getString(String key, String defaultValue) {
		return sp.getString(key, defaultValue);
	}

	public void saveThirdLoginData(String userName, String sina_user_title, String accessToken, String refreshToken, long expires_in,
			String openID) {
		LogUtil.error("yjt","TencentDB saveThirdLoginData expiresIn="+expires_in);
		clearDatas();
		TencentReturnTokenEntiy ttk = new TencentReturnTokenEntiy();
		ttk.setAccess_token(accessToken);
		// The long is turned into text and parsed back as an int, so values beyond the int range
		// store no expiry.
		ttk.setExpires_in(String.valueOf(expires_in));
		ttk.setOpenId(openID);
		ttk.setRefresh_token(refreshToken);
		ttk.setName(userName);
		ttk.setNick(sina_user_title);
		saveAuthData(ttk);
	}
}
