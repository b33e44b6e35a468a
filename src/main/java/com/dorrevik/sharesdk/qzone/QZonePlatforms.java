/*
 * Gives callers the QZone login state, user name and unbinding through the shared QZoneDB, opens
 * the authorization screen when no valid token is stored, and runs shares on a worker thread. The
 * islocked flag is set on the calling thread and cleared by the worker after it posts its result
 * to stateHandler. While it is set, shareApi drops new calls.
 */
package com.dorrevik.sharesdk.qzone;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.dorrevik.sharesdk.PlatformParams;
import com.dorrevik.sharesdk.platforms.ShareStateListener;
import com.dorrevik.sharesdk.ui.ShareSDkAuthUI;
import com.dorrevik.sharesdk.utils.BitmapHelper;

/**
 * QQ空间平台的分享平台类，封装了分享，判断授权，授权流程
 *
 */
public class QZonePlatforms {

	private Context context = null;
	private Thread shareThread = null;
	private boolean islocked = false;
	private static final String STATE = "STATE";
	private ShareStateListener stateListener = null;

	/**
	 * 接收分享状态消息的handler，目前不做任何处理。
	 */
	private Handler stateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {};
	};

	/**
	 * 构造方法
	 *
	 * @param cxt 上下文
	 */
	public QZonePlatforms(Context cxt) {
		// Must run on a thread with a Looper, because the stateHandler initializer uses the
		// no-argument Handler constructor.
		this.context = cxt;
	}

	/**
	 * 请确保已经授权成功后调用。
	 *
	 * @return 用户名
	 */
	public String getUserName() {
		return QZoneDB.getInstance(context).getUserName();
	}

	/**
	 * 判断 Qzone是否能够使用(已经进行qq空间授权)
	 */
	public boolean isQZoneAuthorized() {
		return QZoneDB.getInstance(context).isSuccessful();
	}

	/**
	 * qq空间的授权操作，已授权时不做任何处理
	 *
	 * @param activity 启动授权界面的activity
	 * @param requestCode 启动授权界面使用的请求码
	 */
	public void qzoneAuthorized(Activity activity, int requestCode) {
		// QZoneDB keeps the Context of its first caller, which is not necessarily this activity;
		// the result returns to onActivityResult with requestCode.
		if (!QZoneDB.getInstance(activity).isSuccessful()) {
			Intent intent = new Intent(activity, ShareSDkAuthUI.class);
			intent.putExtra("auth_position", 1);
			intent.putExtra("just_ask_authority", false);
			activity.startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * 设置分享状态的监听
	 *
	 * @param l 分享状态监听对象
	 */
	public void setOnShareStateListener(ShareStateListener l) {
		this.stateListener = l;
	}

	/**
	 * QQ空间中分享的核心api
	 *
	 * @param bundle 分享携带的数据存储到bundle中，通过"share_object"作为键来存储分享的信息对象
	 */
	public void shareApi(final Bundle bundle) {
		final PlatformParams params = (PlatformParams) bundle.getSerializable("share_object");
		// A call made while a share runs returns at once and sends no state message.
		if (islocked) {
			return;
		}
		islocked = true;
		try {
			shareThread = new Thread(new Runnable() {
				public void run() {
					if (params.getShareimagePath() != null) {
						String imagePath = BitmapHelper.compressBitmap(context, params.getShareimagePath(), 100 * 1024);
						// 压缩结果仅被检查，不影响后续分享
						TextUtils.isEmpty(imagePath);
					}
					// Blocking network call; its result goes to stateHandler under the STATE key.
					boolean success = QZoneShareApi.getInstance(context).addShare(params);
					Message msg = Message.obtain();
					if (msg == null) {
						msg = new Message();
					}
					Bundle data = new Bundle();
					data.putBoolean(STATE, success);
					msg.setData(data);
					stateHandler.sendMessage(msg);
					// Cleared only after the message is posted, so a new share is accepted from
					// here on.
					islocked = false;
				}
			});
			shareThread.start();
		} catch (Exception e) {
			// Reached only if creating or starting the thread throws; no worker exists to clear
			// the lock, so it is cleared here.
			sendMessage(bundle);
			islocked = false;
		} finally {
			if (shareThread != null) {
				shareThread.interrupt();
				shareThread = null;
			}
		}
	}

	private void sendMessage(Bundle bundle) {
		Message msg = Message.obtain();
		Bundle data = new Bundle();
		data.putBoolean(STATE, false);
		stateHandler.sendMessage(msg);
	}

	/**
	 * 移除QQ空间本地存储的授权信息（token、过期时间等）。
	 */
	public void unBandQZone() {
		QZoneDB.getInstance(context).clearDatas();
	}

}
