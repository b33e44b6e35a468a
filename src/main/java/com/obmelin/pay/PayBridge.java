/*
 * Gives JavaScript running in a WebView methods, marked @JavascriptInterface, that steer the host
 * Activity: go back, finish it, open another web page, start a lottery screen, or react to a
 * payment result. goBack, closeDialog and onResult post their work with runOnUiThread, because
 * bridge methods are called on a background thread rather than the UI thread. When a result
 * reports a token error, onResult either logs in again with stored credentials or asks the user to
 * log in.
 */
package com.obmelin.pay;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import app.account.AccountManager;
import app.account.LoginFlow;
import app.ui.CancelDialogListener;
import app.ui.LoginClickListener;
import app.ui.UiUtils;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;

import com.dorrevik.accountshare.UserTO;
import com.obmelin.R;

public class PayBridge
{
	public Activity activity;

	public PayBridge(Activity activity)
	{
		super();
		this.activity = activity;
	}

	@JavascriptInterface
	public void goBack(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.onBackPressed();
			}
		});
	}

	@JavascriptInterface
	public void showTip(String tip, int type){

	}

	@JavascriptInterface
	public void hideTip(int type){

	}

	@JavascriptInterface
	public void openWebView(String url){
		UiHelper.openWebView(activity, "", url);
	}

	@JavascriptInterface
	public void closeDialog(){
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.finish();
			}
		});
	}

	/**
	 * 抽奖
	 */
	@JavascriptInterface
	public void doLottery(long activityId, int activityType, String returnUrl, int loginMode, long amount){
		Bundle bundle = new Bundle();
		bundle.putLong("KEY_LOTTERY_ID", activityId);
		bundle.putInt("KEY_LOTTERY_STYLE", activityType);
		bundle.putString("KEY_LOTTERY_RULE", returnUrl);

		UiHelper.startLottery(activity, bundle, -1);
	}

	@JavascriptInterface
	public void onResult(String result){
		// Acts only on a JSON-looking result whose text contains the token-error message; any
		// other result, null included, is ignored.
		if (null!=result && result.startsWith("{") && result.contains("token错误")){
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					Activity context = activity;
					// Copies the signed-in user's credentials into the shared UiUtils fields
					// first, so when no user is signed in the check below still sees values that
					// an earlier call left there.
					UserTO user = AccountManager.currentUser;
					if (user != null) {
						UiUtils.userName = user.getUserName();
						UiUtils.password = user.getPassword();
						UiUtils.encryptedToken = user.getEncryptedStr();
					}
					// log in again with the saved credentials, otherwise ask the user to log in
					if (!TextUtils.isEmpty(UiUtils.userName) && !TextUtils.isEmpty(UiUtils.encryptedToken)) {
						new LoginFlow(context, 0, 2011, UiUtils.userName, UiUtils.password, UiUtils.encryptedToken)
								.startLogin(null, null, null);
					} else {
						// With no user name or no token, a dialog is shown instead, and its
						// positive button starts the login screen.
						CustomAlertDialog dialog = new CustomAlertDialog(context);
						dialog.setTitle(R.string.login_prompt_title);
						dialog.setMessage(R.string.login_prompt_message);
						dialog.setPositiveButton(R.string.login_now, new LoginClickListener(context, 2010));
						dialog.setNegativeButton(R.string.follow_manager_progress_dialog_negative_button, new CancelDialogListener(dialog));
						dialog.show();
					}
				}
			});
		}
	}
}
