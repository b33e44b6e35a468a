/*
 * Configures Glide with a shared bitmap pool and a capped disk cache, and registers a loader that
 * takes instances of this class as its model. Each instance carries a path plus enabled and
 * useDiskCache flags.
 */
package com.obmelin.util.glide;

import android.content.Context;

import app.ui.glide.AppIconModelLoader;
import app.ui.glide.BitmapPoolHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.module.GlideModule;

public class AppIconPath implements GlideModule {

    public String path = "";

    public boolean enabled = false;

    public boolean useDiskCache = false;

    public AppIconPath() {
    }

    public AppIconPath(String path, boolean enabled, boolean useDiskCache) {
        this.path = path;
        this.enabled = enabled;
        this.useDiskCache = useDiskCache;
    }

    @Override
    public void applyOptions(Context context, GlideBuilder glideBuilder) {
        glideBuilder.setBitmapPool(BitmapPoolHolder.getPool());
        // 5242880 bytes is 5 × 1024 × 1024, the cache's size limit. The cache lives in the app's
        // internal cache directory under app_icon_cache.
        glideBuilder.setDiskCache(new InternalCacheDiskCacheFactory(context, "app_icon_cache", 5242880));
    }

    @Override
    public void registerComponents(Context context, Glide glide) {
        // AppIconPath is used as both the model and the resource type
        glide.register(AppIconPath.class, AppIconPath.class, new AppIconModelLoader.AppIconLoaderFactory());
    }
}
