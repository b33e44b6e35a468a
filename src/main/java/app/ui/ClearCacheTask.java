/*
 * Async task whose background step reloads the resource cache for the context given at
 * construction; it reports no progress or result, so it returns null.
 */
package app.ui;

import android.content.Context;

import app.data.ResourceCache;
import common.async.AsyncTaskBase;

public class ClearCacheTask extends AsyncTaskBase<Void, Void, Void> {

    public final Context context;

    public ClearCacheTask(IntentRouter router, Context context) {
        this.context = context;
    }

    @Override
    public Void doInBackground(Void[] voids) {
        ResourceCache.reload(context);
        return null;
    }
}
