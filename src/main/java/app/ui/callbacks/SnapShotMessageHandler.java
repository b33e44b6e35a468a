/*
 * Handles messages for the snapshot screen. It closes the main dialog, then shows a load-failure
 * toast for 10000 or a server-text toast for 10001.
 */
package app.ui.callbacks;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.geetest.UiHelper;
import app.ui.ToastHelper;
import com.obmelin.R;
import com.obmelin.ui.CommonSnapShotActivity;

public class SnapShotMessageHandler implements Handler.Callback {
    public final CommonSnapShotActivity activity;

    public SnapShotMessageHandler(CommonSnapShotActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs for every message, including codes that have no case below.
        UiHelper.dismissMainDialog();
        switch (msg.what) {
            case 10000:
                ToastHelper.getInstance(activity.context).showToast(R.string.app_data_load_failure, Toast.LENGTH_SHORT);
                break;
            case 10001:
                ToastHelper toastHelper = ToastHelper.getInstance(activity.context);
                // msg.obj must be a String here, because any other type fails the cast outside the
                // try.
                String text = activity.getResources().getString(R.string.sever, (String) msg.obj);
                try {
                    toastHelper.showText(text, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                }
                break;
        }
        // Returning false lets the Handler's own handleMessage run after this callback as well.
        return false;
    }
}
