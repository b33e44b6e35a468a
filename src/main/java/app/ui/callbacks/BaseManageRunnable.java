/*
 * Runnable bound to a BaseManageActivity, which it keeps in a final public field.
 */
package app.ui.callbacks;

import com.obmelin.ui.BaseManageActivity;

public class BaseManageRunnable implements Runnable {
    public final BaseManageActivity activity;

    public BaseManageRunnable(BaseManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
    }
}
