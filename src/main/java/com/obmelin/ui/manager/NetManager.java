/*
 * Process-wide singleton that listens for connectivity broadcasts, reacts when the network is lost
 * or is not Wi‑Fi, and builds the two alert dialogs for those cases. Each broadcast runs
 * checkNetworkAvailable, which notifies the download service and asks PageLayoutManager to show
 * dialog 1003 or 1004, and then fires a net-change UI event. The create methods store the dialogs
 * they build so that later broadcasts and button handlers can dismiss them by id. It also saves
 * and overrides the system Wi‑Fi sleep policy. destroy, triggered by the exit event, unregisters
 * the receiver and drops the instance.
 */
package com.obmelin.ui.manager;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.obmelin.R;
import com.obmelin.constants.DataConstant;
import com.obmelin.constants.EventConstant;
import com.obmelin.download.DiguaService;
import com.obmelin.ui.uiEvent.UiEvent;
import com.obmelin.ui.uiEvent.UiEventListener;
import com.obmelin.ui.uiEvent.UiEventManager;
import com.obmelin.util.NetHelpers;
import app.ui.PreferenceUtil;

/**
 * 网络管理类，处理网络的提示及权限请求等操作
 * 
 * 
 */
public class NetManager implements EventConstant, DataConstant {

    /**
     * Policy applied while the app runs. It is compared with the saved system value to decide
     * whether a write is needed.
     */
    private static final int DIGUA_WIFI_SLEEP_POLICY = Settings.System.WIFI_SLEEP_POLICY_NEVER;

    private static NetManager instance;

    private Context context;

    private AlertDialog networkUnavailableDialog;

    private AlertDialog wifiUnavailableDialog;

    private BroadcastReceiver connectivityReceiver;

    /**
     * 进入我们应用的时候设置休眠策略为nerver,退出恢复系统休眠策略
     */
    private int systemWifiSleepPolicy = 0;

    /**
     * Only the first caller's context is kept, and later contexts are ignored until destroy clears
     * the instance. startNetworkSettingActivity casts this context to Activity.
     */
    public static synchronized NetManager getInstance(Context context) {
        if (null == instance) {
            instance = new NetManager(context);
        }
        return instance;
    }

    /**
     * called on app exit
     */
    public void destroy() {
        // unregisterReceiver throws when the receiver is not registered, and that exception is
        // ignored here.
        try {
            context.unregisterReceiver(connectivityReceiver);
        } catch (Exception e) {
        }
        context = null;
        instance = null;
    }

    private NetManager(Context context) {
        // The context must be set before initReceiver, which registers the receiver on it.
        this.context = context;
        initListeners();
        initReceiver();
    }

