/*
 * Stores QZone authorization data as strings in one SharedPreferences file opened with
 * MODE_PRIVATE, and decides whether the stored token is still valid. getInstance hands out one
 * shared instance, and every write reuses its single editor and commits it. All writes pass
 * through saveString, which ignores empty values, so only clearDatas removes data.
 */
package com.dorrevik.sharesdk.qzone;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * QZone的本地存储工具
 *
 */
public class QZoneDB {
	private static QZoneDB preferenceUtil;

	private SharedPreferences sharedPreferences;
	private SharedPreferences.Editor editor;

	private final static String SHARE_PREF_FILE = "qzone_sharePreference_file";
	private final static String PARAMS_ACCESS_TOKEN = "qzone_access_token";
	private final static String PARAMS_EXPIRES_IN = "qzone_expires_in";
	private final static String PARAMS_USER_NAME = "qzone_user_name";
	private final static String PARAMS_NICK_NAME = "qzone_user_nick";
	private final static String PARAMS_AUTH_TIME = "auth_time";
	private final static String PARAMS_OPENID = "qzone_openid";

	private QZoneDB(Context context) {
		init(context);
	}

	/**
	 * The first caller's Context opens the preferences; the Context arguments of later calls are
	 * ignored.
	 */
	public static QZoneDB getInstance(Context context) {
		if (preferenceUtil == null) {
			preferenceUtil = new QZoneDB(context);
		}
		return preferenceUtil;
	}

	private String getString(String key, String defValue) {
		return sharedPreferences.getString(key, defValue);
	}

	private void init(Context context) {
		if (sharedPreferences == null || editor == null) {
			try {
				// If this throws, the error is only printed and both fields stay null.
				sharedPreferences = context.getSharedPreferences(SHARE_PREF_FILE, Context.MODE_PRIVATE);
				editor = sharedPreferences.edit();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	private void saveString(String key, String value) {
		// A null or empty value is skipped, so a null field in a saved entity leaves the stored
		// value in place.
		if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
			return;
		}
		editor.putString(key, value);
		editor.commit();
	}

	/**
	 * 将配置的token，失效时间等信息清除
	 */
	public void clearDatas() {
		editor.clear();
		editor.commit();
	}

	public String getUserName() {
		// Prefers the nickname, falls back to the user name, and returns null when neither is
		// stored.
		String userName = getString(PARAMS_NICK_NAME, null);
        if (TextUtils.isEmpty(userName)) {
            userName = getString(PARAMS_USER_NAME, null);
        }
		return userName;
	}

	/**
	 * 判断当前授权是否成功
	 */
	public boolean isSuccessful(){
		String token = getString(PARAMS_ACCESS_TOKEN, null);
		// auth_time is compared with System.currentTimeMillis and expires_in is multiplied by
		// 1000, so they are read as milliseconds and seconds; a non-numeric value makes
		// Long.valueOf throw NumberFormatException.
		long authValidity = Long.valueOf(getString(PARAMS_AUTH_TIME, "0"));
		long expiresValidity = Long.valueOf(getString(PARAMS_EXPIRES_IN, "0"));
        // For example, auth_time 1000000 and expires_in 3600 stay valid while the clock is below
        // 4600000. With nothing stored both default to 0, and 0 < 0 fails.
        return !TextUtils.isEmpty(token) && ((System.currentTimeMillis() - authValidity) < expiresValidity * 1000L);
    }

	public QZoneInfoEntiy readAuthorizeDatas() {
		// authTime and both names are not read back and stay null.
		QZoneInfoEntiy entiy=new QZoneInfoEntiy();
		entiy.setAccessToken(getString(PARAMS_ACCESS_TOKEN, null));
		entiy.setExpiresIn(getString(PARAMS_EXPIRES_IN, null));
		entiy.setOpenId(getString(PARAMS_OPENID, null));
		return entiy;
	}

	public void saveAuthorizeDatas(QZoneInfoEntiy infoEntiy) {
		saveString(PARAMS_ACCESS_TOKEN, infoEntiy.getAccessToken());
		saveString(PARAMS_EXPIRES_IN, infoEntiy.getExpiresIn());
		saveString(PARAMS_AUTH_TIME, infoEntiy.getAuthTime());
		saveString(PARAMS_OPENID, infoEntiy.getOpenId());
		saveString(PARAMS_USER_NAME, infoEntiy.getUserName());
		saveString(PARAMS_NICK_NAME, infoEntiy.getNickName());
	}

	public static class QZoneInfoEntiy {
		private String accessToken;
		private String expiresIn;
		private String authTime;
        private String nickName;
		private String userName;
		private String openId;

		public String getAccessToken() {
			return accessToken;
		}
		public String getAuthTime() {
			return authTime;
		}
		public String getExpiresIn() {
			return expiresIn;
		}
		public String getNickName(){
			return nickName;
		}
		public String getOpenId() {
			return openId;
		}
		public String getUserName() {
			return userName;
		}
		public void setAccessToken(String accessToken) {
			this.accessToken = accessToken;
		}
		public void setAuthTime(String authTime) {
			this.authTime = authTime;
		}

		public void setExpiresIn(String expiresIn) {
			this.expiresIn = expiresIn;
		}
		public void setNickName(String nickName){
			this.nickName = nickName;
		}
		public void setOpenId(String openId) {
			this.openId = openId;
		}
		public void setUserName(String userName) {
			this.userName = userName;
		}
	}
}
