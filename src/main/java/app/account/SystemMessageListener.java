/*
 * Posts a pulled system message reply as a sticky EventBus event, marked as a total count and
 * tagged with whether the pull came from a push. Null replies and errors post nothing.
 */
package app.account;

import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import de.greenrobot.event.EventBus;

public class SystemMessageListener implements ResponseCallback {
    public final boolean isFromPush;

    public SystemMessageListener(boolean isFromPush) {
        this.isFromPush = isFromPush;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(Object response) {
        PullSystemMessageTO to = (PullSystemMessageTO) response;
        if (to != null) {
            to.setIsTotoalCount(true);
            to.setIsFromPush(isFromPush);

            // A sticky post keeps the latest reply for subscribers that register later.
            EventBus.getDefault().postSticky(to);
        }
    }
}
