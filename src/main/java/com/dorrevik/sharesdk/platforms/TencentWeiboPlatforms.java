/*
 * Tencent Weibo counterpart of the Sina wrapper: login state comes from TencentDB, and shareApi
 * sends content on a background thread guarded by islocked, posting the boolean outcome to
 * stateHandler. The handler here reads the message data and passes it to default handling without
 * calling any listener.
 */
package com.dorrevik.sharesdk.platforms;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.api.TencentWeiboShareSDKAPi;
import com.dorrevik.sharesdk.platform.datas.TencentDB;

public class TencentWeiboPlatforms {
	
	private static final String STATE = "STATE";
	private Context mContext = null;
	private Thread shareThread = null;
	private boolean islocked = false;
	private ShareStateListener  stateListener = null;
	
	public TencentWeiboPlatforms(Context context) {
		this.mContext = context;
	}
	
	/**
	 * 获取第三方的用户名
	 * @return
	 */
	public String getUserName() {
		return TencentDB.getInstance(mContext).getUserName();
	}

	/**
	 * @功能描述 : 判断腾讯微博授权
	 */
	public boolean tencentAuth() {
	    return TencentDB.getInstance(mContext).isSuccessAuth();
	}

	
	/**
	 * @功能描述 : 腾讯微博授权接口
	 */
	public void tencentBandAuth(Activity fromActivity, int requestCode) {
		// Only runs the authorization check, whose side effect clears stored data once the expiry
		// has passed. The result is discarded, and fromActivity serves only as the Context for it.
		TencentDB.getInstance(fromActivity).isSuccessAuth();
	}
	
	
	/**
	 * @功能描述 : 解除微博授权业务
	 */
	public void unBand() {
		TencentDB.getInstance(mContext).clearDatas();
	}
	
	
	/**
	 * @功能描述 : 腾讯微博分享接口
	 */
	public void shareApi(final Bundle datas) {
		final PlatformParams params = (PlatformParams) datas.getSerializable("share_object");
		// While a share is in flight, further calls return at once; the worker resets the flag
		// after sending its message.
		if (!islocked) {
			islocked = true;
			try {
				shareThread = new Thread(new Runnable() {
					
					@Override
					public void run() {
						TencentWeiboShareSDKAPi mTencentShareApi = TencentWeiboShareSDKAPi.getInstance(mContext);
						// sendGetShareDatas runs on the worker thread, so it may block without
						// stalling the caller.
						boolean isSuccess = mTencentShareApi.sendGetShareDatas(params);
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
	
	
	private Handler stateHandler = new Handler () {

		@Override
		public void handleMessage(Message msg) {
            msg.getData();
			super.handleMessage(msg);
		}
		
	};

}
