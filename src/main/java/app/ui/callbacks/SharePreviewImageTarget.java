/*
 * Glide target for the share preview background. Once the image loads or fails, it places the
 * drawable and then, one second later, runs the comment share. The drawable's placement depends on
 * the layout's measured height against the screen's long side. On failure the cancel icon is also
 * shown and the error drawable is used.
 */
package app.ui.callbacks;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import app.device.DeviceUtils;
import com.obmelin.R;
import com.obmelin.data.api.to.CommentTO;
import com.obmelin.ui.SharePreviewActivity;
import com.makeramen.roundedimageview.RoundedImageView;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public class SharePreviewImageTarget extends SimpleTarget<GlideDrawable> {

    public final SharePreviewActivity activity;
    public final RelativeLayout layout;
    public final RoundedImageView imageView;
    public final CommentTO comment;

    public SharePreviewImageTarget(SharePreviewActivity activity, RelativeLayout layout, RoundedImageView imageView, CommentTO comment) {
        this.activity = activity;
        this.layout = layout;
        this.imageView = imageView;
        this.comment = comment;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
        GlideDrawable drawable = resource;
        // A layout shorter than the long side, for example 1600 against 2340 px, puts the image on
        // the logo view, which is made visible. A layout at least that tall takes the image as its
        // own background.
        if (layout.getMeasuredHeight() < DeviceUtils.getLongSide(activity)) {
            View logo = activity.findViewById(R.id.share_detail_logo_rl);
            logo.setVisibility(View.VISIBLE);
            logo.setBackground(drawable);
        } else layout.setBackground(drawable);

        // A Handler built with no looper argument uses the current thread's looper, so the delayed
        // share runs on the thread that delivered this callback.
        new Handler().postDelayed(new SharePreviewPostRunnable(this), 1000L);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable errorDrawable) {
        final int measuredHeight = layout.getMeasuredHeight();
        activity.findViewById(R.id.share_detail_cancel_iv).setVisibility(View.VISIBLE);
        int longSide = DeviceUtils.getLongSide(activity);
        if (measuredHeight < longSide) {
            View logo = activity.findViewById(R.id.share_detail_logo_rl);
            logo.setVisibility(View.VISIBLE);
            // A null error drawable clears that view's background.
            logo.setBackground(errorDrawable);
        } else layout.setBackground(errorDrawable);

        // Same delayed share as on success, written inline here instead of through
        // SharePreviewPostRunnable.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                SharePreviewActivity.shareComment(activity, imageView, layout, comment);
            }
        }, 1000L);
    }
}
