/*
 * Stores the clicked resource in activity.shareResource and only then starts a new thread for
 * WelfareShareRunnable. The order matters because the runnable reads that shared field rather than
 * receiving the resource directly.
 */
package app.ui.callbacks;

import android.view.View;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.WelfareActivity;

/**
 * Selects a resource to share and starts background poster generation.
 */
public class WelfareResourceSelectListener implements View.OnClickListener {
    public final WelfareActivity activity;
    public final ResourceTO resource;

    public WelfareResourceSelectListener(WelfareActivity activity, ResourceTO resource) {
        this.activity = activity;
        this.resource = resource;
    }

    @Override
    public void onClick(View v) {
        activity.shareResource = resource;
        new Thread(new WelfareShareRunnable(activity)).start();
    }
}
