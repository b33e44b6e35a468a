package com.obmelin.util;

import android.content.Context;

import app.geetest.UiHelper;
import app.ui.ResultCallback;

import com.obmelin.adapter.image.DownloadButtonHelper;
import com.obmelin.data.api.to.ResourceTO;

/**
 * Runs a download or install action once the install mode is settled: with silent install on and
 * root not yet checked, root is checked first (see UiHelper.checkSilentInstall).
 */
public final class ActionGate {

    private ActionGate() {
    }

    public static void check(Context context, ResourceTO resource, final DownloadButtonHelper.Callback action) {
        UiHelper.checkSilentInstall(new ResultCallback() {
            @Override
            public void onDone() {
                action.execute();
            }
        });
    }
}
