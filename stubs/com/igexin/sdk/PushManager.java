/*
 * Stand-in for the Getui push SDK's PushManager; the SDK and its push servers can't be had.
 * It records that the app asked to start push; no client id is ever assigned, so
 * getClientid answers null, as the SDK does before it has registered.
 */
package com.igexin.sdk;

import android.content.Context;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();
    private boolean initialized;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void preInit(Context context) {
    }

    public void initialize(Context context) {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    /** Nothing to check: the stand-in declares no components. */
    public void checkManifest(Context context) throws GetuiPushException {
    }

    public String getClientid(Context context) {
        return null;
    }
}
