/*
 * Lists the share platforms, each carrying a normal drawable id, a selected drawable id and a
 * title string id. WECHAT and FRIENDS_CIRCLES are built with 0 for all three.
 */
package com.dorrevik.sharesdk.authority;

import android.content.Context;

import com.obmelin.R;

/**
 * 平台类型，如果需要新增请在此添加相应名称
 *
 */
public enum AuthPlatformType {
	// 新浪微博
	SINAWEIBO(R.drawable.dorrevik_sharesdk_share_common_sina_weibo_n,R.drawable.dorrevik_sharesdk_share_common_sina_weibo_s,R.string.dorrevik_sharesdk_sina_weibo_title),
	// 人人 网
	RENRENNET(R.drawable.dorrevik_sharesdk_share_common_renren_n,R.drawable.dorrevik_sharesdk_share_common_renren_s,R.string.dorrevik_sharesdk_friends_net_title),
	// 微信
	WECHAT(0,0,0),
	//朋友圈
	FRIENDS_CIRCLES(0,0,0);
	
	private AuthPlatformType(int normalResId, int selectResId, int nameResId) {
		mNormalResId = normalResId;
		mSelectResId = selectResId;
		mPlatNameResId = nameResId;
	}

	private int mNormalResId;

	private int mSelectResId;

	private int mPlatNameResId;

	public final int getNormalResId() {
		return mNormalResId;
	}

	public final int getSelectResId() {
		return mSelectResId;
	}

	/**
	 * The title is looked up through the given Context on each call, so it follows that Context's
	 * resources and locale.
	 */
	public final String getPlatformName(Context context) {
		return context.getResources().getString(mPlatNameResId);
	}
}
