/*
 * Thin RenRen facade: each method fetches the RenRenDB singleton with the stored Context and
 * returns the stored user name, returns the authorization check or clears the data. The listener
 * setter only keeps the reference.
 */
package com.dorrevik.sharesdk.platforms;

import android.content.Context;

import com.dorrevik.sharesdk.platform.datas.RenRenDB;

public class RenRenNetPlatforms {
	
	private static final String STATE = "STATE";
	private Context context = null;
	private Thread shareThread = null;
	private boolean islocked = false;
	private ShareStateListener  stateListener = null;
	
	public RenRenNetPlatforms(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取第三方的用户名
	 * @return
	 */
	public String getUserName() {
		return RenRenDB.getInstance(context).getUserName();
	}
	
	/**
	 * @功能描述 : 判断人人网授权
	 */
	public boolean renrenNetAuth() {
		// True only while the stored expiry has not passed and a token exists.
		return RenRenDB.getInstance(context).isSuccessAuth();
	}
	
	/**
	 * @功能描述 : 解除人人网授权
	 */
	public void unBand() {
		RenRenDB.getInstance(context).clearDatas();
	}
	
	public void setOnShareStateListener(ShareStateListener stateListener) {
		this.stateListener = stateListener;
	}

}
