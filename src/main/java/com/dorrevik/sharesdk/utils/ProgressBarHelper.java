/*
 * Wraps one WaitingDialog that uses the sharesdk_waiting_progress layout. Show and dismiss each
 * check isShowing first, so repeated calls to either method do nothing.
 */
package com.dorrevik.sharesdk.utils;

import android.content.Context;

import com.obmelin.R;
import com.dorrevik.sharesdk.ui.WaitingDialog;

/**
 * 类描述：等待进度条
 * 
 * 类功能说明：该类为对话框对象，通过构造方法获取一个上下文环境，启动进度条(showProgressBar方法)，销毁对话框（dismissProgressBar方法）
 */

public class ProgressBarHelper {
	
	private WaitingDialog mDialog;
	
	public ProgressBarHelper(Context context) {
		mDialog = new WaitingDialog(context);
		mDialog.setContentView(R.layout.sharesdk_waiting_progress);
		mDialog.setCancelable(true);
		// The back key can cancel the dialog, but a touch outside it cannot.
		mDialog.setCanceledOnTouchOutside(false);
	}
	
	/**
	 * 销毁对话框
	 */
	public void dismissProgressBar(){
		if(mDialog != null && mDialog.isShowing()){
			mDialog.dismiss();
		}
	}
	
	/**
	 * 启动进度条
	 */
	public void showProgressBar(){
		if(mDialog != null && !mDialog.isShowing()){
			mDialog.show();
		}		
	}

}
