/*
 * Opens the bound resource through UiHelper.openResource on a tap, using the context given at
 * construction. Taps that AppUtils.isFastRepeatClick reports as a fast repeat are ignored.
 */
package app.ui.detail;

import android.content.Context;
import android.view.View;

import com.obmelin.data.api.to.ResourceTO;

import app.geetest.UiHelper;
import app.ui.AppUtils;

public final class ResourceClickListener implements View.OnClickListener {
    public final Context context;
    public final ResourceTO resource;

    public ResourceClickListener(Context context, ResourceTO resource) {
        this.context = context;
        this.resource = resource;
    }

    @Override public final void onClick(View v) {
        Context context = this.context;
        ResourceTO resource = this.resource;
        if (!AppUtils.isFastRepeatClick()) {
            UiHelper.openResource(context, resource);
        }
    }
}
