/*
 * Wraps one LoadingDialog for a context and shows, updates or hides it only while the owning
 * activity is alive. If the context is a BaseActivity that reports hasDestroyed, or an activity
 * that is finishing, showMessage and dismiss do nothing, because showing a dialog on a finishing
 * activity throws.
 */
package app.ui;

import android.app.Activity;
import android.content.Context;

import app.account.LoadingDialog;
import com.obmelin.ui.BaseActivity;

public class DialogHelper {
    public LoadingDialog dialog;
    public Context context;

    public DialogHelper(Context aContext, int style) {
        this.context = aContext;
        this.dialog = new LoadingDialog(this.context, style);
    }

    public DialogHelper(Context aContext) {
        this.context = aContext;
        this.dialog = new LoadingDialog(this.context);
    }

    public void showMessage(String message) {
        if(!(this.context instanceof BaseActivity) || !((BaseActivity)this.context).hasDestroyed()) {
            if(!(this.context instanceof Activity) || !((Activity)this.context).isFinishing()) {
                this.dialog.setMessage(message);
                // Calling again while the dialog is shown only replaces its message.
                if(!this.dialog.isShowing()) {
                    this.dialog.show();
                }
            }
        }
    }

    public void dismiss() {
        if(!(this.context instanceof BaseActivity) || !((BaseActivity)this.context).hasDestroyed()) {
            if(!(this.context instanceof Activity) || !((Activity)this.context).isFinishing()) {
                if(this.dialog != null && this.dialog.isShowing()) {
                    this.dialog.dismiss();
                }

            }
        }
    }

    /**
     * dismissLoading and clear are other names for dismiss.
     */
    public void dismissLoading() {
        dismiss();
    }

    public void clear() {
        dismiss();
    }

    public void setCancelable(boolean aCancelAble) {
        if(this.dialog != null) {
            this.dialog.setCancelable(aCancelAble);
        }

    }
}
