/*
 * Builds a share poster for the current task resource and hands its file path back to the
 * activity's share handler. The poster text is the resource outline, or a random slogan when the
 * outline is empty. The image is compressed to a temporary file before the message is sent.
 */
package app.ui.callbacks;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import com.obmelin.ui.MineTaskActivity;
import com.dorrevik.sharesdk.utils.BitmapHelper;

import app.ui.ShareHelper;

public class MineTaskShareRunnable implements Runnable {

    public final MineTaskActivity activity;

    public MineTaskShareRunnable(MineTaskActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String description = activity.shareResource.getOutline();
        if (TextUtils.isEmpty(description)) {
            description = ShareHelper.pickRandomSlogan(activity.context);
        }
        Bitmap posterImage = ShareHelper.createPosterImage(activity.context, null,
                activity.shareResource.getName(), description);
        String key = BitmapHelper.createTempImgPath(activity.context);
        // The image is compressed by quality toward a 200 * 1024 limit and written to the temp
        // path.
        BitmapHelper.compressImgByQuality(posterImage, key, 200 * 1024);

        Message message = new Message();
        // The handler tells this message apart by its what value; obj carries the temp file path.
        message.what = 258;
        message.obj = key;
        activity.shareHandler.sendMessage(message);
    }

}
