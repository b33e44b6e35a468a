/*
 * Runs a multi-platform share and reports each result to the user and to a static ShareListener.
 * platformShare keeps the content Bundle and a count of the chosen platforms, then starts the
 * share on each handled platform and hands it mShareStateListener. That listener copies the
 * success flag and platform name into the kept Bundle and posts it to shareResultHandler. The
 * handler calls ShareListener, shows a Toast and, once the count reaches zero, deletes the
 * temporary share file.
 */
package com.dorrevik.sharesdk.platforms;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.Toast;

import com.dorrevik.sharesdk.PlatformParams;
import com.obmelin.R;
import com.dorrevik.sharesdk.ShareListener;
import com.dorrevik.sharesdk.authority.AuthPlatformType;
import com.dorrevik.sharesdk.qzone.QZonePlatforms;
import com.dorrevik.sharesdk.utils.BitmapHelper;
import com.dorrevik.sharesdk.utils.LogUtil;

import java.io.File;
import java.util.Iterator;
import java.util.List;

public class PlatformsShare {
	
	
	private static final String TAG = PlatformsShare.class.getName();
	private static final String SHARE_RESULT = "share_result";

	private SinaWeiboPlatforms mSinaShareInstance = null;
	private TencentWeiboPlatforms mTencentWeiboShareInstance = null;
	private RenRenNetPlatforms mRenRNShareInstance = null;
	private QZonePlatforms mQZonePlatforms = null;		//qq空间实例
	private Bundle mShareDatas = null;
	private int mPlatformSize;  //尚未返回分享结果的平台数

	private Context mContext = null;
	
	private static PlatformsShare mPlatFormsInstance = null;

	private PlatformsShare(Context context) {
		mContext = context;
		mSinaShareInstance = new SinaWeiboPlatforms(context);
		mRenRNShareInstance = new RenRenNetPlatforms(context);
		mQZonePlatforms = new QZonePlatforms(context);
		
	}

	private static final String SHARE_PLATFORM_TYPE = "SHARE_PLATFORM_TYPE";

	// 创建方法唯一实例
	public static PlatformsShare getInstance(Context context) {
		if (mPlatFormsInstance == null) {
			mPlatFormsInstance = new PlatformsShare(context);
		}
		return mPlatFormsInstance;
	}
	
	// 获取腾讯微博实例
	public TencentWeiboPlatforms getTencentPlatform() {
		return mTencentWeiboShareInstance;
	}

	// 获取新浪微博实例
	public SinaWeiboPlatforms getSinaPlatform() {
		return mSinaShareInstance;
	}
	// 获取人人网微博实例
	public RenRenNetPlatforms getRenRenPlatform() {
		return mRenRNShareInstance;
	}
	
	
	/**
	 * @功能描述 : 开始执行多平台分享
	 * @参数 : List<AuthPlatformType> typePlatForms 哪些平台
	 * 		   Bundle datas 分享内容
	 */
	public void platformShare(Bundle datas, List<AuthPlatformType> typePlatForms) {
		
		if (datas == null) {
			LogUtil.error(TAG, "no share Datas");
			return;
		}

		if (typePlatForms == null || typePlatForms.isEmpty()) {
			LogUtil.error(TAG, "no choosed Platforms");
			return;
		}

		/*--------开始执行各个平台分享---------*/
		mShareDatas = datas;			//获得所要分享的数据
		// Counts every requested platform, including ones the switch below does nothing for;
		// shareResultHandler lowers the count by one per result.
		mPlatformSize = typePlatForms.size();		//获得需要分享的平台数
		Iterator<AuthPlatformType> it = typePlatForms.iterator();
		while (it.hasNext()) {
			AuthPlatformType typeP = it.next();
			switch (typeP) {
			case SINAWEIBO:
				if (mSinaShareInstance != null) {
					mSinaShareInstance.shareApi(datas);
					mSinaShareInstance.setOnShareStateListener(mShareStateListener);
				}
				break;
			default:
				break;
			}
		}
	}

	
	/**
	 * @功能描述 : 设置分享状态监听
	 */
	private ShareStateListener mShareStateListener = new ShareStateListener() {
		
		@Override
		public void onShareState(boolean isSuccess,
				AuthPlatformType platformTitle) {
			Message msg = shareResultHandler.obtainMessage();
			// Writes into the same Bundle given to platformShare, so the caller's Bundle gains
			// these two keys and each result overwrites the previous one.
			mShareDatas.putBoolean(SHARE_RESULT, isSuccess);		//保存分享结果
			mShareDatas.putString(SHARE_PLATFORM_TYPE, platformTitle.getPlatformName(mContext));
			msg.setData(mShareDatas);
			shareResultHandler.sendMessage(msg);
		}
	};
	
	
	/**
	 * Bound to the looper of the thread that first calls getInstance, so result handling, the
	 * Toast included, runs on that thread.
	 */
	private Handler shareResultHandler = new Handler(new Handler.Callback() {
		
		@Override
		public boolean handleMessage(Message msg) {
				Bundle datas = msg.getData();
				boolean isSuccess = datas.getBoolean(SHARE_RESULT);
				PlatformParams ssdkparams = (PlatformParams) datas.getSerializable("share_object");
				String shareTypePlatfotm = datas.getString(SHARE_PLATFORM_TYPE);
				String typeName = "";
				// Only Sina Weibo maps to a type name; any other platform reports an empty string.
				if (shareTypePlatfotm.equals(AuthPlatformType.SINAWEIBO.getPlatformName(mContext))) {
					typeName = "SINA_WEIBO";
				}
				// shareListener must be set before a result arrives, since it is called for every
				// message; a missing share_object passes a null resource name.
				shareListener.onShareCompleted(isSuccess, ssdkparams==null?null:ssdkparams.getShareResourceName(),typeName);
				
				String platformname = datas.getString(SHARE_PLATFORM_TYPE);
				String hint = "";
				Resources res = mContext.getResources();
				if (isSuccess){
					if(TextUtils.isEmpty(platformname)){
						hint = res.getString(R.string.dorrevik_sharesdk_share_successful);
					}else{
						hint = res.getString(R.string.dorrevik_sharesdk_share_successful_platform,platformname);
					}
				}else{
					if(TextUtils.isEmpty(platformname)){
						hint = res.getString(R.string.dorrevik_sharesdk_share_failed);
					}else{
						hint = res.getString(R.string.dorrevik_sharesdk_share_failed_platform,platformname);
					}
				}
				Toast.makeText(mContext, hint, Toast.LENGTH_SHORT).show();
				mPlatformSize--;
				// With two platforms, the first result lowers the count from 2 to 1 and keeps the
				// file, and the second brings it to 0 and deletes it.
				if (mPlatformSize <= 0) {
					LogUtil.error("yjt", " shareResultHandler 分享回调 ： 删除零时文件 ！！！");
					File shareFile = BitmapHelper.getShareTempFile();
					shareFile.delete();
				}
			return false;
		}
	});
	

	/**
	 * Static, so one listener is shared by every caller of this class.
	 */
	private static ShareListener shareListener;
	/**
	 * 設置分享回調
	 * @param listener
	 */
	public void setShareListener(ShareListener listener) {
		shareListener = listener;
	}
	/**
	 * 得到分享回調
	 */
	public ShareListener getShareListener() {
		return shareListener;
	}
}
