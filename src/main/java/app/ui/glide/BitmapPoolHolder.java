/*
 * Lazily creates one LRU bitmap pool of 10 MB (10,485,760 bytes), shared by the icon decoders.
 */
package app.ui.glide;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

public class BitmapPoolHolder {

    public static BitmapPool pool = null;

    public static BitmapPool getPool(){

        if (pool == null){
            synchronized (BitmapPoolHolder.class){
                // Created on the first call and then returned by every later call.
                pool = new LruBitmapPool(1024 * 1024 * 10);
            }
        }

        return pool;
    }
}
