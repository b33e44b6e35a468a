/*
 * Posts the category 114 system-message pull as a sticky event and logs it when debugging. A
 * missing reply or page is replaced by an empty one. An empty or null item list gets one
 * placeholder item whose message carries only category 114. Errors post nothing.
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

public class SystemMessageCategory114Listener implements ResponseCallback {

    @Override
    public void onResponse(Object response) {
        PullSystemMessageTO pullTO = (PullSystemMessageTO) response;
        // A null reply is replaced, so the event is always posted for this category.
        if (pullTO == null) {
            pullTO = new PullSystemMessageTO();
        }
        if (pullTO.getRes() == null) {
            pullTO.setRes(new PullItemPage());
        }

        // For example, a reply with zero items ends up holding exactly one item marked 114.
        if (pullTO.getRes().getDatas() == null || pullTO.getRes().getDatas().size() == 0) {
            List<PullItemTO> items = new ArrayList<>(1);
            PullItemTO item = new PullItemTO();
            PullMessageTO messageTO = new PullMessageTO();
            messageTO.setBusinessCategory(114);
            item.setSystemMessage(messageTO);
            items.add(item);
            pullTO.getRes().setDatas(items);
        }
        // EventBus.getDefault().postSticky receives the same object whether it came from the server or was built above.
        EventBus.getDefault().postSticky(pullTO);
        // Runs only when DebugFlags.debug is true, and it runs after the post, so logging cannot
        // delay delivery of the event.
        if (DebugFlags.debug) {
            Log.e("kite","UserNotificationHelper requestSystemMsg onSuccess:"+pullTO.toString());
        }
    }

    @Override
    public void onErrorResponse(VolleyError e) {
        //不处理出错的情况
    }
}
