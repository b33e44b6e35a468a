/*
 * Turns PlatformParams into Tencent SDK Bundles for a QQ share or a Qzone share and hands them to
 * Tencent.shareToQQ or shareToQzone together with one IUiListener. Each share call records its
 * params and the target in the type field, and the listener reads both when the SDK calls back, so
 * a completion is always reported against the most recent share on this instance. On success, the
 * listener fetches the current ShareListener from PlatformsShare and reports the resource name and
 * platform.
 */
package com.dorrevik.sharesdk.utils;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import app.util.StringUtils;

import com.dorrevik.sharesdk.PlatformParams;
import com.obmelin.R;
import com.dorrevik.sharesdk.ShareListener;
import com.dorrevik.sharesdk.ShareSDk;
import com.dorrevik.sharesdk.platforms.PlatformsShare;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;

/**
 * 类描述：qq分享
 * 
 */
public class QQShareHelper {

	private Activity mActivity;
	/**
	 * This value chooses between Constants.SHARE_QQ_SPACE and SHARE_QQ in onComplete, and each
	 * share method sets it before calling the SDK.
	 */
	private int type = 0;// qq为0，qzone为1
	private IUiListener mShareCallback;
	private PlatformParams mDatas;
	private static QQShareHelper mInstance;
	private Tencent mTencent;
	/**
	 * This field is static, so one listener is shared by every instance, and onComplete overwrites
	 * it.
	 */
	private static ShareListener shareListener;

	/**
	 * 获取分享软件实例(使用activity为参数)
	 * @param activity
	 * @return
	 */
	public static synchronized QQShareHelper getInstance(Activity activity) {
		// A new helper and a new Tencent client are built on every call, and the static field
		// keeps only the latest one.
		mInstance = new QQShareHelper(activity);
		return mInstance;
	}

	private QQShareHelper(Activity activity) {
		mActivity = activity;
		// The AppKey entry from the QQ platform config serves as the app id of the Tencent client.
		mTencent = Tencent.createInstance(ShareSDk.getConfigInfo()
				.getQQPlatInfo().get("AppKey"), mActivity.getApplicationContext());
		mShareCallback = new IUiListener() {

			@Override
			public void onError(UiError error) {
				// A failure only shows a toast, and no ShareListener is told; onCancel does
				// nothing at all.
				ToastUtil.getInstance(mActivity).makeText(R.string.dorrevik_sharesdk_share_failed);
			}

			@Override
			public void onComplete(Object response) {
				// The listener is fetched again at completion time, so a listener set earlier
				// through setListenerShareState is replaced by whatever PlatformsShare holds.
				setListenerShareState(PlatformsShare.getInstance(mActivity)
						.getShareListener());
				if (null != shareListener && mDatas != null) {
					shareListener.onShareCompleted(
							true,
							mDatas.getShareResourceName(),
							type == 1 ? Constants.SHARE_QQ_SPACE
									: Constants.SHARE_QQ);
				}

			}

			@Override
			public void onCancel() {

			}
		};
	}

	/**
	 * 获取分享结果监听器
	 * @return
	 */
	public IUiListener getUiListener() {
		return mShareCallback;
	}

	/**
	 * 设置分享结果监听
	 * @param shareState
	 */
	public void setListenerShareState(ShareListener shareState) {
		shareListener = shareState;
	}

