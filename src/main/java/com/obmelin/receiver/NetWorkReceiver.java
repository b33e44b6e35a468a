/*
 * Responds to network-change broadcasts by tracking connectivity in static state shared by all
 * instances of this receiver. A broadcast is ignored if the app is suspended, the app or its
 * network helper is not set up yet, or the last accepted broadcast came less than one second
 * earlier. With a usable network it posts BoolHolder(false) on EventBus when not on Wi‑Fi,
 * dismisses the shared mobile-data dialog if it belongs to the current activity, and sends a local
 * "connected" broadcast only when coming back from a disconnected state. With no network it builds
 * and shows that dialog once, and marks the state as disconnected.
 */
package com.obmelin.receiver;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.util.Log;

import app.download2.NetworkAccess;
import app.download2.NetworkHelper;
import app.event.BoolHolder;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.AppUtils;
import app.ui.ConfirmClickListener;
import app.ui.DebugFlags;
import app.ui.DialogAction;
import app.ui.CancelDialogListener2;
import app.ui.DismissClickListener2;
import app.ui.detail.CustomAlertDialog;

import com.obmelin.R;
import com.obmelin.DiguaApp;

import de.greenrobot.event.EventBus;

/**
 * 用于接收网络变化的广播
 *
 */
public class NetWorkReceiver extends BroadcastReceiver {
    /**
     * Starts true, so the first connected broadcast after launch sends no "connected" event,
     * because there was no disconnect before it.
     */
    public static boolean networkConnected = true;
    /**
     * Once set, the dialog is never built again by this class, because nothing here resets the
     * flag.
     */
    public static boolean dialogShown = false;
    public Activity currentActivity;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (DiguaApp.isSuspended) {
            return;
        }

        // Throttle measured from the last accepted broadcast: one accepted at t=5000 ms makes one
        // at t=5600 ms return here, while one at t=6000 ms passes. Broadcasts dropped here, or
        // dropped earlier while suspended, do not move the window.
        if (System.currentTimeMillis() - receiveTime < 1000){
            return;
        }

        receiveTime = System.currentTimeMillis();
        if (DiguaApp.app == null) {
            return;
        }
        currentActivity = ActivityHolder.currentActivity;
        NetworkAccess network = DiguaApp.network;
        if (network == null) {
            return;
        }
        // The active network is read through the context held by the NetworkHelper, so this
        // receiver's own context argument is not used.
        NetworkInfo networkInfo = UiHelper.getActiveNetworkInfo(((NetworkHelper) network).context);
        if (networkInfo != null && networkInfo.isAvailable()) {
            // Fires on every available non-Wi‑Fi broadcast, not only on a change into mobile data.
            if (!AppUtils.isWifiConnected()) {
                if (DebugFlags.qa) {
                    Log.e("", " NetWorkReceiver onReceive changed 移动网络！！！");
                }
                EventBus.getDefault().post(new BoolHolder(false));
            }
            if (currentActivity != null && !currentActivity.isFinishing()) {
                Dialog dialog = UiHelper.mobileDataDialog;
                // Dismisses only when the shared dialog's owner is the activity now in front; a
                // dialog owned by another activity is left open.
                if (dialog != null && currentActivity.equals(dialog.getOwnerActivity())) {
                    UiHelper.mobileDataDialog.dismiss();
                }
            }
            // The connected broadcast is sent only on a disconnected-to-connected transition, so
            // repeated connected broadcasts send nothing.
            if (!networkConnected) {
                Intent i = new Intent("BRAOADCAST_ACTION_NET_CONNECTED");
                DiguaApp.app.sendLocalBroadcast(i);
            }
            networkConnected = true;
        } else {
            // The dialog needs a current activity to attach to and is skipped when one is already
            // showing.
            if (!dialogShown
                    && currentActivity != null
                    && (UiHelper.mobileDataDialog == null || !UiHelper.mobileDataDialog.isShowing())) {
                UiHelper.mobileDataDialog = new CustomAlertDialog(currentActivity);
                UiHelper.mobileDataDialog.setOwnerActivity(currentActivity);
                UiHelper.mobileDataDialog.setTitle(R.string.network_unavailable_p2);
                UiHelper.mobileDataDialog.setMessage(R.string.mobile_data_dialog_message);
                UiHelper.mobileDataDialog.setNegativeButton(R.string.mobile_data_dialog_cancel, new DismissClickListener2());
                UiHelper.mobileDataDialog.setPositiveButton(R.string.mobile_data_dialog_settings, new ConfirmClickListener());
                CustomAlertDialog dialog = UiHelper.mobileDataDialog;
                DialogAction action = new DialogAction();
                // The neutral button is set by assigning the dialog's fields directly instead of
                // through a setter method.
                dialog.neutralText = dialog.getContext().getText(R.string.mobile_data_dialog_confirm_text);
                dialog.neutralListener = action;
                UiHelper.mobileDataDialog.setOnCancelListener(new CancelDialogListener2());
                UiHelper.mobileDataDialog.show();
            }
            // Set even when no dialog could be built, for example with no current activity, so no
            // later disconnect shows it either.
            dialogShown = true;
            networkConnected = false;
        }

    }

    /**
     * Time of the last accepted broadcast; the initial 0 lets the first broadcast through.
     */
    public static long receiveTime = 0;
}
