/*
 * Turns a tap on a list download button into a DownloadWithProgressTask built from the context,
 * resource, page string and progress button, and hands it to UiHelper.checkSilentInstall.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class DownloadClickListener implements View.OnClickListener {
    public final Context context;
    public final ResourceTO resource;
    public final String page;
    public final ListProgressBtn progressBtn;


    public DownloadClickListener(Context context, ResourceTO resource, String page, ListProgressBtn progressBtn) {
        this.context = context;
        this.resource = resource;
        this.page = page;
        this.progressBtn = progressBtn;
    }

    @Override
    public final void onClick(View view) {
        final Context context = this.context;
        final ResourceTO resource = this.resource;
        // The page field goes to the task as its third argument. A new task is built for each tap,
        // and onClick does nothing else.
        String extra = this.page;
        final ListProgressBtn progressBtn = this.progressBtn;
        final DownloadWithProgressTask finishTask = new DownloadWithProgressTask(
                context, resource, extra, progressBtn);

        UiHelper.checkSilentInstall(finishTask);
    }
}
