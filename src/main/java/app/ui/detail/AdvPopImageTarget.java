package app.ui.detail;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.obmelin.data.api.to.AdvAutoPopTO;

import app.ui.PreferenceUtil;
import c.c.a.q.k.e.b_2;
import c.c.a.u.h.c_2;
import c.c.a.u.i.d_2;

/**
 * 图片广告弹框加在图形
 * <p/>
 */
public class AdvPopImageTarget extends d_2 {

    public final ImagePopupDialog dialog;

    /**
     * Loads the image for the popup dialog and handles what happens when loading fails.
     */
    public AdvPopImageTarget(ImagePopupDialog dialog, ImageView view) {
        super(view);
        this.dialog = dialog;
    }

    @Override
    public void a(b_2 resource, c_2 glideAnimation) {
        super.a(resource, glideAnimation);
    }

    @Override
    public void b(Exception e, Drawable drawable) {
        ((ImageView) b).setImageDrawable(drawable);

        dialog.dismiss();

        // Clears the cached auto-pop entry only when the dialog asks for it, so a failed image can
        // be fetched again later.
        if (dialog.clearCacheOnFail) {
            PreferenceUtil.getInstance(dialog.context).preferences.edit().remove(AdvAutoPopTO.class.getName()).apply();
        }
    }

}
