/*
 * Watches storage mount and unmount broadcasts, republishes them as system UI events, and shows or
 * dismisses a missing-storage dialog. One instance is built lazily with the first context given.
 * Its constructor registers the receiver and an exit listener, and destroy unregisters the
 * receiver and clears the static instance so the next getInstance builds a fresh one. checkSD is
 * the shared check: it returns whether an external storage root path exists, and otherwise asks
 * PageLayoutManager to show dialog 1002.
 */
package com.obmelin.ui.manager;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;

import com.obmelin.R;
import com.obmelin.constants.EventConstant;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.util.NetHelpers;

/**
 * SD卡状态监听管理类
 */
public class SdcardManager implements EventConstant {

    private Context context;
    private AlertDialog sdcardNotExistDialog;
    private BroadcastReceiver sdcardReceiver;

    /**
     * Single shared instance; the receiver below routes every broadcast through this field.
     */
    private static SdcardManager sdcardManager;
    
    /**
     * 构造函数
     */
    private SdcardManager(Context context) {
        this.context = context;
        initReceiver();
        initListeners();
    }
    
    /**
     * Later calls ignore their context argument and return the existing instance until destroy
     * clears it.
     */
    public static synchronized SdcardManager getInstance(Context context){
        if(sdcardManager == null){
            sdcardManager = new SdcardManager(context);
        }
        
        return sdcardManager;
    }
    
    private void initListeners() {
        UiEventManager uiEventManger = UiEventManager.getInstance();
        UiEvent eue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_EXIT);
        uiEventManger.registerUiEventListener(eue, new UiEventListener() {
            public void onUiEvent(UiEvent uiEvent) {
                destroy();
            }
        });
    }
    
    private void initReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        intentFilter.addAction(Intent.ACTION_MEDIA_REMOVED);
        intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
        intentFilter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
        // Media broadcasts carry a file: data URI, so without this scheme the filter would match
        // none of them.
        intentFilter.addDataScheme("file");

        sdcardReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                sdcardManager.onReceiver(context, intent);
            }
        };

        context.registerReceiver(sdcardReceiver, intentFilter);
    }
    
    /**
     * Any exception from unregistering is swallowed so that the fields below are still cleared.
     */
    public void destroy() {
        try {
            context.unregisterReceiver(sdcardReceiver);
        } catch (Exception e) {
        }

        context = null;
        sdcardManager = null;
    }
    
    /**
     * Only ACTION_MEDIA_MOUNTED counts as mounted; every other filtered action (unmounted,
     * removed, eject, bad removal) is treated as removal.
     */
    private void onReceiver(Context context, Intent intent){
        UiEventManager uiEventManger = UiEventManager.getInstance();
        if (intent.getAction().equals(Intent.ACTION_MEDIA_MOUNTED)) {
            //sd卡已安装
            uiEventManger.triggerUiEvent(new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_SD_MOUNT));
            // The dismiss event carries 1002, the same id checkSD passes to showDialog, so
            // listeners can tell which dialog closed.
            if(checkSD()){
                if(sdcardNotExistDialog != null){
                    sdcardNotExistDialog.dismiss();
                    UiEvent event = new UiEvent(CATEGORY_DIALOG, DIALOG_ACTION_DISMISS);
                    event.setAttachment(1002);
                    uiEventManger.triggerUiEvent(event);
                }
            }
        } else {
            //sd卡已卸载
            uiEventManger.triggerUiEvent(new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_SD_REMOVE));
            // The result is unused; the call is made for its side effect of showing dialog 1002
            // when no storage root is found.
            checkSD();
        }
    }
    
    public boolean checkSD(){
        if (isSd()) {
            return true;
        } else {
            PageLayoutManager.getInstance(context).showDialog(1002);
            return false;
        }
        
    }

    /**
     * True when NetHelpers reports a non-null external storage root path.
     */
    public boolean isSd(){
        return NetHelpers.getExternalStorageRootPath() != null;
    }
    
    public boolean isSdcardNotExistDialogShowing() {
        return sdcardNotExistDialog != null && sdcardNotExistDialog.isShowing();
    }
    
    /**
     * Builds the dialog and stores it so onReceiver can dismiss it after a later mount. OK and
     * cancel dismiss it and re-run checkSD, which shows the dialog again if storage is still
     * missing. The other button calls UiManager.finish.
     */
    public AlertDialog createSdcardNotExistDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(R.string.no_sdcard_message);
        builder.setPositiveButton(R.string.dialog_no_network_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                sdcardNotExistDialog.dismiss();
                checkSD();
            }
        });
        
        builder.setNegativeButton(R.string.dialog_no_network_exit, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                UiManager.finish();
            }
        });
        
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {
                sdcardNotExistDialog.dismiss();
                checkSD();
            }
        });
        
        sdcardNotExistDialog = builder.create();
        return sdcardNotExistDialog;
    }
    
}
