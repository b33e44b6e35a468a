/*
 * Turns a tap into a StartDownloadTask2 built from the context, resource and progress button, and
 * hands it to UiHelper.checkSilentInstall; onClick does nothing else.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class ProgressClickListener implements View.OnClickListener {
    public final Context context;
    public final ResourceTO resource;
    public final ListProgressBtn progressBtn;



    public ProgressClickListener(Context context, ResourceTO resource, ListProgressBtn progressBtn) {
        this.context = context;
        this.resource = resource;
        this.progressBtn = progressBtn;
    }

    @Override
    public final void onClick(View view) {
        final Context context = this.context;
        final ResourceTO resource = this.resource;
        final ListProgressBtn progressBtn = this.progressBtn;
        // A new task is built for each tap. The locals are copies of the final fields and change
        // nothing.
        final StartDownloadTask2 finishTask = new StartDownloadTask2( context, resource, progressBtn);
        UiHelper.checkSilentInstall(finishTask);
    }
}
