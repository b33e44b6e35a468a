/*
 * Opens the options for a resource from the fragment's activity on click; the fragment and
 * resource are fixed when the listener is built, so each listener serves one resource.
 */
package app.ui.fragment;

import android.view.View;

import app.geetest.UiHelper;

import com.obmelin.data.api.to.ResourceTO;

public final class ResourceDetailClickListener implements View.OnClickListener {
    public final HuyaVideoFragment holder;
    public final ResourceTO resource;

    public /* synthetic */ ResourceDetailClickListener(HuyaVideoFragment pageHolder, ResourceTO to) {
        this.holder = pageHolder;
        this.resource = to;
    }

    @Override
    public final void onClick(View view) {
        HuyaVideoFragment pageHolder = this.holder;
        UiHelper.openResourceOptions(pageHolder.getActivity(), this.resource);
    }
}
