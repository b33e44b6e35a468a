/*
 * Handles the confirm dialog's delete-data button. It closes that dialog, marks the UninstallTask
 * so it deletes data once woken, and shows a non-cancelable wait dialog. The wait dialog and its
 * progress text view are stored in UiHelper's static fields and on the task's progressDialog,
 * which is how progress updates and the final dismissal in deleteData reach it.
 */
package app.install;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.detail.CustomAlertDialog;

import com.obmelin.DiguaApp;
import com.obmelin.R;

/**
 * Dismisses the confirm dialog and shows a waiting dialog.
 */
public class ShowWaitDialogListener implements DialogInterface.OnClickListener {
    public final UninstallTask owner;
    public final String packageName;

    public ShowWaitDialogListener(UninstallTask task, String packageName) {
        this.owner = task;
        this.packageName = packageName;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Dismissing fires UnlockOnDismissListener, which signals the task blocked in
        // doInBackground.
        dialog.dismiss();

        // doInBackground reads this flag after waking to decide whether deleteData runs before the
        // uninstall.
        owner.awaitingUser = true;
        Context context = owner.context;

        String title = context.getString(R.string.install_dialog_message_deleting_data_title);
        String message = DiguaApp.instance.getString(R.string.install_dialog_message_deleting_data_message);

        View view = LayoutInflater.from(context).inflate(R.layout.download_wait_layout, null);
        // Stored statically on UiHelper, which ProgressUpdateRunnable calls to report progress.
        UiHelper.progressText = (TextView) view.findViewById(R.id.progress_text);
        TextView messageView = (TextView) view.findViewById(R.id.text_message);
        messageView.setText(message);
        messageView.setTextColor(view.getContext().getResources().getColor(R.color.issue_title_color));

        Activity activity = null;
        if (DiguaApp.instance != null) {
            activity = ActivityHolder.topActivity;
        }

        if (activity == null) {
            UiHelper.waitDialog = new CustomAlertDialog(context);
            UiHelper.waitDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        } else {
            UiHelper.waitDialog = new CustomAlertDialog(activity);
        }

        CustomAlertDialog waitDialog = UiHelper.waitDialog;
        // The title is stored in titleText and, if the title view already exists, set on it
        // directly, so it shows whether or not the view was built yet.
        waitDialog.titleText = title;
        TextView titleView = waitDialog.titleView;
        if (titleView != null) {
            titleView.setText(title);
        }
        UiHelper.waitDialog.setContentView(view);
        // Neither back nor an outside touch closes it; deleteData dismisses it when deletion ends.
        UiHelper.waitDialog.setCancelable(false);
        UiHelper.waitDialog.setNegativeButton(R.string.txt_button_cancel, null);
        UiHelper.waitDialog.setCanceledOnTouchOutside(false);
        UiHelper.waitDialog.show();
        // Publishing the dialog on the task enables progress posts in deleteData and lets
        // deleteData dismiss it at the end.
        owner.progressDialog = UiHelper.waitDialog;
    }

}
