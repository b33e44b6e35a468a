/*
 * A Dialog whose one-argument constructor applies the dorrevik_share_dialog style, while the other
 * constructors pass a caller's theme or cancel settings to Dialog.
 */
package com.dorrevik.sharesdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obmelin.R;

public class WaitingDialog extends Dialog {

	public WaitingDialog(Context context) {
		super(context, R.style.dorrevik_share_dialog);
	}

	public WaitingDialog(Context context, int theme) {
		super(context, theme);
	}

	public WaitingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}
}
