/*
 * Handles the response for the first load of the new-friends list. It returns early if the
 * activity is destroyed. On a 403 it prompts for login. With an empty or missing list it shows the
 * header view; otherwise it removes the header and adds the users to the adapter. It then hides
 * the loading view and requests the fan and system message updates. Errors go to the loading view.
 */
package app.account.ui;

import android.content.Context;
import android.view.View;

import app.account.AccountManager;
import app.data.request.ResponseHandler;
import app.ui.UiUtils;
import app.ui.AppUtils;

import com.android.volley.VolleyError;
import com.obmelin.account.center.NewFriendsActivity;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGPageableTO;

import java.util.List;

/**
 * 新朋友列表加载回调
 *
 */
public class NewFriendsListCallback extends ResponseHandler<DGPageableTO<CommUserListTO, CommunicationUserTO>> {

    public final NewFriendsActivity activity;

    public NewFriendsListCallback(NewFriendsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override public void onResponse(DGPageableTO<CommUserListTO, CommunicationUserTO> response) {
        super.onResponse(response);
        // Responses that arrive after the activity is destroyed are dropped before touching its
        // views.
        if (activity.hasDestroyed()) {
            return;
        }
        // A 403 returns before the loading view is hidden and before the message requests are
        // made.
        if (response.getCode() == 403) {
            UiUtils.showLoginPrompt(activity, true);
            return;
        }
        List<CommunicationUserTO> list = response.getList();
        if (list == null || list.isEmpty()) {
            activity.headerView.setVisibility(View.VISIBLE);
        } else {
            activity.headerView.setVisibility(View.GONE);
            // The header is removed from the list view once data exists, not just hidden.
            activity.listView.removeHeaderView(activity.headerView);
            // Passes true here, whereas the refresh callback passes false for later pages.
            activity.adapter.addUsers(list, true);
        }
        activity.loadingView.setVisibility(View.GONE);
        // Both message requests run after each non-403 response, whether the list was empty or
        // not.
        AppUtils.requestSystemMsgFans();
        AppUtils.requestSystemMsgByType(AccountManager.getUserMid(), AccountManager.getUserToken(), false);
    }

    @Override public void onErrorResponse(VolleyError error) {
        super.onErrorResponse(error);
        if (activity.hasDestroyed()) {
            return;
        }
        // Only a living activity shows the error on its loading view.
        activity.loadingView.showError(error);
    }

}
