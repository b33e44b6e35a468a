/*
 * Writes an app icon to Glide's cache stream as PNG. It picks the bitmap the same way
 * AppIconDecoder does, so the two must stay in step.
 */
package app.ui.glide;

import android.content.Context;

import com.bumptech.glide.load.Encoder;
import android.graphics.Bitmap;

import app.geetest.UiHelper;

import com.obmelin.util.glide.AppIconPath;

import java.io.OutputStream;

public class AppIconEncoder implements Encoder {

    public Context context;

    public AppIconEncoder(Context context){

        this.context = context;
    }

    @Override
    public boolean encode(Object data, OutputStream os) {

        Bitmap bitmap;

        AppIconPath path = (AppIconPath) data;

        if(path.enabled){
            bitmap = UiHelper.getAppIconOrDefault(context, path.path);
        }else if (path.useDiskCache){
            bitmap = UiHelper.readZipIcon(path.path);
        }else{
            bitmap = UiHelper.getApkIcon(context, path.path);
        }

        // Only a missing bitmap reports failure; an error while writing is printed and true is
        // still returned.
        if (bitmap == null) {
            return false;
        }
        try {
            // PNG is lossless, so the quality value of 100 has no effect; the stream is flushed
            // and closed here.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, os);
            os.flush();
            os.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    @Override
    public String getId() {
        return "AppIconSourceEncoder";
    }
}
