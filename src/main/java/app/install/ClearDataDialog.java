/*
 * Shows a dialog naming the app and offering two actions: one backs up the package through
 * InstallManager using the task's package name and APK path, and the other notifies content
 * observers of the app table. Like the other install dialogs, it attaches to the top activity when
 * one exists and otherwise becomes a system-alert window.
 */
package app.install;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.WindowManager;

import app.db.table.AppTable;
import app.ui.ActivityHolder;
import app.ui.detail.CustomAlertDialog;

import com.obmelin.DiguaApp;
import com.obmelin.R;
import com.obmelin.provider.DatabaseProvider;

public class ClearDataDialog implements Runnable {
	public final InstallTask task;

	public ClearDataDialog(InstallTask task) {
		this.task = task;
	}

	@Override
	public void run() {

		Activity activity = null;
		if (DiguaApp.instance != null) {
			activity = ActivityHolder.topActivity;
		}

		CustomAlertDialog dialog = null;

		if (activity == null) { // description：没有在应用内的,提醒

			dialog = new CustomAlertDialog(task.context);
			dialog.getWindow().setType(
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT); // 系统弹窗
		} else {

			dialog = new CustomAlertDialog(activity);
		}

		// The message resource is a format string that receives the app name.
		dialog.setMessageText(task.context.getString(
				R.string.install_task_reinstall_dialog_clear_data_message,
				task.appName));
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setTitle(R.string.guideTitle);
		// Button texts and listeners are assigned as fields here rather than through setter
		// methods.
		dialog.positiveText = task.context.getString(R.string.setting_backup_title);
		dialog.positiveListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						InstallManager.backupPackage(task.context,
								task.packageName, task.apkPath);
					}
				};
		dialog.negativeText = task.context.getString(R.string.txt_button_cancel);
		dialog.negativeListener = new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						ContentResolver contentResolver = task.context.getContentResolver();
						Uri baseUri = DatabaseProvider.baseUri;
						// Only the app table URI is notified, which wakes content observers
						// registered on it.
						contentResolver.notifyChange(AppTable.CONTENT_URI, null);
					}
				};

		dialog.show();

	}
}
