/*
 * Click handler that opens the resource fixed at construction through UiHelper.openResource, using
 * the content widget's context; every tap opens the same resource object.
 */
package app.ui.detail;

import android.view.View;

import com.obmelin.data.api.to.OriginalTO;
import com.obmelin.ui.widget.ResDetailContent;

import app.geetest.UiHelper;

public final class ResDetailOpenListener implements View.OnClickListener {
    public final ResDetailContent content;
    public final OriginalTO resource;

    public ResDetailOpenListener(ResDetailContent content, OriginalTO resource) {
        this.content = content;
        this.resource = resource;
    }

    @Override
    public final void onClick(View view) {
        UiHelper.openResource(content.context, this.resource);
    }
}
