/*
 * Base for OAuth platforms. A subclass extracts the authorization code from a redirect URL, and a
 * single background task exchanges that code for a token and reports the outcome to the listener.
 * Callers pass redirect URLs to saveAccessCodeParam and then call startAuthTask. getAccessToken
 * runs off the main thread and reads mCodeParam stored by that earlier step.
 */
package com.dorrevik.sharesdk.authority;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.obmelin.R;
import com.dorrevik.sharesdk.utils.LogUtil;

public abstract class AbsAuthorityPlatform {
	/**
	 * doInBackground runs the subclass token exchange. onPostExecute, on the main thread, calls
	 * onFailure with errorMsg or onSuccess, and drops the result if no listener is set.
	 */
	private class LoadTask extends AsyncTask<String, Void, Boolean> {

		@Override
		protected Boolean doInBackground(String... params) {
			return getAccessToken();
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (listener != null) {
				if (!result) {
					listener.onFailure(errorMsg);
				} else {
					listener.onSuccess();
				}
			}
		}
	}

	protected Context context;
	protected String errorMsg;
	private boolean mHasRequested;
	protected AuthorityResultListener listener;
	protected String mCodeParam;

	protected AbsAuthorityPlatform(Context context) {
		this.context = context;
		errorMsg = context
				.getString(R.string.dorrevik_sharesdk_authority_failure);
	}

	public void setAuthResultListener(AuthorityResultListener l) {
		listener = l;
	}

	public abstract String getAuthorityUrl();

	protected abstract boolean getAccessToken();

	protected abstract String parseTheCodeParam(String url);

	/**
	 * Parse exceptions are swallowed, and an empty parse keeps the earlier code. For example,
	 * "...?code=abc" returns true, and a later URL without code still returns true because "abc"
	 * is retained.
	 */
	public synchronized boolean saveAccessCodeParam(String url) {
		String codeParam = null;
		try {
			codeParam = parseTheCodeParam(url);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (!TextUtils.isEmpty(codeParam)) {
			mCodeParam = codeParam;
		}
		return !TextUtils.isEmpty(mCodeParam);
	}

	/**
	 * mHasRequested turns every later call into a no-op for this object, even after a failed
	 * exchange, so a retry needs a new platform instance.
	 */
	public void startAuthTask() {
		if (!mHasRequested) {
			LogUtil.error("yjt", "开始认证！ 平台：" + this.getClass().getName());
			LoadTask task = new LoadTask();
			task.execute();
			mHasRequested = true;
		}
	}

	public interface AuthorityResultListener {
		void onSuccess();

		void onFailure(String message);
	}
}
