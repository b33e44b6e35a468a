/*
 * Glide target that draws the pop-up ad image into an ImagePopupDialog's image view. A successful
 * load only defers to Glide's default display, while a failed load closes the dialog and can drop
 * a stored preference.
 */
package app.ui.detail;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.obmelin.data.api.to.AdvAutoPopTO;

import app.ui.PreferenceUtil;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;

/**
 * 图片广告弹框加在图形
 * <p/>
 */
public class AdvPopImageTarget extends GlideDrawableImageViewTarget {

    public final ImagePopupDialog dialog;

    public AdvPopImageTarget(ImagePopupDialog dialog, ImageView view) {
        super(view);
        this.dialog = dialog;
    }

    @Override
    public void onResourceReady(GlideDrawable resource, GlideAnimation glideAnimation) {
        super.onResourceReady(resource, glideAnimation);
    }

    @Override
    public void onLoadFailed(Exception e, Drawable drawable) {
        view.setImageDrawable(drawable);

        dialog.dismiss();

        // Removes the preference keyed by AdvAutoPopTO's class name only when the dialog's
        // clearCacheOnFail flag is set; otherwise the saved entry stays.
        if (dialog.clearCacheOnFail) {
            PreferenceUtil.getInstance(dialog.context).preferences.edit().remove(AdvAutoPopTO.class.getName()).apply();
        }
    }

}
