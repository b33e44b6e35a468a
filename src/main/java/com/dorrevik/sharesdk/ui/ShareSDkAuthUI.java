/*
 * Runs a third-party platform's authorization in a WebView. The platform object built by
 * AuthorityUtil supplies the start URL, and each URL is offered to saveAccessCodeParam; once a
 * finished page yields the access parameter, the page is hidden and startAuthTask runs. The task's
 * outcome comes back through the listener set in initialDatas, which calls finishedAuth. Depending
 * on just_ask_authority, finishedAuth either hands the result back to the launching activity or,
 * on success, opens ShareSDKCommonUI with the original share extras.
 */
package com.dorrevik.sharesdk.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.obmelin.R;
import com.dorrevik.sharesdk.authority.AbsAuthorityPlatform;
import com.dorrevik.sharesdk.authority.AuthPlatformType;
import com.dorrevik.sharesdk.authority.AuthorityUtil;
import com.dorrevik.sharesdk.utils.LogUtil;
import com.dorrevik.sharesdk.utils.ToastUtil;

/**
 * 第三方微博或SNS 平台授权功能
 */
public class ShareSDkAuthUI extends Activity{

	private static final	String 	TAG = "ShareSDkAuthUI";
	private			WebView 	showPage = null;
	private 		Bundle 		shareDatas = null;
	private 		String[]	platforms = null;
    private			boolean		isJustAuthority = false;		//为 true 时授权成功后进入分享界面，否则只返回授权结果
    private		    ProgressBar	loadingBar = null;
    private 		Context     mContext;
    private 		AuthPlatformType mPlatformType;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		platforms = getResources().getStringArray(R.array.dorrevik_sharesdk_all_platforms);
		setContentView(R.layout.dorrevik_sharesdk_authoritypage_layout);
		initialView();
	}

	private void initialView() {
		showPage = (WebView) findViewById(R.id.dorrevik_sharesdk_authority_page);
		loadingBar= (ProgressBar)findViewById(R.id.authority_progress);
		initialDatas();
	}

	private void initialDatas() {
		Intent intent=getIntent();
		shareDatas = getIntent().getExtras();
		// Defaults to true when the extra is absent, as when launched from ShareSDKMainUI, so a
		// successful authorization continues to the share page.
		isJustAuthority = getIntent().getBooleanExtra("just_ask_authority", true);
		// The extra must hold the exact name of an AuthPlatformType constant; a missing or unknown
		// name throws here and the activity fails to start.
		mPlatformType = AuthPlatformType.valueOf(intent.getStringExtra("SHARE_PLATFORM_TYPE"));
		final AbsAuthorityPlatform platform = AuthorityUtil.createAuthPlatform(mContext, mPlatformType);
		// The listener is attached before the page loads, so results from startAuthTask reach
		// finishedAuth.
		platform.setAuthResultListener(new AbsAuthorityPlatform.AuthorityResultListener() {
            
            @Override
            public void onSuccess() {
                finishedAuth(true, mPlatformType);            
            }
            
            @Override
            public void onFailure(String errorMsg) {
                finishedAuth(false, mPlatformType);
                
            }
        });
		String url = platform.getAuthorityUrl();
		requestAuthority(platform, url);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    // Any key pressed while the WebView has history stops loading and shows the cancel toast;
	    // the key then still goes to the default handling and does not step back in the WebView.
	    if (showPage.canGoBack()) {
		    //终止网络加载
			if (showPage != null) {
				showPage.stopLoading();
			}
			ToastUtil.getInstance(this).makeText(R.string.dorrevik_sharesdk_cancel_share);
	    }
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onDestroy() {
		showPage.clearHistory();
		super.onDestroy();
	}
	
	/**
	 * 加载授权页面
	 * 
	 * @param authorityPlatform
	 * 			授权平台
	 * @param url
	 * 			授权地址
	 */
	private void requestAuthority(final AbsAuthorityPlatform authorityPlatform, String url){
		LogUtil.error(TAG, " requestAuthority Mixed URL = " + url);
		showPage.setWebViewClient(new WebViewClient(){

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.error(TAG, " shouldOverrideUrlLoading url = " + url);
				if(TextUtils.isEmpty(url)) {
					// An empty URL gets the default behaviour.
					return super.shouldOverrideUrlLoading(view, url);
				}
				Uri uri = Uri.parse(url);
				// URLs with the wtloginmqq scheme are swallowed, because returning true stops the
				// WebView from loading them; every other URL is offered to saveAccessCodeParam and
				// then loads normally.
				if(!"wtloginmqq".equals(uri.getScheme())) {
					authorityPlatform.saveAccessCodeParam(url);
				}else{
					return true;
				}
				return super.shouldOverrideUrlLoading(view, url);
			}
			
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				LogUtil.error(TAG, " onPageFinished url = "+url);
				// Only when the finished URL carries what saveAccessCodeParam needs does the page
				// give way to the progress bar and the auth task start; other pages stay visible
				// for the user.
				if(authorityPlatform.saveAccessCodeParam(url)){
					showPage.setVisibility(View.GONE);
					loadingBar.setVisibility(View.VISIBLE);
					authorityPlatform.startAuthTask();
				}
			}
		});
		WebSettings ws = showPage.getSettings();
		// JavaScript is switched on before loadUrl, so the first authorization page already runs
		// with it.
		ws.setJavaScriptEnabled(true);
		showPage.loadUrl(url);
	}
	
	/**
	 * 授权结束后的处理
	 * @param isSuccessed
	 * 			授权是否成功
	 * @param platform
	 * 			分享平台类型
	 */
	private void finishedAuth(boolean isSuccessed, AuthPlatformType platform) {
        /**
		 * 只把授权结果返回给调用方
		 */
		if (!isJustAuthority) {
		    Intent intent=new Intent();
            intent.putExtra("SHARE_PLATFORM_TYPE", platform.toString());
            intent.putExtra("just_ret_autority_result", isSuccessed);
            if(isSuccessed){
                ToastUtil.getInstance(this).makeText(R.string.dorrevik_sharesdk_authority_successed);
            }else{
                ToastUtil.getInstance(this).makeText(R.string.dorrevik_sharesdk_authority_failure);
            }
            // The result code is always RESULT_OK, so the caller must read
            // just_ret_autority_result to tell success from failure.
            setResult(RESULT_OK, intent);
            finish();
            return;
		}
		if (isSuccessed) {
		    Intent intent = new Intent(this, ShareSDKCommonUI.class);
		    intent.putExtra("SHARE_PLATFORM_TYPE", platform.toString());
            // The original share extras are forwarded, so the share page gets the same payload
            // ShareSDKMainUI passed in.
            intent.putExtras(shareDatas);
            startActivity(intent);
			finish();
		} else{
			ToastUtil.getInstance(this).makeText(R.string.dorrevik_sharesdk_authority_failure);
			finish();
		}
	}
}
