// Stand-in for the Geetest captcha SDK's dialog (a sign-in verification service that is not rebuilt);
// it holds the listener that GeetestDialogCallback reports a verification result to.
package com.obmelin.ui.widget.gt;

import android.app.Dialog;
import android.content.Context;

public class GtDialog extends Dialog {
    public GtDialogListener listener;

    public GtDialog(Context context) {
        super(context);
    }

    public void setGtListener(GtDialogListener listener) {
        this.listener = listener;
    }

    public interface GtDialogListener {
        void onDialogResult(Boolean result);
    }
}
