/*
 * Builds a share poster for a task resource. It uses the resource's outline as the slogan, or a
 * random slogan when the outline is empty. It renders the poster with the resource name,
 * compresses it to a temporary file, and sends that file path to the view holder's share handler.
 */
package app.ui.fragment;

import android.graphics.Bitmap;
import android.os.Message;
import android.text.TextUtils;

import app.ui.ShareHelper;

import com.dorrevik.sharesdk.utils.BitmapHelper;

public class ShareImageRunnable implements Runnable {
    public final MineTaskFragment.TaskShareAdapter.ViewHolder task;

    public ShareImageRunnable(MineTaskFragment.TaskShareAdapter.ViewHolder task) {
        this.task = task;
    }

    @Override
    public void run() {
        String slogan = task.currentResource.getOutline();
        // Both null and empty outlines fall back to a random slogan.
        if(TextUtils.isEmpty(slogan)) {
            slogan = ShareHelper.pickRandomSlogan(task.context);
        }
        Bitmap poster = ShareHelper.createPosterImage(task.context,null, task.currentResource.getName(), slogan);
        String tempImagePath = BitmapHelper.createTempImgPath(task.context);
        // The size target passed to the compressor is 200 × 1024 = 204800 bytes.
        BitmapHelper.compressImgByQuality(poster, tempImagePath, 200 * 1024);
        Message message = new Message();
        // The handler tells this message apart by what == 10001 and reads the image path from obj.
        message.what = 10001;
        message.obj = tempImagePath;
        task.shareHandler.sendMessage(message);
    }
}
