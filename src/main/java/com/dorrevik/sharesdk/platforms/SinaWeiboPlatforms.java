/*
 * Sina Weibo entry point: reads stored login state through SinaWeiboDB, opens the authorization
 * screen and shares content on a background thread. shareApi runs the network call off the calling
 * thread and sends the boolean outcome to stateHandler. The handler passes it, tagged as
 * SINAWEIBO, to the listener set with setOnShareStateListener. The islocked flag lets only one
 * share run at a time.
 */
package com.dorrevik.sharesdk.platforms;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.api.SinaWeiboShareSDKApi;
import com.dorrevik.sharesdk.authority.AuthPlatformType;
import com.dorrevik.sharesdk.platform.datas.SinaWeiboDB;
import com.dorrevik.sharesdk.ui.ShareSDkAuthUI;

public class SinaWeiboPlatforms {
	
	private static final String STATE = "STATE";
	private Context context = null;
	private Thread shareThread = null;
	private boolean islocked = false;
	private ShareStateListener  stateListener = null;
	
	public SinaWeiboPlatforms(Context context) {
		this.context = context;
	}
	
	/**
	 * 获取第三方的用户名
	 * @return
	 */
	public String getUserName() {
		return SinaWeiboDB.getInstance(context).getUserName();
	}

	/**
	 * @功能描述 : 判断新浪微博授权信息
	 */
	public boolean sinaAuth() {
        return SinaWeiboDB.getInstance(context).isSuccessAuth();
    }
    
	
	/**
	 * @功能描述 : 打开新浪微博授权界面
	 */
	public void sinaBandAuth(Activity fromActivity, int requestCode) {
		Intent intent = new Intent(fromActivity, ShareSDkAuthUI.class);
		intent.putExtra("just_ask_authority", false);
		intent.putExtra("SHARE_PLATFORM_TYPE", AuthPlatformType.SINAWEIBO.toString());
		// The outcome returns to fromActivity's onActivityResult under requestCode;
		// just_ask_authority false and the platform enum name travel as extras for the screen to
		// read.
		fromActivity.startActivityForResult(intent, requestCode);
	}
	
	/**
	 * @功能描述 : 解除新浪授权
	 */
	public void unBand() {
		SinaWeiboDB.getInstance(context).clear();
	}
	/**
	 * @功能描述 : 新浪微博分享接口
	 */
	public void shareApi(final Bundle datas) {
		final PlatformParams params = (PlatformParams) datas.getSerializable("share_object");
		// A call made while a share is running is dropped; the worker clears the flag only after
		// posting its result, so the next call can start.
		if (!islocked) {
			islocked = true;
			try {
				shareThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						SinaWeiboShareSDKApi mSinaShareApi = SinaWeiboShareSDKApi.getInstance(context);
						boolean isSuccess = mSinaShareApi.startShare(params);
						Message msg = Message.obtain();
						if(msg == null) {
							msg = new Message();
						}
						Bundle mdatas = new Bundle();
						mdatas.putBoolean(STATE, isSuccess);
						msg.setData(mdatas);
						stateHandler.sendMessage(msg);
						islocked = false;
					}
				});
				shareThread.start();
			}catch(Exception e) {
				Message msg = Message.obtain();
				Bundle mdatas = new Bundle();
				mdatas.putBoolean(STATE, false);
				stateHandler.sendMessage(msg);
				islocked = false;
			}finally {
				if(shareThread != null) {
					shareThread.interrupt();
					shareThread = null;
				}
			}
			
		}
	}
	
	
	public void setOnShareStateListener(ShareStateListener stateListener) {
		this.stateListener = stateListener;
	}
	
	
	/**
	 * Uses the looper of the thread that constructs this object; stateListener must be set before
	 * a result arrives.
	 */
	private Handler stateHandler = new Handler () {

		@Override
		public void handleMessage(Message msg) {
			Bundle shareState = msg.getData();
			stateListener.onShareState(shareState.getBoolean(STATE), AuthPlatformType.SINAWEIBO);
			super.handleMessage(msg);
		}
		
	};
}
