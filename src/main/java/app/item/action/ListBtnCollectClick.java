/*
 * Click handler that collects the button's resource when the user is logged in and otherwise asks
 * the user to log in.
 */
package app.item.action;

import android.view.View;

import com.obmelin.ui.widget.item.ListProgressBtn;

import app.account.AccountManager;
import app.geetest.UiHelper;
import app.ui.ActivityHolder;
import app.ui.UiUtils;

public final class ListBtnCollectClick implements View.OnClickListener {
    public final ListProgressBtn btn;

    public ListBtnCollectClick(ListProgressBtn btn) {
        this.btn = btn;
    }

    @Override
    public final void onClick(View view) {
        if (AccountManager.loggedIn) {
            // A logged-in click does nothing if no resource is bound to the button.
            if (null != btn.resourceTO) {
                UiHelper.collectResource(
                        btn.resourceTO.getId(),
                        btn.resourceTO.getResourceType(),
                        btn);
            }
        } else {
            // The request code 2010 is passed through to the login helper unchanged.
            UiUtils.requireLogin(ActivityHolder.activity, 2010);
        }
    }
}
