/*
 * Publishes the system-message pull for business category 100 as a sticky EventBus event. Whatever
 * the reply, it posts a PullSystemMessageTO with a page and at least one item. An empty list gets
 * one placeholder item carrying only category 100. Errors post nothing.
 */
package app.account;

import app.data.request.ResponseCallback;

import com.android.volley.VolleyError;
import com.obmelin.data.api.to.message.PullItemPage;
import com.obmelin.data.api.to.message.PullItemTO;
import com.obmelin.data.api.to.message.PullMessageTO;
import com.obmelin.data.api.to.message.PullSystemMessageTO;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

public class SystemMessageCategory100Listener implements ResponseCallback {

    @Override
    public void onResponse(Object response) {
        PullSystemMessageTO pullMessageTO = (PullSystemMessageTO) response;
        // A null reply becomes an empty object, so subscribers still get an event for this
        // category.
        if (pullMessageTO == null) {
            pullMessageTO = new PullSystemMessageTO();
        }
        if (pullMessageTO.getRes() == null) {
            pullMessageTO.setRes(new PullItemPage());
        }
        // Covers both a null list and an empty one. For example, zero items become one item whose
        // message has only category 100 set here.
        if (pullMessageTO.getRes().getDatas() == null || pullMessageTO.getRes().getDatas().size() == 0) {
            List<PullItemTO> items = new ArrayList<>(1);
            PullItemTO item = new PullItemTO();
            PullMessageTO messageTO = new PullMessageTO();
            messageTO.setBusinessCategory(100);
            item.setSystemMessage(messageTO);
            items.add(item);
            pullMessageTO.getRes().setDatas(items);
        }
        // Sticky events are held per class, and every category listener posts PullSystemMessageTO,
        // so each post replaces the stored one from any category.
        EventBus.getDefault().postSticky(pullMessageTO);
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        //不处理出错的情况
    }
}
