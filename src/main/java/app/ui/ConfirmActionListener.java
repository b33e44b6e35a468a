/*
 * Dialog button handler that holds a game's name, package, ids and tag, captured when the dialog
 * is built. On a click it passes them unchanged to UiHelper.onConfirm.
 */
package app.ui;

import android.content.Context;
import android.content.DialogInterface;

import app.geetest.UiHelper;

public class ConfirmActionListener implements DialogInterface.OnClickListener {

    public final Context context;
    public final String gameName;
    public final String packageName;
    public final long gameId;
    public final long versionId;
    public final String tag;

    public ConfirmActionListener(Context c, String gameName, String packageName, long gameId, long versionId, String tag) {
        context = c;
        this.gameName = gameName;
        this.packageName = packageName;
        this.gameId = gameId;
        this.versionId = versionId;
        this.tag = tag;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The button index is ignored, so any button wired to this listener confirms.
        UiHelper.onConfirm(context, gameName, packageName, gameId, versionId, tag);
    }
}
