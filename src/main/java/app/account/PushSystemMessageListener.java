/*
 * Handles a system message pull started by a push. When the reply has data and a positive message
 * count, it updates the shown count and posts the reply as a sticky EventBus event, marked as a
 * total count that came from a push. Errors are ignored.
 */
package app.account;

import app.data.request.ResponseCallback;
import app.geetest.UiHelper;
import app.util.StringUtils;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.message.PullSystemMessageTO;
import de.greenrobot.event.EventBus;

public class PushSystemMessageListener implements ResponseCallback {
    @Override
    public void onErrorResponse(VolleyError error) {
    }

    @Override
    public void onResponse(Object response) {
        PullSystemMessageTO to = (PullSystemMessageTO) response;
        if (to.getRes() != null && to.getRes().getDatas() != null) {
            int count = StringUtils.getMessageCount(to);
            if (count > 0) {
                UiHelper.updateSystemMessageCount(count);
                // The flags are set before postSticky, so subscribers see them on delivery.
                to.setIsTotoalCount(true);
                to.setIsFromPush(true);
                EventBus.getDefault().postSticky(to);
            }
        }
    }
}
