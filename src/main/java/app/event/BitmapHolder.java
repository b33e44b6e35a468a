package app.event;

import android.graphics.Bitmap;

/** EventBus event carrying a bitmap that changed (the user's avatar or a share image). */
public class BitmapHolder {
    public Bitmap bitmap;

    public BitmapHolder(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
