package app.ui.callbacks;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import app.ui.ShareHelper;
import com.obmelin.ui.WelfareActivity;
import com.dorrevik.sharesdk.utils.BitmapHelper;

/**
 * Generates a poster image for the selected resource and delivers the temp
 * file path back to the activity via {@code shareHandler}.
 */
public class WelfareShareRunnable implements Runnable {
    public final WelfareActivity activity;

    public WelfareShareRunnable(WelfareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        String outline = activity.shareResource.getOutline();
        // Empty outline falls back to a random slogan so the poster always has text.
        if (TextUtils.isEmpty(outline)) {
            outline = ShareHelper.pickRandomSlogan(activity.context);
        }

        // Render the poster and save it to a temp file
        Bitmap imgBitmap = ShareHelper.createPosterImage(activity.context, null,
                activity.shareResource.getName(), outline);
        String tempFilePath = BitmapHelper.createTempImgPath(activity.context);
        // 204800 is the size target passed to compression, 200 KiB.
        BitmapHelper.compressImgByQuality(imgBitmap, tempFilePath, 204800);

        Message message = new Message();
        // 258 tells shareHandler the message carries the temp poster path.
        message.what = 258;
        message.obj = tempFilePath;
        activity.shareHandler.sendMessage(message);
    }
}
