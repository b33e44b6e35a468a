/*
 * Shows which share platforms the user has authorized, and lets them bind or unbind each platform
 * from a row of checkable tabs. onCreate starts ShareSDK and checks each tab whose platform is
 * already valid. It labels that tab with the stored nickname; when no nickname is stored, it falls
 * back to a display title and requests the user's info. Tapping a tab either confirms and removes
 * an existing account or starts authorization through showUser. The PlatformActionListener methods
 * only pack each outcome into a Message, and handleMessage then shows a toast and refreshes the
 * tab on the handler's thread.
 */
package com.obmelin.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.obmelin.R;
import com.obmelin.ui.widget.ConfirmDialog;

import java.util.HashMap;

/**
 * 分享平台账号绑定页面
 */
public class ShareAuthActivity extends BaseActivity implements Handler.Callback, View.OnClickListener, PlatformActionListener{

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.share_auth);

		setTitle(R.string.setting_bind_account);

		// Created here on the main thread, so messages posted from the listener callbacks are
		// handled on that thread's looper, where touching views is allowed.
		handler = new Handler(this);
		
		// 初始化ShareSDK
		ShareSDK.initSDK(this);
		
		// tabs
		findViewById(R.id.ctvSw).setOnClickListener(this);
		findViewById(R.id.ctvTc).setOnClickListener(this);
		findViewById(R.id.ctvRr).setOnClickListener(this);
		// The ctvQz tab gets a listener too, but onClick has no case for its id, so tapping it
		// leaves name null and resets the tab to the not-authorized state.
		findViewById(R.id.ctvQz).setOnClickListener(this);
		
		// 遍历所有平台，查询授权状态
		for(Platform plat : ShareSDK.getPlatformList(this)) {
			if (plat.isValid()) {
				CheckedTextView v = findTabView(plat);
				if (v != null) {
					v.setChecked(true);
					String name = plat.getDb().get("nickname");
					// A stored nickname counts as missing when it is null, empty or the literal
					// text "null". The tab then shows the platform title, and showUser is called
					// so that a later onComplete can refresh the tab with the fetched nickname.
					if (name == null || name.length() <= 0 || "null".equals(name)) {
						name = getPlatformTitle(plat);
						plat.setPlatformActionListener(this);
						plat.showUser(null); // 手动授权
					}
					v.setText(name); // 显示昵称
				}
			}
		}

	}
	
	/**
	 * 监听菜单操作
	 **/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {		
		// Consumes the menu key so no options menu opens; every other key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_MENU) {
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	// 手动授权回调handler
	protected Handler handler;

	@Override
	public boolean onTouchEvent(MotionEvent event) {

		// All touches on the activity go to gestureDetector, and its return value decides whether
		// the event counts as handled.
		return gestureDetector.onTouchEvent(event);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with the initSDK call in onCreate.
		ShareSDK.stopSDK(this);
	}
	
	

	// 点击tab授权或取消授权
	public void onClick(final View v) {
		String name = null;
		switch(v.getId()) {
		case R.id.ctvSw:                       name = "SinaWeibo";                   break;
		case R.id.ctvTc:                       name = "TencentWeibo";                break;
		case R.id.ctvRr:                       name = "Renren";                      break;
		}

		// Any id not matched above leaves name null, so plat is null and the tab is shown as not
		// authorized.
		final Platform plat = name == null ? null : ShareSDK.getPlatform(this, name);
		final CheckedTextView checkedTextView = (CheckedTextView) v;
		if (plat == null) {
			checkedTextView.setChecked(false);
			checkedTextView.setText(R.string.not_yet_authorized);
		} else if (plat.isValid()) {
			// 已经授权，取消授权
			ConfirmDialog dlg = new ConfirmDialog(this, (byte) 0);
			// Unbinding asks for confirmation first: only the positive button removes the account
			// and unchecks the tab, while the negative one just closes the dialog.
			dlg.setTitle(getString(R.string.bind_cancel));
			dlg.setMessage(getString(R.string.bind_cancel_message));
			dlg.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dlg.setPositiveButton(getString(R.string.bind_cancel), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					plat.removeAccount();
					checkedTextView.setChecked(false);
					checkedTextView.setText(R.string.not_yet_authorized);
					dialog.dismiss();
					Toast.makeText(ShareAuthActivity.this, getString(R.string.unbind_success), Toast.LENGTH_SHORT).show();	
				}
			});
			dlg.show();
			
		} else {
			// 没有授权，开始授权
			plat.setPlatformActionListener(this);
			// The result arrives later through onComplete, onError or onCancel, with this activity
			// as the listener.
			plat.showUser(null); // 手动授权
		}
		
	}

	/**
	 * Maps a platform's name to its tab. Returns null for a null platform or name, for a name
	 * other than the three handled, or when the view is not a CheckedTextView.
	 */
	private CheckedTextView findTabView(Platform plat) {
		if (plat == null) {
			return null;
		}
		
		String name = plat.getName();
		if (name == null) {
			return null;
		}
		
		View v = null;
		if ("SinaWeibo".equals(name)) {
			v = findViewById(R.id.ctvSw);
		} else if ("TencentWeibo".equals(name)) {
			v = findViewById(R.id.ctvTc);
		} else if ("Renren".equals(name)) {
			v = findViewById(R.id.ctvRr);
		}
		if (v == null) {
			return null;
		}
		return (v instanceof CheckedTextView) ? ((CheckedTextView) v) : null;
	}
	
	/**
	 * Returns the localized title for the three known names and the raw platform name for any
	 * other, so a platform named "Foo" yields "Foo"; returns null only for a null platform or
	 * name.
	 */
	private String getPlatformTitle(Platform plat) {
		if (plat == null) {
			return null;
		}
		
		String name = plat.getName();
		if (name == null) {
			return null;
		}
		
		int resId = 0;
		if ("SinaWeibo".equals(name)) {
			resId = R.string.sinaweibo;
		} else if ("TencentWeibo".equals(name)) {
			resId = R.string.tencentweibo;
		} else if ("Renren".equals(name)) {
			resId = R.string.renren;
		}
		
		return resId == 0 ? name : getResources().getString(resId);
	}

	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// 处理结果
		Message msg = new Message();
		// arg1 encodes the outcome (1 complete, 2 error, 3 cancel), arg2 carries the SDK action
		// code and obj the platform. Posting the message instead of updating views here moves the
		// work onto the handler's thread.
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}
	
	public void onError(Platform plat, int action, Throwable t) {
		t.printStackTrace();
		
		// 处理错误
		Message msg = new Message();
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}

	public void onCancel(Platform plat, int action) {
		// 处理取消操作
		Message msg = new Message();
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
		handler.sendMessage(msg);
	}
	
	// 处理手动授权结果，将平台昵称显示到tab上
	public boolean handleMessage(Message msg) {		
		Platform plat = (Platform) msg.obj;
		
		String actionName = "";
		// Translates the action code into a label; codes not listed, such as 3 or 4, become
		// UNKNOWN.
		switch(msg.arg2) {
		case 1:                                         actionName = "ACTION_AUTHORIZING";                break;
		case 2:                                         actionName = "ACTION_GETTING_FRIEND_LIST";        break;
		case 6:                                         actionName = "ACTION_FOLLOWING_USER";             break;
		case 5:                                         actionName = "ACTION_SENDING_DIRECT_MESSAGE";     break;
		case 7:                                         actionName = "ACTION_TIMELINE";                   break;
		case 8:                                         actionName = "ACTION_USER_INFOR";                 break;
		case 9:                                         actionName = "ACTION_SHARE";                      break;
		default:                                        actionName = "UNKNOWN";                           break;
		}
		
		
		// Case 1 has no break, so after the success toast it falls into default and refreshes the
		// tab; any arg1 other than 2 or 3 also lands in default.
		switch(msg.arg1) {
		case 1: {
		    new StringBuilder(String.valueOf(plat.getName()))
					.append(" completed at ")
					.append(actionName);
		    Toast.makeText(this, getString(R.string.auth_success), Toast.LENGTH_SHORT).show();	
		}
		// 授权成功后继续更新tab
		default: {
			// 更新对应平台tab的授权状态
			CheckedTextView v = findTabView(plat);
			if (v != null) {
				v.setChecked(true);
				
				// Reads the nickname again because a completed showUser may have stored it, with
				// the same fallback to the platform title.
				String name = plat.getDb().get("nickname");
				if (name == null || name.length() <= 0 || "null".equals(name)) {
					name = getPlatformTitle(plat);
				}
				
				v.setText(name); // 显示昵称
			}
			
		} break;
		case 2: {
			
		    new StringBuilder(String.valueOf(plat.getName()))
					.append(" caught error at ")
					.append(actionName);
		    Toast.makeText(this, getString(R.string.auth_failed), Toast.LENGTH_SHORT).show();	
			
		} break;
		case 3: {
			new StringBuilder(String.valueOf(plat.getName()))
					.append(" canceled at ")
					.append(actionName);
		
			Toast.makeText(this, getString(R.string.auth_canceled), Toast.LENGTH_SHORT).show();
			
		} break;
		}

		// Returning false tells the Handler the callback did not fully handle the message, so it
		// also calls its own handleMessage, which does nothing by default.
		return false;
	}

}
