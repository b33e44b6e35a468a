/*
 * Receives the result of the storage permission request that PermissionRunnable starts. When
 * permission is granted, it opens the fragment's file chooser with the stored accept types;
 * otherwise it runs the stored denial action.
 */
package com.obmelin.fragment;

import app.ui.CancelDialogState;

public class PermissionCallback implements CancelDialogState.Callback {

    private final PermissionRunnable runnable;

    public PermissionCallback(PermissionRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public void callback(boolean isGranted, boolean isNeverCheck) {
        if (isGranted) {
            runnable.fragment.startFileChooserIntent(runnable.permissions);
        } else {
            runnable.deniedRunnable.run();
        }
    }

}