	/**
	 * 分享资源
	 * @param obj
	 */
	public void shareToQQ(PlatformParams obj) {
		// A null share type throws NullPointerException here.
		String shareType = obj.getShareType();
		Bundle params = new Bundle();
		mDatas = obj;
		type = 0;
		if (shareType.equals(Constants.SHARE_TYPE_BITMAP)) {
			// 纯图片分享
			params.putInt("req_type", 5);

			String url = obj.getShareimagePath();
			// An image-only share needs an existing local file; without one, the method shows a
			// toast and returns before calling the SDK, so no callback fires.
			if(TextUtils.isEmpty(url)){
				ToastUtil.getInstance(mActivity).makeText(R.string.dorrevik_sharesdk_share_no_local_image);
				return;
			}
			else if(!StringUtils.isFileExist(url)){
				ToastUtil.getInstance(mActivity).makeText(R.string.dorrevik_sharesdk_share_no_local_image);
				return;
			}
			params.putString("imageLocalUrl", url);

		} else {
			// 图文分享
			params.putInt("req_type", 1);
			params.putString("title", obj.getShareTitle());// 标题
			// 摘要
			params.putString("summary", obj.getShareContent());
			// 内容地址
			params.putString("targetUrl",
					obj.getShareWxLinkUrl());
			
			// The image is picked in this order: an existing local path, then the image URL, then
			// APP_ICON_URL. For example, a missing local file together with an empty URL ends up
			// with APP_ICON_URL.
			String url=obj.getShareimagePath();
			if (TextUtils.isEmpty(url)) {
				 url = obj.getShareimageUrl();
			}
			else{
				if(!StringUtils.isFileExist(url)){
					
					url = obj.getShareimageUrl();
					
				}
			}
			if(TextUtils.isEmpty(url)){
				url = Constants.APP_ICON_URL;
			}
			params.putString("imageUrl",
					url);
		}
		// 分享来源 可选
		params.putString("appName", mActivity
				.getApplicationInfo().loadLabel(mActivity.getPackageManager()).toString());
	    params.putInt("cflag", 2);
		mTencent.shareToQQ(mActivity, params, mShareCallback);
	}

	/**
	 * 分享资源到qq空间
	 * @param obj
	 */
	public void shareToQzone(PlatformParams obj) {
		Bundle params = new Bundle();
		type = 1;
		mDatas = obj;
		params.putInt("req_type", 1);
		// When the title or the link is empty, the title resource string or Constants.APP_URL
		// takes its place; the summary is passed as it stands.
		if(TextUtils.isEmpty(obj.getShareTitle())){
			params.putString("title", mActivity.getString(R.string.dorrevik_sharesdk_title_dangle));
		}
		else{
			params.putString("title", obj.getShareTitle());// 标题	
		}
		if(TextUtils.isEmpty(obj.getShareWxLinkUrl())){
			params.putString("targetUrl", Constants.APP_URL);
		}
		else
			params.putString("targetUrl",
					obj.getShareWxLinkUrl());// 内容地址
		
		params.putString("summary", obj.getShareContent());// 摘要
		String url = "";
		

		if(!TextUtils.isEmpty(obj.getShareimagePath())){
			File file = new File(obj.getShareimagePath());
			if (!file.exists()) {
				url = obj.getShareimageUrl();
				
			}
			else{
				// An existing local file is copied beside itself by stripping ".jpg" and appending the
				// current millis, e.g. a.jpg is copied to a1700000000000.jpg; the original path is
				// kept and used if the copy fails.
				File fileNew = new File(file.getAbsolutePath().replace(".jpg", "")+System.currentTimeMillis()+".jpg");
				BitmapHelper.copyImageFile(file, fileNew);
				// Success is judged by byte length alone: a copy that was never written reports
				// length 0, so the original path is used.
				url = fileNew.length() == file.length() ? fileNew.getAbsolutePath() : file.getAbsolutePath();
			}
		}
		else{
			url = obj.getShareimageUrl();
		}
		
		
    if(TextUtils.isEmpty(url)){
    	url = Constants.APP_ICON_URL;
		}
		
		ArrayList<String> imgs = new ArrayList<String>();
		imgs.add(url);
		// Qzone expects a list under imageUrl, and here the list always holds exactly one entry.
		params.putStringArrayList("imageUrl", imgs);// 图片地址	
		
		mTencent.shareToQzone(mActivity, params, mShareCallback);
	}
}
