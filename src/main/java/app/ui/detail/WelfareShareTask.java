/*
 * Builds the share header image, compresses it into a temp file and hands the file path to the
 * daily-task item's shareHandler as a message with what 257.
 */
package app.ui.detail;

import android.graphics.Bitmap;
import android.os.Message;

import app.ui.ShareHelper;
import com.obmelin.DiguaApp;
import com.obmelin.ui.widget.WelfareDailyTaskItem;
import com.dorrevik.sharesdk.utils.BitmapHelper;

public class WelfareShareTask implements Runnable {
    public final WelfareDailyTaskItem item;

    public WelfareShareTask(WelfareDailyTaskItem i) {
        item = i;
    }

    @Override
    public void run() {
        Bitmap bitmap = ShareHelper.createHeaderImage(DiguaApp.instance);
        String uri = BitmapHelper.createTempImgPath(DiguaApp.instance.getApplicationContext());
        // The size limit passed is 200 * 1024 = 204800.
        BitmapHelper.compressImgByQuality(bitmap, uri, 200 * 1024);

        Message message = new Message();
        // The handler tells this message apart by what 257 and reads the image path from obj.
        message.what = 257;
        message.obj = uri;
        item.shareHandler.sendMessage(message);
    }
}
