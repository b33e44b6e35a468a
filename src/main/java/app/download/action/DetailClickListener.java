/*
 * Turns a tap on a detail screen's button into a DownloadStatTask built from the context, resource
 * detail and progress button, and hands that task to UiHelper.checkSilentInstall.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class DetailClickListener implements View.OnClickListener {
    public final Context context;
    public final ResourceDetailTO detail;
    public final ListProgressBtn progressBtn;

    public DetailClickListener(Context context, ResourceDetailTO detail, ListProgressBtn progressBtn) {
        this.context = context;
        this.detail = detail;
        this.progressBtn = progressBtn;
    }

    @Override
    public final void onClick(View view) {
        Context context = this.context;
        final ResourceDetailTO detail = this.detail;
        final ListProgressBtn progressBtn = this.progressBtn;
        // onClick does nothing else, so any work after the check lives in the task; a new task is
        // built for each tap.
        final DownloadStatTask finishTask = new DownloadStatTask(
                context, detail, progressBtn);

        UiHelper.checkSilentInstall(finishTask);
    }
}
