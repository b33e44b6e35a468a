/*
 * Captures the share screen's avatar layout as an image and saves it to a temporary file. It then
 * fills the activity's share parameters with the nickname, title, link and image path. It
 * registers those parameters with the share manager and starts the local image share. It runs as a
 * delayed task posted by UserShareCallback.
 */
package app.account.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.RelativeLayout;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.account.center.AccountCenterShareActivity;
import com.dorrevik.sharesdk.utils.BitmapHelper;

/**
 * 生成分享页面的截图并保存，然后设置分享内容
 *
 */
public class ShareScreenshotTask implements Runnable {

    public final AccountCenterShareActivity activity;

    public ShareScreenshotTask(AccountCenterShareActivity activity) {
        this.activity = activity;
    }

    @Override public void run() {
        RelativeLayout avatarLayout = activity.avatarLayout;
        // The width is fixed to the screen's short side, and the unspecified height lets the
        // layout take its natural height.
        avatarLayout.measure(View.MeasureSpec.makeMeasureSpec(DiguaApp.screenShortSide, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        Bitmap bitmap = BitmapHelper.drawViewBitmap(avatarLayout, avatarLayout.getMeasuredWidth(),
                avatarLayout.getMeasuredHeight());
        // The path is created before the null check, so the share parameters and avatarPath get it
        // even when no bitmap was drawn.
        String path = BitmapHelper.createTempImgPath(activity);
        if (bitmap != null) {
            // Bitmaps wider than 1080 pixels are scaled to 1080 wide, so a 1440-pixel capture
            // shrinks while a 1080-pixel one is kept.
            if (bitmap.getWidth() > 1080) {
                bitmap = BitmapHelper.zoomBitmapByPixel(bitmap, 1080, 0);
            }

            // 200 * 1024 gives a size target of 204800 bytes for the saved file.
            BitmapHelper.compressImgByQuality(bitmap, path, 200 * 1024);
        }
        activity.platformParams.setShareContent(activity.user.getNickName());
        activity.platformParams.setShareimageUrl("");
        activity.platformParams.setShareWxLinkUrl("https://share.example");
        activity.platformParams.setShareimagePath(path);
        activity.platformParams.setShareTitle(activity.getString(R.string.account_center_share_content));
        activity.platformParams.setShareType("share_type_bitmap");
        activity.avatarPath = path;
        // Parameters are stored under the activity class's toString value as the key.
        activity.shareManager.paramsByPlatform.put(AccountCenterShareActivity.class.toString(),
                activity.platformParams);
        // Called last, after every share parameter and the image path are set.
        activity.shareLocalImage();
    }
}
