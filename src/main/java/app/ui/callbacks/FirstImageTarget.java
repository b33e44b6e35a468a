package app.ui.callbacks;

import android.widget.ImageView;

import c.c.a.q.k.e.b_2;
import c.c.a.u.h.c_2;
import c.c.a.u.i.d_2;
import com.obmelin.ui.FirstActivity;

/**
 * Image target that marks the first screen's image as loaded once the resource arrives.
 */
public class FirstImageTarget extends d_2 {
    public final FirstActivity activity;

    public FirstImageTarget(FirstActivity activity, ImageView view) {
        super(view);
        this.activity = activity;
    }

    @Override
    public void a(b_2 resource, c_2<? super b_2> glideAnimation) {
        // The view is updated by the parent class first, then the flag is set.
        super.a(resource, glideAnimation);
        activity.imageLoaded = true;
    }
}
