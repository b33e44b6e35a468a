/*
 * Handles responses for later requests of the new-friends list. It ignores responses once the
 * activity is destroyed. On a 403 it prompts for login and sets the loading view state. Otherwise
 * it adds the returned users to the adapter. Errors go only to the base handler.
 */
package app.account.ui;

import android.content.Context;

import app.data.request.ResponseHandler;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.obmelin.account.center.NewFriendsActivity;
import com.obmelin.data.api.to.CommUserListTO;
import com.obmelin.data.api.to.CommunicationUserTO;
import com.obmelin.data.api.to.DGPageableTO;

/**
 * 新朋友列表请求回调
 */
public class NewFriendsRefreshCallback extends ResponseHandler<DGPageableTO<CommUserListTO, CommunicationUserTO>> {

    public final NewFriendsActivity activity;

    public NewFriendsRefreshCallback(NewFriendsActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override public void onResponse(DGPageableTO<CommUserListTO, CommunicationUserTO> response) {
        super.onResponse(response);
        if (activity.hasDestroyed()) {
            return;
        }
        if (response.getCode() == 403) {
            UiUtils.showLoginPrompt(activity, true);
            // State 14 is set only on this 403 path; other responses leave the loading view alone.
            activity.loadingView.setState(14);
            return;
        }
        // Passes false, unlike the first-load callback, and does not change the header or the
        // loading view.
        activity.adapter.addUsers(response.getList(), false);
    }

    @Override public void onErrorResponse(VolleyError error) {
        // The loading view is left unchanged on errors.
        super.onErrorResponse(error);
    }
}