    /**
     * 初始化事件监听器
     */
    private void initListeners() {

        UiEventManager uiEventManger = UiEventManager.getInstance();
        // CATEGORY_SYSTEM and SYSTEM_ACTION_EXIT come from the implemented EventConstant
        // interface.
        UiEvent eue = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_EXIT);
        uiEventManger.registerUiEventListener(eue, new UiEventListener() {
            public void onUiEvent(UiEvent uiEvent) {
                destroy();
            }
        });

    }

    private void initReceiver() {

        IntentFilter netIntentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);

        connectivityReceiver = new BroadcastReceiver() {

            @Override
            public void onReceive(final Context con, Intent intent) {

                // 处理网络切换时的事件
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
                    // Runs the full check first, which may show a dialog or pause downloads, then
                    // broadcasts the net-change event.
                    boolean is = checkNetworkAvailable();
                    UiEvent event = new UiEvent(CATEGORY_SYSTEM, SYSTEM_ACTION_NET_CHANGE);
                    UiEventManager.getInstance().triggerUiEvent(event);
                    // Dismisses the no-network dialog only if it was created at least once and the
                    // network is available again.
                    if (is && null != networkUnavailableDialog) {
                        //如果是从中断网络中恢复，关闭提示
                        PageLayoutManager pm = PageLayoutManager.getInstance(con);
                        pm.dismissDialog(1003, networkUnavailableDialog);
                    }

                }

            }
        };
        context.registerReceiver(connectivityReceiver, netIntentFilter);
    }

    /**
     * 检查网络是否可用
     * <p>
     * 
     * @return true or false
     */
    public boolean checkNetworkAvailable() {
        // Returns false only when no network is connected. No connection: the service handles the
        // switch, dialog 1003 shows, and the result is false. Mobile data with the reminder
        // enabled: autoPause runs, dialog 1004 shows, and the result is true. Wi‑Fi: true, with no
        // action taken.
        boolean isNetAvailable = true;
        if (!NetHelpers.hasConnectedNetwork(context)) {
            DiguaService diguaService = DiguaService.getInstance();
            // The service may not be running, so a null instance is skipped.
            if (null != diguaService) {
                diguaService.handleNetworkSwitch(false);
            }
            PageLayoutManager.getInstance(context).showDialog(1003);
            isNetAvailable = false;
        } else {
            // 非wifi模式下提示用户确认
            if (!NetHelpers.isWifi(context) && isShowWifiDialog()) {
                DiguaService diguaService = DiguaService.getInstance();
                if (null != diguaService) {
                    diguaService.autoPause();
                }
                PageLayoutManager.getInstance(context).showDialog(1004);
            }
        }
        return isNetAvailable;
    }

    /**
     * 设置WIFI休眠策略，应用程序一进来的时候如果系统的休眠不是nerver,将变成nerver，这样wifi就能正常地跑
     */
    public void setWifiSleepPolicy() {
        try {
            // Saves the current system value first so resetWifiSleepPolicy can restore it. If the
            // read throws, the field keeps its earlier value and nothing is written.
            systemWifiSleepPolicy = Settings.System.getInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY);
            if (systemWifiSleepPolicy != DIGUA_WIFI_SLEEP_POLICY) {
                Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, DIGUA_WIFI_SLEEP_POLICY);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 应用程序退出的时候，恢复系统wifi休眠策略
     * 
     * 
     */
    public void resetWifiSleepPolicy() {
        // The write-back is skipped when the saved value already equals the target, because
        // setWifiSleepPolicy changed nothing in that case.
        if (systemWifiSleepPolicy != DIGUA_WIFI_SLEEP_POLICY) {
            try {
                Settings.System.putInt(context.getContentResolver(), Settings.System.WIFI_SLEEP_POLICY, systemWifiSleepPolicy);
            } catch (Exception e) {
            }
        }

    }

    /**
     * 是否显示流量提醒
     * <p>
     * 
     * @return true：显示提醒；false:不显示提醒
     */
    public boolean isShowWifiDialog() {

        // Defaults to true, so the reminder keeps showing until the dialog's checkbox stores
        // false.
        return PreferenceUtil.getInstance(context).getBoolean("KEY_IS_NOT_WIFI_DIALOG", true);

    }

    /**
     * 启动网络设置
     */
    private void startNetworkSettingActivity() {
        // Opens the system wireless settings and needs the stored context to be an Activity.
        Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
        ((Activity) context).startActivity(intent);
    }

    /**
     * 退出程序
     */
    private void exit() {
        UiManager.finish();
    }

    /**
     * OK and the back key both dismiss through PageLayoutManager with id 1003. Exit finishes
     * through UiManager, and the neutral button opens settings.
     */
    public AlertDialog createNetworkUnavailableDialog(final Context con) {

        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle(R.string.dialog_no_network_title);
        builder.setMessage(R.string.dialog_no_network_message);
        builder.setPositiveButton(R.string.dialog_no_network_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                PageLayoutManager pm = PageLayoutManager.getInstance(con);
                pm.dismissDialog(1003, networkUnavailableDialog);

            }
        });
        builder.setNegativeButton(R.string.dialog_no_network_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exit();
            }
        });
        builder.setNeutralButton(R.string.dialog_no_network_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startNetworkSettingActivity();
            }
        });

        // 点击android返回键将关闭提示框
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                PageLayoutManager pm = PageLayoutManager.getInstance(con);
                pm.dismissDialog(1003, networkUnavailableDialog);
            }
        });
        // Each call replaces the stored reference, so dismissals target the dialog created most
        // recently.
        networkUnavailableDialog = builder.create();
        return networkUnavailableDialog;
    }

    /**
     * OK and the back key both call autoResume on the running service, pairing with the autoPause
     * in checkNetworkAvailable, and dismiss id 1004.
     */
    public AlertDialog createWifiUnavailableDialog(final Context con) {

        AlertDialog.Builder builder = new AlertDialog.Builder(con);
        builder.setTitle(R.string.dialog_not_wifi_net_title);
        builder.setMessage(R.string.dialog_not_wifi_net_message);
        builder.setPositiveButton(R.string.dialog_no_network_ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Resumes only when the service is running, as the cancel path does.
                DiguaService diguaService = DiguaService.getInstance();
                if (null != diguaService) {
                    diguaService.autoResume();
                }
                PageLayoutManager pm = PageLayoutManager.getInstance(con);
                pm.dismissDialog(1004, wifiUnavailableDialog);
            }
        });
        builder.setNegativeButton(R.string.dialog_no_network_exit, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                exit();

            }
        });
        builder.setNeutralButton(R.string.dialog_no_network_setting, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startNetworkSettingActivity();
            }
        });
        // 点击android返回键将关闭提示框
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {

                DiguaService diguaService = DiguaService.getInstance();
                if (null != diguaService) {
                    diguaService.autoResume();
                }

                PageLayoutManager pm = PageLayoutManager.getInstance(con);
                pm.dismissDialog(1004, wifiUnavailableDialog);
            }
        });

        wifiUnavailableDialog = builder.create();
        // The inflated view carries the reminder checkbox and is attached to the created dialog
        // with zero spacing.
        View tdView = LayoutInflater.from(con).inflate(R.layout.dialog_td, null);
        wifiUnavailableDialog.setView(tdView, 0, 0, 0, 0);
        CheckBox checkBox = (CheckBox) tdView.findViewById(R.id.checkBox);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Saves the inverse of the checkbox. Checking it stores false, which stops
                // isShowWifiDialog from prompting, and unchecking turns the reminder back on.
                PreferenceUtil.getInstance(con).saveBoolean("KEY_IS_NOT_WIFI_DIALOG", !isChecked);

            }
        });
        return wifiUnavailableDialog;
    }

    /**
     * Returns false both when the dialog was never created and when it is not showing.
     */
    public boolean isNetworkUnavailableDialogShowing() {
        if (networkUnavailableDialog != null && networkUnavailableDialog.isShowing()) {
            return true;
        }
        return false;
    }

    public boolean isWifiUnavailableDialogShowing() {
        if (wifiUnavailableDialog != null && wifiUnavailableDialog.isShowing()) {
            return true;
        }
        return false;
    }
}
