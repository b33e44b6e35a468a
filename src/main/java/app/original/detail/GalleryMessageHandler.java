/*
 * Handler callback for the gallery's image-save results. Every message first dismisses the main
 * dialog; the success code shows a toast naming the saved path from msg.obj and the failure code
 * shows a fixed failure toast, while other codes only dismiss the dialog. Returning false lets the
 * Handler's own handleMessage run afterwards.
 */
package app.original.detail;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import app.geetest.UiHelper;
import app.ui.ToastHelper;

import com.obmelin.R;
import com.obmelin.original.detail.GalleryActivity;

/**
 * Dismisses the dialog and shows a toast for the gallery's result messages.
 */
public class GalleryMessageHandler implements Handler.Callback {
    public final GalleryActivity activity;

    public GalleryMessageHandler(GalleryActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean handleMessage(Message msg) {
        UiHelper.dismissMainDialog();
        switch (msg.what) {
            case 10001:
                ToastHelper toastHelper = ToastHelper.getInstance(activity.context);
                // For the success code msg.obj must be the saved path as a String; any other type
                // throws ClassCastException here.
                String path = (String) msg.obj;
                String text = activity.getResources().getString(R.string.gallery_saved_to, path);
                try {
                    toastHelper.showToastText(text, Toast.LENGTH_SHORT);
                } catch (Exception e) {
                }
                break;
            case 10000:
                ToastHelper.getInstance(activity.context).showToast(
                        R.string.gallery_save_failed,
                        Toast.LENGTH_SHORT
                );
                break;
        }
        return false;
    }
}
