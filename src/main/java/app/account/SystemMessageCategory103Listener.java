/*
 * Posts the category 103 system-message pull as a sticky event and, when debugging, logs it. A
 * null reply or page is filled in, and an empty item list gets one placeholder item marked 103.
 * Errors post nothing.
 */
package app.account;

import android.util.Log;

import app.data.request.ResponseCallback;
import app.ui.DebugFlags;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.message.PullItemPage;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullMessageTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageCategory103Listener implements ResponseCallback {

    @Override
    public void onResponse(Object response) {
        PullSystemMessageTO pullTO = (PullSystemMessageTO) response;
        // A null reply becomes an empty object, so subscribers still hear about category 103.
        if (pullTO == null) {
            pullTO = new PullSystemMessageTO();
        }
        if (pullTO.getRes() == null) {
            pullTO.setRes(new PullItemPage());
        }
        // Null and empty lists are treated alike; both end up as one placeholder item with only
        // category 103 set here.
        if (pullTO.getRes().getDatas() == null || pullTO.getRes().getDatas().size() == 0) {
            List<PullItemTO> items = new ArrayList<>(1);
            PullItemTO item = new PullItemTO();
            PullMessageTO messageTO = new PullMessageTO();
            messageTO.setBusinessCategory(103);
            item.setSystemMessage(messageTO);
            items.add(item);
            pullTO.getRes().setDatas(items);
        }
        // The sticky copy is shared by class, so a later post from another category listener
        // replaces it.
        EventBus.getDefault().postSticky(pullTO);
        // Logs only when DebugFlags.debug is true, after posting, using the full toString of what
        // was posted, placeholder included.
        if (DebugFlags.debug) {
            Log.e("kite","UserNotificationHelper requestSystemMsgAt onSuccess:"+pullTO.toString());
        }
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        //不处理出错的情况
    }
}
