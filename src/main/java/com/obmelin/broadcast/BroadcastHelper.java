/*
 * Sends and registers the app's broadcasts, mostly local ones through DiguaApp, with action names
 * written as literals that receivers must match exactly. Comment-count changes carry "cnt" and
 * "resId" extras. Exiting runs DownloadSessionManager.onExit and then broadcasts "EXIT". It first
 * shows a prompt when on a mobile network with visible download rows, and the dialog sends "EXIT"
 * when it is dismissed.
 */
package com.obmelin.broadcast;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.constant.SyncStateKeys;
import com.obmelin.dao.DownloadDao;
import app.db.table.DownloadInfoTable;
import app.database.ContentHelper;
import com.obmelin.ui.widget.CustomAlertDialog;
import app.ui.ActivityHolder;
import com.obmelin.util.DownloadSessionManager;
import com.dorrevik.libcore.zip.NetworkUtil;

/**
 * 广播帮助类
 */
public abstract class BroadcastHelper implements SyncStateKeys{
    public static String TAG = "BroadcastHelper";

    /**
     * Receivers registered with registerCommentCountReceiver get this intent and read "cnt" and
     * "resId".
     */
    public static void sendCommentCountChanged(long resId, int cnt) {
        Intent intent = new Intent("changeCommentCnt");
        intent.putExtra("cnt", cnt);
        intent.putExtra("resId", resId);
        DiguaApp.getInstance().sendLocalBroadcast(intent);
    }

    public static void registerCommentCountReceiver(BroadcastReceiver receiver) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("changeCommentCnt");
        DiguaApp.getInstance().registerLocalReceiver(filter, receiver);
    }

    /**
     * Unregisters any local receiver, not only the comment-count one.
     */
    public static void unregisterReceiver(BroadcastReceiver receiver) {
        DiguaApp.getInstance().unregisterLocalReceiver(receiver);
    }

    /** Leaves the app: on a mobile network with unfinished downloads the user is asked first. */
    public static void exitApp(Context context) {
        showGprsDownloadDialog(context);
    }

    public static void showGprsDownloadDialog(final Context context){
        // onExit runs before the network check, so it happens whether or not the dialog appears.
        DownloadSessionManager.getInstance().onExit(context);
        
        if (NetworkUtil.isMobileNetwork(context)) {
            // Any visible APK row in the download table counts as an unfinished download.
            boolean hasUnFinishedDownload = DownloadDao.countVisibleApk(context) > 0;
            if (hasUnFinishedDownload) {
                // The dialog is attached to the current top activity, not to the context passed
                // in.
                CustomAlertDialog gprsDialog = new CustomAlertDialog(ActivityHolder.getTopActivity());
                gprsDialog.setTitle(R.string.dialog_title_prompt);
                gprsDialog.setMessage(R.string.tip_download_in_gprs);
                //点击确定按钮直接dismiss弹窗
                gprsDialog.setPositiveButton(R.string.dialog_button_yes, new DialogInterface.OnClickListener() {
                    // The handler is empty: the dialog closes and the dismiss listener below sends
                    // EXIT, leaving downloads as they are.
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
                //点击取消按钮取消"非wifi环境下的下载"
                gprsDialog.setNegativeButton(R.string.dialog_button_not, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sets STATUS to 4 on every download row whose STATUS is neither 3 nor 80,
                        // with no selection arguments.
                        ContentValues values = new ContentValues();
                        values.put("STATUS", 4);
                        String where = "STATUS!=3 and STATUS!=80";
                        ContentHelper.update(context, context.getContentResolver(), DownloadInfoTable.CONTENT_URI, values, where, null);
                       
                    }
                });
                //点击dimsmiss或取消弹窗一律退出应用
                gprsDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // This runs after either button and after any other dismissal, so the app
                        // exits whichever choice is made.
                        DiguaApp.getInstance().sendLocalBroadcast(new Intent("EXIT"));
                        
                    }
                });
                gprsDialog.show();
            } else {
               Intent intent = new Intent("EXIT");
               DiguaApp.getInstance().sendLocalBroadcast(intent);
            }
        } else {
            Intent intent = new Intent("EXIT");
            DiguaApp.getInstance().sendLocalBroadcast(intent);
        }
    }

    public static void sendViewPagerChanged() {
        Intent intent = new Intent("VIEWPAGER_CHANGED");
        // The target pager position is fixed at 2.
        intent.putExtra("FRAGMENT_POSITION", 2);
        DiguaApp.getInstance().sendLocalBroadcast(intent);
    }

    public static void sendShowDownloadedLoadingBar() {
        Intent intent = new Intent("SHOW_DOWNLOADED_LOADINGBAR");
        DiguaApp.getInstance().sendLocalBroadcast(intent);
    }

    public static void sendMgmtServiceStart() {
        Intent intent = new Intent("com.obmelin.action.MGMT_SERVICE_START");
        // Unlike the other senders, this uses a global broadcast, so receivers outside the local
        // broadcast manager can get it.
        DiguaApp.getInstance().sendBroadcast(intent);

    }

    public static void sendNetConnected() {
        Intent intent = new Intent();
        // Receivers must use this exact action spelling.
        intent.setAction("BRAOADCAST_ACTION_NET_CONNECTED");
        DiguaApp.getInstance().sendLocalBroadcast(intent);

    }
    
}
