/*
 * Click listener that only shows a short toast from the apk_install_error_try_download string
 * resource, using the context captured at construction. It starts no download or install.
 */
package app.download.action;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import app.ui.ToastHelper;

import com.obmelin.R;

public class ToastClickListener2 implements View.OnClickListener {

    public final Context context;

    public ToastClickListener2(Context context) {
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        ToastHelper.getInstance(context).showToast(R.string.apk_install_error_try_download, Toast.LENGTH_SHORT);
    }
}
