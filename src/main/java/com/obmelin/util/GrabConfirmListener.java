/*
 * Click handler shared by both buttons of the grab result dialog: every click dismisses the
 * dialog, and the game detail button also opens the detail screen for the stored channel id.
 */
package com.obmelin.util;

import app.ui.ActivityHolder;

import android.content.DialogInterface;

final class GrabConfirmListener implements DialogInterface.OnClickListener
{
    final int channelId;

    final GrabCallback callback;

    GrabConfirmListener(GrabCallback callback, int channelId)
    {
        this.callback = callback;
        this.channelId = channelId;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        // -1 is the positive (game detail) button
        if (which == -1)
            Navigator.openDetail(ActivityHolder.getCurrentActivity(), 5L, this.channelId, 0);
    }
}
