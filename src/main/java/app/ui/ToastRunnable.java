/*
 * Shows a short toast reporting the result of a root check. resultCode -1 picks the
 * root_check_failed text, and any other value picks root_not_granted. The strings come from the
 * owner's context, while the toast helper uses the application instance.
 */
package app.ui;

import android.widget.Toast;
import com.obmelin.R;
import com.obmelin.DiguaApp;

public class ToastRunnable implements Runnable {
    public final RootCheckTask owner;
    public final int resultCode;

    public ToastRunnable(RootCheckTask owner, int resultCode) {
        this.owner = owner;
        this.resultCode = resultCode;
    }

    @Override
    public void run() {
        if (resultCode == -1) {
            ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
            String text = owner.getContext().getString(R.string.root_check_failed);
            // A failing toast is swallowed, so this runnable never throws to the thread that runs
            // it.
            try {
                toastHelper.showToast(text, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                // 忽略提示失败
            }
        } else if (resultCode != -1) {
            ToastHelper toastHelper = ToastHelper.getInstance(DiguaApp.instance);
            String text = owner.getContext().getString(R.string.root_not_granted);
            try {
                toastHelper.showToast(text, Toast.LENGTH_SHORT);
            } catch (Exception e) {
                // 忽略提示失败
            }
        }
    }
}
