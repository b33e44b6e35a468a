package com.obmelin.mgmt.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.ui.FileUtil;

/**
 * Started when the server answers 4003002 (the device library is out of date): loads the device
 * library again from the app's bundled copy, then stops.
 */
public class UpdateSOService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        FileUtil.loadDatabaseLibrary(getApplicationContext(), null);
        stopSelf(startId);
        return START_NOT_STICKY;
    }
}
