/*
 * Completes an unfollow request for a FollowManager. On success it clears both the followed and
 * friend flags of the host's communicationUser, if one is set, and reports success with the server
 * message. Code 403 shows the login prompt over the current activity and reports failure with no
 * message. Other failures and network errors report failure with the server or error message, and
 * a null response reports nothing.
 */
package app.account;

import android.content.Context;

import app.data.request.ResponseHandler;
import app.ui.ActivityHolder;
import app.ui.UiUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGRespTO;

public class UnfollowResponseListener extends ResponseHandler<DGRespTO> {

    public final FollowManager host;

    public UnfollowResponseListener(FollowManager host, Context context) {
        super(context);
        this.host = host;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
        FollowManager.notifyResult(this.host, false, volleyError.getMessage());
    }

    @Override
    public void onResponse(DGRespTO dgRespTO) {
        super.onResponse(dgRespTO);
        if (dgRespTO != null) {
            if (dgRespTO.isSuccess()) {
                if (this.host.communicationUser != null) {
                    this.host.communicationUser.setFollowed(false);
                    this.host.communicationUser.setFriend(false);
                }
                FollowManager.notifyResult(this.host, true, dgRespTO.getMsg());
                return;
            }
            if (dgRespTO.getCode() == 403) {
                UiUtils.showLoginPrompt(ActivityHolder.current, true);
                FollowManager.notifyResult(this.host, false, null);
                return;
            }
            FollowManager.notifyResult(this.host, false, dgRespTO.getMsg());
        }
    }

}
