/*
 * Captures a screenshot of the account center activity, compresses it into a new temporary image
 * path with the size argument 204800, and sends that path to the activity's handler.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.os.Message;

import com.obmelin.ui.AccountCenterActivityNew;
import com.dorrevik.sharesdk.utils.BitmapHelper;

import app.ui.ShareHelper;

public final class AvatarCompressRunnable implements Runnable {
    public final AccountCenterActivityNew activity;

    public AvatarCompressRunnable(AccountCenterActivityNew accountCenterActivityNew) {
        this.activity = accountCenterActivityNew;
    }

    @Override
    public final void run() {
        Bitmap bitmap = ShareHelper.takeScreenshot(activity);
        String path = BitmapHelper.createTempImgPath(activity);
        BitmapHelper.compressImgByQuality(bitmap, path, 204800);
        // Hand the compressed image path back to the activity
        Message message = new Message();
        // The receiver identifies this message by the what value 257 and must read obj as a String
        // path.
        message.what = 257;
        message.obj = path;
        activity.handler.sendMessage(message);
    }
}
