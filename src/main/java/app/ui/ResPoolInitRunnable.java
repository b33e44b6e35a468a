/*
 * Fills the shared ResItemPool with poolSize items built with the given context and logs the
 * elapsed milliseconds. ResItemPool.instance and its items vector must already exist.
 */
package app.ui;

import android.content.Context;

import com.obmelin.ui.widget.item.ResListItem;

public final class ResPoolInitRunnable implements Runnable {
    public final Context context;

    public ResPoolInitRunnable(Context context) {
        this.context = context;
    }

    @Override
    public final void run() {
        Context context = this.context;
        long startTime = System.currentTimeMillis();
        for (int i = 0; i < ResItemPool.instance.poolSize; ++i) {
            ResListItem resListItem =
                    ResItemPool.instance.createItem(context);
            ResItemPool.instance.items.add(resListItem);

        }
        DebugFlags.log("ResPool", "ResPool is inited cast :" +
                (System.currentTimeMillis() - startTime));
    }
}
