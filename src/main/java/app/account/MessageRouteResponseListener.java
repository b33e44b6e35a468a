/*
 * After the base handler processes a response, and only while an account is logged in, it requests
 * system messages by type for the current user. It then requests one further category chosen by
 * routeType. The switch works on the enum's ordinal, so reordering the MessageType constants
 * changes which request runs. Ordinals 0 and 19 share the fans request, 2 and 20 share replies,
 * and unlisted ordinals such as 4 trigger only the general request. Errors go to the base handler
 * alone.
 */
package app.account;

import android.content.Context;

import app.download.model.MessageType;
import app.data.request.ResponseHandler;
import app.ui.AppUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.DGRespTO;

public class MessageRouteResponseListener extends ResponseHandler<DGRespTO> {

    public final Context targetContext;
    public final MessageType routeType;

    public MessageRouteResponseListener(Context appContext, Context context, MessageType mt) {
        super(appContext);
        this.targetContext = context;
        this.routeType = mt;
    }

    @Override
    public void onErrorResponse(VolleyError volleyError) {
        super.onErrorResponse(volleyError);
    }

    @Override
    public void onResponse(DGRespTO dgRespTO) {
        super.onResponse(dgRespTO);
        if (AccountManager.loggedIn) {
            AppUtils.requestSystemMsgByType(AccountManager.getUserMid(), AccountManager.getUserToken(), false);
            switch (this.routeType.ordinal()) {
                case 0:
                case 19:
                    AppUtils.requestSystemMsgFans();
                    break;
                case 1:
                    AppUtils.requestSystemMsgAt();
                    break;
                case 2:
                case 20:
                    AppUtils.requestSystemMsgReply();
                    break;
                case 3:
                    AppUtils.requestSystemMsgApp();
                    break;
                case 5:
                    AppUtils.requestSystemMsgSupport();
                    break;
                default:
                    break;

            }
        }
    }

}
