package com.obmelin.util;

import android.graphics.drawable.Drawable;

import app.ui.ShareHelper;

import com.dorrevik.sharesdk.PlatformParams;

/**
 * Share parameters kept per screen (the key is the screen's class name) for the share menu; the
 * parameters, the image and the sharing itself are handled by ShareHelper.
 */
public final class ShareManager {

    private static final ShareManager INSTANCE = new ShareManager();

    private ShareManager() {
    }

    public static ShareManager getInstance() {
        return INSTANCE;
    }

    private static ShareHelper helper() {
        return ShareHelper.getInstance();
    }

    public void putParams(String key, PlatformParams params) {
        helper().paramsByPlatform.put(key, params);
    }

    public void setShareParams(String key, PlatformParams params) {
        putParams(key, params);
    }

    /** Saves the drawable as the share image of the parameters. */
    public void setShareImage(PlatformParams params, Drawable drawable) {
        helper().saveDrawableForShare(params, drawable);
    }

    public void share(String key, PlatformParams params) {
        putParams(key, params);
        helper().shareWithDefaultListener(key);
    }

    public void reset(String key) {
        helper().paramsByPlatform.remove(key);
    }
}
