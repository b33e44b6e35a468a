/*
 * Turns a tap on a detail screen's download button into a DetailDownloadTask carrying the context,
 * resource detail, page string and progress button, and hands it to UiHelper.checkSilentInstall.
 */
package app.download.action;

import android.content.Context;
import android.view.View;

import app.geetest.UiHelper;
import com.obmelin.data.api.to.ResourceDetailTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

public final class DetailDownloadClickListener implements View.OnClickListener {
    public final Context context;
    public final ResourceDetailTO detail;
    public final String page;
    public final ListProgressBtn progressBtn;


    public DetailDownloadClickListener(Context context, ResourceDetailTO detail, String page, ListProgressBtn progressBtn) {
        this.context = context;
        this.detail = detail;
        this.page = page;
        this.progressBtn = progressBtn;
    }

    @Override
    public final void onClick(View view) {
        final Context context = this.context;
        final String page = this.page;
        final ResourceDetailTO detail = this.detail;
        final ListProgressBtn progressBtn = this.progressBtn;
        // A fresh task is built for each tap from the fields as they are then; onClick does
        // nothing besides this handoff.
        final DetailDownloadTask finishTask = new DetailDownloadTask( context, detail, page, progressBtn);

        UiHelper.checkSilentInstall(finishTask);
    }
}
