/*
 * Click handler that shows the subscribe dialog for the button's resource and passes in its id,
 * its resource type and the button itself.
 */
package app.item.action;

import android.view.View;

import com.obmelin.data.api.to.ResourceTO;
import com.obmelin.ui.widget.item.ListProgressBtn;

import app.geetest.UiHelper;

public final class ListBtnDetailClick implements View.OnClickListener {
    public final ListProgressBtn btn;

    public ListBtnDetailClick(ListProgressBtn btn) {
        this.btn = btn;
    }

    @Override
    public final void onClick(View view) {
        ResourceTO to = btn.resourceTO;
        // A button with no resource bound ignores the click.
        if (null != to) {
            UiHelper.showSubscribeDialog(
                    btn.resourceTO.getId(),
                    btn.resourceTO.getResourceType(),
                    btn);
        }
    }
}
