/*
 * Holds the Context that subclasses and the dialogs they open use.
 */
package app.download.share;

import android.content.Context;

public abstract class BaseTask {
    public Context context;

    public BaseTask(Context context) {
        this.context = context;
    }

}
