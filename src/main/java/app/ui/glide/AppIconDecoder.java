package app.ui.glide;

import android.content.Context;
import android.graphics.Bitmap;

import c.c.a.q.k.d.c_2;

import com.obmelin.util.glide.AppIconPath;

import app.geetest.UiHelper;

import java.io.IOException;

/**
 * Turns an AppIconPath into a bitmap from one of three sources, chosen by its flags.
 */
public class AppIconDecoder implements c.c.a.q.e_2 {

    public Context context;

    public AppIconDecoder(Context context){

        this.context = context;
    }

    @Override
    public c.c.a.q.i.k a(Object source, int width, int height) throws IOException {
        AppIconPath path = (AppIconPath) source;

        Bitmap target;

        // enabled is checked first, so useDiskCache matters only when enabled is false.
        if(path.enabled){
            target = UiHelper.getAppIconOrDefault(context, path.path);
        }else if (path.useDiskCache){
            target = UiHelper.readZipIcon(path.path);
        }else{
            target = UiHelper.getApkIcon(context, path.path);
        }

        return c_2.b(target, BitmapPoolHolder.getPool());
    }

    @Override
    public String getId() {
        return "AppIconDecoder";
    }
}
