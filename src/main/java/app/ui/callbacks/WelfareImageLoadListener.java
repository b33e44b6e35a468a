/*
 * Resizes an image view's height so a loaded picture fits the view's width while keeping its
 * aspect ratio.
 */
package app.ui.callbacks;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.obmelin.ui.WelfareActivity;

public class WelfareImageLoadListener implements RequestListener<String, GlideDrawable> {

    public final ImageView imageView;

    public WelfareImageLoadListener(WelfareActivity activity, ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
        // Returning false leaves error handling to Glide.
        return false;
    }

    @Override
    public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        //计算图片等比缩放后占满ImageView所需的高度
        int imageViewWidth = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        //占满ImageView的缩放比例
        float scaleRatio = imageViewWidth / (float) resource.getIntrinsicWidth();
        // Example: a width of 1080 with 20 padding on each side gives 1040. A 520x300 picture
        // scales by 2.0 to a height of 600, and 10 padding at top and bottom makes 620.
        int imageViewHeight = Math.round(resource.getIntrinsicHeight() * scaleRatio) + imageView.getPaddingTop() + imageView.getPaddingBottom();
        params.height = imageViewHeight;
        imageView.setLayoutParams(params);
        // Returning false lets Glide still set the picture on its target.
        return false;
    }
}
