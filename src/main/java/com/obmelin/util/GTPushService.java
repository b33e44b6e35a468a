/*
 * Push SDK service subclass that only adds a debug log on creation.
 */
package com.obmelin.util;

import app.ui.DebugFlags;

import com.igexin.sdk.PushService;

public class GTPushService extends PushService {

    @Override
    public void onCreate() {
        super.onCreate();
        DebugFlags.log("PUSH_SERVICE","pushservice oncreate");
    }
}
