package app.ui.glide;

import android.content.Context;

import c.c.a.q.h.c_2;

import com.obmelin.util.glide.AppIconPath;

/**
 * Loader that wraps each AppIconPath model in a fetcher; width and height are ignored.
 */
public class AppIconModelLoader implements c.c.a.q.j.k {

    @Override
    public c_2 a(Object model, int width, int height) {
        AppIconPath appIconPath = (AppIconPath) model;
        return new AppIconDataFetcher(appIconPath);
    }

    /**
     * Factory that hands Glide a new loader on every call; teardown has nothing to release.
     */
    public static class AppIconLoaderFactory implements c.c.a.q.j.l<AppIconPath, AppIconPath>{

        @Override
        public c.c.a.q.j.k<AppIconPath, AppIconPath> a(Context context, c.c.a.q.j.b_2 factories) {
            return new AppIconModelLoader();
        }

        @Override
        public void b() {

        }
    }
}
