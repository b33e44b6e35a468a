/*
 * Renders the share header image, compresses it into a temporary file, and hands the file path to
 * the activity's share handler as a message with what 257.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.os.Message;

import app.ui.ShareHelper;
import com.obmelin.ui.MineTaskActivity;
import com.dorrevik.sharesdk.utils.BitmapHelper;

public class ShareImageRunnable implements Runnable {

    public final MineTaskActivity activity;

    public ShareImageRunnable(MineTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Bitmap bitmap = ShareHelper.createHeaderImage(activity);
        String imagePath = com.dorrevik.sharesdk.utils.BitmapHelper.createTempImgPath(activity);
        com.dorrevik.sharesdk.utils.BitmapHelper.compressImgByQuality(bitmap, imagePath, 204800);
        Message m = new Message();
        m.what = 257;
        m.obj = imagePath;
        // The handler receives the message on its own looper's thread, whatever thread this
        // runnable runs on.
        activity.shareHandler.sendMessage(m);
    }
}
