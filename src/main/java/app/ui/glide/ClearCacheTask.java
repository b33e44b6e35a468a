/*
 * Clears Glide's disk cache, which Glide requires off the main thread. It then posts the callback
 * to the main looper, so the callback runs after the clear and can touch views.
 */
package app.ui.glide;

import android.os.Handler;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.obmelin.DiguaApp;

public final class ClearCacheTask implements Runnable {
    public final Runnable runnable;
    @Override
    public final void run() {
        Glide.get(DiguaApp.instance).clearDiskCache();

        new Handler(Looper.getMainLooper()).post(runnable);
    }

    public ClearCacheTask(Runnable runnable) {
        this.runnable = runnable;
    }
}
