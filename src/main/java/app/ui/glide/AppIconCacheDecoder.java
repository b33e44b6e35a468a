package app.ui.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import c.c.a.q.k.d.c_2;

import java.io.File;
import java.io.IOException;

/**
 * Decodes a cached icon file into a bitmap resource that uses the shared pool.
 */
public class AppIconCacheDecoder implements c.c.a.q.e_2 {

    public Context context;

    public AppIconCacheDecoder(Context context){

        this.context = context;
    }

    @Override
    public c.c.a.q.i.k a(Object source, int width, int height) throws IOException {
        // The source must be a File; anything else throws ClassCastException.
        File target = (File) source;
        Bitmap icon = BitmapFactory.decodeFile(target.getAbsolutePath());
        return c_2.b(icon, BitmapPoolHolder.getPool());
    }

    @Override
    public String getId() {
        return "AppIconCacheDecoder";
    }
}
