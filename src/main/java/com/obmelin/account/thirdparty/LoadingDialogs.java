/*
 * Keeps one app-wide progress dialog in static fields. show reuses it or creates it for an
 * Activity that is not finishing. dismiss closes it and drops the reference, so the next show
 * creates a new one.
 */
package com.obmelin.account.thirdparty;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.obmelin.R;
import com.obmelin.account.ProgressDialog;

public final class LoadingDialogs {

	private static Context context;

	private static Dialog dialog;

	private static ProgressDialog progressDialog;

	private static String hexDigits = "0123456789ABCDEF";
	
	/**
	 * Show progress dialog with default message. if already show,
	 * just show ignore
	 * @param cxt Context for ProgressDialog
	 */
	public static void show(Context cxt){
		// context is replaced on every call, even when the call then returns early; dismiss checks
		// whichever context came last.
		context = cxt;
		if(context==null
				|| !(context instanceof Activity)
				|| ((Activity)context).isFinishing()){
			return;
		}
		
		if (dialog != null) {
			dialog.dismiss();
			dialog = null;
		}
		
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(cxt);
		}
		progressDialog.setMessage(cxt.getString(R.string.dcn_loading_progress));
		if(!progressDialog.isShowing()){
			progressDialog.show();			
		}
	}

	public final static void dismiss() {
		if (context != null && progressDialog!=null) {
			if(context instanceof Activity 
					&& !((Activity)context).isFinishing()){
				progressDialog.dismiss();				
			}
			progressDialog = null;
		}
	}
	
}
