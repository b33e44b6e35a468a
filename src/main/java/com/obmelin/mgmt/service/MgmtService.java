/*
 * Background service that, on start, cancels a restart alarm once, remembering that in
 * SettingsStore, then launches a single MgmtThread guarded by a static flag. stopTasks rebuilds
 * module objects from the registry by reflection, asks ModuleManager to stop each one, then stops
 * the service.
 */
package com.obmelin.mgmt.service;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.obmelin.mgmt.domain.ModuleInfo;
import com.obmelin.mgmt.module.MgmtModule;
import com.obmelin.registry.ModuleRegistry;
import com.obmelin.util.SettingsStore;

import java.util.ArrayList;
import java.util.List;

public class MgmtService extends Service {
    /**
     * Shared by all instances. It is checked without the lock first for a fast exit, then
     * rechecked inside the lock so only one thread start goes through.
     */
    static Boolean running = false;

    private final String clearAlarmKey = "CLEAR_BAD_ALARM";

    @Override
    public IBinder onBind(Intent intent) {

        return null;
    }

    @Override
    @Deprecated
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
        // The persisted flag makes this cancellation happen once. The PendingIntent must match the
        // scheduled one (same action, request code 0) for AlarmManager.cancel to remove it.
        if (!SettingsStore.get(this).getBoolean(clearAlarmKey, false)) {
            SettingsStore.get(this).putBoolean(clearAlarmKey, true);
            AlarmManager alarmMgr = (AlarmManager) this.getSystemService(Context.ALARM_SERVICE);
            Intent next_intent = new Intent("com.obmelin.action.MGMT_SERVICE_RESTART");
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    this.getApplicationContext(), 0, next_intent,
                    PendingIntent.FLAG_ONE_SHOT);
            alarmMgr.cancel(pendingIntent);
        }

        if (running == null || running) {
            return;
        }

        synchronized (running) {
            if (running) {
                return;
            }
            running = true;
            new MgmtThread(this).start();
        }
    }

    public final void stopTasks() {
        List<MgmtModule> mgmtModules = loadModules();

        if (null != mgmtModules) {
            for (MgmtModule module : mgmtModules) {
                ModuleManager.getInstance().stopModule(module);
            }
        }
        this.stopSelf();
    }

    /**
     * Classes that fail to load, instantiate, cast or init are logged and skipped, so the result
     * can be shorter than the registry list but is never null.
     */
    private List<MgmtModule> loadModules() {
        List<ModuleInfo> moduleList = ModuleRegistry.getModules(this);

        List<MgmtModule> ret = new ArrayList<MgmtModule>();

        for (int i = 0, count = moduleList.size(); i < count; i++) {
            try {
                Class<?> clazz = Class.forName(moduleList.get(i).getClassName());
                MgmtModule module = (MgmtModule) clazz.newInstance();
                module.init(this, moduleList.get(i));
                ret.add(module);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return ret;
    }

}
