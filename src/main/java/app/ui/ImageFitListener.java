/*
 * Glide request listener that runs once an image has loaded. It switches the ImageView to FIT_XY
 * and sets the view's height so the image keeps its aspect ratio at the view's current width.
 */
package app.ui;

import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;

public class ImageFitListener implements RequestListener {
    public final ImageView imageView;

    public ImageFitListener(ImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public boolean onException(Exception e, Object o, Target target, boolean b) {
        return false;
    }

    @Override
    public boolean onResourceReady(Object b, Object o, Target target, boolean b2, boolean b3) {
        GlideDrawable resource = (GlideDrawable) b;
        String model = (String) o;

        if (imageView.getScaleType() != ImageView.ScaleType.FIT_XY) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // The height follows the content width. For example, a width of 1080 with no padding and a
        // 540x300 image gives a scale of 2, so the height becomes 600 plus the vertical padding.
        int vw = imageView.getWidth() - imageView.getPaddingLeft() - imageView.getPaddingRight();
        float scale = (float) vw / (float) resource.getIntrinsicWidth();
        int vh = Math.round(resource.getIntrinsicHeight() * scale);
        params.height = vh + imageView.getPaddingTop() + imageView.getPaddingBottom();
        imageView.setLayoutParams(params);

        // Returning false lets Glide still deliver the drawable to the target as usual.
        return false;
    }
}
