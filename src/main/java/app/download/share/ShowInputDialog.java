/*
 * Main-thread Runnable that shows a code-entry dialog for a BaiduShareParser and hands the user's
 * answer back through the parser's public fields. OK stores the typed text in verifyCode, and
 * Cancel clears running. Every dismissal signals the parser's condition under its lock, so a
 * thread waiting in resolveDownloadUrl can go on.
 */
package app.download.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import app.ui.ActivityHolder;
import app.ui.detail.CustomAlertDialog;
import app.geetest.UiHelper;

import com.obmelin.DiguaApp;
import com.obmelin.R;

public class ShowInputDialog implements Runnable {
    public final BaiduShareParser owner;

    public ShowInputDialog(BaiduShareParser baiduShareParser) {
        this.owner = baiduShareParser;
    }

    @Override
    public void run() {
        Activity currentActivity = null;
        CustomAlertDialog dialog;
        // currentActivity is read only when the app instance exists.
        if (DiguaApp.instance != null) {
            currentActivity = ActivityHolder.currentActivity;
        }

        // With no current activity the dialog is built on the parser's context and given the
        // system alert window type, which needs the overlay permission on the platform.
        if (currentActivity == null) {
            dialog = new CustomAlertDialog(this.owner.context);
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            dialog = new CustomAlertDialog(currentActivity);
        }

        // The layout is inflated from the parser's context even when the dialog is tied to an
        // activity.
        View v = ((LayoutInflater)this.owner.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.layout_vcode, null);
        ImageView codeIMG = (ImageView)v.findViewById(R.id.vcode_img);
        final EditText vCodeEdt = (EditText)v.findViewById(R.id.vcode_edt);
        this.owner.getClass();
        UiHelper.loadImage(this.owner.context, codeIMG, null, false, -1);
        dialog.setContentView(v);
        dialog.setNegativeButton(R.string.dialog_cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                owner.running = false;
            }
        });
        dialog.setPositiveButton(R.string.dialog_ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                owner.verifyCode = vCodeEdt.getText().toString();
            }
        });
        // Runs after either button and on any other dismissal; signal is called while holding the
        // same lock the waiter used for await.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            public void onDismiss(DialogInterface dialog) {
                owner.lock.lock();
                owner.condition.signal();
                owner.lock.unlock();
            }
        });
        dialog.show();
    }
}
