/*
 * Dialog that hosts a VcodeView built from a request url. The view is created in onCreate, so
 * setCallback must be called before the dialog is first shown for the callback to be attached. The
 * window is sized to 90% of the shorter screen side and does not close on an outside touch.
 */
package c.f.b.verifycode;

import android.content.Context;
import android.os.Bundle;
import android.view.Display;
import android.view.WindowManager;

import com.obmelin.R;

public class VcodeDialog extends BaseVcodeDialog {

    public VcodeView vcodeView;
    public VcodeView.Callback callback;
    public Context context;
    public String url;

    public VcodeDialog(Context context, String url) {
        super(context, R.style.dialog_untran);
        this.context = context;
        this.url = url;
    }

    public void setCallback(VcodeView.Callback callback) {
        this.callback = callback;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        vcodeView = new VcodeView(context, url);
        // With no callback set, the view's listener stays null and a submit only clears the field.
        if (null != callback) {
            vcodeView.listener = callback;
        }
        setContentView(vcodeView.rootView);
        setCanceledOnTouchOutside(false);
        setCancelable(true);
        // width: 90% of the shorter side of the screen
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        // On a 1080 by 1920 display the shorter side is 1080, so the width is 972 pixels.
        int width = (int) (Math.min(d.getHeight(), d.getWidth()) * 0.9);
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = width;
        getWindow().setAttributes(p);
    }
}
