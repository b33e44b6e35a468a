/*
 * A Dialog built with a given theme; its overrides only pass through to Dialog.
 */
package c.f.b.verifycode;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;

public class BaseVcodeDialog extends Dialog {

    public BaseVcodeDialog(Context context,
        int themeResId) {
        super(context, themeResId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }
}
