/*
 * Glide decoder that builds an app icon bitmap from an AppIconPath, choosing the source from the
 * path's flags, and wraps it with the shared pool from BitmapPoolHolder.
 */
package app.ui.glide;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import com.obmelin.util.glide.AppIconPath;

import app.geetest.UiHelper;

import java.io.IOException;

public class AppIconDecoder implements ResourceDecoder {

    public Context context;

    public AppIconDecoder(Context context){

        this.context = context;
    }

    @Override
    public Resource decode(Object source, int width, int height) throws IOException {
        AppIconPath path = (AppIconPath) source;

        Bitmap target;

        // enabled takes precedence over useDiskCache. An enabled path uses the installed-app
        // lookup with a default, a disabled path with disk cache reads from a zip, and any other
        // path reads the icon from the APK at that path.
        if(path.enabled){
            target = UiHelper.getAppIconOrDefault(context, path.path);
        }else if (path.useDiskCache){
            target = UiHelper.readZipIcon(path.path);
        }else{
            target = UiHelper.getApkIcon(context, path.path);
        }

        return BitmapResource.obtain(target, BitmapPoolHolder.getPool());
    }

    @Override
    public String getId() {
        return "AppIconDecoder";
    }
}
