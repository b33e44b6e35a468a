package app.ui.glide;

import android.widget.ImageView;

import app.account.AccountManager;

import c.c.a.u.h.c_2;

/**
 * Target that sets the drawable only while an account is logged in; otherwise the result is
 * dropped.
 */
public class ImageViewTarget extends c.c.a.u.i.h {
    public final ImageView imageView;

    public ImageViewTarget(ImageView imageView) {
        super();
        this.imageView = imageView;
    }

    @Override
    public void a(Object resource, c_2 glideAnimation) {
        c.c.a.q.k.e.b_2 drawable = (c.c.a.q.k.e.b_2) resource;
        if (AccountManager.loggedIn) {
            imageView.setImageDrawable(drawable);
        }
    }
}
