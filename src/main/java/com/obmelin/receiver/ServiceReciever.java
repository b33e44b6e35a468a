/*
 * Routes three broadcast actions: the retry action and the platform connectivity change both start
 * the app's download service, and the running-app logging action starts RunningAppService. Any
 * other action is ignored.
 */
package com.obmelin.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.obmelin.DiguaApp;
import com.obmelin.mgmt.service.RunningAppService;

public class ServiceReciever extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals("com.obmelin.action.ACTION_RETRY")) {
            DiguaApp.app.startDownloadService();
        } else if (intent.getAction().equals("com.obmelin.action.MGMT_SERVICE_LOG_RUNNING_APP")) {
            Intent i = new Intent(context, RunningAppService.class);
            context.startService(i);
        } else if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)){
            DiguaApp.app.startDownloadService();
        }
    }
}
