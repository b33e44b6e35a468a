/*
 * Connects AppIconPath models to Glide by handing each one to an AppIconDataFetcher. The factory
 * creates a fresh loader on every build and has nothing to release on teardown.
 */
package app.ui.glide;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import com.obmelin.util.glide.AppIconPath;

public class AppIconModelLoader implements ModelLoader {

    @Override
    public DataFetcher getResourceFetcher(Object model, int width, int height) {
        AppIconPath appIconPath = (AppIconPath) model;
        return new AppIconDataFetcher(appIconPath);
    }

    public static class AppIconLoaderFactory implements ModelLoaderFactory<AppIconPath, AppIconPath>{

        @Override
        public ModelLoader<AppIconPath, AppIconPath> build(Context context, GenericLoaderFactory factories) {
            return new AppIconModelLoader();
        }

        @Override
        public void teardown() {

        }
    }
}
