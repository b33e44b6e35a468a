/*
 * Glide decoder that turns a cached icon file into a bitmap resource backed by the shared pool
 * from BitmapPoolHolder.
 */
package app.ui.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

import java.io.File;
import java.io.IOException;

public class AppIconCacheDecoder implements ResourceDecoder {

    public Context context;

    public AppIconCacheDecoder(Context context){

        this.context = context;
    }

    @Override
    public Resource decode(Object source, int width, int height) throws IOException {
        File target = (File) source;
        // Reads the whole file at full size; the requested width and height are not used.
        Bitmap icon = BitmapFactory.decodeFile(target.getAbsolutePath());
        return BitmapResource.obtain(icon, BitmapPoolHolder.getPool());
    }

    @Override
    public String getId() {
        return "AppIconCacheDecoder";
    }
}
