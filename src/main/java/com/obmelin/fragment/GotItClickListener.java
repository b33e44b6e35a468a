/*
 * Button listener for the low-space dialog shown by DownloadingFragment; its click handler takes
 * no action.
 */
package com.obmelin.fragment;

import android.content.DialogInterface;

final class GotItClickListener implements DialogInterface.OnClickListener {
    final DownloadingFragment fragment;
    GotItClickListener(DownloadingFragment f) { fragment = f; }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }
}
