package com.obmelin.mgmt.service;

import android.app.ActivityManager;
import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.obmelin.DiguaApp;

import java.util.List;

/**
 * Started by ServiceReciever on MGMT_SERVICE_LOG_RUNNING_APP: logs the packages of the apps
 * running in the foreground to the statistics thread, then stops.
 */
public class RunningAppService extends IntentService {

    public RunningAppService() {
        super("RunningAppService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null || DiguaApp.getInstance() == null) {
            return;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return;
        }
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                    && info.pkgList != null) {
                for (String pkg : info.pkgList) {
                    DiguaApp.getInstance().getStatistics().logEvent("mgmt", "running_app", pkg);
                }
            }
        }
    }
}
