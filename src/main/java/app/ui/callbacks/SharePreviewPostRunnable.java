/*
 * Delayed step that runs the comment share with the activity, image view, layout and comment taken
 * from the given image target.
 */
package app.ui.callbacks;

import com.obmelin.ui.SharePreviewActivity;

public class SharePreviewPostRunnable implements Runnable{

    public final SharePreviewImageTarget holder;

    public SharePreviewPostRunnable(SharePreviewImageTarget holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        SharePreviewActivity.shareComment(holder.activity, holder.imageView, holder.layout, holder.comment);
    }
}
