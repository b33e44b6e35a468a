/*
 * Click handler that deletes the download task whose id the button holds, using the task manager
 * obtained from the button's context.
 */
package app.item.action;

import android.view.View;

import com.obmelin.ui.widget.item.ActionProgressBtn;

import app.download2.DownloadTaskManager;

public class ActionBtnSubscribeClick implements View.OnClickListener {
    public final ActionProgressBtn btn;

    public ActionBtnSubscribeClick(ActionProgressBtn btn) {
        this.btn = btn;
    }

    @Override
    public void onClick(View v) {
        // The manager is looked up again on every click instead of being kept in a field.
        DownloadTaskManager downloadTaskManager = DownloadTaskManager.getInstance(btn.getContext());

        downloadTaskManager.deleteTask(btn.downloadId);
    }
}
