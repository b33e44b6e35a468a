/*
 * Handles the reply to an account-info request: it takes a UserTO, sends the user to a login
 * prompt on code 403, and otherwise copies points, gold and member data onto the activity's
 * current user and broadcasts it as a UserHolder event on the default EventBus.
 */
package app.ui.callbacks;

import de.greenrobot.event.EventBus;
import com.android.volley.VolleyError;
import app.event.UserHolder;
import app.data.request.ResponseCallback;
import app.ui.UiUtils;
import com.obmelin.ui.AccountCenterActivityNew;
import com.dorrevik.accountshare.UserTO;

public class AccountInfoResponseListener implements ResponseCallback {
    public final AccountCenterActivityNew activity;

    public AccountInfoResponseListener(AccountCenterActivityNew activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object o) {
        // The cast runs before any check, so the reply must be a UserTO.
        UserTO userTo = (UserTO) o;
        if (activity.hasDestroyed()) {
            return;
        }
        if (userTo.getErrorCode() == 403) {
            UiUtils.showLoginPrompt(activity, true);
            return;
        }
        if (userTo.hasError() || activity.currentUser == null
                || userTo.getMember() == null) {
            return;
        }
        activity.currentUser.setPointCount(userTo.getPointCount());
        activity.currentUser.setGoldCount(userTo.getGoldCount());
        activity.currentUser.setMember(userTo.getMember());
        UserHolder event = new UserHolder(activity.currentUser);
        EventBus.getDefault().post(event);
    }

    @Override
    public void onErrorResponse(VolleyError error) {

    }
}
